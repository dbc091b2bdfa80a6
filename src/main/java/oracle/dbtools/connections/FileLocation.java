/*
 * Exposes one file as a Location. The static factory wraps a File. Reads and writes open fresh
 * streams on that file, with writes replacing its contents. Existence is checked against the file
 * itself.
 */
package oracle.dbtools.connections;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The <code>FileLocation</code> class.
 */
public final class FileLocation implements Location {

    private final File mFile;
    
    /**
     * Creates and returns a file location.
     * @param f the file
     * @return the file location
     */
    public static Location createFileLocation(File f) {
        return new FileLocation(f);
    }

    private FileLocation( File f) {
        this.mFile = f;
    }

    @Override
    public InputStream getInputStream() throws IOException {
    	
    	// Reading a missing file first creates it empty, so callers get an empty stream instead of
    	// a FileNotFoundException. Afterwards, exists() reports true.
    	if (!mFile.exists()){
    	    mFile.createNewFile();
    	}
    	return new FileInputStream(mFile);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return new FileOutputStream(mFile);
    }
    
    @Override
    public boolean exists() {
        return mFile.exists();
    }
}
