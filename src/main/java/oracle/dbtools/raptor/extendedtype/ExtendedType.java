package oracle.dbtools.raptor.extendedtype;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import oracle.dbtools.raptor.backgroundTask.RaptorTaskDescriptor;

/**
 * Interface for Raptor's extended types implementation (such as BLOB and CLOB types).
 * See {@link AbstractExtendedType} for detailed comments.
 */
public interface ExtendedType<T> {
	// save small or deterministic amount of data to db
	public boolean saveToDb(Connection conn,String tableName,String columnName,String rowId,String rowScn,boolean dataIntegrity,List<String> log) throws SQLException, IOException;

	// save chunks of data to the to-disk stream
	public boolean saveToDisk(String tableName,String columnName,String rowId,String rowScn,boolean dataIntegrity) throws SQLException, IOException;
	
	// load data from local file directly, perhaps deferred
	public void setLoadFromURL(URL url);
	public URL getLoadFromURL();
	
	// target stream and task for saveToDisk
	public void setToDiskStream(OutputStream out);
	public void setToDiskTaskDescriptor(RaptorTaskDescriptor taskDescr);
	/**
	 * Only GenericBlobType's false is shown; saveToDisk uses no value from this method.
	 */
	public boolean isToDiskInDeterministic();
	public RaptorTaskDescriptor getToDiskTaskDescriptor();	
	
	// used to implement getBinaryStream or getCharacterStream of a specific column data type
	public InputStream getBinaryStream() throws SQLException;
	/**
	 * orig is three-valued: the blob type reads from the load URL path when orig is false, or when
	 * it is null and a URL is set; otherwise it reads the wrapped value.
	 */
	public InputStream getBinaryStream(Boolean orig) throws Exception;
	public InputStream getCharStream() throws SQLException;
	public Reader getReader(String encoding) throws Exception;
	public Reader getReader(Boolean orig) throws Exception;
	public Reader getReader() throws Exception;
	public Reader getReader(Boolean orig, String encoding) throws Exception;
	/**
	 * May do nothing: RAWType does, while the blob type opens a new stream on its original value.
	 */
	public void duplicate() throws SQLException;
	
	// NULL flag
	public void setNULL(boolean isNull);
	public boolean isSetNULL();
	
	// the wrapped original value
	public T getOrigValue();
}
