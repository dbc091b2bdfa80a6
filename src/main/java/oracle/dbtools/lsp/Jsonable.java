/*
 * A type that can write itself as JSON text through toJson.
 */
package oracle.dbtools.lsp;

public interface Jsonable {

	public String toJson();
}
