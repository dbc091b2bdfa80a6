/*
 * Keeps the SET LDAPCON value in the context property script.runner.ldapcon, where null means the
 * default. handleEvent sets or clears it, and handleShow prints it, falling back to Default. The
 * setting is left out of SHOW ALL and needs no database.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;
import java.text.MessageFormat;

import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.newscriptrunner.commands.show.IShowCommand;
import oracle.dbtools.raptor.newscriptrunner.restricted.Restricted;

/**
 * SQLcl equivalent : SET LDAPCON { DEFAULT | value } stores the LDAP context
 * used to resolve LDAP database aliases; DEFAULT clears it.
 * 
 */
@Restricted(level = Restricted.Level.R4)
public class SetLDAPCon extends CommandListener implements IShowCommand {

    @Override
    public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        // Matching on the lowered SQL with whitespace removed accepts any spacing or case of SET
        // LDAPCON. The value itself is taken from the original text, so its case is kept.
        if (cmd.getLoweredTrimmedNoWhitespaceSQL().startsWith("setldapcon")) {
            String[] parts = cmd.getSQLOrig().split(" ");
            // With no value, or a third word of DEFAULT in any case, the property is set to null.
            // Otherwise only the third space-separated word is stored, so 'set ldapcon a b' stores
            // 'a'.
            if (parts.length < 3 || (parts.length == 3 && parts[2].equalsIgnoreCase("default"))) {
                ctx.write(Messages.getString("LDAPCONCLEARED"));
                ctx.putProperty("script.runner.ldapcon", null);
            } else {
                ctx.putProperty("script.runner.ldapcon", parts[2]);
            }
            return true;
        }

        // Any other command is reported as not handled.
        return false;
    }

    @Override
    public void beginEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        // nothing to do here
    }

    @Override
    public void endEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        // nothing to do here
    }

    @Override
    public boolean handleShow(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        String format = null;
        // Both a missing key and a null value show as Default.
        if (ctx.getProperties().containsKey("script.runner.ldapcon") && ctx.getProperties().get("script.runner.ldapcon") != null) {
            format = (String) ctx.getProperties().get("script.runner.ldapcon");
        } else {
            format = "Default";
        }
        // An empty line is written before the setting.
        ctx.write("");
        ctx.write(MessageFormat.format(Messages.getString("LDAPCON"), format) + "\n");
        return true;
    }

    @Override
    public String[] getShowAliases() {

        String[] aliases = { "ldapcon" };
        return aliases;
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
