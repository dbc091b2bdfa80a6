/*
 * Turns a range and a message into a diagnostic JSON object, with the message escaped by
 * Util.sugarcoatText.
 */
package oracle.dbtools.lsp.features;

import oracle.dbtools.lsp.Jsonable;
import oracle.dbtools.parser.json.Util;

/** An error shown at a range of a document. */
public class Diagnostics implements Jsonable {
	final Range range;
	final String message;

	public Diagnostics(Range range, String message) {
		this.range = range;
		this.message = message;
	}

	@Override
	public String toJson() {
		// Severity is fixed at 1, so each diagnostic shows as an error.
		return "{\"range\":" + range.toJson() + ",\"severity\":1,\"source\":\"lsp\",\"message\":\""
				+ Util.sugarcoatText(message) + "\"}";
	}
}
