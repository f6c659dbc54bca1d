package hyperion.informixutil;

/**
 * Conversions between bytes, characters and text.
 */
public final class UtilDataConversions {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private UtilDataConversions() {
    }

    /**
     * The two upper-case hex digits of b, e.g. "AF".
     */
    public static String byteToHex(byte b) {
        // The mask drops the sign extension of the shift: byte 0xAF (-81) >> 4 is -6, masked to
        // 10, giving 'A'.
        return new String(new char[] {HEX_DIGITS[(b >> 4) & 0xF], HEX_DIGITS[b & 0xF]});
    }

    /**
     * Widens count single-byte characters into chars, one char per byte.
     */
    public static void AsciiByteArrayToUCS2CharArray(byte[] source, int sourceOffset,
            char[] target, int targetOffset, int count) {
        for (int i = 0; i < count; i++) {
            // The mask maps byte 0xFF (-1) to char 0xFF rather than 0xFFFF, the ISO-8859-1
            // mapping.
            target[targetOffset + i] = (char) (source[sourceOffset + i] & 0xFF);
        }
    }

    /**
     * Narrows count chars into single bytes, one byte per char; a char above 0xFF becomes '?'.
     */
    public static void UCS2CharArrayToAsciiByteArray(char[] source, int sourceOffset,
            byte[] target, int targetOffset, int count) {
        for (int i = 0; i < count; i++) {
            char c = source[sourceOffset + i];
            // Chars 0x80 to 0xFF are kept, e.g. 'é' (0xE9) becomes byte 0xE9.
            target[targetOffset + i] = (c <= 0xFF) ? (byte) c : (byte) '?';
        }
    }
}
