package hyperion.jdbc.informixbase;

/**
 * One token of SQL text, as BaseSQLScanner returns it.
 */
public class BaseSQLToken
{
    /** Any other single character (for example a back quote). */
    public static final int OTHER = 0;
    /** "," */
    public static final int COMMA = 1;
    /** Text in the first quote character given to setup, quotes included. */
    public static final int STRING = 2;
    /** Text in the second quote character given to setup (when it differs), quotes included. */
    public static final int QUOTED_IDENTIFIER = 3;
    /** One operator character: + - * / % &lt; &gt; = ! | &amp; ^ ~ */
    public static final int OPERATOR = 4;
    /** "." */
    public static final int PERIOD = 5;
    /** End of the text; the value is "". */
    public static final int END = 6;
    /** ":" */
    public static final int COLON = 7;
    /** "?" parameter marker. */
    public static final int PARAMETER_MARKER = 8;
    /** A word: keyword, identifier or number (letters, digits, _ @ # $, and '.' inside a number). */
    public static final int WORD = 9;
    /** "{" */
    public static final int LEFT_BRACE = 10;
    /** "(" */
    public static final int LEFT_PAREN = 11;
    /** "}" */
    public static final int RIGHT_BRACE = 12;
    /** ")" */
    public static final int RIGHT_PAREN = 13;
    /** ";" */
    public static final int SEMICOLON = 15;
    /** White space or a comment ("--" to the end of the line, or "/* ... *&#47;"). */
    public static final int WHITESPACE = 17;

    /** Token type, one of the constants above. */
    public int type;

    /** The text of the token as it stands in the SQL. */
    public String value;

    /** Position of the token's first character in the scanned text. */
    public int start;

    /** Position after the token's last character. */
    public int end;

    /**
     * Leaves value null, so toString returns null until value is set.
     */
    public BaseSQLToken()
    {}

    /**
     * For scanner tokens, value is the text from start to end; an END token has start == end ==
     * text length and value "".
     */
    public BaseSQLToken(int type, String value, int start, int end)
    {
        this.type = type;
        this.value = value;
        this.start = start;
        this.end = end;
    }

    public String toString()
    {
        return value;
    }
}
