/*
 * Reports the BTITLE state held in the context. When no title object is set, it prints BTitle OFF.
 * Otherwise the BTitle flag picks the BTITLE_ON or BTITLE_OFF message, formatted with the length
 * of the stored title command, followed by the command text on its own line.
 */
package oracle.dbtools.raptor.newscriptrunner.commands.show;

import java.sql.Connection;
import java.text.MessageFormat;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.newscriptrunner.restricted.Restricted;
import oracle.jdbc.OracleConnection;

public class ShowBtitle implements IShowCommand {

	   /**
	    * Platform line ending, used for both lines written when a title exists; the no-title line
	    * uses a plain newline instead.
	    */
	   @Restricted(level=Restricted.Level.R4)
	    protected static final String m_lineSeparator = System.getProperty("line.separator");
	   
    private final static String[] SHOWBTITLE = {"bti", "btit", "btitl", "btitle"}; 

    @Override
    public String[] getShowAliases() {
        return SHOWBTITLE;
    }

    @Override
    public boolean handleShow(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        if(ctx.getCurrentConnection()!=null && !(ctx.getCurrentConnection() instanceof OracleConnection)){
            // non OracleConnection so not handled by this plugin
            return false;
        }
        return doShowBtitle(conn, ctx, cmd);
    }

    @Override
    public boolean needsDatabase() {
        return false;
    }

    @Override
    public boolean inShowAll() {
        return true;
    }

    private boolean doShowBtitle(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        
    	String btitleString;
    	 if (ctx.getBTitle() == null) {
    		 ctx.write("BTitle OFF\n");
         }
         else { 
         	// Both branches write the same two lines and differ only in the message key, so a
         	// title that is switched off still has its command echoed.
         	boolean flag = ctx.getBTitleFlag();
             if (flag) { 
             	btitleString = ctx.getBTitleCmd();
             	// The message receives the title command's character count, so a 20-character
             	// command passes 20 into the pattern.
             	ctx.write(MessageFormat.format(Messages.getString("BTITLE_ON"), btitleString.length())+ m_lineSeparator);
                 ctx.write(ctx.getBTitle().getCommand()+  m_lineSeparator);
             }
             else { 
            	 btitleString = ctx.getBTitleCmd();
             	ctx.write(MessageFormat.format(Messages.getString("BTITLE_OFF"), btitleString.length())+ m_lineSeparator);
                 ctx.write(ctx.getBTitle().getCommand()+  m_lineSeparator);
                }
         }
        return true;
    }
}
