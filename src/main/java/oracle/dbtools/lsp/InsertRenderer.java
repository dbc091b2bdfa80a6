/*
 * Turns each row of a result set, up to 10000 rows, into an Insert into QUERY_OUTPUT statement
 * that repeats the column list and gives each value as a quoted literal or NULL. In silent mode no
 * statements are written, and only a trailing SQL comment notes the mode.
 */
package oracle.dbtools.lsp;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

import oracle.dbtools.raptor.utils.DataTypesUtil;

class InsertRenderer extends GridRenderer {

	
	
	@Override
	public String render(ResultSet rs, Connection conn) throws Exception {
		ResultSetMetaData rsmd = rs.getMetaData();
		StringBuilder ret = new StringBuilder();
		int cols = rsmd.getColumnCount();
		int line=0;
		// The cap counts only rows the cursor actually reached, so an empty result set gives an
		// empty string, or just the silent note.
		while (rs.next() && line++ < 10000 ) {
			if (isSilent) {
				continue;
			}
			ret.append("Insert into QUERY_OUTPUT (");
			for (int i = 1; i <= cols; ++i) {
				ret.append((1 < i ? "," : "") + rsmd.getColumnName(i));
			}
			ret.append(") values (");
			for (int i = 1; i <= cols; ++i) {
				Object o = rs.getObject(i);
				String s = DataTypesUtil.stringValueChecked(o, conn);
				// single quotes inside a SQL literal are doubled
				String value = s == null ? "NULL" : "'" + s.replace("'", "''") + "'";
				ret.append((1 < i ? "," : "") + value);
			}
			ret.append(");\n");
		}
		
		if( isSilent){
			ret.append("--(silent mode)\n");
		}
		return ret.toString();
	}
}
