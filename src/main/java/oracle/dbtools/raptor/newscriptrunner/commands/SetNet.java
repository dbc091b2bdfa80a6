/*
 * Handles "set net" by storing ON, OFF or READONLY in the context property script.runner.setnet,
 * and prints it for "show net", showing ON when nothing is stored. doHandleCmd acts only when the
 * command carries the prop_file_string property; without it, nothing changes and true is still
 * returned.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.newscriptrunner.commands.show.IShowCommand;

/**
 * handles set net
 */
public class SetNet extends AForAllStmtsCommand implements IShowCommand {

    private static final SQLCommand.StmtSubType m_cmdStmtSubType = SQLCommand.StmtSubType.G_S_SET_NET;

    public SetNet() { super(m_cmdStmtSubType);}

    @Override
    protected boolean doHandleCmd(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        if (cmd.getProperty("prop_file_string") != null) {
            // The value is what follows a leading "set net" in any case, e.g. "SET Net 'readonly'"
            // leaves 'readonly'.
            String in = cmd.getSql();
            in = in.trim().replaceAll("^[sS][eE][tT]\\s+[nN][eE][tT]\\s+", "").trim();
            // One pair of matching quotes is removed; the length check keeps a lone quote
            // character from counting as a pair.
            if ((in.startsWith("\"")) && (in.endsWith("\"")) && (in.length() > 1)) {
                in = in.substring(1, in.length() - 1);
            } else if ((in.startsWith("\'")) && (in.endsWith("\'")) && (in.length() > 1)) {
                in = in.substring(1, in.length() - 1);
            } 
            // The value is normalised to upper case, so handleShow prints it the same way however
            // it was typed.
            if (in.equalsIgnoreCase("ON")) {
                in = "ON";
            } else if (in.equalsIgnoreCase("OFF")) {
                in = "OFF";
            } else if (in.equalsIgnoreCase("READONLY")) {
                in = "READONLY";
            } else {
                // Any other value prints the error and leaves the stored value unchanged.
                ctx.write("ERROR:set net on|off|readonly\n");
                return true;
            }
            ctx.putProperty("script.runner.setnet", in);
        }
        return true;
    }
    
    
    @Override
    public String[] getShowAliases() {
        return new String[]{"net"};
    }

    @Override
    public boolean handleShow(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        String val = (String)ctx.getProperty("script.runner.setnet");
        if (val == null) {
            val="ON";
        }
        ctx.write("net: " + val + "\n");
        return true;
    }

    @Override
    public boolean needsDatabase() {
        return false;
    }

    @Override
    public boolean inShowAll() {
        return false;
    }
}
