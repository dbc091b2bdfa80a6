/*
 * A data type factory extension that explicitly handles any class assignable to OracleConnection.
 * Its Builder collects an extension manager access, a super extension URI and an optional
 * DataTypeProvider.Builder. build resolves the super extension through the manager, constructs the
 * extension and returns its ExtensionAccess. During construction the provider builder is wired to
 * this extension's access and built, and builders returned by builder(Class, ...) are tied to the
 * same access.
 */
package oracle.dbtools.raptor.datatypes.extensions;

import java.net.URI;
import java.net.URISyntaxException;

import oracle.dbtools.raptor.datatypes.DataTypeFactoryExtension;
import oracle.dbtools.raptor.datatypes.DataTypeFactoryExtensionManager;
import oracle.dbtools.raptor.datatypes.DataTypeProvider;
import oracle.dbtools.raptor.datatypes.impl.AbstractDataTypeFactoryExtensionImpl;
import oracle.jdbc.OracleConnection;

public class OraclePLSQLDataTypeFactoryExtension extends AbstractDataTypeFactoryExtensionImpl
{
  /**
   * Field initializers run before the constructor body, so this access is already set when the
   * constructor hands it to the provider builder.
   */
  private final DataTypeFactoryExtension.ExtensionAccess extensionAccess = new AbstractDataTypeFactoryExtensionImpl.DefaultExtensionAccess();

  //
  // defines a Builder class for use by the extension builder
  //
  public static Builder builder(URI extensionURI)
  {
    return new Builder(extensionURI);
  }

  public static class Builder extends AbstractDataTypeFactoryExtensionImpl.Builder
  {
    public static final URI ID;
    
    static
    {
      URI tmpURI = null;
      try
      {
        tmpURI = new URI("http://www.oracle.com/raptor/datatypes/extensions/plsql/");
      } 
      catch (URISyntaxException e)
      {
      }
      ID = tmpURI;
    }
    
    protected Builder(URI extensionURI)
    {
      super(extensionURI);
    }

    @Override    
    public DataTypeFactoryExtension.ExtensionAccess build()
    {
      // setExtensionManagerAccess has to be called before build, because the manager access is
      // read here twice: once to pass it on and once to resolve the super extension URI into its
      // ExtensionAccess.
      OraclePLSQLDataTypeFactoryExtension extension = new OraclePLSQLDataTypeFactoryExtension(
        getExtensionManagerAccess(), 
        getExtensionManagerAccess().lookupExtension(this.getSuperExensionURI()), 
        this.getDataTypeProvider());
      return extension.getExtensionAccess();
    }

    /**
     * These setter overrides only narrow the return type to this Builder, so chained calls keep
     * this class's type.
     */
    @Override
    public Builder setDataTypeProvider(DataTypeProvider.Builder dataTypeprovider) 
    {
      super.setDataTypeProvider(dataTypeprovider);
      return this;
    }

    @Override
    public Builder setSuperExtensionURI(URI superExtensionURI)
    {
      super.setSuperExtensionURI(superExtensionURI);
      return this;
    }

    @Override
    public Builder setExtensionManagerAccess(DataTypeFactoryExtensionManager.ExtensionManagerAccess extensionManagerAccess)
    {
      super.setExtensionManagerAccess(extensionManagerAccess);
      return this;
    }
  }

  private OraclePLSQLDataTypeFactoryExtension(DataTypeFactoryExtensionManager.ExtensionManagerAccess extensionManagerAccess, DataTypeFactoryExtension.ExtensionAccess superExtensionAccess, DataTypeProvider.Builder dataTypeProvider)
  {
    super(extensionManagerAccess, superExtensionAccess);

    // construct extension
    // build internal dataTypeProvider
    dataTypeProviderAccess = (dataTypeProvider != null) ? dataTypeProvider.setExtensionAccess(this.getExtensionAccess()).build() : null;
  }

  /**
   * Null when no provider builder was given, in which case getDataTypeProvider also returns null.
   */
  private final DataTypeProvider.DataTypeProviderAccess dataTypeProviderAccess;

  @Override
  protected DataTypeFactoryExtension.ExtensionAccess getExtensionAccess()
  {
    return extensionAccess;
  }

  // returns the locally built data type provider, if any
  @Override
  public DataTypeProvider getDataTypeProvider()
  {
    return (dataTypeProviderAccess != null) ? dataTypeProviderAccess.getDataTypeProvider() : null;
  }

  @Override
  public DataTypeFactoryExtension.Extendable.Builder builder(Class<?> clazz, Object... obj)
  {
    // The parent decides whether a builder exists for the class; a non-null one is attached to
    // this extension's access before it is returned.
    DataTypeFactoryExtension.Extendable.Builder builder = super.builder(clazz, obj);
    if (builder != null)
      builder = builder.setExtensionAccess(this.getExtensionAccess());

    //
    // returns <null> when no builder is available for the class
    return builder;
  }

  @Override
  public boolean handlesExplicitly(Class<?> clazz)
  {
    // A null class is rejected; OracleConnection itself and any class implementing it count.
    return clazz != null && OracleConnection.class.isAssignableFrom(clazz);
  }

}
