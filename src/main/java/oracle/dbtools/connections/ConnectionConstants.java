package oracle.dbtools.connections;

/**
 * This interface defines constants for classes we are referencing.
 *
 */
public interface ConnectionConstants {
    /**
     * Keys naming the user, password, hostname and port entries of a reference.
     */
    public static final String USERNAME_CLASS_REFTYPE = "user"; //$NON-NLS-1$
    public static final String PASSWORD_CLASS_REFTYPE = "password"; //$NON-NLS-1$
    public static final String HOSTNAME_CLASS_REFTYPE = "hostname"; //$NON-NLS-1$
    public static final String PORT_CLASS_REFTYPE = "port"; //$NON-NLS-1$
	
}
