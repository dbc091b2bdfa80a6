/*
 * Builds a JSON document with a columns object that maps each column name to its type name, and an
 * items array with one object per row, up to 10000 rows. Commas come from counters: the column
 * index inside an object and the row count between objects. In silent mode the text built here is
 * discarded and a fixed object is returned.
 */
package oracle.dbtools.lsp;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

import oracle.dbtools.raptor.utils.DataTypesUtil;

class JsonRenderer extends GridRenderer {

	
	
	@Override
	public String render(ResultSet rs, Connection conn) throws Exception {
		ResultSetMetaData rsmd = rs.getMetaData();
		StringBuilder ret = new StringBuilder(//
				"{\"results\":[{\"columns\":[{" //
				);
		int cols = rsmd.getColumnCount();
		for (int i = 1; i <= cols; ++i) {
			if (1 < i) {
				ret.append(",");
			}
			ret.append('"' + rsmd.getColumnName(i) + '"' + ':');
			ret.append('"'  + rsmd.getColumnTypeName(i) + '"' );
		}

		ret.append(//
				("}],\"items\":\n[\n"//
				));

		int line=0;
		while (rs.next() && line++ < 10000 ) {
			if (isSilent) {
				continue;
			}
			// line was already incremented in the loop condition, so it is 1 on the first row, and
			// every later row gets a leading comma.
			if( 1 < line) {
				ret.append(",");
			}
			ret.append("{");
			for (int i = 1; i <= cols; ++i) {
				if (1 < i) {
					ret.append(",");
				}
				Object o = rs.getObject(i);
				String s = DataTypesUtil.stringValueChecked(o, conn);
				ret.append('"' + rsmd.getColumnName(i) + '"' + ':');
				// numbers, booleans and null stay bare; every other value is a JSON string
				char qt = (s == null || o instanceof Number || o instanceof Boolean) ? ' ' : '"';
				// quoted values must not break out of the JSON string
				if (qt == '"' && s != null) {
					// The backslash is doubled first, so the backslashes added for quotes and line
					// breaks are not doubled again.
					s = s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
				}
				ret.append(qt + s + qt );
				
			}
			ret.append("}\n");
		}

		ret.append(("]}]}\n"));

		// Even in silent mode the rows have already been read through the loop before this fixed
		// reply is returned.
		if( isSilent){
			return "{\"json\": \"silent mode\"}\n";
		}
		return ret.toString();
	}
}
