/*
 * Stand-in for the phone book API of the device (JSR-75 PIM), which MicroEmulator lacks.
 * The device's contacts come from a plain text file named by the system property
 * "pim.contacts.file": one contact per line, "name part,name part;number;number...".
 * Without that file the device has no contact list. Only the members this app calls.
 */
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

public abstract class PIM {
    public static final int CONTACT_LIST = 1;
    public static final int READ_ONLY = 1;

    private static final String LIST_NAME = "Contacts";

    public static PIM getInstance() {
        return new PIM() { };
    }

    public String[] listPIMLists(int pimListType) {
        String file = System.getProperty("pim.contacts.file");
        if (pimListType != CONTACT_LIST || file == null || !new java.io.File(file).isFile()) {
            return new String[0];
        }
        return new String[] { LIST_NAME };
    }

    public ContactList openPIMList(int pimListType, int mode, String name) throws PIMException {
        if (pimListType != CONTACT_LIST || !LIST_NAME.equals(name)) {
            throw new PIMException("no such list: " + name);
        }
        Vector contacts = new Vector();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    new FileInputStream(System.getProperty("pim.contacts.file")), "UTF-8"));
            try {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    if (line.trim().length() > 0) {
                        contacts.addElement(new ContactList.Entry(line.trim()));
                    }
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new PIMException(e.getMessage());
        }
        return new ContactList(contacts);
    }
}
