/*
 * Implements SET APPINFO. Given text, it sets the session module through
 * DBMS_APPLICATION_INFO.SET_MODULE and remembers the text in the context and in the static APPINFO
 * field. Given ON or OFF, it stores the flag in the context and then re-applies or resets the
 * module. The public static setAppinfo takes a script name and nesting level and builds the module
 * string in PL/SQL. It does nothing when nolog is TRUE, appinfo is not TRUE, the current
 * connection is not an OracleConnection, or that connection is not alive.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;
import java.text.MessageFormat;
import java.util.ArrayList;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLPLUS;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.jdbc.OracleConnection;

public class SetAppinfo extends AForAllStmtsCommand {
	
	private static final SQLCommand.StmtSubType m_cmdStmtSubType = SQLCommand.StmtSubType.G_S_SET_APPINFO;
	/**
	 * Public and static, so the last module text set by any instance is shared. It starts as the
	 * product name and is what level 0 applies.
	 */
	public static String APPINFO = SQLPLUS.PRODUCT_NAME;

   
	public SetAppinfo() {
		super(m_cmdStmtSubType);
	}

	@Override
	public boolean doHandleCmd(Connection conn, ScriptRunnerContext ctx,
			ISQLCommand cmd) {
		// If nolog is set, then don't set appinfo
		if(null != ctx) 
		{
			if(null != ctx.getProperty("script.runner.sqlplus.nolog"))
			{
				// The command is left unhandled only when the nolog property equals Boolean.TRUE.
				if(Boolean.valueOf(ctx.getProperty("script.runner.sqlplus.nolog").equals(Boolean.TRUE)))
				{
					return false;
				}
			}
		}
		String input = (String) cmd.getProperty("prop_file_string");
		// Any string other than on or off, in any case, is module text; a null string or on/off
		// goes to the status branch.
		if (input!=null && (!input.toLowerCase().equals("on") && !input.toLowerCase().equals("off"))) {
			// set module command
			input = cmd.getSql().trim()
					.replaceFirst("^[Ss][Ee][Tt]\\s+[^\\s]+", "").trim();
			// At this point input is the raw SQL with SET and the next word removed, e.g. SET
			// APPINFO "My Job" leaves "My Job".
			ArrayList<Object> al = new ArrayList<Object>();

			// remove double quotes
			if (input.startsWith("\"") && input.endsWith("\"")
					&& input.length() > 1) {
				// One pair of double quotes is stripped first, then one pair of single quotes, so
				// "'x'" becomes x; the length check keeps a lone quote character as it is.
				input = input.substring(1, input.length() - 1);
			}

			// remove quotes
			if (input.startsWith("'") && input.endsWith("'")
					&& input.length() > 1) {
				input = input.substring(1, input.length() - 1);
			}

			if (input != null && !input.equals("")) {
				// if length is greater than 48, then give an error message and don't set it
				if (input.length() > 48) {
					// Text longer than 48 characters is not applied; the message shows only its
					// first 10 characters followed by an ellipsis.
					ctx.write(MessageFormat.format(
							Messages.getString("APPINFO_MAX_STRING_ERROR"), input.substring(0,10) + "...") + "\n");
				} else {
					al.add(input);
					DBUtil.getInstance(conn).execute("BEGIN DBMS_APPLICATION_INFO.SET_MODULE(:1,null); END;",
							al);
					// The context property and APPINFO take the new text only after the module has
					// been set.
					ctx.putProperty(
							"script.runner.appinfostring", input);
					
					APPINFO = input;
				}
			} else {
				// Text that is empty after unquoting writes the APPINFONULL message and still
				// returns true.
				ctx.write(Messages.getString("APPINFONULL"));
			}

		} else {
			// status
			if (cmd.getProperty("prop_status_boolean") == null) {
				// Without a status value the command is not handled.
				return false;
			} else {
				ctx.putProperty("script.runner.appinfo",
						(Boolean) cmd.getProperty("prop_status_boolean"));
				// OFF resets the module to the product name, not to the last APPINFO text.
				if(Boolean.valueOf(cmd.getProperty("prop_status_boolean").equals(new Boolean(false))))
				{
					ArrayList<Object> al = new ArrayList<Object>();
					al.add(SQLPLUS.PRODUCT_NAME);

					// appinfo off: reset the module to the product name
					DBUtil.getInstance(conn).execute("BEGIN DBMS_APPLICATION_INFO.SET_MODULE(:1,null); END;",
							al);
				}
				else if(Boolean.valueOf(cmd.getProperty("prop_status_boolean").equals(new Boolean(true))))
				{
					@SuppressWarnings("unchecked")
					ArrayList<String> scrArrayList = (ArrayList<String>) ctx
							.getProperty("script.runner.appinfo.arraylist");
					// ON re-applies the module using the list's last entry with the list size as
					// the level, or APPINFO at level 0 when the list is empty; it uses the
					// context's current connection, not conn.
					if (scrArrayList.size() != 0) {
						setAppinfo(ctx, ctx.getCurrentConnection(),
								scrArrayList.get(scrArrayList.size() - 1),
								scrArrayList.size());
					} else {
						setAppinfo(ctx, ctx.getCurrentConnection(), APPINFO,
								0);
					}
				}
			}

		}
		return true;
	}

	/*
	 * Sets the module to the script name prefixed by the nesting level,
	 * trimmed in PL/SQL to 48 bytes.
	 */
	public static void setAppinfo(ScriptRunnerContext src, Connection conn,
			String scriptname, Integer level) {
		// If nolog is set, then don't set appinfo
		if(null != src) 
		{
			if(null != src.getProperty("script.runner.sqlplus.nolog"))
			{
				if(Boolean.valueOf(src.getProperty("script.runner.sqlplus.nolog").equals(Boolean.TRUE)))
				{
					return;
				}
			}
		}
		// The appinfo property must equal Boolean.TRUE and the current connection must be an
		// OracleConnection; a connection that is not alive also returns silently.
		if ((src.getCurrentConnection() instanceof OracleConnection)
				&& (src.getProperty("script.runner.appinfo") != null)
				&& (Boolean.valueOf(src.getProperty("script.runner.appinfo").equals(
						new Boolean(true))))) 
		{
			if (!DBUtil.isOracleConnectionAlive(src.getCurrentConnection())) {
				return;
			} else {
				DBUtil myDbUtil = DBUtil.getInstance(src.getCurrentConnection());

				ArrayList<Object> al = new ArrayList<Object>();
				al.add(new Integer(level));
				al.add(scriptname);
				// Level 0 discards the prepared level and name and sets the module to APPINFO.
				if(level.equals(0))
				{
					al = new ArrayList<Object>();
					al.add(APPINFO);
					myDbUtil.execute("BEGIN " + "DBMS_APPLICATION_INFO.SET_MODULE(:1,null);"
							+ "END;", al);	
				}
				else
				{
					
					
					// The block pads levels below 10 to two digits and joins the level and name
					// with a space, e.g. level 3 and a.sql give 03 a.sql. If that exceeds 48
					// bytes, it keeps the last 48 minus the byte length of the level and '<' bytes
					// of the name, left-trimmed. That is 45 bytes for level 03, joined as 03<tail.
					myDbUtil.execute(
							"DECLARE\n"
							+"  inN numeric := :1;\n"
							+"  --inN NUMERIC := 1;\n"
							+"  inC varchar2(1000) := :2;\n"
							+"  --inC  VARCHAR2(1000) := '1234567891123456789212345678931234567894123456789';\n"
							+"  inNtoC NUMERIC        := inN;\n"
							+"  inNC   VARCHAR2(1000) := inN;\n"
							+"  toUse  VARCHAR2(1000);\n"
							+"BEGIN\n"
							+"  IF (inN<10) THEN\n"
							+"    inNC:='0'||TO_CHAR(inN);\n"
							+"  ELSE\n"
							+"    inNC:=TO_CHAR(inN);\n"
							+"  END IF;\n"
							+"  --size is 48 bytes\n"
							+"  toUse             :=(inNC||' '||inC);\n"
							+"  \n"
							+"  IF (lengthB(toUse))>48 THEN\n"
							+"    DECLARE\n"
							+"      p_work VARCHAR2(1000);\n"
							+"      p_bsize NUMBER      := (48-lengthb((inNC||'<')));\n"
							+"      v_work  VARCHAR2(1000);\n"
							+"      v_bsize NUMBER(10);\n"
							+"    BEGIN\n"
							+"      p_work := inC;\n"
							+"      IF LENGTHB(p_work) <= p_bsize THEN\n"
							+"        inC              := p_work;\n"
							+"      ELSE\n"
							+"        v_work                              := p_work;\n"
							+"        v_work                              := LTRIM(SUBSTRB(v_work, - p_bsize));\n"
							+"        inC := v_work;\n"
							+"      END IF;\n"
							+"    END;\n"
							+"    toUse:=(inNC||'<')||inC;\n"
							+"  END IF;\n"
							+"  DBMS_APPLICATION_INFO.SET_MODULE(toUse,null);\n"
							+"END;", al);				
				}
			}
		}
	}
	
}
