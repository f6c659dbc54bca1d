package hyperion.jdbc.sybase;

import hyperion.jdbc.informixbase.BaseCallEscape;
import hyperion.jdbc.informixbase.BaseEscapeTranslator;
import hyperion.jdbc.informixbase.BaseFunctionEscape;

/**
 * Maps JDBC escapes to Transact-SQL. Date, time and timestamp escapes become their quoted
 * literals, outer joins their ANSI text; calls become "exec proc ?, ?" (and "exec ? = proc ?"
 * for the return form), the form SybaseImplStatement recognizes as a procedure call; scalar
 * functions that Transact-SQL names or writes differently are rewritten.
 */
public class SybaseEscapeTranslator extends BaseEscapeTranslator
{
	float serverVersion;

	public SybaseEscapeTranslator(float serverVersion)
	{
		this.serverVersion = serverVersion;
	}

	/**
	 * Function and call escapes, the kinds translated below, give 2; every other kind gives 1.
	 */
	public int getTranslationNeeded(int escapeType)
	{
		switch (escapeType)
		{
		case ESCAPE_FUNCTION:
		case ESCAPE_CALL:
		case ESCAPE_CALL_WITH_RETURN:
			return 2;
		default:
			return 1;
		}
	}

	public String translateCallEscape(BaseCallEscape escape)
	{
		StringBuffer sb = new StringBuffer("exec ");
		// The return form {? = call p(?)} becomes "exec ? = p ?".
		if (escape.hasReturnParameter())
			sb.append("? = ");
		sb.append(escape.getProcedureName());
		String parameters = escape.getAllParameters();
		// Without parameters the result is "exec p", with no trailing space.
		if (parameters.length() > 0)
			sb.append(' ').append(parameters);
		return sb.toString();
	}

	/**
	 * Returns null (the function text as written) for the functions Transact-SQL has under
	 * the JDBC name.
	 */
	public String translateFunctionEscape(BaseFunctionEscape escape)
	{
		String p1 = escape.getParameter(1);
		String p2 = escape.getParameter(2);
		String all = escape.getAllParameters();

		switch (escape.getFunctionType())
		{
		case 10: // CHAR_LENGTH
		case 35: // LENGTH
			return "char_length(" + all + ")";
		case 11: // CONCAT
			// Transact-SQL joins strings with +. The parentheses keep the sum a single operand
			// inside larger expressions.
			return "(" + p1 + " + " + p2 + ")";
		case 12: // CONVERT
			// The escape gives the value first and the type second; convert() takes them the other
			// way round.
			return "convert(" + convertType(p2) + ", " + p1 + ")";
		case 15: // CURDATE
		case 16: // CURRENT_DATE
			// servers before 12.5 have no date and time types
			return serverVersion < 12.5f ? "getdate()" : "convert(date, getdate())";
		case 17: // CURRENT_TIME
		case 19: // CURTIME
			return serverVersion < 12.5f ? "getdate()" : "convert(time, getdate())";
		case 18: // CURRENT_TIMESTAMP
		case 44: // NOW
			return "getdate()";
		case 20: // DATABASE
			return "db_name()";
		case 21: // DAYNAME
			return "datename(dw, " + p1 + ")";
		case 22: // DAYOFMONTH
			return "datepart(dd, " + p1 + ")";
		case 23: // DAYOFWEEK
			return "datepart(dw, " + p1 + ")";
		case 24: // DAYOFYEAR
			return "datepart(dy, " + p1 + ")";
		case 30: // HOUR
			return "datepart(hh, " + p1 + ")";
		case 31: // IFNULL
			return "isnull(" + all + ")";
		case 33: // LCASE
			return "lower(" + all + ")";
		case 34: // LEFT
			// The first p2 characters, taken from position 1.
			return "substring(" + p1 + ", 1, " + p2 + ")";
		case 36: // LOCATE
			if (escape.getParameterCount() > 2)
			{
				String p3 = escape.getParameter(3);
				// With a start position p3, the search runs in the tail from p3, and a hit is
				// moved back to a position in the whole string: a hit at 2 from start 3 gives 4.
				// sign() keeps a miss (0) at 0.
				String ci = "charindex(" + p1 + ", substring(" + p2 + ", " + p3
					+ ", char_length(" + p2 + ")))";
				return "(sign(" + ci + ") * (" + ci + " + (" + p3 + ") - 1))";
			}
			return "charindex(" + p1 + ", " + p2 + ")";
		case 40: // MINUTE
			return "datepart(mi, " + p1 + ")";
		case 41: // MOD
			return "(" + p1 + " % " + p2 + ")";
		case 42: // MONTH
			return "datepart(mm, " + p1 + ")";
		case 43: // MONTHNAME
			return "datename(mm, " + p1 + ")";
		case 45: // OCTET_LENGTH
			return "datalength(" + all + ")";
		case 49: // QUARTER
			return "datepart(qq, " + p1 + ")";
		case 52: // REPEAT
			return "replicate(" + all + ")";
		case 53: // REPLACE
			return "str_replace(" + all + ")";
		case 57: // SECOND
			return "datepart(ss, " + p1 + ")";
		case 68: // UCASE
			return "upper(" + all + ")";
		case 69: // USER
			return "user_name()";
		case 70: // WEEK
			return "datepart(wk, " + p1 + ")";
		case 71: // YEAR
			return "datepart(yy, " + p1 + ")";
		default:
			return null;
		}
	}

	/**
	 * The Transact-SQL type for a JDBC type name of CONVERT ("SQL_" already removed).
	 */
	private static String convertType(String jdbcType)
	{
		String t = jdbcType.trim().toUpperCase();
		if (t.equals("BIGINT"))
			return "bigint";
		if (t.equals("BIT"))
			return "bit";
		if (t.equals("CHAR"))
			return "char";
		if (t.equals("DATE"))
			return "date";
		if (t.equals("DECIMAL") || t.equals("NUMERIC"))
			return "numeric(38, 10)";
		if (t.equals("DOUBLE") || t.equals("FLOAT"))
			return "float";
		if (t.equals("INTEGER"))
			return "int";
		if (t.equals("REAL"))
			return "real";
		if (t.equals("SMALLINT"))
			return "smallint";
		if (t.equals("TIME"))
			return "time";
		if (t.equals("TIMESTAMP"))
			return "datetime";
		if (t.equals("TINYINT"))
			return "tinyint";
		if (t.equals("BINARY"))
			return "binary";
		if (t.equals("VARBINARY") || t.equals("LONGVARBINARY"))
			return "varbinary";
		// A fixed length of 255, as the escape gives none.
		if (t.equals("VARCHAR") || t.equals("LONGVARCHAR"))
			return "varchar(255)";
		// Unknown names pass through unchanged, with their original case and spacing.
		return jdbcType;
	}
}
