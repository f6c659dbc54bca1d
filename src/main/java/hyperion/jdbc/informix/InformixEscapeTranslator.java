/*
 * Rewrites JDBC escape clauses into Informix SQL text for the base translator. Connection state
 * drives two choices: getTranslationNeeded reads dbDate and versionNumber, and date escapes are
 * passed to implConnection.formatDate. The metadata object supplies the database name for the
 * DATABASE function. Function escapes become Informix expressions, or null for the types this
 * class declines. Call escapes become execute procedure, timestamps become DATETIME literals, and
 * join escapes become comma lists with outer().
 */
package hyperion.jdbc.informix;

import hyperion.jdbc.informixbase.BaseCallEscape;
import hyperion.jdbc.informixbase.BaseEscapeTranslator;
import hyperion.jdbc.informixbase.BaseFunctionEscape;
import hyperion.jdbc.informixbase.BaseJoinEscape;
import hyperion.jdbc.informixbase.BaseTimestampEscape;

import java.util.ArrayList;

public class InformixEscapeTranslator extends BaseEscapeTranslator
{
	private static String footprint = "$Revision:   3.10.2.0  $";
	
	InformixImplDatabaseMetaData databaseMetaData;
	InformixImplConnection implConnection;

	InformixEscapeTranslator(
		InformixImplConnection _implConnection,
		InformixImplDatabaseMetaData _databaseMetaData)
	{
		implConnection = _implConnection;	
		databaseMetaData = _databaseMetaData;
	}

	/**
	 * 8193 and 8212 give 1. 8194 gives 2 only when dbDate is set, and 1 otherwise. 8208 gives 1
	 * from versionNumber 9020 upward and falls into the default otherwise. Every other type gives
	 * 2.
	 */
	public int getTranslationNeeded(int escapeType)
	{
		switch (escapeType)
		{
		case 8193:
		case 8212:
			break;

		case 8194:
			if (implConnection.dbDate != null)
				return 2;
			break;

		case 8208:
			if (implConnection.versionNumber >= 9020)
				return 1;
			// fall through
		default:
			return 2;
		}
		return 1;
	}

	public String translateCallEscape(BaseCallEscape object)
	{
		return "execute procedure " +
			object.getProcedureName() + "(" +
			object.getAllParameters() + ")";
	}
	
	public String translateFunctionEscape(BaseFunctionEscape object)
	{
		// A type with no case keeps the escape's own function text, and every non-null result gets
		// a trailing space.
		String rc = object.getFunctionText();

		switch (object.getFunctionType())
		{
		case 2:
		case 8:
		case 26:
		case 32:
		case 33:
		case 36:
		case 52:
		case 54:
		case 60:
		case 61:
		case 68:
			// These types return null instead of translated text.
			return null;
	
		case 7:
		case 50:
		case 51:
		case 58:
			return null;
	
		case 11: // CONCAT
			rc = object.getParameter(1) + "||" + object.getParameter(2);
			break;
		case 37:	// LOG
			rc = "logn(" + object.getAllParameters() + ")";
			break;
		case 44: // CURRENT TIME
			rc = "current";
			break;
	
		case 20: // DATABASE
			rc = "'" +  databaseMetaData.databaseName + "'";
			break;

		case 19: // CURRENT TIME with SECONDS
			rc = "current hour to second";
			break;

		case 22: // DAY
			rc = "day(" + object.getAllParameters() + ")";
			break;
		case 23: // DAYOFWEEK
			rc = "(weekday(" + object.getAllParameters() + ")+1)";
			break;
		case 29: // FLOOR
			rc = "trunc(" + object.getParameter(1) + ",0)";
			break;
		case 34: // LEFT
			// Uses the subscript form [1,n] to take the first n characters.
			rc = object.getParameter(1) + "[1," + object.getParameter(2) + "]";
			break;
		case 39: // LTRIM
			rc = "trim(leading from " + object.getParameter(1) + ")";
			break;
		case 46: // PI
			rc = "3.14159";
			break;
		case 48: // POWER
			rc = "pow(" + object.getAllParameters() + ")";
			break;
		case 56: // RTRIM
			rc = "trim(trailing from " + object.getParameter(1) + ")";
			break;
		case 63: // SUBSTRING
			rc = "substr(" + object.getParameter(1) + ","
					+ object.getParameter(2) + ","
					+ object.getParameter(3) + ")";
			break;
		case 65: // TIMESTAMPADD
			// Only DAY, MONTH and YEAR are translated, as date arithmetic with units; any other
			// interval keeps the original text.
			String interval = object.getParameter(1).toString().substring(8); // strip "SQL_TSI_"
			if (interval.equals("DAY") || interval.equals("MONTH") 
					|| interval.equals("YEAR"))
				rc = "(date(" + object.getParameter(3) + ") + " 
					+ object.getParameter(2) + " units " + interval.toLowerCase() + ")";
			break;
		case 66: // TIMESTAMPDIFF
			interval = object.getParameter(1).toString().substring(8); // strip "SQL_TSI_"
			int days;
			// Months count as 30 days and years as 365, so a YEAR difference becomes
			// trunc((date(p3)-date(p2))/365). Any other interval breaks out with the original
			// text.
			if (interval.equals("DAY"))
				days = 1;
			else if (interval.equals("MONTH"))
				days = 30;
			else if (interval.equals("YEAR"))
				days = 365;
			else
				break;
			rc = "trunc((date(" + object.getParameter(3) + ")-date(" +
					object.getParameter(2) + "))/" + days + ")";
			break;
		case 67: // TRUNCATE
			rc = "trunc(" + object.getAllParameters() + ")";
			break;
		case 69: // USER
			rc = "user";
			break;

		case 14: // COT
			rc = "(1/tan(" + object.getAllParameters() + "))";
			break;
		case 15:
			rc = "today";
			break;

		default:
			break;
		}

		return rc + " ";
	}

	public String translateTimestampEscape(BaseTimestampEscape object)
	{
		// 8194 escapes are formatted by the connection; all others are treated as timestamps.
		if (object.getEscapeType() == 8194)
			return implConnection.formatDate(null, object);

		String timestamp = object.getTimestamp();
		if (timestamp != null)
		{
			// Missing trailing parts are taken from this template
			String template = "1900-01-01 00:00:00.00000";
			int length = timestamp.length();
			// A 19-character value has seconds and no fraction and is emitted as is with YEAR TO
			// SECOND. Shorter values take their missing tail from template, so a 21-character
			// value with one fraction digit gets '0000' appended. Longer values are cut to five
			// fraction digits.
			if (length == 19)
				return "DATETIME (" + timestamp + ") YEAR TO SECOND";
			String padded;
			if (length < 25)
				padded = timestamp + template.substring(length);
			else
				padded = timestamp.substring(0, 25);
			return "DATETIME (" + padded + ") YEAR TO FRACTION(5)";
		}
		return timestamp;
	}

	public void insertOuterJoinOperator(StringBuffer sql, int dataSourceType) {}

	public String translateJoinEscapeFromClause(BaseJoinEscape object)
	{
		ArrayList dataSourceTypes = new ArrayList();

		StringBuffer sb = new StringBuffer();
		// The first table goes in as is. Operator 1035 appends the current table as outer(t). Any
		// other operator puts the current table in front and wraps everything before it, so A then
		// B gives 'B, outer(A)', and a third table C gives 'C, outer(B, outer(A))'.
		while (object.moveToNextTableReference())
		{
			int joinOperator = object.getCurrentJoinOperator();

			String tableName = object.getCurrentTableName();
			String correlationName = object.getCurrentCorrelationName();
			if (correlationName != null) {
				tableName = tableName + " " + correlationName;
			}
			if (sb.length() == 0) {
				sb.append(tableName);
			} else {
				if (joinOperator == 1035)
				{
					sb.append(", outer(");
					sb.append(tableName);
					sb.append(')');
				}
				else
				{
					// Otherwise the current table goes first and the tables
					// seen so far become the outer part.
					sb.insert(0, ", outer(");
					sb.insert(0, tableName);
					sb.append(')');
				}
			}
		}

		return sb.toString();
	}

	public boolean supportBraceAsCommentSymbol()
	{
		// { is accepted as a comment symbol
		return true;
	}
}
