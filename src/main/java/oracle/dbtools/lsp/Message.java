/*
 * Holds the fields of one JSON-RPC message; a message that carries a result is not processable.
 */
package oracle.dbtools.lsp;

import oracle.dbtools.parser.json.NamedValue;

public class Message {

	String jsonrpc = null;
	int id = -1;
	String method = null;
	NamedValue params = null;
	NamedValue result = null;
	String error = null;

	public boolean isProcessable() {
		return null == result;
	}

}
