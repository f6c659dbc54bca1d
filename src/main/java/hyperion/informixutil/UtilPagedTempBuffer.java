package hyperion.informixutil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * A growable byte store for long values. The first memoryLimit bytes are kept in memory;
 * bytes past that are written to a temporary file, made when first needed and deleted by
 * close() (or at exit).
 */
public class UtilPagedTempBuffer {

    /**
     * Positions 0 .. memoryLimit - 1 live in memory; position p at or past memoryLimit is at file
     * offset p - memoryLimit.
     */
    private final int memoryLimit;
    private byte[] memory = new byte[0];
    private long length;
    private File file;
    private RandomAccessFile fileAccess;

    /**
     * @param memoryLimit the number of bytes kept in memory before the file is used.
     */
    public UtilPagedTempBuffer(int memoryLimit) throws UtilException {
        // A negative limit counts as 0, so every byte goes to the file.
        this.memoryLimit = Math.max(memoryLimit, 0);
    }

    /**
     * The number of bytes stored: one past the highest position written.
     */
    public long length() {
        return length;
    }

    /**
     * Empties the store.
     */
    public void truncate() throws UtilException {
        truncate(0);
    }

    /**
     * Shortens the store to newLength bytes.
     */
    public void truncate(long newLength) throws UtilException {
        // truncate never lengthens the store.
        if (newLength >= length) {
            return;
        }
        length = newLength;
        if (fileAccess != null) {
            try {
                // Memory is not cleared, so bytes past the new length may still sit there. The gap
                // zeroing in write() keeps them from reappearing.
                fileAccess.setLength(Math.max(0, newLength - memoryLimit));
            } catch (IOException e) {
                throw UtilException.fromIOException(e);
            }
        }
    }

    /**
     * Stores length bytes of b from offset at position (which may be past the end; the gap
     * reads as zeros).
     *
     * @return the number of bytes stored (length).
     */
    public int write(long position, byte[] b, int offset, int length) throws UtilException {
        // Example: length 10, memoryLimit 100, a write at 50 zeroes memory 10..49 first. Otherwise
        // bytes left by an earlier truncate would show through.
        if (position > this.length && this.length < memoryLimit) {
            // the part of a gap that lies in memory must read as zeros
            int gapEnd = (int) Math.min(position, memoryLimit);
            ensureMemory(gapEnd);
            java.util.Arrays.fill(memory, (int) this.length, gapEnd, (byte) 0);
        }
        int done = 0;
        // The write is split at memoryLimit. Example: limit 100, position 90, length 30 puts 10
        // bytes in memory and 20 at file offset 0.
        if (position < memoryLimit) {
            done = (int) Math.min(length, memoryLimit - position);
            ensureMemory((int) position + done);
            System.arraycopy(b, offset, memory, (int) position, done);
        }
        if (done < length) {
            try {
                RandomAccessFile f = file();
                f.seek(position + done - memoryLimit);
                f.write(b, offset + done, length - done);
            } catch (IOException e) {
                throw UtilException.fromIOException(e);
            }
        }
        // The length only grows here; a write inside the stored range leaves it unchanged.
        this.length = Math.max(this.length, position + length);
        return length;
    }

    /**
     * Stores count bytes read from the provider at position.
     *
     * @return the number of bytes stored (count).
     */
    public long write(long position, UtilDataProvider provider, long count) throws UtilException {
        // The buffer holds 1 to 8192 bytes; a count of 0 skips the loop and stores nothing.
        byte[] buffer = new byte[(int) Math.min(Math.max(count, 1), 8192)];
        long left = count;
        while (left > 0) {
            int n = provider.getArrayOfBytes(buffer, 0, (int) Math.min(left, buffer.length));
            write(position, buffer, 0, n);
            position += n;
            left -= n;
        }
        return count;
    }

    /**
     * Reads up to length bytes from position into b.
     *
     * @return the number of bytes read, or -1 when position is at or past the end.
     */
    public int read(long position, byte[] b, int offset, int length) throws UtilException {
        if (position >= this.length) {
            return -1;
        }
        // The read is clamped to the stored length, so readFully never reaches past the bytes
        // written.
        length = (int) Math.min(length, this.length - position);
        int done = 0;
        if (position < memoryLimit) {
            done = (int) Math.min(length, memoryLimit - position);
            System.arraycopy(memory, (int) position, b, offset, done);
        }
        if (done < length) {
            try {
                RandomAccessFile f = file();
                f.seek(position + done - memoryLimit);
                f.readFully(b, offset + done, length - done);
            } catch (IOException e) {
                throw UtilException.fromIOException(e);
            }
        }
        return length;
    }

    /**
     * A stream of the stored bytes from the start; it reads the store as it is when read.
     */
    public InputStream getInputStream() {
        return new InputStream() {
            private long position;

            public int read() throws IOException {
                byte[] one = new byte[1];
                int n = read(one, 0, 1);
                return (n < 0) ? -1 : (one[0] & 0xFF);
            }

            public int read(byte[] b, int off, int len) throws IOException {
                if (len == 0) {
                    return 0;
                }
                try {
                    int n = UtilPagedTempBuffer.this.read(position, b, off, len);
                    if (n > 0) {
                        position += n;
                    }
                    return n;
                } catch (UtilException e) {
                    throw e.createIOException();
                }
            }

            public long skip(long n) {
                // This uses the store's length at the time of the call and never skips a negative
                // amount.
                long skipped = Math.max(0, Math.min(n, length - position));
                position += skipped;
                return skipped;
            }

            public int available() {
                // The value is clamped to int range, because the store can be longer than an int
                // can count.
                return (int) Math.min(Integer.MAX_VALUE, Math.max(0, length - position));
            }
        };
    }

    /**
     * Releases the store and deletes its file.
     */
    public void close() {
        // After close the store is empty but usable; a later write past memoryLimit makes a new
        // file.
        length = 0;
        memory = new byte[0];
        if (fileAccess != null) {
            try {
                fileAccess.close();
            } catch (IOException e) {
                // the file is deleted below or at exit
            }
            fileAccess = null;
        }
        if (file != null) {
            file.delete();
            file = null;
        }
    }

    private void ensureMemory(int size) {
        if (size > memory.length) {
            // The array doubles but never past memoryLimit. Example: 64 bytes, need 70, limit 100
            // gives 100. Callers never ask for more than memoryLimit, so the int cast holds.
            int newSize = (int) Math.min(memoryLimit, Math.max((long) size, 2L * memory.length));
            byte[] bigger = new byte[newSize];
            System.arraycopy(memory, 0, bigger, 0, memory.length);
            memory = bigger;
        }
    }

    private RandomAccessFile file() throws UtilException, IOException {
        if (fileAccess == null) {
            file = UtilTempFile.createTempFile("ptb_");
            // deleteOnExit covers a store that is never closed.
            file.deleteOnExit();
            fileAccess = new RandomAccessFile(file, "rw");
        }
        return fileAccess;
    }
}
