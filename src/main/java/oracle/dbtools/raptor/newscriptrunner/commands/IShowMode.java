package oracle.dbtools.raptor.newscriptrunner.commands;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

/**
 * information show mode support interface
 *
 */
public interface IShowMode {

    /**
     * Property that holds the old value
     */
    final static String OLDVALUE = "ishowmode.oldvalue";
    /**
     * Property that holds the bit to print that differs for commands
     */
    final static String PRINTVALUE = "ishowmode.printvalue";
    /**
     * Ctx set string
     */
    final static String CTX_SET_STRING = "ishowmode.ctx_set_string";

    /**
     * Set the old value
     *
     * @param cmd - command
     * @param ctx - ctx
     * @param oldvalue - string for old value
     * @param printValue - bit to print that differs for commands
     * @param ctx_set_string  - string for setting
     */
    public void setProperties(ISQLCommand cmd, ScriptRunnerContext ctx, String oldvalue, String printValue, String ctx_set_string);

    /**
     * Callers call setProperties first, passing the old value, the print label and the context
     * key, then call this with the new value.
     */
    public void writeShowMode(ISQLCommand cmd, ScriptRunnerContext ctx, String value);
}
