package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;

/*
 * Base ContactRecord with just Basic Information  
 */
public class ContactRecord {
    
    private int recordId;
    private int sourceId;
    private int typeCode;

    private String name;
    private String title;
    private String subtitle;
    
    private double latitude;
    private double longitude;
    
    private int distance;
    private int hoursUntilStart;
    
    private byte[] imageBytes;
    private int flags;
    
    
    public ContactRecord(int recordId, int sourceId, int typeCode, 
                        String name, String title, String subtitle,
                        double latitude, double longitude,
                        int distance, int hoursUntilStart, byte[] imageBytes,
                        int flags) {
        
        this.recordId = recordId;
        this.sourceId = sourceId;
        this.typeCode = typeCode;
        
        this.name = name;
        this.title = title;
        this.subtitle = subtitle;
        
        this.latitude = latitude;
        this.longitude = longitude;
        
        this.distance = distance;
        this.hoursUntilStart = hoursUntilStart;
        
        this.imageBytes = imageBytes;
        this.flags = flags;
    }

    public final int getRecordId() {
        return recordId;
    }

    public final int getSourceId() {
        return sourceId;
    }

    public final int getTypeCode() {
        return typeCode;
    }

    public final String getName() {
        return name;
    }

    public final String getTitle() {
        return title;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final double getLatitude() {
        return latitude;
    }

    public final double getLongitude() {
        return longitude;
    }

    public final int getDistance() {
        return distance;
    }

    public final int getHoursUntilStart() {
        return hoursUntilStart;
    }

    public final byte[] getImageBytes() {
        return imageBytes;
    }

    public final void clearImageBytes() {
        imageBytes = null;
    }

    public final int getFlags() {
        return flags;
    }
        
    /**
     * Field order in the stream must match the writer exactly, and any IOException gives null.
     */
    public static ContactRecord read(final DataInput input) {
            
            try {
                
                int recordId = input.readInt();
                int sourceId = input.readInt();
                int typeCode = input.readInt();
                
                String name = input.readUTF();
                String title = input.readUTF();
                String subtitle = input.readUTF();
                
                // stored order: longitude first, then latitude
                double longitude = input.readDouble();
                double latitude = input.readDouble();
                
                int distance = input.readInt();
                int hoursUntilStart = input.readInt();
                
                int len;
                byte[] imgBytes = null;
                // A length of 0 or less leaves imgBytes null.
                if ((len = input.readInt()) > 0) {
                    imgBytes = new byte[len];
                    input.readFully(imgBytes);
                }
                
                int flags = input.readInt();
                
                ContactRecord record = new ContactRecord(recordId, sourceId, typeCode, name, title, subtitle, latitude, longitude, distance, hoursUntilStart, imgBytes, flags);
                
                return record;
                
            } catch (IOException e) {
                
                e.printStackTrace();
            }
            
            return null;
        }
        
        
    public ContactRecord() {
        
    }
        
        
        
    /**
     * @return true, if the PIM API is available
     */
    public static boolean isPimSupported() {
            // Only checks that the PIM version property exists; the actual list access can still
            // fail.
            final String version = System.getProperty("microedition.pim.version");
    
            if (version == null) {
                return false;
            }
    
            return true;
    }
    
        /**
         * Aufgabe: entfernt alle Leerzeichen und Trennzeichen und ersetzt das einleitende + gegen 00
         *
         * Bezieht sich auf Telefonnummern
         *
         * @param phoneNumber
         * @return die ver\u00e4nderte Nummer
         */
        public static String normalizePhone(final String phoneNumber) {
            if (phoneNumber == null) {
                return "";
            }
    
            StringBuffer sb = new StringBuffer();
            // Brackets, dashes, slashes and punctuation become spaces, and the spaces are then
            // dropped in the loop below.
            String work = phoneNumber.trim().replace('(', ' ').replace(')',
                                                                       ' ').replace('[', ' ').replace(']',
                                                                                                     ' ').replace('-', ' ').replace('\\', ' ').replace('/',
                                                                                                                                                       ' ').replace(';', ' ').replace(',', ' ').replace('.',
                                                                                                                                                                                                        ' ').replace(':',
                                                                                                                                                                                                                     ' ');
    
            int i = 0;
    
            // Only a leading plus is replaced: "+49 (30) 1-2" becomes "00493012", and a plus
            // anywhere else is kept.
            if (work.length() > 0 && work.charAt(0) == '+') {
                sb.append("00");
                i++;
            }
    
            for (; i < work.length(); i++) {
                if (work.charAt(i) != ' ') {
                    sb.append(work.charAt(i));
                }
            }
    
            return sb.toString();
        }
    
        /**
         * Set the elements of the hashtables into an array to be used as input parameter by the ui
         * @param h received from readContacts
         * @return array with one entry per key, holding its first word, the rest of the key (or ".") and its phone numbers
         */
        public static OptionEntry[] buildGroups(final Hashtable h) {
            if (h == null) return null;
            // The size is fixed when the array is made, so the check below guards against the
            // table growing while it is being read.
            OptionEntry[] groups = new OptionEntry[h.size()];
            int i = 0;
            Enumeration e = h.keys();
            while (e.hasMoreElements()) {
                String key = (String)e.nextElement();
                Vector vals = (Vector)h.get(key);
                
                String[] aVals = new String[vals.size()];
                for (int j = 0; j < vals.size(); j++) {
                    aVals[j] = (String)vals.elementAt(j);
                }
                if (i >= groups.length) {
                    break;
                }
                
                // The keys built by readList end with a space, so the key is trimmed before it is
                // split.
                String key_ = key.trim();
                
                String firstPart = key_;
                String rest = ".";
                
                // "Anna Maria Meier" gives "Anna" and "Maria Meier"; a one-word key gets "." as
                // the rest.
                if (key_.indexOf(' ') != -1) {
                    firstPart = key_.substring(0, key_.indexOf(' '));
                    rest = key_.substring(key_.indexOf(' ') + 1);
                }
                
                groups[i] = new OptionEntry(firstPart, rest, aVals);
                i++;
            }
            
            return groups;
        }
    
        /**
         * Speichere die Kontakte aller PIM-Kontaktlisten in einem Hashtable (wenn Recht gegeben).
         * @param h - Hashtable zum speichern der Adressb\u00fccher
         * 
         * @return 0 = Adressbuch ausgelesen 
         * @return 1 = Adressbuch nicht geoeffnet
         * @return 2 = PIM oder Telefonnummern nicht unterst\u00fctzt
         * @return 3 = Kein Recht
         */
        public static int readContacts(final Hashtable h) {
            try {
                /**
                 * Return values of this function.
                 */
                int READ_NO_TRY = 0;
                int READ_FAILED = 1;
                int READ_SUCCESSFUL = 2;
                int read = READ_NO_TRY;
                if (!isPimSupported()) {
                    return READ_SUCCESSFUL;
                }
                PIM pim = PIM.getInstance();
    
                // Retrieve the names of all lists of specified type
                String[] lists = pim.listPIMLists(PIM.CONTACT_LIST);
    
                if (lists != null) {
                    if (lists.length > 0) {
                        for (int i = 0; i < lists.length; i++) {
                            // The result of the last list is returned, so a failure in an earlier
                            // list is reported only if it is READ_FAILED.
                            if ((read = readList(pim, lists[i], h)) == READ_FAILED) {
                                // If there is an exception during a list, stop and report error
                                return READ_FAILED;
                            }
                        }
                        return read;
                    } else {
                        // An empty list array counts as a failure, while null falls through and
                        // returns 0.
                        return READ_FAILED;
                    }
                }
            }
            catch (Exception e) {
                return 1;
            }
            // Nothing found
            return 0;
        }
        
        // Reads the contacts of one list, at most the first 101
        private static int readList(final PIM par, final String listname, final Hashtable h) {
            /**
             * Return values of this function.
             */
            int READ_NO_TRY = 0;
            int READ_FAILED = 1;
            int READ_SUCCESSFUL = 2;
            int READ_NO_RIGHT = 3;
            // The counter allows items while i <= 100, so at most 101 contacts are read from each
            // list.
            int i = 0;
            try {
                ContactList items = null;
                // Get the Contact list with read-only mode
                items = (ContactList)par.openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY, listname);
                if (items.isSupportedField(Contact.TEL) == false) {
                    // There are no phone numbers to read in this list
                    return READ_SUCCESSFUL;
                }
                Enumeration e = items.items();
                Contact item = null;
                // while-loop for adding one contact with all its phone numbers
                while (e.hasMoreElements() && i <= 100) {
                    i++;
                    // Contact may have more then one phone number
                    Vector types = new Vector();
                    item = (Contact)e.nextElement();
                    // A contact without a name value is skipped.
                    if ((items.isSupportedField(Contact.TEL)) && (items.isSupportedField(Contact.NAME) == true) && item.countValues(Contact.NAME) > 0) {
                        
                        int numbers = item.countValues(Contact.TEL);
                        for (int k = 0; k < numbers; k++) {
                            types.addElement((new StringBuffer(item.getString(Contact.TEL,
                                                                              k))).toString());
                        }
                        
                        String[] nameParts = item.getStringArray(Contact.NAME, 0);
                        StringBuffer nameAll = new StringBuffer();
                        for (int i2 = 0; i2 < nameParts.length; i2++) {
                            if (nameParts[i2] != null) {
                                // Every name part is followed by a space, so each key has a
                                // trailing space.
                                nameAll.append(nameParts[i2]).append(" ");
                            }
                        }
                        // Contacts with the same name overwrite each other, and only the last
                        // number list is kept.
                        h.put(nameAll.toString(), types);
                    }
                }
            }
            catch (PIMException pe) {
                return READ_FAILED;
            } catch (SecurityException s) {
                return READ_NO_RIGHT;
            } catch (IndexOutOfBoundsException iobe) {
                // Thrown when a value of a contact cannot be read at its index.
                if (h.size() > 0) {
                    // We have at least one contact. Return success.
                    return READ_NO_TRY;
                }
                else {
                    // No contacts so far found. Return fail.
                    return READ_FAILED;
                    
                }
            } catch (Exception e) {
                // Maybe the user has not the right to read contacts. So stop.
                String exception = ("Addressbook: readContacts() " + e.getMessage());
                // Any other exception is reported as a missing right.
                return READ_NO_RIGHT;
            }
            
            // Everything is OK
            return READ_NO_TRY;
        }	
};
