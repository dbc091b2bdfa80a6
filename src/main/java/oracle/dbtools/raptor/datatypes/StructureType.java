/*
 * Classifies a data type's shape as primitive, table, record or opaque.
 */
package oracle.dbtools.raptor.datatypes;

public enum StructureType
{
  PRIMITIVE,
  TABLE,
  RECORD,
  OPAQUE;
}
