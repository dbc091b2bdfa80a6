package oracle.dbtools.parser.json;

/**
 * JSON-RPC error object. The message comes escaped (or plain); data is quoted JSON text, or any
 * object whose text is quoted here.
 */
public class ResponseError {
	public final int code;
	public final String message;
	public final Object data;

	public ResponseError(int code, String message, Object data) {
		this.code = code;
		this.message = message;
		this.data = data;
	}

	public String toJson() {
		String d = String.valueOf(data);
		if (d.length() < 2 || !d.startsWith("\"") || !d.endsWith("\""))
			d = '"' + Util.sugarcoatText(d) + '"';
		return "{\"code\":" + code + ",\"message\":\"" + message + "\",\"data\":" + d + "}";
	}
}
