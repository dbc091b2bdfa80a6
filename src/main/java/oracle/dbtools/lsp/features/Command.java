/*
 * Serialises a code lens command to JSON. The client sends the one argument back through
 * workspace/executeCommand, where LanguageServer reads arguments[0].
 */
package oracle.dbtools.lsp.features;

import oracle.dbtools.lsp.Jsonable;
import oracle.dbtools.parser.json.Util;

/** A command shown on a code lens, with its one argument. */
public class Command implements Jsonable {
	public final String title;
	public final String command;
	final String argument;

	public Command(String title, String command, String argument) {
		this.title = title;
		this.command = command;
		this.argument = argument;
	}

	@Override
	public String toJson() {
		// Title and argument are escaped by Util.sugarcoatText before quoting; the command name is
		// written as given.
		return "{\"title\":\"" + Util.sugarcoatText(title) + "\",\"command\":\"" + command + "\",\"arguments\":[\""
				+ Util.sugarcoatText(argument) + "\"]}";
	}
}
