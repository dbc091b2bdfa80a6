/*
 * Registry whose connection is another BackgroundParser rather than a database connection:
 * setConnection ignores the string and casts the object, getConnString reports that parser's
 * docUrl, and closing or dissociating drops it and clears the recorded symbols.
 */
package oracle.dbtools.lsp.dictionary;

import oracle.dbtools.lsp.BackgroundParser;

public class Catalog extends Registry {
	private BackgroundParser connection;

	public Catalog(BackgroundParser parser) {
		super(parser);		
	}

	@Override
	public void setConnection(String notUsed, Object connection) {
		this.connection = (BackgroundParser)connection;
	}

	@Override
	public Object getConnection() {
		return connection;
	}

	@Override
	public void closeConnection() {
		dissociateConnection();
	}

	@Override
	public void dissociateConnection() {
		connection = null;
		cleanSymbols();
	}
	@Override
	public String getConnString() {
		if(connection==null) {
			return null;
		}
		return connection.docUrl;
	}
}
