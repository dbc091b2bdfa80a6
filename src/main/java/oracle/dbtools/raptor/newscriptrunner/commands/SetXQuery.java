package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;
import java.text.MessageFormat;

import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptParser;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.newscriptrunner.restricted.Restricted;

/**
 * Only "SET XQUERY" with these property/value pairs is consumed; anything else returns false so
 * other listeners can handle it.
 */
@Restricted(level=Restricted.Level.R4)
public class SetXQuery extends CommandListener {

	public static final String XQUERY_BASEURI = "xquery.baseuri"; //$NON-NLS-1$
	public static final String XQUERY_ORDERING = "xquery.ordering"; //$NON-NLS-1$
	public static final String XQUERY_NODE = "xquery.node"; //$NON-NLS-1$
	public static final String XQUERY_CONTEXT = "xquery.context"; //$NON-NLS-1$
	public static final String help =
		"Usage: SET XQUERY {BASEURI text | CONTEXT text |\n" + //$NON-NLS-1$
		" NODE {BYVALUE | BYREFERENCE | DEFAULT} |\n" + //$NON-NLS-1$
		" ORDERING {UNORDERED | ORDERED | DEFAULT}}\n"; //$NON-NLS-1$
	
	private enum Handling {
		OK,
		NOOPTIONS,
		BADOPTION,
		BADVALUE
	}

	@Override
	public void beginEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
	}

	@Override
	public void endEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
	}

	@Override
	public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
		if (!cmd.getLoweredTrimmedNoWhitespaceSQL().startsWith("setxquery")) { //$NON-NLS-1$
			return false;
		}
		// parse the tokens - ignore inter-token whitespace
		String[] parts = ScriptParser.getTokens(cmd.getSql().trim());
		if (parts.length < 2) {
			return false;
		}
		// SET and XQUERY must be separate tokens. The whitespace-free check above would also
		// accept text such as SETXQUERYBASEURI.
		if ((parts.length >= 2) && !(parts[0] + parts[1]).trim().toLowerCase().equals("setxquery")) { //$NON-NLS-1$
			return false;
		}
		String value;
		String lastProperty;
		Handling status = Handling.NOOPTIONS;
		lastProperty = ""; //$NON-NLS-1$
		if (parts.length > 2) { // first token after SETXQUERY will always be an XQUERY property
			status = Handling.BADOPTION;
			// read each pair of property/value tokens and set each property
			for (int i = 2; i < parts.length; i++) {
				if (i + 1 < parts.length) {
					lastProperty = parts[i++];
					value = parts[i];
					status = handleProperty(ctx,lastProperty,value);
					if (status == Handling.OK) {
						continue;
					}
				} else if (i != parts.length) {
					lastProperty = parts[i];
					status = handleProperty(ctx,lastProperty,null);
					// no continue/break here...
				}
				// Reached after a failed pair or a lone trailing token. Properties set by earlier
				// pairs stay set.
				break;
			}
		}
		// handle any parameter problems detected
		switch (status) {
		case BADOPTION:
			ctx.write(MessageFormat.format(Messages.getString("SETUNKNOWNOPTION"),lastProperty)); //$NON-NLS-1$
			break;
		case NOOPTIONS:
			ctx.write(Messages.getString("SetXQuery.1")); //$NON-NLS-1$
			// note - no break here - we want the usage text as well
		case BADVALUE:
			ctx.write(help);
		}
		// Once the prefix matches, the command is always consumed, even on a usage error.
		return true;
	}

	/**
	 * 
	 * @param property a String containing the property
	 * @param value an optional String containing the value for the property
	 * @return the status resulting from trying to handle the supplied property/value pair.
	 */
	private Handling handleProperty(ScriptRunnerContext ctx, String property, String value) {
		Handling result = Handling.BADVALUE;
		String lowerValue = value != null ? value.toLowerCase() : ""; //$NON-NLS-1$
		property = property.toLowerCase();
		
		if ("baseuri".equals(property)) { //$NON-NLS-1$
			ctx.putProperty(XQUERY_BASEURI, unQuote(value));
			result = Handling.OK;
		}
		else if ("context".equals(property)) { //$NON-NLS-1$
			ctx.putProperty(XQUERY_CONTEXT, unQuote(value));
			result = Handling.OK;
		}
		else if ("node".equals(property)) { //$NON-NLS-1$
			// Values match case-insensitively and are stored upper-cased, so byValue is stored as
			// BYVALUE.
			if ("byvalue".equals(lowerValue) || "byreference".equals(lowerValue) || "default".equals(lowerValue)) { //$NON-NLS-1$
				ctx.putProperty(XQUERY_NODE, value.toUpperCase());
				result = Handling.OK;
			}
		}
		else if ("ordering".equals(property)) { //$NON-NLS-1$
			if ("unordered".equals(lowerValue) || "ordered".equals(lowerValue) || "default".equals(lowerValue)) { //$NON-NLS-1$
				ctx.putProperty(XQUERY_ORDERING, value.toUpperCase());
				result = Handling.OK;
			}
		}
		else {
			result = Handling.BADOPTION;
		}
		// A null value comes only from a trailing property with no value. That reports BADVALUE
		// even though BASEURI or CONTEXT has already been stored as an empty string.
		return result == Handling.OK ? value != null ? result : Handling.BADVALUE : result;
	}

	private String unQuote(String quoted) {
		StringBuilder sb;
		if (quoted == null || quoted.length() == 0) {
			sb = new StringBuilder();
		}
		else {
			sb = new StringBuilder(quoted);
			char firstChar = sb.charAt(0);
			// Only text starting with ' or " is unquoted. The opening quote is dropped, then a
			// matching quote is removed when it is last or the first of a doubled pair, so 'it''s'
			// becomes it's.
			if (firstChar == '\'' || firstChar == '"') {
				// strip leading/trailing quotes and unescape embedded " and '
				sb.deleteCharAt(0);
				for (int i = 0; i < sb.length(); i++) {
					if (sb.charAt(i) == firstChar
						&& (i == sb.length()-1 || sb.charAt(i+1) == firstChar)) {
						sb.deleteCharAt(i);
					}
				}
			}
		}
		return sb.toString();
	}
}
