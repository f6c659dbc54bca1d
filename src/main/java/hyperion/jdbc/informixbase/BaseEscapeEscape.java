package hyperion.jdbc.informixbase;

/**
 * A LIKE escape character escape: {escape 'c'}.
 */
public class BaseEscapeEscape
{
    private String literal;
    private char escapeCharacter;

    /**
     * @param literal The quoted character as written after "escape", e.g. "'\'".
     */
    public BaseEscapeEscape(String literal)
    {
        this.literal = literal.trim();
        String inner = this.literal;
        if (inner.length() >= 2 && inner.charAt(0) == '\'')
            inner = inner.substring(1, inner.length() - 1);
        escapeCharacter = (inner.length() > 0) ? inner.charAt(0) : '\\';
    }

    public char getEscapeCharacter()
    {
        return escapeCharacter;
    }

    /** The quoted character as written. */
    public String getLiteral()
    {
        return literal;
    }

    boolean isWellFormed()
    {
        return literal.length() >= 3 && literal.charAt(0) == '\''
            && literal.charAt(literal.length() - 1) == '\'';
    }
}
