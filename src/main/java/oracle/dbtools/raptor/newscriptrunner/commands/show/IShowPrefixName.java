package oracle.dbtools.raptor.newscriptrunner.commands.show;

/**
 * If before running the response from the ISQLcommand a "Name" is needed then implement this interface.
 * 
 *  The SHOW framework will write out the "Name " followed by the Rows from the ISQLCommand run.
 */
public interface IShowPrefixName {

}
