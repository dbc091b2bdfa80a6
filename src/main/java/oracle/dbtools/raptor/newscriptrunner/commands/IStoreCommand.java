package oracle.dbtools.raptor.newscriptrunner.commands;

import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

/**
 * Implemented by commands that have their own store command output.
 *
 */
public interface IStoreCommand {

    /**
     * Gets the store command fully formed
     *
     * @param ctx - sr context
     * @return string command
     */
    public String getStoreCommand(ScriptRunnerContext ctx);

}
