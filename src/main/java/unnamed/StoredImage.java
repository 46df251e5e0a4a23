package unnamed;

import com.sun.lwuit.EncodedImage;
import com.sun.lwuit.Image;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/*
 * Base class holding an encoded image, its record name and an index.
 */
public class StoredImage {
  public EncodedImage encodedImage;
  public String       recordName;
  int                 index;

  /*
   * Loads a previously stored image; returns null if none is found.
   */
  public static Image loadImageFromStore(final String tableName, final String rn) {
    RecordStore rs = null;
    Image rval = null;
    try {
      // Opens with create set, so a missing store is created empty and null is returned.
      rs = RecordStore.openRecordStore(tableName, true);
      final RecordEnumeration re = rs.enumerateRecords(null, null, true);
      final int numRecords = re.numRecords();
      for (int m = 0; m < numRecords; m++) {
        final byte[] b = rs.getRecord(re.nextRecordId());
        final ByteArrayInputStream bais = new ByteArrayInputStream(b);
        final DataInputStream dis = new DataInputStream(bais);
        final String recordName = dis.readUTF();
        if (recordName.equals(rn)) {
          final int w = dis.readInt();
          final int h = dis.readInt();
          final long timestamp = dis.readLong();
          final int size = dis.readInt();
          // The array has w*h entries; a stored size larger than that throws and the scan ends
          // with no image.
          final int[] imageRef = new int[w * h];
          // reuses the record counter, so the scan normally ends after a match
          for (m = 0; m < size; m++) {
            imageRef[m] = dis.readInt();
          }
          rval = Image.a(imageRef, w, h);
          dis.close();
          bais.close();
        }
      }
    } catch (final InvalidRecordIDException e) {
      // no more records .. return what was found
    } catch (final Exception e) {
    } finally {
      try {
        if (rs != null)
          rs.closeRecordStore();
      } catch (final Exception e) {
      }
    }
    return rval;
  }

}
