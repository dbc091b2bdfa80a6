/*
 * Wraps a JDBC Blob as an extended type and forwards most Blob methods to the wrapped value.
 * saveToDisk copies the blob's bytes into the stream given to setToDiskStream and reports progress
 * on an optional task descriptor. The copy stops early if that stream is replaced or the task is
 * cancelled. saveToDb always returns false, and a load URL can be cleared but never set.
 */
package oracle.dbtools.raptor.extendedtype;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import oracle.dbtools.raptor.backgroundTask.RaptorTaskDescriptor;

/**
 * Base class for implementing extended BLOB types.
 * Most methods in this class implement specific (really, any) Blob methods by forwarding them to orig value.
 * It serves as an interface for extended BLOB types that do not need any special BLOB-like handling.
 */
public class GenericBlobType extends AbstractExtendedType implements Blob {

	/**
	 * Filled by duplicate with a fresh binary stream from the wrapped blob.
	 */
	protected InputStream in = null;
	/**
	 * Target of saveToDisk; replacing it through setToDiskStream during a save ends the running
	 * copy, which then returns false.
	 */
	protected OutputStream out = null;
	
	protected GenericBlobType(int sqlType,Blob origValue) {
		super(sqlType,origValue);
	}
	public GenericBlobType() {
		this((Blob)null);
	}
	public GenericBlobType(Blob blob) {
		this(Types.BLOB,blob);
	}

	@Override
	public Blob getOrigValue() {
		return (Blob)super.getOrigValue();
	}
	
	public Blob getOrigBlob() {
		return getOrigValue();
	}
	
	public void duplicate() throws SQLException {
		// With no wrapped blob, in keeps its previous value.
		if (getOrigValue()!=null) {
			in = getOrigValue().getBinaryStream();
		}
	}

	@Override
	public InputStream getBinaryStream(Boolean orig) throws Exception {
		// Delegates to the superclass when orig is null and a load URL is set, or when orig is
		// explicitly false; otherwise reads the wrapped blob, or returns null without one.
		// Example: orig true with a load URL set still returns the blob's own stream.
		if (orig==null && getLoadFromURL() != null || orig!=null && orig==false) {
			return super.getBinaryStream(orig);
		}
		else if (getOrigValue()!=null) {
			return getOrigValue().getBinaryStream();
		}
		else {
			return null;
		}		
	}
	
	@Override
	public InputStream getCharStream() throws SQLException {
		return null; // no copy/paste these data as text from cells
	}

	@Override
	public boolean saveToDb(Connection conn, String tableName, String columnName, String rowId, String rowScn, boolean dataIntegrity, List<String> log) throws SQLException, IOException {
		return false; // no generic blob input
	}
	
	@Override
	public boolean saveToDisk(String tableName, String columnName, String rowId, String rowScn, boolean dataIntegrity) throws SQLException, IOException {
		// Local copy lets the loop detect a replacement of this.out by comparing it with the
		// field.
		OutputStream out = this.out;
		RaptorTaskDescriptor taskDescr = getToDiskTaskDescriptor();
		if (taskDescr!=null) {
			setToDiskTaskProgress(taskDescr,0);
		}
		Blob origBlob = getOrigValue();
        if (origBlob!=null && out!=null) {
        	InputStream blobStream = null;
            try {       
            	// The length read up front drives the percentage; an empty blob returns false
            	// without writing, which also keeps the division below away from zero.
            	long expectedLength = origBlob.length();
            	blobStream = origBlob.getBinaryStream();
            	if (blobStream != null && expectedLength > 0) {
                	long written = 0;
                    int nbytes = 0;
                    blobStream = new BufferedInputStream(blobStream,16*1024); 
                    byte[] buffer = new byte[8*1024]; // buffer for range read chunks
                    // stop if the output stream got replaced or task got cancelled or end of stream
                    while (out == this.out && (taskDescr==null||!taskDescr.isCancelled()) && (nbytes = blobStream.read(buffer)) != -1) {
                    	out.write(buffer,0,nbytes); 
                    	written += nbytes;
                    	if (taskDescr!=null) {
                    		// Example: 4096 of 16384 bytes written gives 25; long arithmetic keeps
                    		// the product from overflowing before the cast.
                    		int percentage = (int)(written * 100 / expectedLength);
                    		setToDiskTaskProgress(taskDescr, percentage);
                    	}
                    }
                    // Reported as 100 even when the loop ended on cancellation.
                    if (taskDescr!=null) {
                   		setToDiskTaskProgress(taskDescr,100);
                   	}
                    // return true if it has been saved in full
                    return out == this.out;
            	}
            	else {
            		return false;
            	}
            }
            finally {
                // Runs whenever a blob and stream are present, including the empty-blob return, so
                // each save consumes the output stream.
                try {
                	out.close();
                }
                catch (Exception e) { }
                try{
                	if (blobStream!=null) {
                		blobStream.close();
                	}
                }
                catch (Exception e) {}
            }
        } else {
        	return false;
        }
	}

	@Override
	public boolean isToDiskInDeterministic() {
		return false;
	}
	
	@Override
	public void setLoadFromURL(URL url) {
		// A non-null URL is ignored, so getLoadFromURL keeps its prior value; setSuperLoadFromURL
		// gives subclasses direct access to the superclass setter.
		if (url==null) {
			setSuperLoadFromURL(null);
		}
	}
	protected void setSuperLoadFromURL(URL url) {
		super.setLoadFromURL(url);
	}
	
	public void setToDiskStream(OutputStream out) {
		// Wraps in a 64 KB buffer unless already buffered; null is stored as is, and saveToDisk
		// then returns false.
		if (out!=null && !(out instanceof BufferedOutputStream)) {
			this.out = new BufferedOutputStream(out, 64 * 1024);
		}
		else {
			this.out = out;
		}
	}

	@Override
	public byte[] getBytes(long pos, int length) throws SQLException {
		// This and the following forwarding methods throw NullPointerException when no blob is
		// wrapped.
		return getOrigValue().getBytes(pos, length);
	}

	@Override
	public long length() throws SQLException {
		return getOrigValue().length();
	}

	@Override
	public long position(byte[] pattern, long start) throws SQLException {
		return getOrigValue().position(pattern, start);
	}

	@Override
	public long position(Blob pattern, long start) throws SQLException {
		return getOrigValue().position(pattern,start);
	}

	@Override
	public OutputStream setBinaryStream(long pos) throws SQLException {
		return getOrigValue().setBinaryStream(pos);
	}

	@Override
	public int setBytes(long pos, byte[] bytes) throws SQLException {
		return getOrigValue().setBytes(pos, bytes);
	}
	@Override
	public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
		return getOrigValue().setBytes(pos, bytes, offset, len);
	}
	@Override
	public void truncate(long len) throws SQLException {
		getOrigValue().truncate(len);
	}

	@Override
	public boolean equals(Object o) {
		// Equality is by identity; hashCode reads the original blob, or gives 0 without one.
		return o==this;
	}
	@Override
	public int hashCode() {
		// Uses the wrapped blob's hash, or 0 without one.
		return getOrigValue()!=null ? getOrigValue().hashCode() : 0;
	}
	
	@Override
	public String toString() {
		return "(Blob)";
	}

	@Override
	public void free() throws SQLException {
	}

	@Override
	public InputStream getBinaryStream(long pos, long length) throws SQLException {
		return null;
	}
}
