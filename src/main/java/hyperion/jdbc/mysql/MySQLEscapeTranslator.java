package hyperion.jdbc.mysql;

import hyperion.jdbc.informixbase.BaseCallEscape;
import hyperion.jdbc.informixbase.BaseEscapeEscape;
import hyperion.jdbc.informixbase.BaseEscapeTranslator;
import hyperion.jdbc.informixbase.BaseFunctionEscape;

import java.sql.SQLException;

/**
 * Maps JDBC escape clauses to MySQL text; call setImplConnection before getTranslationNeeded,
 * which reads the connection for kind 8208.
 */
public final class MySQLEscapeTranslator extends BaseEscapeTranslator
{
	/**
	 * Public constructor.
	 */
	public MySQLEscapeTranslator()
	{}
	private static String footprint = "$Revision:   1.8.1.0  $";

	/**
	 * Lets this class access the current connection.
	 * <p>
	 * @param connection Current MySQLImplConnection.
	 */
	public void setImplConnection(MySQLImplConnection connection)
	{
		mySQLImplConnection = connection;
	}
	MySQLImplConnection mySQLImplConnection;

	/**
	 * Tells caller what type of translation is needed.
	 * <p>
	 * This service doesn't translate; it just tells someone else what's needed.
	 * <p>
	 * @param translatable Escape kind whose translation needed is sought.
	 * @return 0 for no translation, 1 for simple replacement, 2 for complex replacement.
	 */
	public int getTranslationNeeded(int translatable)
	{
		// Any kind not listed below keeps 0, meaning no translation.
		int translationResult = 0;

		switch (translatable)
		{
			case 8193:
			case 8194:
			case 8196:
				translationResult = 1;
				break;
			case 8200:
			case 8209:
			case 8210:
			case 8212:
				translationResult = 2;
				break;
			case 8208:	//Only translated for version 5 or later servers.
				// A null connection here throws NullPointerException, so setImplConnection must
				// have run first.
				if (!mySQLImplConnection.version5orLater)
					translationResult = 0;
				else
					translationResult = 1;
		}
		return translationResult;
	}

	/**
	 * Translates ESCAPE escape string.
	 * <p>
	 * @param escapeEscape The ESCAPE escape.
	 * @return Empty string for a backslash, else the escape clause.
	 */
	public String translateEscapeEscape(BaseEscapeEscape escapeEscape)
	{
		char escapeChar = escapeEscape.getEscapeCharacter();

		// Backslash is already MySQL's default LIKE escape, so the clause is dropped; for example
		// '!' gives "escape '!'".
		return escapeChar == '\\' ? "" : "escape '" + escapeChar + "'";
	}

	/**
	 * Translates scalar function escape.
	 * <p>
	 * @param functionEscape The function escape.
	 * @return Translated function text.
	 * @exception SQLException  if the conversion type is unsupported.
	 */
	public String translateFunctionEscape(BaseFunctionEscape functionEscape)
		throws SQLException
	{
		String result;

		//Conversion: parameter 1 is the value, parameter 2 the target type.
		if (functionEscape.getFunctionType() == 12)
		{
			// Type names match ignoring case, and any name not listed throws
			// UNSUPPORTED_FUNCTION_ESCAPE.
			String conversionType
				= functionEscape.getParameter(2).toString();
			String value = functionEscape.getParameter(1).toString();
			String preTypecast = null;

			// Numeric targets become arithmetic on the value, character targets wrap it and the
			// others are a cast; for example BIGINT on col gives "0 + col", DOUBLE gives
			// "0.0 + col", VARCHAR gives "CONCAT(col)" and DATE gives "cast(col as DATE)".
			if (conversionType.equalsIgnoreCase("BIGINT"))
				result = "0 + " + value;
			else
				if (conversionType.equalsIgnoreCase("BINARY"))
					result = preTypecast = "BINARY";
			else
					if (conversionType.equalsIgnoreCase("BIT"))
						result = "0 + " + value;
			else
						if (conversionType.equalsIgnoreCase("CHAR"))
							result = preTypecast = "CHAR";
			else
							if (conversionType.equalsIgnoreCase("DATE"))
								result = preTypecast = "DATE";
			else
								if (conversionType.equalsIgnoreCase("DECIMAL"))
									result = "0.0 + " + value;
			else
									if (conversionType.equalsIgnoreCase("DOUBLE"))
										result = "0.0 + " + value;
			else
										if (conversionType.equalsIgnoreCase("FLOAT"))
											result = "0.0 + " + value;
			else
											if (conversionType.equalsIgnoreCase("INTEGER"))
												result = "0 + " + value;
			else
												if (conversionType.equalsIgnoreCase("LONGVARBINARY"))
													result = preTypecast = "BINARY";
			else
												if (conversionType.equalsIgnoreCase("LONGVARCHAR"))
													result = "CONCAT(" + value + ")";
			else
												if (conversionType.equalsIgnoreCase("REAL"))
													result = "0.0 + " + value;
			else
												if (conversionType.equalsIgnoreCase("SMALLINT"))
													result = "0 + " + value;
			else
												if (conversionType.equalsIgnoreCase("TIME"))
													result = preTypecast = "TIME";
			else
												if (conversionType.equalsIgnoreCase("TIMESTAMP"))
													result = preTypecast = "DATETIME";
			else
												if (conversionType.equalsIgnoreCase("TINYINT"))
													result = "0 + " + value;
			else
												if (conversionType.equalsIgnoreCase("VARBINARY"))
													result = preTypecast = "BINARY";
			else
												if (conversionType.equalsIgnoreCase("VARCHAR"))
													result = "CONCAT(" + value + ")";
			else
													throw exceptions.getException(MySQLLocalMessages.UNSUPPORTED_FUNCTION_ESCAPE);
			if (preTypecast != null)
			{
				StringBuffer typecast = new StringBuffer("cast(");

				typecast.append(value);
				typecast.append(" as ");
				typecast.append(preTypecast);
				typecast.append(')');
				result = typecast.toString();
			}
		}
		else
		{
			String functionText = functionEscape.getFunctionText();

			// The prefix is matched ignoring case; every other function text passes through
			// unchanged.
			if (functionText.toUpperCase().startsWith("LOCATE_2"))
				result = "LOCATE(" + functionEscape.getAllParameters() + ")";
			else
				result = functionText;
		}
		return result;
	}

	/**
	 * Translates stored procedure call escape.
	 * <p>
	 * Also records the procedure name on the current statement, if any.
	 * <p>
	 * @param callEscape The call escape.
	 * @return CALL statement text.
	 */
	public String translateCallEscape(BaseCallEscape callEscape)
	{
		StringBuffer procedureName = callEscape.getProcedureName();
		// The name is copied before the append below, because StringBuffer.append changes the
		// escape's own buffer in place.
		String procName = procedureName.toString();

		// The name is recorded only when a statement is attached, which must then be a
		// MySQLImplStatement.
		if (implStatement != null)
			((MySQLImplStatement)implStatement).procedureName = procName;
		// For procedure p with parameters "?, ?" this gives "CALL p(?, ?)".
		return "CALL " + procedureName.append("(" + callEscape.getAllParameters() + ")").toString();
	}
}
