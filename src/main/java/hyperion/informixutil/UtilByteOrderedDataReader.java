package hyperion.informixutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Reads integers, IEEE floating point numbers, bytes and strings from a data provider in a
 * fixed byte order: big-endian (network order) unless the constructor asks for little-endian.
 * Strings are decoded by the current transliterator (ISO-8859-1 until one is set).
 * <p>
 * Every read returns exactly the bytes asked for, waiting for them as needed; at the end of
 * the data it raises the provider's UtilException (END_OF_DATA, 1001, at the end of a message
 * or array). Bytes given back with pushByte and bytes held by bufferAllData are read first.
 * <p>
 * getInputStream, getAsciiStream and getReader hand out the next bytes of the data as a
 * stream that reads them when it is read. Any other read of this reader first skips what the
 * stream has not read, and the stream then ends.
 */
public class UtilByteOrderedDataReader {

    private final UtilDataProvider provider;
    private final boolean bigEndian;
    private UtilTransliterator transliterator =
            new UtilTransliterator(StandardCharsets.ISO_8859_1);

    /** Bytes that are read before the provider's: pushed back or held by bufferAllData. */
    private byte[] held = new byte[16];
    /**
     * held[heldPos, heldEnd) are the bytes still to be read; both start at the array's end,
     * leaving room in front for pushByte.
     */
    private int heldPos = held.length;
    private int heldEnd = held.length;

    /**
     * Eight bytes: the largest value readOrdered assembles.
     */
    private final byte[] scratch = new byte[8];
    /**
     * Only this stream reads; an earlier one returns -1 once another read has ended it.
     */
    private DataStream activeStream;
    /**
     * Created once, so getDataProvider always returns the same object.
     */
    private UtilDataProvider view;

    public UtilByteOrderedDataReader(UtilDataProvider provider) {
        this(provider, true);
    }

    public UtilByteOrderedDataReader(UtilDataProvider provider, boolean bigEndian) {
        this.provider = provider;
        this.bigEndian = bigEndian;
    }

    public void setTransliterator(UtilTransliterator transliterator) {
        this.transliterator = transliterator;
    }

    public UtilTransliterator getTransliterator() {
        return transliterator;
    }

    // ------------------------------------------------------------------ messages

    /**
     * Starts reading the next message if the current one has been read to its end (see
     * UtilDataProvider.receive); does nothing while this reader still holds bytes.
     */
    public void receive() throws UtilException {
        // Held bytes are part of the current message, so the provider must not move on while any
        // remain.
        if (heldPos == heldEnd) {
            provider.receive();
        }
    }

    /**
     * Discards the rest of the current message, including held and pushed-back bytes.
     */
    public void empty() throws UtilException {
        // No skipping here: the stream's unread bytes go with the rest of the message below.
        endStream(false);
        heldPos = heldEnd;
        provider.empty();
    }

    /**
     * Takes the rest of the current message off the connection and holds it in memory, so
     * that the connection can carry another request while this message is read later. Only
     * providers with messages need it: with the others there is nothing to take.
     *
     * @return true when the rest of the message is held (or was already off the connection).
     */
    public boolean bufferAllData() throws UtilException {
        if (!provider.moreUnbufferedDataToReturn()) {
            return true;
        }
        byte[] chunk = new byte[8192];
        try {
            while (true) {
                // Reads until the provider raises END_OF_DATA at the message's end; appending
                // after any held bytes keeps those in front.
                int n = provider.getArrayOfBytes(chunk, 0, chunk.length);
                appendHeld(chunk, n);
            }
        } catch (UtilException e) {
            // Any other exception propagates; the bytes appended before it stay held.
            if (e.getReason() != UtilException.END_OF_DATA) {
                throw e;
            }
        }
        return true;
    }

    /**
     * Gives back a byte, which the next read returns first.
     */
    public void pushByte(byte b) {
        // No room in front: grows to twice the length plus 16 with the bytes at the end. E.g. 16
        // held bytes move to 32..47 of 48 and b goes at 31.
        if (heldPos == 0) {
            int size = heldEnd - heldPos;
            byte[] bigger = new byte[held.length * 2 + 16];
            int start = bigger.length - size;
            System.arraycopy(held, heldPos, bigger, start, size);
            held = bigger;
            heldPos = start;
            heldEnd = bigger.length;
        }
        held[--heldPos] = b;
    }

    private void appendHeld(byte[] b, int n) {
        // Short of room at the end: moves the held bytes to the front, growing only when size + n
        // exceeds the array. E.g. 6 held at 10..15 of 16 with n = 8 fit in place; arraycopy within
        // one array allows the overlap.
        if (heldEnd + n > held.length) {
            int size = heldEnd - heldPos;
            byte[] bigger = held;
            if (size + n > held.length) {
                bigger = new byte[Math.max(held.length * 2, size + n)];
            }
            System.arraycopy(held, heldPos, bigger, 0, size);
            held = bigger;
            heldPos = 0;
            heldEnd = size;
        }
        System.arraycopy(b, 0, held, heldEnd, n);
        heldEnd += n;
    }

    // ------------------------------------------------------------------ raw reads

    /**
     * Reads at least one and at most length bytes: held bytes first, then the provider's.
     */
    private int readSome(byte[] b, int offset, int length) throws UtilException {
        // Never mixes held and provider bytes in one call: 3 held and 10 asked gives 3.
        if (heldPos < heldEnd) {
            int n = Math.min(length, heldEnd - heldPos);
            System.arraycopy(held, heldPos, b, offset, n);
            heldPos += n;
            return n;
        }
        return provider.getArrayOfBytes(b, offset, length);
    }

    private void readFully(byte[] b, int offset, int length) throws UtilException {
        // An END_OF_DATA part way leaves the bytes read so far consumed.
        while (length > 0) {
            int n = readSome(b, offset, length);
            offset += n;
            length -= n;
        }
    }

    /**
     * Ends the stream handed out last; unless asked to keep them, skips the bytes it has not
     * read.
     */
    private void endStream(boolean skipUnread) throws UtilException {
        DataStream stream = activeStream;
        if (stream != null) {
            // Cleared before discarding, so if discard throws the stream is already ended and its
            // bytes are not skipped a second time.
            activeStream = null;
            long left = stream.left;
            stream.left = 0;
            if (skipUnread) {
                discard(left);
            }
        }
    }

    private void discard(long count) throws UtilException {
        // count must not be negative; 0 reads nothing.
        byte[] buffer = new byte[(int) Math.min(count, 8192)];
        while (count > 0) {
            count -= readSome(buffer, 0, (int) Math.min(count, buffer.length));
        }
    }

    private long readOrdered(int size) throws UtilException {
        // A handed-out stream's unread bytes come first in the data, so they are skipped before
        // the value.
        endStream(true);
        readFully(scratch, 0, size);
        long value = 0;
        // Little-endian takes the bytes last to first: 01 02 gives 0x0102 big-endian, 0x0201
        // little-endian. The result is unsigned; signed readers narrow it by cast.
        for (int i = 0; i < size; i++) {
            int index = bigEndian ? i : size - 1 - i;
            value = (value << 8) | (scratch[index] & 0xFF);
        }
        return value;
    }

    // ------------------------------------------------------------------ values

    public byte readInt8() throws UtilException {
        // The cast keeps the low bits, so byte 0xFF reads as -1 here and 255 from
        // readUnsignedInt8.
        return (byte) readOrdered(1);
    }

    public short readUnsignedInt8() throws UtilException {
        return (short) readOrdered(1);
    }

    public short readInt16() throws UtilException {
        return (short) readOrdered(2);
    }

    public int readUnsignedInt16() throws UtilException {
        return (int) readOrdered(2);
    }

    public int readInt32() throws UtilException {
        return (int) readOrdered(4);
    }

    public long readUnsignedInt32() throws UtilException {
        // 0xFFFFFFFF reads as 4294967295, not -1.
        return readOrdered(4);
    }

    public long readInt64() throws UtilException {
        return readOrdered(8);
    }

    public float readIEEE32BitFloat() throws UtilException {
        return Float.intBitsToFloat((int) readOrdered(4));
    }

    public double readIEEE64BitDouble() throws UtilException {
        return Double.longBitsToDouble(readOrdered(8));
    }

    /**
     * Reads exactly length bytes into b from offset.
     */
    public void readBytes(byte[] b, int offset, int length) throws UtilException {
        endStream(true);
        readFully(b, offset, length);
    }

    public void readAndDiscardBytes(long count) throws UtilException {
        endStream(true);
        discard(count);
    }

    /**
     * Reads length bytes and decodes them with the transliterator ("" for 0 or less).
     */
    public String readString(int length) throws UtilException {
        // Returns before readBytes, so a length of 0 or less leaves an active stream open.
        if (length <= 0) {
            return "";
        }
        byte[] bytes = new byte[length];
        readBytes(bytes, 0, length);
        return transliterator.decode(bytes, 0, length);
    }

    // ------------------------------------------------------------------ streams

    /**
     * A provider that reads through this reader (held bytes first), e.g. to copy a value of
     * known length somewhere else.
     */
    public UtilDataProvider getDataProvider() {
        if (view == null) {
            view = new UtilDataProvider() {
                public int getArrayOfBytes(byte[] b, int offset, int length)
                        throws UtilException {
                    if (length == 0) {
                        return 0;
                    }
                    // A read through the view is another read of this reader and ends the active
                    // stream.
                    endStream(true);
                    // May return fewer than length bytes; while any are held, only held bytes.
                    return readSome(b, offset, length);
                }

                public void receive() throws UtilException {
                    UtilByteOrderedDataReader.this.receive();
                }

                public void empty() throws UtilException {
                    UtilByteOrderedDataReader.this.empty();
                }

                public boolean moreUnbufferedDataToReturn() {
                    // Held bytes are off the connection and so are not counted.
                    return provider.moreUnbufferedDataToReturn();
                }
            };
        }
        return view;
    }

    /**
     * The next length bytes as a stream.
     */
    public InputStream getInputStream(int length) throws UtilException {
        endStream(true);
        // A length of 0 or less gives a stream already at its end.
        DataStream stream = new DataStream(length);
        activeStream = stream;
        return stream;
    }

    /**
     * The next length bytes, decoded with the current transliterator, as a reader.
     */
    public Reader getReader(int length) throws UtilException {
        return transliterator.decodeAsReader(getInputStream(length));
    }

    /**
     * The next length bytes, decoded with the current transliterator, as a stream of ASCII
     * bytes, one per character; a character that ASCII lacks becomes '?'.
     */
    public InputStream getAsciiStream(int length) throws UtilException {
        return transliterator.decodeAsAsciiStream(getInputStream(length));
    }

    /**
     * Reads the bytes of one value through the reader while it is the reader's active stream.
     */
    private final class DataStream extends InputStream {
        /**
         * Bytes this stream may still read; set to 0 when it is ended.
         */
        long left;

        DataStream(long length) {
            left = length;
        }

        public int read() throws IOException {
            byte[] one = new byte[1];
            int n = read(one, 0, 1);
            return (n < 0) ? -1 : (one[0] & 0xFF);
        }

        public int read(byte[] b, int off, int len) throws IOException {
            if (len == 0) {
                return 0;
            }
            if (left <= 0 || activeStream != this) {
                return -1;
            }
            try {
                int n = readSome(b, off, (int) Math.min(len, left));
                left -= n;
                return n;
            } catch (UtilException e) {
                // InputStream.read may only throw IOException, so END_OF_DATA part way through the
                // value surfaces as an IOException, not -1.
                throw e.createIOException();
            }
        }

        public int available() {
            if (activeStream != this) {
                return 0;
            }
            // Counts only held bytes; bytes still with the provider count as 0.
            return (int) Math.min(left, heldEnd - heldPos);
        }
    }
}
