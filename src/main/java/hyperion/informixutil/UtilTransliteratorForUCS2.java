package hyperion.informixutil;

import java.nio.charset.StandardCharsets;

/**
 * The transliterator for UCS-2 text: two bytes per character, little-endian (UTF-16LE).
 */
public class UtilTransliteratorForUCS2 extends UtilTransliterator {

    public UtilTransliteratorForUCS2() {
        // No byte-order mark is written; "AB" encodes as 41 00 42 00.
        super(StandardCharsets.UTF_16LE);
    }
}
