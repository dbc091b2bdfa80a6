package oracle.dbtools.connections.db;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.connections.security.ReferenceWorker;

/**
 * Helper class for DatabaseProviders. <br/>
 * This is responsible for keeping track of external resources that are required
 * for normal operations.
 * 
 *
 */
public final class DatabaseProviderHelper {
    static private Logger DEFAULT_LOGGER = Logger.getLogger("oracle.dbtools.connections.db"); //$NON-NLS-1$

    static private Class<? extends DatabaseProviderHelperImpl> sImplementationClass = null; // set through
                                                                                           // setImplementationClass

    private static class Holder {
        /**
         * The instance is built once, the first time any getter here runs. A class passed to
         * setImplementationClass after that point is never used, so register the class before
         * first use.
         */
        private static DatabaseProviderHelperImpl INSTANCE = createHelper();
    }; // Lazy Singleton pattern

    /**
     * @return the application specific helper implementation
     */
    private static DatabaseProviderHelperImpl getImplemenation() {
        return Holder.INSTANCE;
    }

    /**
     * Sets the given implementation class.
     * 
     * @param implClass
     *            the class to instantiate to provide the helper implementation
     */
    static public synchronized void setImplementationClass(Class<? extends DatabaseProviderHelperImpl> implClass) {
        // Replacing a registered class only logs a warning. Once the instance exists, the new
        // class has no effect.
        if (sImplementationClass != null) {
            DEFAULT_LOGGER.warning("Replacing DatabaseProviderHelper implementation " + //$NON-NLS-1$
                    sImplementationClass + " with " + implClass); //$NON-NLS-1$
        }
        sImplementationClass = implClass;
    }

    /**
     * The class is read under the same lock that setImplementationClass uses, so the latest
     * registered value is seen. A null class, or one that fails to instantiate, falls back to the
     * built-in implementation.
     */
    private static DatabaseProviderHelperImpl createHelper() {
        final Class<? extends DatabaseProviderHelperImpl> implClass;
        synchronized (DatabaseProviderHelper.class) {
            implClass = sImplementationClass;
        }
        DatabaseProviderHelperImpl impl = null;
        if (implClass != null) {
            try {
                // This needs an accessible no-argument constructor. On failure the error is logged
                // as SEVERE and the fallback is used.
                impl = implClass.newInstance();
            } catch (InstantiationException | IllegalAccessException iae) {
                DEFAULT_LOGGER.log(Level.SEVERE, iae.getLocalizedMessage(), iae);
            }
        }
        if (impl == null) {
            // Fallback in case we couldn't create one
            impl = new DatabaseProviderHelperImpl() {
                ReferenceWorker mWorker = ReferenceWorker.createNullWorker();

                @Override
                public String getProgramName() {
                    return "unknown"; //$NON-NLS-1$
                }

                @Override
                public PasswordPrompter getPasswordPrompter() {
                    return null;
                }

                @Override
                public ReferenceWorker<?> getDefaultWorker() {
                    return mWorker;
                }
            };
        }

        return impl;
    }

    /**
     * @return the program name
     */
    static public String getProgramName() {
        return getImplemenation().getProgramName();
    }

    /**
     * @return the password prompter
     */
    static public PasswordPrompter getPasswordPrompter() {
        // This may return null when the fallback implementation is in use.
        return getImplemenation().getPasswordPrompter();
    }

    /**
     * @return the default reference worker
     */
    static public ReferenceWorker getDefaultWorker() {
        return getImplemenation().getDefaultWorker();
    }

    /**
     * @return the database provider logger, or a default one
     */
    static public Logger getLogger() {
        return getImplemenation().getLogger();
    }

    private DatabaseProviderHelper() {
    }

    /**
     * Interface that allows an application to provide details specific to that
     * application.
     * 
     *
     */
    static public interface DatabaseProviderHelperImpl {
        /**
         * @return the default logger for database providers
         */
        static Logger getDefaultLogger() {
            return DEFAULT_LOGGER;
        }

        /**
         * @return the name of the program, if this is available
         */
        String getProgramName();

        /**
         * @return an object used for prompting a user for a password, this should
         *         only be called for interactive applications
         */
        PasswordPrompter getPasswordPrompter();

        /**
         * @return the default ReferenceWorker to use for encrypting data
         */
        ReferenceWorker<?> getDefaultWorker();

        /**
         * @return a logger to use
         */
        default Logger getLogger() {
            return getDefaultLogger();
        }
    }
}
