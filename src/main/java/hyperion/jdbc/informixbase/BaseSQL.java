package hyperion.jdbc.informixbase;

import hyperion.informixutil.UtilStringStream;
import hyperion.informixutil.UtilTransliterator;
import hyperion.informixutil.UtilVectorUnsynced;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * One SQL text of the application, parsed once: its JDBC escapes translated (by the
 * connection's BaseEscapeTranslator), its verb, type and parameter markers ("?" outside quotes
 * and comments). The driver sets the text of each marker with setParameter (a literal, a named
 * marker, ...) and sends getFormatted(). For CREATE TABLE the column definitions can be read and
 * replaced one by one.
 */
public class BaseSQL
{
    public static final int TYPE_OTHER = 0;
    /** A single SELECT without INTO or COMPUTE. */
    public static final int TYPE_SIMPLE_SELECT = 1;
    public static final int TYPE_CREATE_TABLE = 2;
    /** The text is a {call ...} or {? = call ...} escape. */
    public static final int TYPE_CALL = 3;

    private String original;
    private String translated;
    private String verb = "";
    private int type = TYPE_OTHER;
    private boolean forUpdate;
    private boolean returnParameter;
    /** 1 when the translation of a {? = call ...} escape left out the "? =" marker. */
    private int returnSlot;

    /**
     * Positions in translated of each "?" marker, ascending. parameterTexts[i] replaces
     * markers[i]; null keeps the "?".
     */
    private int[] markers;
    private String[] parameterTexts;

    /**
     * For each CREATE TABLE column definition, the text runs from specStart[i] (just after the "("
     * or ",") to specEnd[i] (at the "," or ")"). specTexts[i] is its replacement; null keeps the
     * definition.
     */
    private int[] specStart = new int[0];
    private int[] specEnd = new int[0];
    private List<UtilVectorUnsynced> specTokens = new ArrayList<UtilVectorUnsynced>();
    private String[] specTexts = new String[0];

    /**
     * Cache of build(null). Every setter sets it back to null.
     */
    private String formatted;

    /**
     * SQL without escape processing.
     */
    public BaseSQL(String sql) throws SQLException
    {
        this(sql, (BaseEscapeTranslator) null);
    }

    /**
     * @param translator Translator of the escapes, or null for none.
     */
    public BaseSQL(String sql, BaseEscapeTranslator translator) throws SQLException
    {
        parse(sql, translator);
    }

    /**
     * @param translator Translator of the escapes, or null for none; its implStatement is set to
     *        implStatement first.
     */
    public BaseSQL(String sql, BaseEscapeTranslator translator, BaseImplStatement implStatement)
        throws SQLException
    {
        // This is set before parse, which is what runs the translator.
        if (translator != null)
            translator.implStatement = implStatement;
        parse(sql, translator);
    }

    /**
     * SQL of a statement of connection, translated with the connection's escape translator when
     * escapeProcessing is on.
     */
    public BaseSQL(String sql, boolean escapeProcessing, BaseConnection connection,
        BaseImplStatement implStatement) throws SQLException
    {
        BaseEscapeTranslator translator = null;
        if (connection != null && connection.implConnection != null)
        {
            translator = connection.implConnection.getEscapeTranslator();
            if (translator != null)
                translator.implStatement = implStatement;
        }
        // With escapes off nothing is translated, but the connection's translator still gives the
        // lexical options, so quotes and comments are scanned the same way either way.
        if (escapeProcessing)
            parse(sql, translator);
        else
            parse(sql, null, translator);
    }

    private void parse(String sql, BaseEscapeTranslator translator) throws SQLException
    {
        parse(sql, translator, translator);
    }

    /**
     * @param translator Translates the escapes (null: none).
     * @param lexical Gives the lexical options (backslashes, brace comments); may be null.
     */
    private void parse(String sql, BaseEscapeTranslator translator, BaseEscapeTranslator lexical)
        throws SQLException
    {
        // Null SQL is parsed as "": no markers, verb "" and TYPE_OTHER.
        original = (sql != null) ? sql : "";
        int callEscapes = 0;
        if (translator != null)
        {
            // All positions below refer to the translated text, not the original.
            BaseEscapeTranslator.Result result = translator.translateText(original);
            translated = result.text;
            callEscapes = result.callEscapes;
            returnParameter = result.returnParameter;
        }
        else
            translated = original;

        BaseSQLScanner scanner = new BaseSQLScanner();
        if (lexical != null)
        {
            scanner.backslashEscapes = lexical.backslashEscapesInLiterals;
            scanner.braceComments = lexical.supportBraceAsCommentSymbol();
        }
        // Single quotes make strings and double quotes identifiers, so a "?" inside either is not
        // a marker.
        scanner.setup(translated, '\'', '"');
        List<BaseSQLToken> tokens = new ArrayList<BaseSQLToken>();
        List<BaseSQLToken> significant = new ArrayList<BaseSQLToken>();
        int markerCount = 0;
        for (BaseSQLToken t = scanner.getNextToken(); t.type != BaseSQLToken.END;
            t = scanner.getNextToken())
        {
            tokens.add(t);
            if (t.type != BaseSQLToken.WHITESPACE)
                significant.add(t);
            if (t.type == BaseSQLToken.PARAMETER_MARKER)
                markerCount++;
        }
        markers = new int[markerCount];
        parameterTexts = new String[markerCount];
        int m = 0;
        for (BaseSQLToken t : tokens)
            if (t.type == BaseSQLToken.PARAMETER_MARKER)
                markers[m++] = t.start;

        // The verb: the first word, after opening parentheses and a leading "? =".
        int i = 0;
        while (i < significant.size() && significant.get(i).type == BaseSQLToken.LEFT_PAREN)
            i++;
        // A leading "? =" marks a return value even without a call escape. The "=" must come right
        // after the marker.
        if (i + 1 < significant.size() && significant.get(i).type == BaseSQLToken.PARAMETER_MARKER
            && significant.get(i + 1).value.equals("="))
        {
            returnParameter = true;
            i += 2;
        }
        // One parameter is added for the return value only when no "?" followed by "=" appears
        // anywhere in the text; such a marker is taken as the return value's own. Example:
        // returnParameter set and translated text "execute procedure p(?, ?)" give 2 markers + 1 =
        // getParameterCount 3.
        returnSlot = returnParameter ? 1 : 0;
        for (int k = 0; k + 1 < significant.size(); k++)
            if (significant.get(k).type == BaseSQLToken.PARAMETER_MARKER
                && significant.get(k + 1).value.equals("="))
                returnSlot = 0;
        int verbIndex = -1;
        if (i < significant.size() && significant.get(i).type == BaseSQLToken.WORD)
        {
            verbIndex = i;
            verb = significant.get(i).value.toLowerCase();
        }

        forUpdate = findForUpdate(significant);
        // A call escape wins over the verb, whatever the translated text starts with.
        if (callEscapes > 0)
            type = TYPE_CALL;
        else if (verb.equals("create") && verbIndex + 1 < significant.size()
            && significant.get(verbIndex + 1).value.equalsIgnoreCase("table"))
        {
            type = TYPE_CREATE_TABLE;
            findColumnSpecifications(tokens);
        }
        else if (verb.equals("select") && isSimpleSelect(significant, verbIndex))
            type = TYPE_SIMPLE_SELECT;
    }

    /**
     * True when FOR is directly followed by UPDATE outside all parentheses, whatever the verb. A
     * FOR UPDATE inside a subquery does not count.
     */
    private static boolean findForUpdate(List<BaseSQLToken> significant)
    {
        int depth = 0;
        for (int i = 0; i < significant.size(); i++)
        {
            BaseSQLToken t = significant.get(i);
            if (t.type == BaseSQLToken.LEFT_PAREN)
                depth++;
            else if (t.type == BaseSQLToken.RIGHT_PAREN)
                depth--;
            else if (depth == 0 && t.type == BaseSQLToken.WORD && t.value.equalsIgnoreCase("for")
                && i + 1 < significant.size()
                && significant.get(i + 1).value.equalsIgnoreCase("update"))
                return true;
        }
        return false;
    }

    /**
     * Only words outside parentheses are checked, so subqueries never disqualify. The SELECT stops
     * being simple on a statement after a semicolon, a listed keyword, UPDATE not after FOR, or
     * SELECT not after UNION, ALL, EXCEPT, INTERSECT or MINUS.
     */
    private static boolean isSimpleSelect(List<BaseSQLToken> significant, int verbIndex)
    {
        int depth = 0;
        String previous = "";
        for (int i = verbIndex + 1; i < significant.size(); i++)
        {
            BaseSQLToken t = significant.get(i);
            if (t.type == BaseSQLToken.LEFT_PAREN)
                depth++;
            else if (t.type == BaseSQLToken.RIGHT_PAREN)
                depth--;
            else if (depth == 0 && t.type == BaseSQLToken.SEMICOLON)
            {
                // One semicolon as the very last token is allowed.
                if (i + 1 < significant.size())
                    return false;
            }
            else if (depth == 0 && t.type == BaseSQLToken.WORD)
            {
                String w = t.value.toLowerCase();
                if (w.equals("into") || w.equals("compute") || w.equals("browse")
                    || w.equals("insert") || w.equals("delete") || w.equals("exec")
                    || w.equals("execute") || w.equals("create") || w.equals("drop")
                    || w.equals("alter") || w.equals("declare"))
                    return false;
                if (w.equals("update") && !previous.equals("for"))
                    return false;
                if (w.equals("select") && !(previous.equals("union") || previous.equals("all")
                    || previous.equals("except") || previous.equals("intersect")
                    || previous.equals("minus")))
                    return false;
            }
            // previous is only the word directly before, since any other token clears it.
            if (t.type == BaseSQLToken.WORD)
                previous = t.value.toLowerCase();
            else
                previous = "";
        }
        return true;
    }

    /**
     * Finds the column definitions of CREATE TABLE: the parts of the first parenthesized list,
     * split at its commas.
     */
    private void findColumnSpecifications(List<BaseSQLToken> tokens)
    {
        // Example: "create table t (a int, b char(10))" gives two definitions, "a int" and " b
        // char(10)". The parentheses of char(10) stay inside the second one.
        List<int[]> ranges = new ArrayList<int[]>();
        int depth = 0;
        int start = -1;
        UtilVectorUnsynced current = null;
        for (BaseSQLToken t : tokens)
        {
            // Everything before the first "(" of the text is skipped.
            if (start < 0)
            {
                if (t.type == BaseSQLToken.LEFT_PAREN)
                {
                    depth = 1;
                    start = t.end;
                    current = new UtilVectorUnsynced();
                }
                continue;
            }
            if (t.type == BaseSQLToken.LEFT_PAREN)
                depth++;
            else if (t.type == BaseSQLToken.RIGHT_PAREN)
                depth--;
            // Depth is updated before this test, so the closing ")" reads as depth 0, while a
            // nested ")" back at depth 1 is kept as part of the definition.
            if (depth == 0 || (depth == 1 && t.type == BaseSQLToken.COMMA))
            {
                ranges.add(new int[] { start, t.start });
                specTokens.add(current);
                if (depth == 0)
                    break;
                start = t.end;
                current = new UtilVectorUnsynced();
                continue;
            }
            // White space and comments are kept as " ", which lets
            // getCreateTableColumnSpecification recognise an empty definition.
            current.add(t.type == BaseSQLToken.WHITESPACE ? " " : t.value);
        }
        // If the list is never closed, only the definitions ended by a comma are recorded and the
        // part after the last comma is dropped.
        specStart = new int[ranges.size()];
        specEnd = new int[ranges.size()];
        specTexts = new String[ranges.size()];
        for (int i = 0; i < ranges.size(); i++)
        {
            specStart[i] = ranges.get(i)[0];
            specEnd[i] = ranges.get(i)[1];
        }
        if (ranges.size() < specTokens.size())
            specTokens = specTokens.subList(0, ranges.size());
    }

    // ------------------------------------------------------------------
    // The text
    // ------------------------------------------------------------------

    /** The SQL as the application gave it. */
    public String getOriginal()
    {
        return original;
    }

    /** The SQL with its escapes translated, before markers or definitions are replaced. */
    public String getTranslated()
    {
        return translated;
    }

    /**
     * The SQL to send: escapes translated, each marker replaced by the text given to
     * setParameter (markers without one stay "?"), column definitions replaced as set.
     */
    public String getFormatted()
    {
        if (formatted == null)
            formatted = build(null);
        return formatted;
    }

    /**
     * Writes getFormatted() to a channel, encoded by transliterator.
     */
    public void getFormatted(UtilStringStream stream, UtilTransliterator transliterator)
        throws Exception
    {
        stream.writeString(getFormatted(), transliterator, false, false);
    }

    /**
     * For a SELECT, the text with every marker replaced by NULL (to learn the result columns
     * without values); null for other statements.
     */
    public String getFormattedForSelectFakePrepare()
    {
        // Not cached. "NULL" replaces every marker, whether or not a parameter text is set. A text
        // starting with "(select" counts too, since leading parentheses are skipped for the verb.
        if (!verb.equals("select"))
            return null;
        return build("NULL");
    }

    private String build(String markerText)
    {
        // With nothing to replace, the translated text is returned as it is.
        if (markers.length == 0 && specTexts.length == 0)
            return translated;
        // The 16 per marker only sizes the buffer at the start; it grows as needed.
        StringBuilder sb = new StringBuilder(translated.length() + 16 * markers.length);
        int last = 0;
        int m = 0;
        // One pass per replaced definition in order; the extra pass at s == specTexts.length
        // handles markers after the last one.
        for (int s = 0; s <= specTexts.length; s++)
        {
            // Markers before the next replaced definition (or the end).
            int limit = translated.length();
            if (s < specTexts.length)
            {
                // A kept definition sets no limit, so its markers are handled in the next pass.
                if (specTexts[s] == null)
                    continue;
                limit = specStart[s];
            }
            while (m < markers.length && markers[m] < limit)
            {
                String text = (markerText != null) ? markerText : parameterTexts[m];
                // A marker without text is not copied here. It stays in the text copied by a later
                // append, because last does not move.
                if (text != null)
                {
                    sb.append(translated, last, markers[m]).append(text);
                    // +1 because a marker is always the single character "?".
                    last = markers[m] + 1;
                }
                m++;
            }
            if (s < specTexts.length)
            {
                sb.append(translated, last, specStart[s]).append(specTexts[s]);
                last = specEnd[s];
                // Markers inside a replaced definition go with it, and their parameter texts are
                // not used.
                while (m < markers.length && markers[m] < last)
                    m++;
            }
        }
        sb.append(translated, last, translated.length());
        return sb.toString();
    }

    /**
     * Includes the parameter texts set so far.
     */
    public String toString()
    {
        return getFormatted();
    }

    // ------------------------------------------------------------------
    // What the SQL is
    // ------------------------------------------------------------------

    /** The first word, in lower case ("select", "insert", "call", "exec", ...); "" if none. */
    public String getVerb()
    {
        return verb;
    }

    /** TYPE_OTHER, TYPE_SIMPLE_SELECT, TYPE_CREATE_TABLE or TYPE_CALL. */
    public int getType()
    {
        return type;
    }

    /** True when a SELECT ends with FOR UPDATE. */
    public boolean hasForUpdate()
    {
        return forUpdate;
    }

    /** True for {? = call ...} and for text that starts with "? =". */
    public boolean hasReturnParameter()
    {
        return returnParameter;
    }

    // ------------------------------------------------------------------
    // Parameter markers
    // ------------------------------------------------------------------

    /**
     * Number of "?" markers in the translated text, plus the return value of a call escape whose
     * translation has no marker for it (parameter 1).
     */
    public int getParameterCount()
    {
        return markers.length + returnSlot;
    }

    /**
     * Sets the text that replaces a marker in getFormatted().
     *
     * @param index 0-based marker number; out of range is ignored.
     * @param text Replacement, or null for "?".
     */
    public void setParameter(int index, String text)
    {
        // Out of range is ignored, which includes every index when the text has no markers.
        if (index < 0 || index >= parameterTexts.length)
            return;
        parameterTexts[index] = text;
        formatted = null;
    }

    /** Puts every marker back to "?". */
    public void clearParameters()
    {
        for (int i = 0; i < parameterTexts.length; i++)
            parameterTexts[i] = null;
        formatted = null;
    }

    // ------------------------------------------------------------------
    // CREATE TABLE column definitions
    // ------------------------------------------------------------------

    public int getCreateTableColumnSpecificationCount()
    {
        return specTexts.length;
    }

    /**
     * The tokens of column definition index (0-based): their texts, white space and comments as
     * " "; null for an empty definition.
     */
    public UtilVectorUnsynced getCreateTableColumnSpecification(int index)
    {
        if (index < 0 || index >= specTokens.size())
            return null;
        // This is the stored list itself, not a copy. Changing it does not change the text;
        // setCreateTableColumnSpecification does.
        UtilVectorUnsynced spec = specTokens.get(index);
        for (int i = 0; i < spec.size(); i++)
            if (!" ".equals(spec.get(i)))
                return spec;
        return null;
    }

    /**
     * Replaces column definition index (0-based) in getFormatted().
     */
    public void setCreateTableColumnSpecification(int index, String text)
    {
        if (index < 0 || index >= specTexts.length)
            return;
        specTexts[index] = text;
        formatted = null;
    }
}
