package hyperion.informixutil;

/**
 * A channel that reads and writes strings through a transliterator.
 */
public interface UtilStringStream {

    /**
     * Reads a string of length bytes (-1: up to a zero byte), decoded by the transliterator
     * (each byte one character when it is null).
     */
    String readString(UtilTransliterator transliterator, long length) throws Exception;

    /**
     * Writes a string encoded by the transliterator, optionally after its length and before a
     * zero byte.
     */
    void writeString(String value, UtilTransliterator transliterator, boolean sendLength,
            boolean nullTerminate) throws Exception;
}
