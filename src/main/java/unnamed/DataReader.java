package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Reader of the server's binary answers: the values come in the order the server wrote them with
 * a DataOutputStream (int status first). It is a DataInputStream of its own type so that
 * HttpUtils can keep a separate closeQuietly overload for it.
 */
public class DataReader extends DataInputStream {

    /**
     * Adds no behaviour; values are read big-endian, as DataOutputStream writes them.
     */
    public DataReader(final InputStream in) {
        super(in);
    }
}
