package oracle.dbtools.raptor.newscriptrunner.commands.show;

/**
 * If a command should be the last command in the SHOW command then stop processing any further command, 
 * even if tokens still in the token pipe line.
 */
public interface IEndOfShowCommand { 
	
}
