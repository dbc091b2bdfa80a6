/*
 * Gives implementers severe, warn and fine logging, each taking a message, a Throwable or both.
 * Every default forwards to Logger tagged with getLoggerID, so an implementer supplies only that
 * one method.
 */
package oracle.dbtools.connections;

import oracle.dbtools.util.Logger;

/**
 * The <code>Logging</code> interface provides the severe/warn/fine logging
 */
public interface Logging {
    /**
     * Called on every log call to tag the message with its source class.
     */
    public Class<?> getLoggerID();
	default void severe(String msg) {
		Logger.severe(getLoggerID(), msg);
	}

	default void severe(Throwable t) {
		Logger.severe(getLoggerID(), t);
	}

	default void severe(String msg, Throwable t) {
		Logger.severe(getLoggerID(), msg, t);
	}

	default void warn(String msg) {
		Logger.warn(getLoggerID(), msg);
	}

	default void warn(Throwable t) {
		Logger.warn(getLoggerID(), t);
	}

	default void warn(String msg, Throwable t) {
		Logger.warn(getLoggerID(), msg, t);
	}

	default void fine(String msg) {
		Logger.fine(getLoggerID(), msg);
	}

	default void fine(Throwable t) {
		Logger.fine(getLoggerID(), t);
	}

	default void fine(String msg, Throwable t) {
		Logger.fine(getLoggerID(), msg, t);
	}

}
