package oracle.dbtools.raptor.newscriptrunner;

/**
 * Implemented by commands that carry their own help text.
 */
public interface IHelp {
    String getCommand();

    String getHelp();

    boolean isSqlPlus();
}
