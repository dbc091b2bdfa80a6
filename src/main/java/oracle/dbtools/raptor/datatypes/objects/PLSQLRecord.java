package oracle.dbtools.raptor.datatypes.objects;

import java.util.Collection;
import java.util.LinkedList;

import oracle.dbtools.raptor.datatypes.DataType;

/**
 * PL/SQL Record object marker.
 */
public class PLSQLRecord extends LinkedList<Object>
{
  private static final long serialVersionUID = 1L;
  DataType dataType;

  /**
   * Create an empty PLSQLRecord of the given data type.
   * 
   * @param theDataType
   *          is the data type of the record
   */
  public PLSQLRecord(DataType theDataType)
  {
    dataType=theDataType;
  }
  /**
   * Create PLSQLRecord holding the given items.
   * 
   * @param items
   *          are the record elements
   */
  public PLSQLRecord(Collection<Object> items)
  {
    // The items are copied in order; dataType stays null with this constructor.
    super(items);
  }

  /**
   * Get the value for this structure.
   * 
   * @return this record
   */
  public Collection<Object> getRoot()
  {
    // Returns the record itself, so changes made through it alter this record.
    return this;
  }
}
