/*
 * Wraps an oracle.sql RAW value as an extended type that cannot be saved to the database or to
 * disk and returns no binary stream. Its only data access is getCharStream, which returns the
 * RAW's ASCII stream. A load URL can be cleared but not set.
 */
package oracle.dbtools.raptor.extendedtype;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import oracle.sql.RAW;

/**
 * Extended type wrapping {@link oracle.sql.RAW} values.
 * 
 * Inherits from {@link AbstractExtendedType}.
 * Uses the {@link java.sql.Types#BINARY} JDBC SQL data type.
 */
public class RAWType extends AbstractExtendedType {

	protected RAWType(int sqlType, RAW origValue) {
		super(sqlType,origValue);
	}
	public RAWType(RAW origValue) {
		this(Types.BINARY,origValue);
	}
	
	@Override
	public RAW getOrigValue() {
		return (RAW)super.getOrigValue();
	}
	@Override
	public boolean saveToDb(Connection conn, String tableName, String columnName, String rowId, String rowScn, boolean dataIntegrity, List<String> log) throws SQLException, IOException {
		return false;
	}
	@Override
	public boolean saveToDisk(String tableName, String columnName, String rowId, String rowScn, boolean dataIntegrity) throws SQLException, IOException {
		return false;
	}
	
	@Override
	public void setLoadFromURL(URL url) {
		if (url==null) {
			setSuperLoadFromURL(null);
		}
	}
	protected void setSuperLoadFromURL(URL url) {
		super.setLoadFromURL(url);
	}
	@Override
	public void setToDiskStream(OutputStream out) {
		// TODO: stream RAW 
	}
	@Override
	public InputStream getBinaryStream(Boolean orig) throws Exception {
		return null; // TODO
	}
	@Override
	public InputStream getCharStream() throws SQLException {
		// Throws NullPointerException when constructed with a null RAW.
		return getOrigValue().asciiStreamValue();	
	}

	@Override
	public void duplicate() throws SQLException {
	}

}
