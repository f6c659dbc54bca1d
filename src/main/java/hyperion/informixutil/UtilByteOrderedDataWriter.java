package hyperion.informixutil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Writes integers, IEEE floating point numbers, bytes and strings to a data consumer in a
 * fixed byte order: big-endian (network order) unless the constructor asks for little-endian.
 * Strings are encoded by the current transliterator (ISO-8859-1 until one is set).
 */
public class UtilByteOrderedDataWriter {

    private final UtilDataConsumer consumer;
    private final boolean bigEndian;
    private UtilTransliterator transliterator =
            new UtilTransliterator(StandardCharsets.ISO_8859_1);
    /**
     * Reused by every write, so a consumer must take the bytes during putArrayOfBytes and not keep
     * the array.
     */
    private final byte[] scratch = new byte[8];

    public UtilByteOrderedDataWriter(UtilDataConsumer consumer) {
        this(consumer, true);
    }

    public UtilByteOrderedDataWriter(UtilDataConsumer consumer, boolean bigEndian) {
        this.consumer = consumer;
        this.bigEndian = bigEndian;
    }

    public void setTransliterator(UtilTransliterator transliterator) {
        this.transliterator = transliterator;
    }

    public UtilTransliterator getTransliterator() {
        return transliterator;
    }

    /**
     * Ends the message: everything written so far goes out on the connection.
     */
    public void send() throws UtilException {
        consumer.send();
    }

    public void writeInt8(int value) throws UtilException {
        // Only the low 8 bits are written: 300 writes 0x2C.
        consumer.putByte((byte) value);
    }

    public void writeInt16(int value) throws UtilException {
        writeOrdered(value, 2);
    }

    public void writeInt32(int value) throws UtilException {
        writeOrdered(value, 4);
    }

    public void writeInt64(long value) throws UtilException {
        writeOrdered(value, 8);
    }

    public void writeIEEE32BitFloat(float value) throws UtilException {
        writeOrdered(Float.floatToIntBits(value), 4);
    }

    public void writeIEEE64BitDouble(double value) throws UtilException {
        writeOrdered(Double.doubleToLongBits(value), 8);
    }

    private void writeOrdered(long value, int size) throws UtilException {
        for (int i = 0; i < size; i++) {
            // Only the low size bytes of value go out: writeInt16(0x1234) writes 12 34 big-endian,
            // 34 12 little-endian.
            int shift = bigEndian ? 8 * (size - 1 - i) : 8 * i;
            scratch[i] = (byte) (value >> shift);
        }
        consumer.putArrayOfBytes(scratch, 0, size);
    }

    public void writeBytes(byte[] b) throws UtilException {
        consumer.putArrayOfBytes(b, 0, b.length);
    }

    public void writeBytes(byte[] b, int offset, int length) throws UtilException {
        consumer.putArrayOfBytes(b, offset, length);
    }

    /**
     * Writes count copies of value; nothing if count is 0 or less.
     */
    public void writeFillerBytes(byte value, int count) throws UtilException {
        for (int i = 0; i < count; i++) {
            consumer.putByte(value);
        }
    }

    /**
     * Writes the encoded string without a length.
     *
     * @return the number of bytes written.
     */
    public int writeString(String s) throws UtilException {
        byte[] bytes = transliterator.encode(s);
        writeBytes(bytes);
        return bytes.length;
    }

    /**
     * Writes the encoded string after its byte length as an 8-bit integer.
     *
     * @return the number of bytes of the string (the length byte not counted).
     */
    public int writeStringWithLength8(String s) throws UtilException {
        byte[] bytes = transliterator.encode(s);
        // The encoded string must fit in 255 bytes, as only the low 8 bits of its length are
        // written. The count is in bytes, which a multi-byte encoding can make exceed the
        // characters.
        writeInt8(bytes.length);
        writeBytes(bytes);
        return bytes.length;
    }

    /**
     * Writes the encoded string after its byte length as a 16-bit integer.
     *
     * @return the number of bytes of the string (the length not counted).
     */
    public int writeStringWithLength16(String s) throws UtilException {
        byte[] bytes = transliterator.encode(s);
        // Must fit in 65535 bytes: only the low 16 bits of the length are written.
        writeInt16(bytes.length);
        writeBytes(bytes);
        return bytes.length;
    }

    /**
     * Writes the encoded string after its byte length as a 32-bit integer.
     *
     * @return the number of bytes of the string (the length not counted).
     */
    public int writeStringWithLength32(String s) throws UtilException {
        byte[] bytes = transliterator.encode(s);
        writeInt32(bytes.length);
        writeBytes(bytes);
        return bytes.length;
    }

    /**
     * Writes length as a 32-bit integer and then length bytes of the stream; if the stream
     * ends sooner the rest is filled with zero bytes, so the value keeps its announced length.
     */
    public void writeStreamWithLength32(InputStream in, int length) throws UtilException {
        // The length goes out first and fixes the value's size: a longer stream is read only up to
        // length, a shorter one is padded. E.g. length 10 and 6 bytes give 4 zero bytes.
        writeInt32(length);
        byte[] buffer = new byte[8192];
        int left = length;
        try {
            while (left > 0) {
                int n = in.read(buffer, 0, Math.min(left, buffer.length));
                if (n < 0) {
                    break;
                }
                consumer.putArrayOfBytes(buffer, 0, n);
                left -= n;
            }
        } catch (IOException e) {
            // Bytes already passed to the consumer stay written.
            throw UtilException.fromIOException(e);
        }
        writeFillerBytes((byte) 0, left);
    }

    /**
     * Reads length single-byte (ASCII) characters from the stream and writes their encoding by
     * the transliterator after its byte length as a 32-bit integer.
     */
    public void writeAsciiStreamWithLength32(InputStream in, int length) throws UtilException {
        // The byte length must precede the bytes and is known only once encoding ends, so the
        // whole value is encoded in memory first.
        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        transliterator.encode(in, length, encoded);
        writeInt32(encoded.size());
        writeBytes(encoded.toByteArray());
    }

    /**
     * Reads length characters from the reader and writes their encoding by the transliterator
     * after its byte length as a 32-bit integer.
     */
    public void writeReaderWithLength32(Reader in, int length) throws UtilException {
        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        // Buffered for the same reason: the byte length comes first.
        transliterator.encode(in, length, encoded);
        writeInt32(encoded.size());
        writeBytes(encoded.toByteArray());
    }
}
