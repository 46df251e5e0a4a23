/* Stand-in for the device's JSR-75 Contact (one phone book entry), which MicroEmulator lacks. */
package javax.microedition.pim;

public interface Contact {
    int NAME = 106;
    int TEL = 115;

    int countValues(int field);

    String getString(int field, int index);

    String[] getStringArray(int field, int index);
}
