package oracle.dbtools.arbori;

import java.util.Map;

import oracle.dbtools.lsp.BackgroundParser;
import oracle.dbtools.lsp.LanguageServer;

/** A program run against the parse tree of a SQL document open in the language server. */
public class SqlProgram extends Program {
	private LanguageServer server;
	private String targetFileName;

	public SqlProgram(String text) {
		super(text);
	}

	/** The language server that holds the target document. */
	public void setServer(LanguageServer server) {
		this.server = server;
	}

	/** The URI of the target document. */
	public void setTargetFileName(String targetFileName) {
		this.targetFileName = targetFileName;
	}

	/** Each rule's tuples over the target document's tree. */
	public Map<String, MaterializedPredicate> eval() {
		BackgroundParser target = server.getParser('"' + targetFileName + '"');
		if (target == null || !target.waitForParsingFinish())
			throw new AssertionError(message("notParsed", targetFileName));
		return eval(target.root, target.src);
	}
}
