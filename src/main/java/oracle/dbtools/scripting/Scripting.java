/*
 * Lazily builds a JavaScript ScriptEngine and then its global bindings, caching both in public
 * fields. getEngine sets system properties before creating the engine: it silences the Nashorn
 * deprecation warning on Java 11+ and turns on Nashorn compatibility for a polyglot engine.
 * getGlobals calls getEngine, fills new bindings with host-access options and installs them as the
 * engine scope.
 */
package oracle.dbtools.scripting;

import java.util.function.Predicate;

import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

public class Scripting {
	public ScriptEngine engine = null;
	public ScriptEngine getEngine() {
		if (engine == null) {
			// A version without a leading number, such as "17-ea", has no dot, so parseInt throws;
			// the catch skips the warning flag.
			try {
				final String version = System.getProperty("java.version");
				int dotPos = version.indexOf('.');
				// versions such as "21" carry no dot, the whole string is the major version
				String majorVersion = dotPos < 0 ? version : version.substring(0, dotPos);
				if(11 <=Integer.parseInt(majorVersion)) {
					System.setProperty("nashorn.args", "--no-deprecation-warning");
				}
			} catch (Throwable e) {
			}
			System.setProperty("polyglot.js.nashorn-compat", "true");
			ScriptEngineManager mgr = new ScriptEngineManager();
			// The lookup returns null when no engine handles "js"; engine then stays null and the
			// next call retries.
			engine =  (mgr.getEngineByExtension("js"));
		}
		return engine;
	}
	
	public GlobalMap globals = null;
	public GlobalMap getGlobals() {
		if(globals == null) {
			ScriptEngine tmp = getEngine();
			// Without an engine, globals stays null and every call returns null.
			if(tmp == null) {
				return null;
			} else {
	            globals = new GlobalMap(tmp.createBindings());
	            // polyglot options granting the JS engine full host access
	            globals.put("polyglot.js.allowHostAccess", Boolean.valueOf(true));
	            globals.put("polyglot.js.allowNativeAccess", Boolean.valueOf(true));
	            globals.put("polyglot.js.allowCreateThread", Boolean.valueOf(true));
	            globals.put("polyglot.js.allowIO", Boolean.valueOf(true));
	            globals.put("polyglot.js.allowHostClassLoading", Boolean.valueOf(true));
	            // This predicate allows every class name.
	            globals.put("polyglot.js.allowHostClassLookup", (Predicate<String>) s -> true);
	            globals.put("polyglot.js.allowAllAccess", Boolean.valueOf(true));
	            tmp.setBindings(globals, ScriptContext.ENGINE_SCOPE);
	        } 
		}
		return globals;
	}
}
