package hyperion.jdbc.informixbase;

/**
 * A date, time or timestamp escape: {d 'yyyy-mm-dd'}, {t 'hh:mm:ss'} or
 * {ts 'yyyy-mm-dd hh:mm:ss[.f...]'}.
 */
public class BaseTimestampEscape
{
    private int escapeType;
    private String literal;
    private String value;

    /**
     * @param escapeType BaseEscapeTranslator.ESCAPE_DATE, ESCAPE_TIME or ESCAPE_TIMESTAMP.
     * @param literal The quoted literal as written, quotes included.
     */
    public BaseTimestampEscape(int escapeType, String literal)
    {
        this.escapeType = escapeType;
        // The first and last chars are dropped as the quotes without checking them; isWellFormed
        // checks the quotes.
        this.literal = literal.trim();
        String inner = this.literal;
        if (inner.length() >= 2)
            inner = inner.substring(1, inner.length() - 1);
        this.value = inner.trim();
    }

    public int getEscapeType()
    {
        return escapeType;
    }

    /**
     * The value without quotes, e.g. "2024-05-07 10:11:12.5".
     */
    public String getTimestamp()
    {
        return value;
    }

    /**
     * The quoted literal as written, e.g. "'2024-05-07'".
     */
    public String getLiteral()
    {
        return literal;
    }

    /** Year of a date or timestamp value, e.g. "2024"; null for a time. */
    public String getYear()
    {
        return datePart(0);
    }

    /** Month of a date or timestamp value, two digits; null for a time. */
    public String getMonth()
    {
        return datePart(1);
    }

    /** Day of a date or timestamp value, two digits; null for a time. */
    public String getDay()
    {
        return datePart(2);
    }

    private String datePart(int index)
    {
        if (escapeType == BaseEscapeTranslator.ESCAPE_TIME)
            return null;
        String date = value;
        int space = date.indexOf(' ');
        if (space >= 0)
            date = date.substring(0, space);
        String[] parts = date.split("-");
        // A missing part, e.g. the day of "2024-05", gives null.
        if (index >= parts.length)
            return null;
        String part = parts[index].trim();
        // A one-digit month or day gets a leading zero, e.g. "2024-5-7" gives "05" and "07"; the
        // year is not padded.
        if (index > 0 && part.length() == 1)
            part = "0" + part;
        return part;
    }

    /**
     * True when the value has the form its escape type requires.
     */
    boolean isWellFormed()
    {
        if (literal.length() < 2 || literal.charAt(0) != '\''
            || literal.charAt(literal.length() - 1) != '\'')
            return false;
        switch (escapeType)
        {
            case BaseEscapeTranslator.ESCAPE_DATE:
                return value.matches("\\d{1,4}-\\d{1,2}-\\d{1,2}");
            case BaseEscapeTranslator.ESCAPE_TIME:
                return value.matches("\\d{1,2}:\\d{1,2}:\\d{1,2}");
            default:
                // For a timestamp the time, the seconds and the fraction are each optional, and
                // the fraction may have no digits after the dot.
                return value.matches("\\d{1,4}-\\d{1,2}-\\d{1,2}( \\d{1,2}:\\d{1,2}(:\\d{1,2}(\\.\\d*)?)?)?");
        }
    }
}
