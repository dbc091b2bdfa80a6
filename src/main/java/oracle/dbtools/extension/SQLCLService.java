package oracle.dbtools.extension;

import oracle.dbtools.raptor.newscriptrunner.CommandListener;

/**
 * Providers are found through ServiceLoader, and each one's listener class is registered for all
 * statements.
 */
public interface SQLCLService {
 // A command Listner to register for notifications
 public Class<? extends CommandListener> getCommandListener();
 public String getExtensionName();
 public String getExtensionDescription();
 public String getExtensionVersion();

}
