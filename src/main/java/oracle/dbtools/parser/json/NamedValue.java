package oracle.dbtools.parser.json;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.jr.ob.JSON;

/**
 * A value of a JSON tree. {@link #toString()} gives its JSON text, so a string value keeps its quotes.
 */
public class NamedValue {
	public final Object value;

	public NamedValue(Object value) {
		this.value = value;
	}

	public static NamedValue parse(String json) throws IOException {
		return new NamedValue(JSON.std.anyFrom(json));
	}

	/** The member of an object, or null. */
	public NamedValue get(String name) {
		return value instanceof Map && ((Map<?, ?>) value).containsKey(name) ? new NamedValue(((Map<?, ?>) value).get(name)) : null;
	}

	/** The element of an array, or null. */
	public NamedValue get(int i) {
		return value instanceof List && i < ((List<?>) value).size() ? new NamedValue(((List<?>) value).get(i)) : null;
	}

	@Override
	public String toString() {
		try {
			return JSON.std.asString(value);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
