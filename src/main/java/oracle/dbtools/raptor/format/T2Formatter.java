/*
 * Turns each result row into one metric record inside a JSON document of the form {"metrics": [
 * ... ]}, streamed through a pretty-printing Jackson generator onto the formatter's output stream.
 * start opens the object and array and parses the query text for its table and column lists.
 * startRow writes the separator between records and clears the per-row label. printColumn collects
 * the leading columns into that label, and at the column named VALUE at view index 2 it writes a
 * whole metric object with a timestamp read from the database. end closes the array and object, so
 * calls must come as start, then startRow, printColumn and endRow for each row, then end.
 */
package oracle.dbtools.raptor.format;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.util.DefaultIndenter;
import com.fasterxml.jackson.core.util.DefaultPrettyPrinter;
import com.fasterxml.jackson.jr.ob.JSON;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.app.SqlRecognizer;
import oracle.dbtools.raptor.t2format.T2Metrics;
import oracle.dbtools.raptor.utils.DataTypesUtil;
import oracle.jdbc.OracleConnection;
import oracle.sql.Datum;

public class T2Formatter extends ResultsFormatter {
    private static final Logger LOGGER = Logger.getLogger(ResultsFormatter.class.getName());
    public static final String TYPE = "T2";
    public static final String EXT = "t2";
    public static final String METRICS = "metrics";
    public static final String METRIC_TYPE = "gauge";
    public static final Integer METRIC_COUNT = 1;

    /**
     * cached value of line.separator
     */
    private static final String lineSeparator = System.getProperty("line.separator");
    private boolean _topLevel = true;
    /**
     * Streaming generator created in start and used by every later callback, so all of them rely
     * on start having run first.
     */
    private JsonGenerator jGen = null;

    private T2Metrics bean = null;
    /**
     * Column and table lists parsed from the query text in start; they stay empty when the wrapper
     * has no SQL, which leaves the table part of each metric name empty.
     */
    private List<String> columns = List.of();
    private List<String> tables = List.of();
    /**
     * Underscore-joined text of the row's columns seen before the VALUE column; startRow resets it
     * for each row.
     */
    private String appndColsData = "";
    
    public T2Formatter() {  
        super(TYPE, Messages.getString("T2Formatter.0"), EXT); //$NON-NLS-1$  
    }
    
    @Override
    public void setTableName(String tName) {
    }
    
    public void setTopLevel(boolean topLevel)
    {
        _topLevel = topLevel;
    }
    
    @Override
    public void start() throws IOException {
        try {
            String sql = getWrapper().getSQL();
            if (sql != null){
                columns = SqlRecognizer.getColumns(sql);
                tables = SqlRecognizer.getTables(sql);
            }
            // Arrays are indented with the system line feed so each metric record starts on its
            // own line.
            jGen = JSON.std.getStreamingFactory().createGenerator(getOutputStream()).useDefaultPrettyPrinter();
            ((DefaultPrettyPrinter)jGen.getPrettyPrinter()).indentArraysWith(DefaultIndenter.SYSTEM_LINEFEED_INSTANCE);
            jGen.enable(JsonGenerator.Feature.FLUSH_PASSED_TO_STREAM);
            // With AUTO_CLOSE_JSON_CONTENT, closing the generator also closes any array or object
            // still open.
            jGen.enable(JsonGenerator.Feature.AUTO_CLOSE_JSON_CONTENT);
            jGen.writeStartObject();
            jGen.writeFieldName(METRICS);
            jGen.writeStartArray();
            // Raw writes bypass the generator's own comma handling, which is why startRow writes
            // the separators between records by hand.
            jGen.writeRaw("\n");
        }
        catch (IOException e) {
            LOGGER.log(Level.WARNING, e.getMessage(), e);
        }
        
    }

    @Override
    public void startRow() throws IOException {
        long row = getResultsFormatterWrapper().getRowNum();
        // The comma goes before every record except the first row's, so rows 1, 2 and 3 give
        // record, comma, record, comma, record.
        if (row > 1) {
            jGen.writeRaw(",\n");
        }
        appndColsData = "";
    }

    @Override
    public void printColumn(Object col, int viewIndex, int modelIndex) throws IOException {
        try {
            genMetricCol(col, viewIndex, modelIndex);
        } catch (SQLException e) {
            LOGGER.log(Level.WARNING, e.getMessage(), e);
        }
    }

    private void genMetricCol(Object col, int viewIndex, int modelIndex) throws IOException, SQLException {
        int type = getDataType(viewIndex);
        getConnection().getMetaData();
        String database = ((OracleConnection)getConnection()).getProperties().getProperty("database");
        // The pluggable database name is the part after the first slash of the connection's
        // database property, else the third colon-separated part, else null; host:1521/orclpdb
        // gives orclpdb and host:1521:orcl gives orcl.
        String pdb = database.split("/").length > 1 ? database.split("/")[1] : (database.split(":").length > 2 ? database.split(":")[2] : null);
        String colName = getColumnName(viewIndex);
        String tblName = "";
        // With one table, its first whitespace-separated word is used, dropping any alias, and
        // every v$ is removed ignoring case, so "V$SYSMETRIC m" becomes SYSMETRIC.
        if (tables.size() == 1){   
            tblName = tables.get(0);
            String[] strs = tblName.split("\\s");
            tblName = strs.length > 1 ? strs[0] : tblName;
            tblName = tblName.replaceAll("(?i:v\\$)", "");
        }
        else{
            // With several tables, a table is chosen when a parsed column is qualified by that
            // table's alias (or its name when it has none) and the part after the dot matches this
            // column's name ignoring case; the last match wins, and no match leaves the table part
            // empty.
            for (String tbl : tables) {
                String aliasOrName = tbl.split("\\s").length > 1 ? tbl.split("\\s")[1] : tbl.split("\\s")[0];
                String[] tblstrs = tbl.split("\\s");
                String tlName = tblstrs[0];
                tlName = tlName.replaceAll("(?i:v\\$)", "");
                for (String cl : columns){
                    String[] clstrs = cl.split("\\.");
                    if (clstrs.length > 1){
                        if (clstrs[0].equals(aliasOrName)){
                            if (clstrs[1].toLowerCase().equals(colName.toLowerCase()))
                                tblName = tlName;
                        }
                        
                    }
                }
            }
        }
        String value = "";
        // Every non-null, non-cursor value is turned into text by DataTypesUtil, numeric or not;
        // cursor columns and nulls are cast to String as they are, so a null value stays null.
        if (type != oracle.jdbc.OracleTypes.CURSOR) {
          if (col != null) {
            switch (type) {
            case java.sql.Types.BIGINT:
            case java.sql.Types.DECIMAL:
            case java.sql.Types.DOUBLE:
            case java.sql.Types.FLOAT:
            case java.sql.Types.INTEGER:
            case java.sql.Types.REAL:
            case java.sql.Types.NUMERIC:
            case java.sql.Types.TINYINT:
              value = DataTypesUtil.stringValue(col, getConnection());
              break;
            default:
              value = DataTypesUtil.stringValue(col, getConnection());
              break;
            }
          }else value = (String)col;
        } else {
            value = (String)col;
        }
        // The timestamp is queried from the database for each column, not once per row.
        Long epoch = getEpochSeconds();
        // Only a column named VALUE at view index 2 emits a record; its name joins database, table
        // and label, so orclpdb, SYSMETRIC and label CPU_user give orclpdb.SYSMETRIC.CPU_user.
        if (viewIndex == 2 && colName.equalsIgnoreCase("VALUE")){
            String name = pdb + "." + tblName + "." + appndColsData;
            HashMap<String, String> map = new HashMap<String, String>();
            bean = new T2Metrics(name, METRIC_TYPE, map, epoch, value, METRIC_COUNT);
            // The record holds an empty config object and one series entry with the epoch second
            // and a single value of count 1; the value goes out as a JSON string.
            String json = JSON.std.with(JSON.Feature.PRETTY_PRINT_OUTPUT)
                .composeString()
                    .startObject()
                        .put("name", name)
                        .put("metricType", METRIC_TYPE)
                        .startObjectField("config")
                        .end()
                        .startArrayField("series")
                            .startObject()
                                .put("second", epoch.longValue())
                                .startArrayField("values")
                                    .startObject()
                                        .put("count", 1)
                                        .put("value", value)
                                    .end()
                                .end()
                            .end()
                        .end()
                    .end()
                .finish();
            jGen.writeRaw(json);
            
        }else if (value != null){      
            // Other non-null values join the label with whitespace runs turned into underscores;
            // the first value after the reset goes in bare and later ones after an underscore, so
            // CPU then "user time" gives CPU_user_time. Columns after index 2 still append, but
            // the label is cleared before the next row uses it.
            value = value.replaceAll("\\s+","_");
            appndColsData += appndColsData == "" ? value : "_" + (value);
            
        }
    }
    

    /**
     * Reads the database clock in UTC and turns the day difference from the Unix epoch into whole
     * seconds by multiplying by 86400; returns null when the query yields no row.
     */
    private Long getEpochSeconds() throws SQLException{
    	Long seconds = null;
    	Statement stmt = null;	
    	ResultSet rs = null;
    	String query =  "SELECT (CAST (SYSTIMESTAMP AT TIME ZONE 'UTC' AS DATE) - DATE '1970-01-01') * 86400 FROM DUAL";
    	stmt = getConnection().createStatement();
        rs = stmt.executeQuery(query);				
		if(rs.next())
			seconds = rs.getLong(1);
		stmt.close();
		rs.close();
		return seconds;
    }
    
    
	/**
	 * Writes one column as a JSON field named by the lower-cased column name: numeric SQL types as
	 * JSON numbers from the Datum's string form, other non-null values through getValue, and nulls
	 * and cursors as they are; an SQLException is logged and leaves the field without a value.
	 */
	private void storeColData(Object col, int viewIndex, int modelIndex) throws IOException {
        int type = getDataType(viewIndex);
        String name = getColumnName(viewIndex).toLowerCase();
        jGen.writeFieldName(name);
        Object val = null;
        if (type != oracle.jdbc.OracleTypes.CURSOR) {
            if (col != null) {
                try {
                    switch (type) {
                        case java.sql.Types.BIGINT:
                        case java.sql.Types.DECIMAL:
                        case java.sql.Types.DOUBLE:
                        case java.sql.Types.FLOAT:
                        case java.sql.Types.INTEGER:
                        case java.sql.Types.REAL:
                        case java.sql.Types.NUMERIC:
                        case java.sql.Types.TINYINT:
                            jGen.writeNumber(((Datum)col).stringValue());
                            break;
                        default:
                            val = getValue(col);
                            jGen.writeObject(val);
                            break;
                    }
                }catch (SQLException ex){
                    LOGGER.log(Level.WARNING, ex.getMessage(), ex);
                }
            }
            else{
                val = col;
                jGen.writeObject(val);
            }
        }
        else{
            val = col;
            jGen.writeObject(val);
        }
    }

    @Override
    public void endRow() throws IOException {
        jGen.flush();
    }

    @Override
    public void end() throws IOException {
        // Closes the metrics array and then the outer object before flushing, and ends the output
        // with the platform line separator.
        jGen.writeEndArray();
        jGen.writeEndObject();
        jGen.flush();
        write(lineSeparator);
    }
    
    @Override
    public Boolean isCandidateForSpoolMax(){
        return true;
    }

}
