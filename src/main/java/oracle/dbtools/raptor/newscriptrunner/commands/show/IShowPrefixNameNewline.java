package oracle.dbtools.raptor.newscriptrunner.commands.show;

/**
 *  The SHOW framework will write out the "Name\n" then the Rows from the ISQLCommand run.
 */
public interface IShowPrefixNameNewline {

}
