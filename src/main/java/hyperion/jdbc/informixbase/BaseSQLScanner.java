package hyperion.jdbc.informixbase;

/**
 * Splits SQL text into tokens (BaseSQLToken). Call setup, then getNextToken until a token of type
 * END comes back. scanPosition is where the next token starts; callers may save and restore it
 * to look ahead.
 */
public class BaseSQLScanner
{
    /** Position in the text of the next token. */
    public int scanPosition;

    /** True when a backslash escapes the next character inside quotes (MySQL). */
    public boolean backslashEscapes;

    /** True when "{ ... }" is a comment (returned as WHITESPACE). */
    public boolean braceComments;

    private String sql = "";
    private int length;
    private char quote1 = '\'';
    private char quote2 = '"';

    public BaseSQLScanner()
    {}

    /**
     * @param sql Text to scan.
     * @param quoteChar Quote of string literals (token type STRING).
     * @param identifierQuoteChar Quote of identifiers (token type QUOTED_IDENTIFIER, or STRING
     *        when it equals quoteChar).
     */
    public void setup(String sql, char quoteChar, char identifierQuoteChar)
    {
        this.sql = (sql != null) ? sql : "";
        this.length = this.sql.length();
        this.quote1 = quoteChar;
        this.quote2 = identifierQuoteChar;
        this.scanPosition = 0;
    }

    public String getText()
    {
        return sql;
    }

    public BaseSQLToken getNextToken()
    {
        int start = scanPosition;
        // At the end every call returns a new END token at length, so calling again is harmless.
        if (start >= length)
            return new BaseSQLToken(BaseSQLToken.END, "", length, length);

        char c = sql.charAt(start);
        int pos = start + 1;
        int type;

        if (Character.isWhitespace(c))
        {
            while (pos < length && Character.isWhitespace(sql.charAt(pos)))
                pos++;
            type = BaseSQLToken.WHITESPACE;
        }
        else if (c == '-' && pos < length && sql.charAt(pos) == '-')
        {
            // The line break is not part of the comment; it becomes the next WHITESPACE token.
            while (pos < length && sql.charAt(pos) != '\n' && sql.charAt(pos) != '\r')
                pos++;
            type = BaseSQLToken.WHITESPACE;
        }
        else if (c == '/' && pos < length && sql.charAt(pos) == '*')
        {
            int close = sql.indexOf("*/", pos + 1);
            pos = (close < 0) ? length : close + 2;
            type = BaseSQLToken.WHITESPACE;
        }
        else if (c == '{' && braceComments)
        {
            // Without braceComments, "{" is not a comment and becomes a LEFT_BRACE token below.
            int close = sql.indexOf('}', pos);
            pos = (close < 0) ? length : close + 1;
            type = BaseSQLToken.WHITESPACE;
        }
        else if (c == quote1 || c == quote2)
        {
            // quote1 is tested first, so when both quote characters are the same the token is a
            // STRING.
            pos = skipQuoted(start);
            type = (c == quote1) ? BaseSQLToken.STRING : BaseSQLToken.QUOTED_IDENTIFIER;
        }
        else if (isWordChar(c))
        {
            // Only a word starting with a digit takes '.' and a sign after e or E: "1.5e-3" is one
            // WORD, while "t.c" is WORD, PERIOD, WORD.
            boolean number = Character.isDigit(c);
            while (pos < length)
            {
                char d = sql.charAt(pos);
                if (isWordChar(d) || (number && d == '.'))
                    pos++;
                else if (number && (d == '+' || d == '-')
                    && (sql.charAt(pos - 1) == 'e' || sql.charAt(pos - 1) == 'E'))
                    pos++;
                else
                    break;
            }
            type = BaseSQLToken.WORD;
        }
        else
        {
            switch (c)
            {
                case ',': type = BaseSQLToken.COMMA; break;
                case '.': type = BaseSQLToken.PERIOD; break;
                case ':': type = BaseSQLToken.COLON; break;
                case '?': type = BaseSQLToken.PARAMETER_MARKER; break;
                case '{': type = BaseSQLToken.LEFT_BRACE; break;
                case '}': type = BaseSQLToken.RIGHT_BRACE; break;
                case '(': type = BaseSQLToken.LEFT_PAREN; break;
                case ')': type = BaseSQLToken.RIGHT_PAREN; break;
                case ';': type = BaseSQLToken.SEMICOLON; break;
                case '+': case '-': case '*': case '/': case '%': case '<': case '>':
                case '=': case '!': case '|': case '&': case '^': case '~':
                    type = BaseSQLToken.OPERATOR;
                    break;
                default:
                    type = BaseSQLToken.OTHER;
                    break;
            }
        }
        scanPosition = pos;
        return new BaseSQLToken(type, sql.substring(start, pos), start, pos);
    }

    /**
     * Returns the position after the quoted text that starts at start. A doubled quote stands
     * for one quote; an unterminated quote runs to the end of the text.
     */
    private int skipQuoted(int start)
    {
        char q = sql.charAt(start);
        int pos = start + 1;
        while (pos < length)
        {
            char d = sql.charAt(pos);
            // A backslash skips itself and the next character, which may be the quote. Stepping
            // past the end leaves the loop and returns length.
            if (d == '\\' && backslashEscapes)
            {
                pos += 2;
                continue;
            }
            if (d == q)
            {
                // A doubled quote does not end the literal; both characters stay in the token's
                // value.
                if (pos + 1 < length && sql.charAt(pos + 1) == q)
                {
                    pos += 2;
                    continue;
                }
                return pos + 1;
            }
            pos++;
        }
        return length;
    }

    static boolean isWordChar(char c)
    {
        // Character.isLetterOrDigit accepts any Unicode letter or digit, not only ASCII.
        return Character.isLetterOrDigit(c) || c == '_' || c == '@' || c == '#' || c == '$';
    }
}
