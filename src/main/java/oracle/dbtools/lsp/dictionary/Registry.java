package oracle.dbtools.lsp.dictionary;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.lsp.BackgroundParser;
import oracle.dbtools.parser.ParseNode;

/**
 * What the names of one document refer to, through its connection. A dictionary outline document
 * lives at {@code <workspace>/dictFolder/<dir>/fileName}, where dir names the connection.
 */
public abstract class Registry {
	public static String dictFolder = "dictionary";
	public static String fileName = "dictionary.outline";

	protected BackgroundParser parser;
	protected Map<Integer, SymbolContext> symbols = new HashMap<Integer, SymbolContext>();

	public Registry(BackgroundParser parser) {
		this.parser = parser;
	}

	public void cleanSymbols() {
		symbols.clear();
	}

	public abstract void setConnection(String conn, Object connection);

	public abstract Object getConnection();

	public abstract void closeConnection();

	public abstract void dissociateConnection();

	public abstract String getConnString();

	public void setConnection(BackgroundParser connection) {
		setConnection(connection.docUrl, connection);
	}

	public void recordSymbol(ParseNode symbol, ParseNode type, BackgroundParser parser) {
	}

	public void recordSymbol(ParseNode symbol, String[] types, BackgroundParser parser) {
	}

	public Item getObject(String schema, String type, String name) throws SQLException {
		return null;
	}

	public Item getObject(SymbolContext symbol) throws SQLException {
		return null;
	}

	public Item getObject(String schema, String[] types, String name) throws SQLException {
		return null;
	}

	/** The folder of this dictionary document (URI-encoded), e.g. hr@xe. */
	public String dirName() {
		String url = parser.docUrl.substring(parser.docUrl.indexOf(dictFolder + "/") + dictFolder.length() + 1);
		return url.substring(0, url.indexOf("/" + fileName));
	}

	/** The connection a folder names: hr@xe gives hr@"xe". */
	public String dirName2conn(String dir) {
		String d = URLDecoder.decode(dir.replace("+", "%2B"), StandardCharsets.UTF_8);
		int at = d.indexOf('@');
		return at < 0 ? d : d.substring(0, at + 1) + '"' + d.substring(at + 1) + '"';
	}
}
