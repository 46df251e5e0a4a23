package unnamed;

/**
 * Bit tests on the flag and permission ints the server sends.
 */
public final class BitFlags {

    private BitFlags() {
    }

    /**
     * True when any bit of mask is set in value.
     */
    public static final boolean isSet(final int value, final int mask) {
        // Example: value 5 with mask 4 gives true, and with mask 2 gives false.
        return (value & mask) != 0;
    }
}
