/*
 * Holds fixed start and end positions and writes the start/end JSON object that edits and
 * diagnostics embed.
 */
package oracle.dbtools.lsp.features;

import oracle.dbtools.lsp.Jsonable;

/** Zero-based start and end positions (line, character) in a document. */
public class Range implements Jsonable {
	public final int startLine, startChar, endLine, endChar;

	public Range(int startLine, int startChar, int endLine, int endChar) {
		this.startLine = startLine;
		this.startChar = startChar;
		this.endLine = endLine;
		this.endChar = endChar;
	}

	@Override
	public String toJson() {
		// Numbers are written as given; LSP.fullRange passes Integer.MAX_VALUE as endLine so its
		// range reaches past the document's end.
		return "{\"start\":{\"line\":" + startLine + ",\"character\":" + startChar + "},\"end\":{\"line\":" + endLine
				+ ",\"character\":" + endChar + "}}";
	}
}
