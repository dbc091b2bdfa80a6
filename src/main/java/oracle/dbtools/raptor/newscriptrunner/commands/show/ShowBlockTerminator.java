/*
 * Describes the block terminator taken from the BLOCKTERMINATOR context property, both for SHOW
 * and for a stored command. getWriteString takes the message pattern as a parameter. handleShow
 * passes the localized ShowBlockTerminator.0 text, and getStoreCommand passes a quoted
 * placeholder.
 */
package oracle.dbtools.raptor.newscriptrunner.commands.show;

import java.sql.Connection;
import java.text.MessageFormat;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.newscriptrunner.commands.IStoreCommand;
import oracle.dbtools.raptor.newscriptrunner.commands.StoreRegistry;
import oracle.dbtools.raptor.newscriptrunner.restricted.Restricted;

@Restricted(level=Restricted.Level.NONE)
public class ShowBlockTerminator implements IShowCommand, IStoreCommand {

    private final static String[] SHOWBLOCKTERMINATOR = {"blo", "blockterminator"}; 

    @Override
    public String[] getShowAliases() {
        return SHOWBLOCKTERMINATOR;
    }
    
    private String getWriteString(ScriptRunnerContext ctx, String message) {
		if(ctx.getProperty("BLOCKTERMINATOR")==null)	{
			// With no property, the default . is assumed; the second argument is the character
			// code in hex, so . gives 2e.
			return MessageFormat.format(message, ".", String.format("%x", (int)('.')));
		}else if(ctx.getProperty("BLOCKTERMINATOR").equals("off")){
			// The off and on cases ignore the message parameter, so the stored command gets the
			// same localized text as SHOW.
			return Messages.getString("ShowBlockTerminator.2");
		}else if(ctx.getProperty("BLOCKTERMINATOR").equals("on")){
			return Messages.getString("ShowBlockTerminator.3");
		} else {
			String terminator = ctx.getProperty("BLOCKTERMINATOR").toString();
			if (terminator.length()==1) {
				// A single character is formatted with its hex code, so # gives 23. Longer values
				// use ShowBlockTerminator.5 with only the text, again ignoring the passed pattern.
				return MessageFormat.format(message, terminator, String.format("%x", (int)(terminator.charAt(0))));
			}
			return MessageFormat.format(Messages.getString("ShowBlockTerminator.5"), terminator);
		}
    }

    @Override
    public boolean handleShow(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
    	ctx.write(getWriteString(ctx,Messages.getString("ShowBlockTerminator.0")));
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

	@Override
	public String getStoreCommand(ScriptRunnerContext scontext) {
		// The pattern quotes argument 0 and drops the hex code, so the default terminator is
		// stored as the value "." with the quotes.
		return StoreRegistry.getCommand("blockterminator", getWriteString(scontext,"\"{0}\"")); //$NON-NLS-1$
	}
}
