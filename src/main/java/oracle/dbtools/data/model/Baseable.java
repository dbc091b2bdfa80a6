/*
 * Contract for an object that exposes a table and its indexed columns and lets them be set.
 */
package oracle.dbtools.data.model;

public interface Baseable {
	public Table getTable();
	public Column[] getColumns();
	public Column getColumn(int index);
	public String getDataType(Column column);
	public void setTableName(String tableName);
	public void setColumns(Column[] columns);
	public void addColumn(Column column);
}
