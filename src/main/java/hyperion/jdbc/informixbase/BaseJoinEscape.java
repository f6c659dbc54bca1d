/*
 * Parses the text of an outer-join escape into three parallel per-table lists (name, correlation
 * name, the operator that joins it in) and two parallel per-condition lists (ON text, its
 * operator). The constructor scans the text with BaseSQLScanner, keeps the non-whitespace tokens,
 * and runs parse, whose helpers share the pos cursor and the groupDepth count. It then drops the
 * tokens. A failed parse only sets wellFormed to false, so the lists may hold whatever was read
 * before the failure. Callers walk the tables with a cursor that starts before the first entry.
 */
package hyperion.jdbc.informixbase;

import java.util.ArrayList;
import java.util.List;

/**
 * An outer join escape: {oj table [[AS] corr] {LEFT|RIGHT|FULL} [OUTER] JOIN table [corr] ON
 * condition ...}. Parentheses that group joins are flattened. The table references are read
 * with moveToNextTableReference and the getCurrent... methods; the ON conditions with
 * getConditionCount, getCondition and getConditionJoinOperator.
 */
public class BaseJoinEscape
{
    /**
     * Operator codes stored for each table and each condition; parseJoinOperator also returns
     * JOIN_NONE to signal that no join operator was found.
     */
    public static final int JOIN_NONE = 0;
    public static final int JOIN_INNER = 1034;
    public static final int JOIN_LEFT_OUTER = 1035;
    public static final int JOIN_RIGHT_OUTER = 1036;
    public static final int JOIN_FULL_OUTER = 1037;

    private String joinText;
    /**
     * Each parseTableReference call adds one entry to each of these three lists, so an index means
     * the same table in all of them; a correlation entry is null when the table has no alias.
     */
    private List<String> tableNames = new ArrayList<String>();
    private List<String> correlationNames = new ArrayList<String>();
    private List<Integer> tableOperators = new ArrayList<Integer>();
    /**
     * Paired by index with conditionOperators, which holds the operator of the join that the ON
     * belongs to.
     */
    private List<String> conditions = new ArrayList<String>();
    private List<Integer> conditionOperators = new ArrayList<Integer>();
    private int current = -1;
    private boolean wellFormed;

    /**
     * Parse state, used only during construction: tokens is set to null afterwards, so the parse
     * helpers cannot run again.
     */
    private List<BaseSQLToken> tokens = new ArrayList<BaseSQLToken>();
    private int pos;
    private int groupDepth;

    /**
     * @param joinText The text after "oj", escapes inside already translated.
     */
    public BaseJoinEscape(String joinText)
    {
        this.joinText = joinText.trim();
        BaseSQLScanner scanner = new BaseSQLScanner();
        scanner.setup(this.joinText, '\'', '"');
        for (BaseSQLToken t = scanner.getNextToken(); t.type != BaseSQLToken.END;
            t = scanner.getNextToken())
        {
            if (t.type != BaseSQLToken.WHITESPACE)
                tokens.add(t);
        }
        wellFormed = parse();
        tokens = null;
    }

    /** The join as written after "oj". */
    public String getJoinText()
    {
        return joinText;
    }

    /**
     * Moves to the first, then each next, table reference.
     *
     * @return False when there is none left.
     */
    public boolean moveToNextTableReference()
    {
        // Only advances while a further entry exists, so after the last table, current stays on
        // that table rather than moving past it.
        if (current + 1 >= tableNames.size())
            return false;
        current++;
        return true;
    }

    /** Goes back to before the first table reference. */
    public void reset()
    {
        current = -1;
    }

    public String getCurrentTableName()
    {
        return (current >= 0 && current < tableNames.size()) ? tableNames.get(current) : null;
    }

    /** The correlation name (alias) of the current table, or null. */
    public String getCurrentCorrelationName()
    {
        return (current >= 0 && current < correlationNames.size()) ? correlationNames.get(current) : null;
    }

    /** The join that brings in the current table: JOIN_NONE for the first, else JOIN_... */
    public int getCurrentJoinOperator()
    {
        return (current >= 0 && current < tableOperators.size())
            ? tableOperators.get(current).intValue() : JOIN_NONE;
    }

    public int getConditionCount()
    {
        return conditions.size();
    }

    /** @param index 0-based. */
    public String getCondition(int index)
    {
        return conditions.get(index);
    }

    /** @param index 0-based. */
    public int getConditionJoinOperator(int index)
    {
        return conditionOperators.get(index).intValue();
    }

    boolean isWellFormed()
    {
        return wellFormed;
    }

    // ------------------------------------------------------------------
    // Parsing
    // ------------------------------------------------------------------

    private boolean parse()
    {
        // The first table is stored with JOIN_NONE, and each later table with its operator.
        // Example: "a LEFT OUTER JOIN b ON a.x = b.x" gives tables a (JOIN_NONE) and b
        // (JOIN_LEFT_OUTER), and one condition "a.x = b.x" with JOIN_LEFT_OUTER.
        pos = 0;
        groupDepth = 0;
        if (!parseTableReference(JOIN_NONE))
            return false;
        while (pos < tokens.size())
        {
            // A ')' here closes a group only while one is open; an unmatched ')' falls through to
            // parseJoinOperator, which returns JOIN_NONE, and the parse fails.
            while (pos < tokens.size() && tokens.get(pos).type == BaseSQLToken.RIGHT_PAREN
                && groupDepth > 0)
            {
                pos++;
                groupDepth--;
            }
            if (pos >= tokens.size())
                break;
            int operator = parseJoinOperator();
            if (operator == JOIN_NONE)
                return false;
            if (!parseTableReference(operator))
                return false;
            if (pos < tokens.size() && isWord(tokens.get(pos), "ON"))
            {
                pos++;
                int first = pos;
                // depth counts parentheses inside the condition itself. A ')' at depth 0 belongs
                // to an enclosing group and ends the condition, as does the start of the next join
                // at depth 0.
                int depth = 0;
                while (pos < tokens.size())
                {
                    BaseSQLToken t = tokens.get(pos);
                    if (t.type == BaseSQLToken.LEFT_PAREN)
                        depth++;
                    else if (t.type == BaseSQLToken.RIGHT_PAREN)
                    {
                        if (depth == 0)
                            break;
                        depth--;
                    }
                    else if (depth == 0 && isJoinStart(pos))
                        break;
                    pos++;
                }
                if (pos == first)
                    return false;
                // Taking the substring from the first token's start to the last token's end keeps
                // the condition's original spacing and quoting.
                conditions.add(joinText.substring(tokens.get(first).start, tokens.get(pos - 1).end));
                conditionOperators.add(Integer.valueOf(operator));
            }
        }
        // Any group left open makes the join malformed.
        return groupDepth == 0;
    }

    private boolean parseTableReference(int operator)
    {
        while (pos < tokens.size() && tokens.get(pos).type == BaseSQLToken.LEFT_PAREN)
        {
            pos++;
            groupDepth++;
        }
        if (pos >= tokens.size() || !isName(tokens.get(pos)))
            return false;
        int first = pos++;
        // Joins dotted names: for "db.owner.t", two PERIOD-name pairs are consumed, and the
        // substring spans all five tokens.
        while (pos + 1 < tokens.size() && tokens.get(pos).type == BaseSQLToken.PERIOD
            && isName(tokens.get(pos + 1)))
            pos += 2;
        tableNames.add(joinText.substring(tokens.get(first).start, tokens.get(pos - 1).end));
        String correlation = null;
        if (pos < tokens.size() && isWord(tokens.get(pos), "AS"))
            pos++;
        // Join keywords are refused as aliases, so in "a LEFT JOIN b" the word LEFT is read as the
        // operator, not as an alias of a.
        if (pos < tokens.size() && isName(tokens.get(pos)) && !isKeyword(tokens.get(pos)))
            correlation = tokens.get(pos++).value;
        correlationNames.add(correlation);
        tableOperators.add(Integer.valueOf(operator));
        return true;
    }

    private int parseJoinOperator()
    {
        int operator;
        BaseSQLToken t = tokens.get(pos);
        if (isWord(t, "LEFT"))
            operator = JOIN_LEFT_OUTER;
        else if (isWord(t, "RIGHT"))
            operator = JOIN_RIGHT_OUTER;
        else if (isWord(t, "FULL"))
            operator = JOIN_FULL_OUTER;
        else if (isWord(t, "INNER") || isWord(t, "CROSS") || isWord(t, "JOIN"))
            operator = JOIN_INNER;
        else
            return JOIN_NONE;
        // A bare JOIN is itself the required JOIN word, so it is left for the check below. For
        // "CROSS JOIN", CROSS is consumed here and JOIN below.
        if (!isWord(t, "JOIN"))
            pos++;
        // OUTER is optional and is accepted after any of the leading words.
        if (pos < tokens.size() && isWord(tokens.get(pos), "OUTER"))
            pos++;
        if (pos >= tokens.size() || !isWord(tokens.get(pos), "JOIN"))
            return JOIN_NONE;
        pos++;
        return operator;
    }

    private boolean isJoinStart(int index)
    {
        BaseSQLToken t = tokens.get(index);
        if (isWord(t, "JOIN"))
            return true;
        if (!(isWord(t, "LEFT") || isWord(t, "RIGHT") || isWord(t, "FULL") || isWord(t, "INNER")
            || isWord(t, "CROSS")))
            return false;
        // A join word counts only when OUTER or JOIN follows it, so a call such as LEFT(name)
        // inside a condition does not end that condition.
        return index + 1 < tokens.size()
            && (isWord(tokens.get(index + 1), "OUTER") || isWord(tokens.get(index + 1), "JOIN"));
    }

    private static boolean isName(BaseSQLToken t)
    {
        return t.type == BaseSQLToken.WORD || t.type == BaseSQLToken.QUOTED_IDENTIFIER;
    }

    private static boolean isKeyword(BaseSQLToken t)
    {
        String v = t.value;
        return v.equalsIgnoreCase("LEFT") || v.equalsIgnoreCase("RIGHT") || v.equalsIgnoreCase("FULL")
            || v.equalsIgnoreCase("INNER") || v.equalsIgnoreCase("CROSS") || v.equalsIgnoreCase("JOIN")
            || v.equalsIgnoreCase("OUTER") || v.equalsIgnoreCase("ON");
    }

    private static boolean isWord(BaseSQLToken t, String word)
    {
        // Only WORD tokens can match, so a quoted identifier is never taken for a keyword.
        return t.type == BaseSQLToken.WORD && t.value.equalsIgnoreCase(word);
    }
}
