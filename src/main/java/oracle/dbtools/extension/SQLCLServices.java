/*
 * Discovers SQLCLService providers through ServiceLoader and registers each provider's command
 * listener with CommandRegistry for all statements; getInstance creates the one shared instance
 * lazily under the class lock.
 */
package oracle.dbtools.extension;

import java.util.Iterator;
import java.util.ServiceLoader;

import oracle.dbtools.raptor.newscriptrunner.CommandRegistry;

public class SQLCLServices {
	
	// lazily created singleton
	private static SQLCLServices service;
	private ServiceLoader<SQLCLService> loader = ServiceLoader.load(SQLCLService.class);

	public static synchronized SQLCLServices getInstance() {
		if (service == null) {
			service = new SQLCLServices();
		}
		return service;
	}

	public void registerServices() {
		Iterator<SQLCLService> commands = loader.iterator();
		while (commands.hasNext()) {
			SQLCLService s = commands.next();
			CommandRegistry.addForAllStmtsListener(s.getCommandListener());
		}
	}
	/**
	 * Iterates the same loader, so providers it has already created are reused.
	 */
	public Iterator<SQLCLService> getIterator(){
	 return loader.iterator();
	}

}
