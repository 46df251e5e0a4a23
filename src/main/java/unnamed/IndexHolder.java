package unnamed;

/**
 * Result of a list request: the number of entries read, 0 when nothing came back and -1 on an
 * error. The entries themselves go into the Vector the caller passed in.
 */
public class IndexHolder {

    private int value;

    public IndexHolder() {
        // Starts at 0, so a holder that is never set reads as an empty result, not an error.
        this.value = 0;
    }

    public final int getValue() {
        return this.value;
    }

    public final void setValue(final int value) {
        this.value = value;
    }

    /**
     * Same as getValue.
     */
    public final int getCount() {
        return this.value;
    }
}
