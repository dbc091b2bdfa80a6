/*
 * Declares an export capture contract: argument parsing that may throw InvalidParameterException,
 * setters for the connection, output stream and working directory, a capture step that may throw,
 * and access to CLOB results by name.
 */
package oracle.dbtools.raptor.newscriptrunner.apex;

import java.io.OutputStream;
import java.sql.Clob;
import java.sql.Connection;
import java.util.LinkedHashMap;

/**
 * Interface class for the developer accesible ApexBatchExport
 */
public interface ApexExportInterface {

	public abstract void processArgs(String[] args)
			throws InvalidParameterException;

	public abstract void setConnection(Connection conn);

	public abstract void setOutStream(OutputStream outStream);

	public abstract void setCWD(String cwd);

	public abstract void doCapture() throws Exception;

	/**
	 * The LinkedHashMap keeps iteration order equal to the order in which entries were put.
	 */
	public abstract LinkedHashMap<String, Clob> getClobData();

}
