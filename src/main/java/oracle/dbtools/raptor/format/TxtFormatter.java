/*
 * Writes results as delimited text, tab-separated by default, one line per row ended by the
 * configured line terminator. start can write a header line of column names, printColumn puts the
 * delimiter before every column but the first and wraps only character and CLOB values in the
 * configured enclosures, and endRow ends the line. CLOB text is read through DataTypesUtil,
 * limited by the script's setlong size when one is set.
 */
package oracle.dbtools.raptor.format;

import java.io.IOException;
import java.sql.Clob;

import oracle.dbtools.raptor.utils.DataTypesUtil;

public class TxtFormatter extends ResultsFormatter {
    public static final String TYPE = "TEXT";
    public static final String EXT = "tsv";
    public static final String DEFAULT_DELIMITER = "\t"; //$NON-NLS-1$

    public static final String KEY_HEADER = "EXPORT_TXT_HEADER"; //$NON-NLS-1$
    public static final String KEY_DELIMITER = "EXPORT_TXT_DELIMITER"; //$NON-NLS-1$
    public static final String KEY_REC_TERM = "EXPORT_TXT_REC_TERM"; //$NON-NLS-1$
    public static final String KEY_ENCLOSURES = "EXPORT_TXT_ENCLOSURES"; //$NON-NLS-1$
    public static final String KEY_ENCL_LEFT = "EXPORT_TXT_ENCL_LEFT"; //$NON-NLS-1$
    public static final String KEY_ENCL_RIGHT = "EXPORT_TXT_ENCL_RIGHT"; //$NON-NLS-1$
    public static final String KEY_ENCL_RIGHT_DOUBLE = "EXPORT_TXT_ENCL_RIGHT_DOUBLE"; //$NON-NLS-1$

    /**
     * Whether start writes the header line; set through isHeader(boolean).
     */
    private boolean _isHeader;
    

    public TxtFormatter() {
        super(TYPE, Messages.getString("TxtFormatter.0"), EXT); //$NON-NLS-1$
    }
    
    @Override
    public void start() throws IOException {
        // Header names are always wrapped in the enclosures, whatever the column type, and the
        // delimiter goes only between names, never after the last.
        if (isHeader()) {
            int size = getColumnCount();
            for (int i = 0; i < size; i++) {
                String name = getColumnName(i);    
                if (i < size - 1) {                   
                    write(getEnclosureLeft() + name + getEnclosureRight() + getDelimiter());
                } else {               
                    write(getEnclosureLeft() + name + getEnclosureRight());
                }
            }
            write(getLineTerminator());
        }
    }

    @Override
    public void startRow() throws IOException {
    }

    @Override
    public void printColumn(Object col, int viewIndex, int modelIndex) throws IOException {
        // delimiter-separator - if value is not first in row add delimiter
        String colm= ""; //$NON-NLS-1$
        String lEncl=null;
        String rEncl=null;
        
        // only use the enclosures for character and clob types
        int type = getDataType(viewIndex);        
        // Numbers, dates and other non-character types get empty enclosures, so they are never
        // quoted.
        if (type == java.sql.Types.VARCHAR || type == java.sql.Types.CHAR
                || type == java.sql.Types.LONGNVARCHAR || type == java.sql.Types.LONGVARCHAR
                || type == java.sql.Types.NCHAR || type == java.sql.Types.NVARCHAR
                || type == java.sql.Types.CLOB) {
            lEncl=getEnclosureLeft();
            rEncl=getEnclosureRight();
        } else {
            lEncl="";
            rEncl="";
        }

        // The four cases join position and nullness: view index 0 gets no leading delimiter, and a
        // null becomes just the enclosure pair. With a tab delimiter and double-quote enclosures,
        // a row of VARCHAR A, NUMBER 5 and a null VARCHAR is written as "A", tab, 5, tab, then two
        // quotes.
        if (col != null && viewIndex == 0)
            colm =  lEncl+cleanString(getValueClobCheck(col))+rEncl;
        else if (col == null && viewIndex == 0)
            colm = lEncl+rEncl;
        else if (col != null && viewIndex > 0)
            colm =  getDelimiter()+lEncl+cleanString(getValueClobCheck(col))+rEncl;
        else if (col == null && viewIndex > 0)
            colm = getDelimiter()+lEncl+rEncl;
        
        write(colm);
    }
    /**
     * Reads CLOB values as text, passing the script runner's setlong property as a size when the
     * script context has one; any other value goes through getValue and toString, so getValue must
     * not return null here.
     */
    String getValueClobCheck(Object obj) {
    	String val = null;
    	if (obj instanceof Clob){
    		Integer size = null;
    		  if(getScriptContext() != null){
  		          size = (Integer)getScriptContext().getProperty("script.runner.setlong");
  		  }   		    
  		  if (size != null){
  		  val = DataTypesUtil.stringValue(obj, getConnection(), size);
  		  }else
  		  val = DataTypesUtil.stringValue(obj, getConnection());
    	}else
    		val = getValue(obj).toString();
    	
    	return val;
	}

    @Override
    public void endRow() throws IOException {
        // Each row ends with the configured line terminator, the same one that ends the header
        // line in start.
        write(getLineTerminator());
    }

    @Override
    public void end() throws IOException {
    }

    @Override
    public void setTableName(String tName) {
    }

    @Override
    public boolean allowsLobs() {
        // Declares LOB columns as accepted; getValueClobCheck is what turns CLOBs into text.
        return true;
    }

    @Override
    public boolean isHeaderOptionSupported() {
        return true;
    }

    @Override
    public void isHeader(boolean isHeader) {
        this._isHeader=isHeader;
    }

    @Override
    public boolean isHeader() {
        return _isHeader;
    }

    @Override
    public boolean isLineTerminatorSupported() {
        return true;
    }

    @Override
    public boolean isDelimiterSupported() {
        return true;
    }

    /**
     * Reports the delimiter as not user-configurable even though isDelimiterSupported returns
     * true.
     */
    @Override
    public boolean isDelimiterConfigurable() {
        return false;
    }

    @Override
    public String getDefaultDelimiter() {
        return DEFAULT_DELIMITER;
    }

    @Override
    public boolean isEnclosuresSupported() {
        return true;
    }

    /**
     * These config keys name the stored export settings for header, line terminator, delimiter and
     * enclosures.
     */
    @Override
    public String getHeaderConfigKey() {
        return KEY_HEADER;
    }

    @Override
    public String getLineTerminatorConfigKey() {
        return KEY_REC_TERM;
    }

    @Override
    public String getDelimiterConfigKey() {
        return KEY_DELIMITER;
    }

    @Override
    public String getEnclosuresConfigKey() {
        return KEY_ENCLOSURES;
    }

    @Override
    public String getEnclosureLeftConfigKey() {
        return KEY_ENCL_LEFT;
    }

    @Override
    public String getEnclosureRightConfigKey() {
        return KEY_ENCL_RIGHT;
    }

    @Override
    public String getEnclosureRightDoubleConfigKey() {
        return KEY_ENCL_RIGHT_DOUBLE;
    }
    
    @Override
    public Boolean isCandidateForSpoolMax(){
        return true;
    }
    

}
