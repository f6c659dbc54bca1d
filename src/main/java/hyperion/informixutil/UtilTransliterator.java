package hyperion.informixutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Converts between Java strings and the bytes of one character set. Characters that the
 * character set cannot hold are replaced (by '?' or the set's replacement), never refused.
 * An instance is meant for one connection: its bytes cache is not shared between threads.
 */
public class UtilTransliterator {

    /** Database names of character sets (Sybase, Informix code sets, MySQL) to Java names. */
    private static final Map<String, String> ALIASES = new HashMap<String, String>();

    static {
        // Keys must be lower-case, because names are lower-cased before the lookup.
        String[][] aliases = {
            {"utf8", "UTF-8"}, {"utf-8", "UTF-8"}, {"utf8mb3", "UTF-8"}, {"utf8mb4", "UTF-8"},
            {"57372", "UTF-8"},
            {"iso_1", "ISO-8859-1"}, {"iso88591", "ISO-8859-1"}, {"iso8859-1", "ISO-8859-1"},
            {"iso-8859-1", "ISO-8859-1"}, {"8859-1", "ISO-8859-1"}, {"819", "ISO-8859-1"},
            {"binary", "ISO-8859-1"},
            {"ascii", "US-ASCII"}, {"ascii_7", "US-ASCII"}, {"us-ascii", "US-ASCII"},
            {"ascii_8", "ISO-8859-1"},
            {"latin1", "windows-1252"}, {"1252", "windows-1252"}, {"cp1252", "windows-1252"},
            {"1250", "windows-1250"}, {"cp1250", "windows-1250"}, {"latin2", "ISO-8859-2"},
            {"iso88592", "ISO-8859-2"}, {"912", "ISO-8859-2"},
            {"1251", "windows-1251"}, {"cp1251", "windows-1251"}, {"915", "ISO-8859-5"},
            {"iso88595", "ISO-8859-5"}, {"cp850", "IBM850"}, {"850", "IBM850"},
            {"cp437", "IBM437"}, {"437", "IBM437"}, {"cp852", "IBM852"}, {"cp866", "IBM866"},
            {"koi8", "KOI8-R"}, {"koi8r", "KOI8-R"}, {"greek", "ISO-8859-7"},
            {"iso88597", "ISO-8859-7"}, {"hebrew", "ISO-8859-8"}, {"iso88598", "ISO-8859-8"},
            {"iso88599", "ISO-8859-9"}, {"latin5", "ISO-8859-9"}, {"iso885915", "ISO-8859-15"},
            {"iso15", "ISO-8859-15"},
            {"sjis", "Shift_JIS"}, {"cp932", "windows-31j"}, {"eucjis", "EUC-JP"},
            {"ujis", "EUC-JP"}, {"eucjpms", "EUC-JP"}, {"eucgb", "GB2312"}, {"gb2312", "GB2312"},
            {"gbk", "GBK"}, {"cp936", "GBK"}, {"gb18030", "GB18030"}, {"big5", "Big5"},
            {"cp950", "Big5"}, {"euckr", "EUC-KR"}, {"eucksc", "EUC-KR"}, {"tis620", "TIS-620"},
            {"ucs2", "UTF-16LE"}, {"unicode", "UTF-16LE"}
        };
        for (String[] alias : aliases) {
            ALIASES.put(alias[0], alias[1]);
        }
    }

    /** The Java character set of this transliterator. */
    protected final Charset charset;

    /**
     * The cache only grows and is handed out as is, so each user overwrites what the previous one
     * left.
     */
    private byte[] bytesCache = new byte[0];

    protected UtilTransliterator(Charset charset) {
        this.charset = charset;
    }

    /**
     * A transliterator for a character set given by its Java name or by a database's name for
     * it (e.g. "iso_1", "utf8", "cp850", "latin1", or an Informix code set number such as 819).
     *
     * @exception UtilException UNSUPPORTED_CHARSET if no character set of that name is known.
     */
    public static UtilTransliterator GetNewTransliterator(String name) throws UtilException {
        // A null or blank name fails with UNSUPPORTED_CHARSET, its detail being "null" or the
        // blank text.
        if (name == null || name.trim().length() == 0) {
            throw new UtilException(UtilException.UNSUPPORTED_CHARSET, String.valueOf(name));
        }
        String key = name.trim();
        // Locale.ROOT keeps lower-casing independent of the default locale; under Turkish rules,
        // "LATIN1" would otherwise not become "latin1".
        String javaName = ALIASES.get(key.toLowerCase(Locale.ROOT));
        if (javaName == null) {
            // A name that is not an alias is tried as a Java name, e.g. "windows-1252".
            javaName = key;
        }
        Charset cs;
        try {
            cs = Charset.forName(javaName);
        } catch (IllegalArgumentException e) {
            throw new UtilException(UtilException.UNSUPPORTED_CHARSET, name);
        }
        return new UtilTransliterator(cs);
    }

    /**
     * The string held in length bytes of b from offset.
     */
    public String decode(byte[] b, int offset, int length) {
        // Decoding with a Charset replaces malformed bytes instead of throwing.
        return new String(b, offset, length, charset);
    }

    /**
     * The bytes of s in this character set.
     */
    public byte[] encode(String s) {
        // Characters the set cannot hold become its replacement bytes.
        return s.getBytes(charset);
    }

    /**
     * The bytes of s in this character set; their count is also stored in byteCount[0].
     */
    public byte[] encode(String s, int[] byteCount) {
        byte[] bytes = s.getBytes(charset);
        byteCount[0] = bytes.length;
        return bytes;
    }

    /**
     * Makes the bytes cache at least size bytes long.
     */
    public void setCacheSize(int size) {
        // The array is never shrunk, and its contents are not kept when it grows.
        if (bytesCache.length < size) {
            bytesCache = new byte[size];
        }
    }

    /**
     * A reusable byte array of at least the size last given to setCacheSize.
     */
    public byte[] getBytesCache() {
        return bytesCache;
    }

    /**
     * A reader of the characters that the bytes of in encode.
     */
    public Reader decodeAsReader(InputStream in) throws UtilException {
        // REPLACE turns malformed or unmappable bytes into U+FFFD instead of an exception.
        return new InputStreamReader(in, charset.newDecoder()
                .onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE));
    }

    /**
     * The characters that the bytes of in encode, as a stream of ASCII bytes, one per
     * character; a character that ASCII lacks becomes '?'.
     */
    public InputStream decodeAsAsciiStream(InputStream in) throws UtilException {
        final Reader reader = decodeAsReader(in);
        return new InputStream() {
            private char[] chars = new char[1];

            public int read() throws IOException {
                int n = reader.read(chars, 0, 1);
                if (n < 0) {
                    return -1;
                }
                // Any character from 0x80 up, including U+FFFD, becomes '?'.
                return chars[0] < 0x80 ? chars[0] : '?';
            }

            // This returns one byte per character read; at end of input n is -1 and is passed
            // through.
            public int read(byte[] b, int off, int len) throws IOException {
                if (len == 0) {
                    return 0;
                }
                if (chars.length < len) {
                    chars = new char[len];
                }
                int n = reader.read(chars, 0, len);
                for (int i = 0; i < n; i++) {
                    b[off + i] = (byte) (chars[i] < 0x80 ? chars[i] : '?');
                }
                return n;
            }

            // Closing the reader also closes in.
            public void close() throws IOException {
                reader.close();
            }
        };
    }

    /**
     * Reads length bytes of in (fewer if it ends first), decodes them and returns the text
     * as a stream of UCS-2 bytes, two per character, little-endian (UTF-16LE).
     */
    public InputStream decodeAsUCS2ByteStream(InputStream in, int length) throws UtilException {
        // Because BoundedInputStream ignores close, closing the returned stream leaves in open.
        final Reader reader = decodeAsReader(new BoundedInputStream(in, length));
        return new InputStream() {
            private final char[] chars = new char[1024];
            // 2048 bytes hold the UCS-2 form of one full read of 1024 characters.
            private final byte[] pending = new byte[2048];
            private int pendingPos;
            private int pendingEnd;

            private boolean fill() throws IOException {
                // This refills only when every pending byte is used. Each character gives its low
                // byte, then its high byte: 'A' (0x0041) gives 0x41, 0x00.
                while (pendingPos >= pendingEnd) {
                    int n = reader.read(chars, 0, chars.length);
                    if (n < 0) {
                        return false;
                    }
                    for (int i = 0; i < n; i++) {
                        pending[2 * i] = (byte) chars[i];
                        pending[2 * i + 1] = (byte) (chars[i] >> 8);
                    }
                    pendingPos = 0;
                    pendingEnd = 2 * n;
                }
                return true;
            }

            public int read() throws IOException {
                if (!fill()) {
                    return -1;
                }
                return pending[pendingPos++] & 0xFF;
            }

            public int read(byte[] b, int off, int len) throws IOException {
                if (len == 0) {
                    return 0;
                }
                if (!fill()) {
                    return -1;
                }
                // The result may be fewer bytes than len: only what is pending is returned.
                int n = Math.min(len, pendingEnd - pendingPos);
                System.arraycopy(pending, pendingPos, b, off, n);
                pendingPos += n;
                return n;
            }

            public void close() throws IOException {
                reader.close();
            }
        };
    }

    /**
     * Reads length single-byte (ASCII) characters from in, fewer if it ends first, and writes
     * their encoding in this character set to out.
     *
     * @return the number of bytes written to out.
     */
    public int encode(InputStream in, int length, OutputStream out) throws UtilException {
        // ISO-8859-1 maps each byte to one character of the same value, so length bytes are length
        // characters.
        return encode(new InputStreamReader(new BoundedInputStream(in, length),
                Charset.forName("ISO-8859-1")), length, out);
    }

    /**
     * Reads length characters from in, fewer if it ends first, and writes their encoding in
     * this character set to out.
     *
     * @return the number of bytes written to out.
     */
    public int encode(Reader in, int length, OutputStream out) throws UtilException {
        // REPLACE writes the set's replacement bytes for characters it cannot hold instead of
        // failing.
        CharsetEncoder encoder = charset.newEncoder()
                .onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE);
        CharBuffer chars = CharBuffer.allocate(4096);
        ByteBuffer bytes = ByteBuffer.allocate(16384);
        int remaining = length;
        int written = 0;
        try {
            boolean endOfInput = false;
            while (!endOfInput) {
                int n = -1;
                // Once remaining reaches 0, n stays -1 and one last pass runs with endOfInput
                // true. A length of 0 reads nothing and writes only what flush gives.
                if (remaining > 0) {
                    // New characters go after any left by compact, such as a high surrogate still
                    // waiting for its low half.
                    n = in.read(chars.array(), chars.position(),
                            Math.min(remaining, chars.remaining()));
                }
                if (n < 0) {
                    endOfInput = true;
                } else {
                    chars.position(chars.position() + n);
                    remaining -= n;
                }
                chars.flip();
                CoderResult result;
                // Overflow means bytes is full: it is drained and encoding repeats. Underflow ends
                // the pass with the unencoded rest kept for the next read.
                do {
                    result = encoder.encode(chars, bytes, endOfInput);
                    written += drain(bytes, out);
                } while (result.isOverflow());
                // Any characters not yet encoded are moved to the front for the next pass.
                chars.compact();
            }
            // flush writes any bytes the encoder still holds at the end of input; they are drained
            // to out like the rest.
            while (encoder.flush(bytes).isOverflow()) {
                written += drain(bytes, out);
            }
            written += drain(bytes, out);
        } catch (IOException e) {
            throw UtilException.fromIOException(e);
        }
        return written;
    }

    /**
     * This writes every byte in the buffer to out, clears it and returns how many bytes were
     * written.
     */
    private static int drain(ByteBuffer bytes, OutputStream out) throws IOException {
        bytes.flip();
        int n = bytes.remaining();
        if (n > 0) {
            out.write(bytes.array(), 0, n);
        }
        bytes.clear();
        return n;
    }

    /**
     * Serves at most limit bytes of an underlying stream; closing it does not close that stream.
     */
    static final class BoundedInputStream extends InputStream {
        private final InputStream in;
        private long left;

        BoundedInputStream(InputStream in, long limit) {
            this.in = in;
            this.left = limit;
        }

        public int read() throws IOException {
            // A limit of 0 or less reads as end of stream even if in has more.
            if (left <= 0) {
                return -1;
            }
            int b = in.read();
            if (b >= 0) {
                left--;
            }
            return b;
        }

        public int read(byte[] b, int off, int len) throws IOException {
            if (len == 0) {
                return 0;
            }
            if (left <= 0) {
                return -1;
            }
            // Taking the minimum with len keeps the cast to int in range.
            int n = in.read(b, off, (int) Math.min(len, left));
            if (n > 0) {
                left -= n;
            }
            return n;
        }

        /**
         * Closing does nothing, so readers built over this stream can be closed without closing
         * the caller's stream.
         */
        public void close() {
        }
    }
}
