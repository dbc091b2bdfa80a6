package oracle.dbtools.lsp;

import java.sql.Connection;
import java.sql.ResultSet;

/** Renders a result set as text; in silent mode the rows are read but not written. */
public abstract class GridRenderer {
	public boolean isSilent = false;

	public abstract String render(ResultSet rs, Connection conn) throws Exception;
}
