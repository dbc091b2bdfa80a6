package oracle.dbtools.connections;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The <code>Location</code> interface is implemented by a resource location.
 *
 */
public interface Location {
    /**
     * Returns the input stream for the resource
     * @return the input stream
     * @throws IOException throws if an I/O error occurs during json read
     */
    public InputStream getInputStream() throws IOException;

    /**
     * Returns the output stream for the resource
     * @return the output stream
     * @throws IOException throws if an I/O error occurs during json write
     */
    public OutputStream getOutputStream() throws IOException;

    /**
     * Returns the existence of the resource
     * @return true if exists, false otherwise
     */
	public boolean exists();
}
