package oracle.dbtools.raptor.newscriptrunner.commands.show;

/**
 *  SHOW command does not use the rows returned from the ISQLcommand.run
 */
public interface IShowNoRows {
}
