/*
 * Declares a provider that maps type metadata, looked up by qualified name or SQL type code, to
 * DataType instances within a context, and reports which types it supports. A provider is made
 * through its Builder: the caller sets the extension access and an optional super provider URI,
 * then build returns a DataTypeProviderAccess through which the provider, its factory and its
 * extension access are reached.
 */
package oracle.dbtools.raptor.datatypes;

import java.net.URI;
import java.util.Map;
import java.util.Set;

public interface DataTypeProvider extends DataTypeFactoryExtension.Extendable
{
  // defined on instantiated DataType
  public DataType getDataType(DataTypeContext context, TypeMetadata valueType);

  public Set<String> getSupportedTypes();

  public Set<Integer> getSupportedSQLTypes();

  public Map<String, TypeMetadata> getSupportedTypeMetadata();

  public TypeMetadata getTypeMetadata(String qualifiedName);

  public TypeMetadata getTypeMetadata(Integer sql_type_code);

  public URI getDataTypeProviderURI();

  /**
   * Build the DataType Provider
   * 
   *
   */
  public interface Builder extends DataTypeFactoryExtension.Extendable.Builder
  {
    /**
     * Narrows the return type of the inherited build so callers get the provider access without
     * casting.
     */
    @Override
    public DataTypeProviderAccess build();

    // all builders are define the DataTypeExtensionProvider
    @Override
    public Builder setExtensionAccess(DataTypeFactoryExtension.ExtensionAccess access);
    // define the super datatypeProvider
    public Builder setSuperDataTypeProviderURI(URI superDataTypeProviderURI);

    public URI getSuperDataTypeProviderURI();

    // defines the instantiated DataType
    public URI getDataTypeProviderURI();

  }

  public interface DataTypeProviderAccess extends DataTypeFactoryExtension.Extendable.ExtendableAccess
  {
    public DataTypeProvider getDataTypeProvider();

    @Override
    public DataTypeFactoryExtension.ExtensionAccess getExtensionAccess();

    @Override
    public DataTypeFactory getDataTypeFactory();

  }

}
