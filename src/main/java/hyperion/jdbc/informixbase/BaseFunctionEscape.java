package hyperion.jdbc.informixbase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A scalar function escape: {fn name(arg, ...)}. The function type is the number of the JDBC
 * scalar function in alphabetical order (ABS 1 ... YEAR 71; 0 for a name not in the list).
 */
public class BaseFunctionEscape
{
    /** The JDBC scalar functions; the type of each is its index + 1. */
    private static final String[] FUNCTIONS = {
        "ABS", "ACOS", "ASCII", "ASIN", "ATAN", "ATAN2", "BIT_LENGTH", "CEILING", "CHAR",
        "CHAR_LENGTH", "CONCAT", "CONVERT", "COS", "COT", "CURDATE", "CURRENT_DATE",
        "CURRENT_TIME", "CURRENT_TIMESTAMP", "CURTIME", "DATABASE", "DAYNAME", "DAYOFMONTH",
        "DAYOFWEEK", "DAYOFYEAR", "DEGREES", "DIFFERENCE", "EXP", "EXTRACT", "FLOOR", "HOUR",
        "IFNULL", "INSERT", "LCASE", "LEFT", "LENGTH", "LOCATE", "LOG", "LOG10", "LTRIM",
        "MINUTE", "MOD", "MONTH", "MONTHNAME", "NOW", "OCTET_LENGTH", "PI", "POSITION", "POWER",
        "QUARTER", "RADIANS", "RAND", "REPEAT", "REPLACE", "RIGHT", "ROUND", "RTRIM", "SECOND",
        "SIGN", "SIN", "SOUNDEX", "SPACE", "SQRT", "SUBSTRING", "TAN", "TIMESTAMPADD",
        "TIMESTAMPDIFF", "TRUNCATE", "UCASE", "USER", "WEEK", "YEAR" };

    /** Type of CONVERT, whose second argument (an SQL type name) loses a leading "SQL_". */
    public static final int CONVERT = 12;

    private static final Map<String, Integer> TYPES = new HashMap<String, Integer>();

    static
    {
        // The type is the index + 1, so ABS is 1 and CONVERT is 12. Reordering the array changes
        // every type, and CONVERT must then be changed to match.
        for (int i = 0; i < FUNCTIONS.length; i++)
            TYPES.put(FUNCTIONS[i], Integer.valueOf(i + 1));
        // This alias gets the same type as CHAR_LENGTH (10).
        TYPES.put("CHARACTER_LENGTH", Integer.valueOf(10));
    }

    private String functionText;
    private String functionName;
    private int functionType;
    private String allParameters;
    private List<String> parameters = new ArrayList<String>();

    /**
     * @param functionText The function as written after "fn", escapes inside already translated.
     */
    public BaseFunctionEscape(String functionText)
    {
        this.functionText = functionText.trim();
        String text = this.functionText;
        int nameEnd = 0;
        // The name ends at the first character that is not a word character, e.g. "ucase (x)"
        // gives "ucase".
        while (nameEnd < text.length() && BaseSQLScanner.isWordChar(text.charAt(nameEnd)))
            nameEnd++;
        functionName = text.substring(0, nameEnd);
        // The lookup ignores case. An unknown name gets type 0 but keeps its text.
        Integer type = TYPES.get(functionName.toUpperCase());
        functionType = (type != null) ? type.intValue() : 0;

        allParameters = "";
        int open = text.indexOf('(', nameEnd);
        // Arguments are read only when nothing but spaces lies between the name and "(". For "x +
        // f(y)", the name is "x" and there are no arguments. For "now", allParameters stays "".
        if (open >= 0 && text.substring(nameEnd, open).trim().length() == 0)
        {
            int close = BaseCallEscape.findClose(text, open);
            allParameters = text.substring(open + 1, close).trim();
            parameters = BaseCallEscape.splitArguments(allParameters);
        }
        // CONVERT(v, SQL_VARCHAR) gets "VARCHAR" as its second argument. The prefix match ignores
        // case, so "sql_integer" gives "integer". This needs at least two arguments.
        if (functionType == CONVERT && parameters.size() >= 2)
        {
            String target = parameters.get(1);
            if (target.regionMatches(true, 0, "SQL_", 0, 4))
                parameters.set(1, target.substring(4));
        }
    }

    /** The function as written, e.g. "ucase(name)". */
    public String getFunctionText()
    {
        return functionText;
    }

    /** The name as written, e.g. "ucase". */
    public String getFunctionName()
    {
        return functionName;
    }

    /** Number of the function (see the class comment), 0 when unknown. */
    public int getFunctionType()
    {
        return functionType;
    }

    /** The text between the parentheses, e.g. "a, 'b'"; "" when there is none. */
    public String getAllParameters()
    {
        return allParameters;
    }

    /** Number of arguments. */
    public int getParameterCount()
    {
        return parameters.size();
    }

    /**
     * @param index 1-based argument number.
     * @return The argument text, trimmed; "" when there is no such argument.
     */
    public String getParameter(int index)
    {
        // An index out of range gives "" rather than an exception.
        if (index < 1 || index > parameters.size())
            return "";
        return parameters.get(index - 1);
    }
}
