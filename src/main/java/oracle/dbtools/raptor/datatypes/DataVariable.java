package oracle.dbtools.raptor.datatypes;

/**
 * A Variable is a copy of the DataType.<br>
 * It allows a value to be set Locally to this variable. Calls to get methods will return the value of the variable and not the actual underlying collection.
 * <p>
 */
public interface DataVariable extends DataBinding
{ 
}
