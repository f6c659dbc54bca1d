package hyperion.informixutil;

/**
 * Byte array helpers.
 */
public final class UtilByteArray {

    private UtilByteArray() {
    }

    /**
     * A new array holding first followed by second.
     */
    public static byte[] concatenate(byte[] first, byte[] second) {
        // Neither array may be null; either may be empty. Lengths 3 and 2 give 5 bytes.
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
