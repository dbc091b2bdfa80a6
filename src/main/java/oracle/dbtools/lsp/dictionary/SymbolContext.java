package oracle.dbtools.lsp.dictionary;

/** A name in a document with the object types and owner it may stand for. */
public class SymbolContext {
	public final int from;
	public String name;
	public String[] types;
	public String owner;

	public SymbolContext(int from, String name, String[] types, String owner) {
		this.from = from;
		this.name = name;
		this.types = types;
		this.owner = owner;
	}
}
