/*
 * Checks the byte-level helpers that the drivers' readers and writers use. A writer sends a short,
 * an int, a long and a length-prefixed string into a collecting consumer in either byte order. A
 * reader over the collected array must get the same values back in the same order and fail past
 * the end. Transliterator lookups by database charset name are checked for decoding, encoding and
 * refusal. A paged buffer with a small memory limit is written, read at an offset, streamed and
 * truncated.
 */
package hyperion.informixutil;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.jupiter.api.Test;

/**
 * The wire rules that the drivers' readers and writers rest on: byte order, exact reads, length
 * prefixed strings through a transliterator, and paged storage that spills to a file.
 */
public class UtilWireTest {

    /** Collects what a writer sends. */
    static class Collector extends UtilDataConsumer {
        /**
         * Every slice passed to putArrayOfBytes ends up here, so the test sees the exact bytes the
         * writer produced.
         */
        final ByteArrayOutputStream sent = new ByteArrayOutputStream();

        /**
         * Keeps only the slice given by offset and length, not the whole array.
         */
        public void putArrayOfBytes(byte[] b, int offset, int length) {
            sent.write(b, offset, length);
        }

        /**
         * Left empty because the bytes are already in sent and there is nowhere further to pass
         * them.
         */
        public void send() {
        }
    }

    /**
     * Writes 2 + 4 + 8 bytes of numbers, then a 16-bit length and the encoded string. Under utf8,
     * h takes one byte and é two, so the prefix is 3 and the whole image is 19 bytes.
     */
    static byte[] write(boolean bigEndian, UtilTransliterator t) throws Exception {
        Collector c = new Collector();
        UtilByteOrderedDataWriter w = new UtilByteOrderedDataWriter(c, bigEndian);
        w.setTransliterator(t);
        w.writeInt16(0x0102);
        w.writeInt32(-2);
        w.writeInt64(1L << 40);
        w.writeStringWithLength16("h\u00e9");
        w.send();
        return c.sent.toByteArray();
    }

    @Test
    void valuesRoundTripInEitherByteOrder() throws Exception {
        UtilTransliterator utf8 = UtilTransliterator.GetNewTransliterator("utf8");
        byte[] big = write(true, utf8);
        byte[] little = write(false, utf8);
        // 0x0102 starts 01 02 big-endian and 02 01 little-endian, so these two checks pin down the
        // byte order.
        assertArrayEquals(new byte[] {1, 2}, new byte[] {big[0], big[1]});
        assertArrayEquals(new byte[] {2, 1}, new byte[] {little[0], little[1]});
        for (boolean bigEndian : new boolean[] {true, false}) {
            UtilByteOrderedDataReader r = new UtilByteOrderedDataReader(
                    new UtilByteArrayDataProvider(bigEndian ? big : little), bigEndian);
            r.setTransliterator(utf8);
            assertEquals(0x0102, r.readInt16());
            assertEquals(-2, r.readInt32());
            // A second reader covers only bytes 2 to 5, where -2 was written as an int32. Read as
            // unsigned, it gives 2^32 - 2 = 4294967294.
            assertEquals(4294967294L, new UtilByteOrderedDataReader(new UtilByteArrayDataProvider(
                    bigEndian ? big : little, 2, 4), bigEndian).readUnsignedInt32());
            assertEquals(1L << 40, r.readInt64());
            // The length prefix is read as a plain int16, and readString then takes that byte
            // count, not a character count.
            assertEquals(3, r.readInt16(), "the byte count of the encoded string");
            assertEquals("h\u00e9", r.readString(3));
            // All 19 bytes have been consumed, so reading one more byte must throw, and the
            // exception must carry a message.
            UtilException end = assertThrows(UtilException.class, r::readInt8);
            assertNotNull(end.getMessage());
        }
    }

    @Test
    void databaseCharsetNamesAreKnownAndUnknownOnesRefused() throws Exception {
        // The single byte E9 must decode to é under iso_1, and utf8mb4 must encode é as the two
        // bytes C3 A9.
        assertEquals("\u00e9", UtilTransliterator.GetNewTransliterator("iso_1").decode(new byte[] {(byte) 0xE9}, 0, 1));
        assertArrayEquals(new byte[] {(byte) 0xC3, (byte) 0xA9}, UtilTransliterator.GetNewTransliterator("utf8mb4").encode("\u00e9"));
        assertThrows(UtilException.class, () -> UtilTransliterator.GetNewTransliterator("no-such-charset"));
    }

    @Test
    void pagedBufferSpillsPastItsMemoryLimit() throws Exception {
        // A memory limit of 16 bytes means the 100 bytes written below cannot all stay in memory.
        UtilPagedTempBuffer buffer = new UtilPagedTempBuffer(16);
        byte[] data = new byte[100];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        buffer.write(0, data, 0, 60);
        // The second write starts at offset 60, where the first ended, so the two join into one
        // 100-byte run.
        buffer.write(60, data, 60, 40);
        assertEquals(100, buffer.length());
        byte[] back = new byte[30];
        // Reading 30 bytes from offset 5 gives data[5] to data[34], whose values are 5 to 34, and
        // it crosses the 16-byte limit.
        assertEquals(30, buffer.read(5, back, 0, 30));
        assertEquals(5, back[0]);
        assertEquals(34, back[29]);
        // The stream returns the whole content from the start, unaffected by the positioned read
        // above.
        try (InputStream in = buffer.getInputStream()) {
            assertArrayEquals(data, in.readAllBytes());
        }
        // truncate brings the length back to 0, and close then releases the buffer.
        buffer.truncate();
        assertEquals(0, buffer.length());
        buffer.close();
    }
}
