package oracle.dbtools.connections.db;

/**
 * The default ConnectionCreator.
 * 
 *
 */
public class DefaultConnectionCreator extends AbstractConnectionCreator {
}
