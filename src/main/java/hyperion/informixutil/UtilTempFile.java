package hyperion.informixutil;

import java.io.File;
import java.io.IOException;

/**
 * Temporary files for data that does not fit in memory.
 */
public final class UtilTempFile {

    private UtilTempFile() {
    }

    /**
     * A new empty file in the system's temporary directory, its name starting with prefix. The
     * caller deletes it when done.
     */
    public static File createTempFile(String prefix) throws UtilException {
        try {
            // The name is prefix, then generated characters, then ".tmp". The prefix must be at
            // least three characters long.
            return File.createTempFile(prefix, ".tmp");
        } catch (IOException e) {
            throw UtilException.fromIOException(e);
        }
    }
}
