/*
 * Extends ContactRecord with sync metadata: creation and modification times, note, photo, group,
 * tag, sort order and a deleted flag. read first parses the base record from the stream with
 * ContactRecord.read, then reads the extra fields that follow it on the same stream and rebuilds
 * the whole contact through the private constructor. Both steps return null on failure, so callers
 * must check the result.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.util.Date;

/*
 * Repr\u00e4sentiert einen Kontakt in Form von ContactRecord mit zus\u00e4tzlichen Daten
 */
public class SyncedContact extends ContactRecord {
        
        /**
         * Each time is kept both as a Date and as raw milliseconds; read builds both from one
         * value so they agree, while the no-argument constructor leaves the Dates null and the
         * millis 0.
         */
        private Date created;
        private Date modified;
        private long createdMillis;
        private long modifiedMillis;
        
        private String note;
        private byte[] photo;
        private String group;
        private String tag;
        private int sortOrder;
        private boolean deleted;

        /**
         * Leaves every field at its default, including all base fields.
         */
        SyncedContact() {
        }

        private SyncedContact(int recordId, int sourceId, int typeCode, String name, String title, 
                String subtitle, double latitude, double longitude, int distance, int hoursUntilStart, byte[] assetId, 
                Date created, Date modified, long createdMillis, long modifiedMillis, String note, 
                byte[] photo, String group, String tag, int flags, int sortOrder, boolean deleted) {
            
                // assetId becomes the base record's image bytes.
                super(recordId, sourceId, typeCode, name, title, subtitle, latitude, longitude, distance, hoursUntilStart, assetId, flags);
                
                this.created = created;
                this.modified = modified;
                this.createdMillis = createdMillis;
                this.modifiedMillis = modifiedMillis;
                this.note = note;
                this.photo = photo;
                this.group = group;
                this.tag = tag;
                this.sortOrder = sortOrder;
                this.deleted = deleted;
        }

        public final Date getCreated() {
            return created;
        }

        public final Date getModified() {
            return modified;
        }

        public final long getCreatedMillis() {
            return createdMillis;
        }

        public final long getModifiedMillis() {
            return modifiedMillis;
        }

        public final String getNote() {
            return note;
        }

        public final byte[] getPhoto() {
            return photo;
        }

        public final String getGroup() {
            return group;
        }

        public final String getTag() {
            return tag;
        }

        public final int getSortOrder() {
            return sortOrder;
        }

        public final boolean isDeleted() {
            return deleted;
        }

        /**
         * Flips the deleted flag on each call, so two calls restore it.
         */
        public final void onSubscriptionChanged() {
            deleted = !deleted;
        }

        public static SyncedContact read(final DataInput input) {
            
            // If this base read fails it returns null, and so does this method.
            ContactRecord record = ContactRecord.read(input);
            if (record == null) {
                return null;
            }
        
            try {
                
                // After the base record the stream holds two longs, one ignored UTF string, the
                // note, group and tag strings, an int sort order, a boolean deleted flag, then the
                // photo; each read consumes the next bytes, so this order must not change.
                long createdMillis = input.readLong();
                long modifiedMillis = input.readLong();

                Date created = new Date(createdMillis);
                Date modified = new Date(modifiedMillis);
                
                // nicht verwendetes Feld \u00fcberspringen
                input.readUTF();
                String note = input.readUTF();
                String group = input.readUTF();
                String tag = input.readUTF();
                int sortOrder = input.readInt();
                boolean deleted = input.readBoolean();
                
                byte[] photo = null;
                int len;
                // A length of 0 or less yields a null photo and reads no bytes; a length of 12
                // reads exactly 12 bytes, and readFully throws if fewer remain.
                if ((len = input.readInt()) > 0) {
                    photo = new byte[len];
                    input.readFully(photo);
                }
                
                return new SyncedContact(record.getRecordId(), record.getSourceId(), record.getTypeCode(), 
                    record.getName(), record.getTitle(), record.getSubtitle(), 
                    record.getLatitude(), record.getLongitude(), record.getDistance(), 
                    record.getHoursUntilStart(), record.getImageBytes(), 
                    created, modified, createdMillis, modifiedMillis, note, photo, group, tag, 
                    record.getFlags(), sortOrder, deleted);
                
            } catch (IOException e) {
                // A stream ending mid-record lands here and null is returned; bytes already
                // consumed are not put back.
                e.printStackTrace();
            }
            
            return null;
            
        }
};
