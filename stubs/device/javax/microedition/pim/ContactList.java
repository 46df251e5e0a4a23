/* Stand-in for the device's JSR-75 ContactList: the entries of the contacts file (see PIM). */
package javax.microedition.pim;

import java.util.Enumeration;
import java.util.Vector;

public class ContactList {
    private final Vector contacts;

    ContactList(Vector contacts) {
        this.contacts = contacts;
    }

    public boolean isSupportedField(int field) {
        return field == Contact.NAME || field == Contact.TEL;
    }

    public Enumeration items() throws PIMException {
        return contacts.elements();
    }

    /**
     * One line of the contacts file: "name part,name part;number;number..."; an empty name part
     * gives a contact without a NAME value.
     */
    static final class Entry implements Contact {
        private final String[] name;
        private final String[] numbers;

        Entry(String line) {
            String[] fields = line.split(";");
            name = fields[0].length() == 0 ? new String[0] : fields[0].split(",");
            numbers = new String[fields.length - 1];
            System.arraycopy(fields, 1, numbers, 0, numbers.length);
        }

        public int countValues(int field) {
            return field == TEL ? numbers.length : field == NAME && name.length > 0 ? 1 : 0;
        }

        public String getString(int field, int index) {
            if (field != TEL) {
                throw new IllegalArgumentException("not a string field: " + field);
            }
            return numbers[index];
        }

        public String[] getStringArray(int field, int index) {
            if (field != NAME || index != 0 || name.length == 0) {
                throw new IndexOutOfBoundsException("no value " + index + " in field " + field);
            }
            return name;
        }
    }
}
