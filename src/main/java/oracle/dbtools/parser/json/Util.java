package oracle.dbtools.parser.json;

public class Util {
	/** The text escaped for use inside a JSON string. */
	public static String sugarcoatText(String text) {
		if (text == null)
			return "null";
		StringBuilder ret = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\')
				ret.append('\\').append(c);
			else if (c < ' ')
				ret.append(String.format("\\u%04x", (int) c));
			else
				ret.append(c);
		}
		return ret.toString();
	}
}
