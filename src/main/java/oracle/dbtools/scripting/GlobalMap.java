package oracle.dbtools.scripting;

import javax.script.Bindings;
import javax.script.SimpleBindings;

/**
 * The engine-scope bindings that Scripting hands out: the engine's own bindings, wrapped.
 */
public class GlobalMap extends SimpleBindings {
	public GlobalMap(Bindings engineBindings) {
		super(engineBindings);
	}
}
