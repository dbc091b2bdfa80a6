package oracle.dbtools.raptor.datatypes;

import java.net.URI;

/**
 * interface for extending the functionallity of the datatypes framework.
 * 
 *
 */
public interface DataTypeFactoryExtension
{
  // interface method
  // is access to extension based on objects (ie, external)
  public boolean handles(Class<?> clazz);

  // interface method
  // explicit extension (ie, internal) that extension is based on one instance
  public boolean handlesExplicitly(Class<?> clazz);

  // interface method
  // build()
  public Extendable.Builder builder(Class<?> clazz, Object... obj);

  /**
   * The extension manager this extension was registered with.
   */
  public DataTypeFactoryExtensionManager getDataTypeFactoryExtensionManager();

  public DataTypeFactory getDataTypeFactory();

  public DataTypeProvider getDataTypeProvider();

  // inner interface/support to access the DataTypeExtensionProvider
  public interface ExtensionAccess
  {
    public DataTypeFactory getDataTypeFactory();
    // extension manager access
    public DataTypeFactoryExtensionManager.ExtensionManagerAccess getExtensionManagerAccess();

    // down cast for extension
    public DataTypeFactoryExtension getDataTypeFactoryExtension();
    
    // syntesize the data type provider
    public DataTypeProvider lookupDataTypeProvider(URI id);
    public DataTypeProvider resolveDataTypeProvider(URI id);
    
    public DataTypeContext.ContextAccess getContextAccess(DataTypeConnectionProvider.ConnectionProviderAccess connectionProvider);
    public DataTypeContext.ContextAccess peekContextAccess(DataTypeConnectionProvider.ConnectionProviderAccess connectionProvider);
    public DataType resolveDataType(DataTypeContext context, TypeMetadata typeMetadata);
  }

  // inner interface/support to constuct the extension
  public interface Builder
  {
    /**
     * Returns the access object rather than the extension itself; the extension is reached through
     * getDataTypeFactoryExtension() on it.
     */
    public ExtensionAccess build();

    public URI getExensionURI();

    /**
     * Setters return the Builder so calls chain; subclasses override them to return their own
     * Builder type.
     */
    public Builder setExtensionManagerAccess(DataTypeFactoryExtensionManager.ExtensionManagerAccess access);
    public DataTypeFactoryExtensionManager.ExtensionManagerAccess getExtensionManagerAccess();

    // define super type (if any)    
    public Builder setSuperExtensionURI(URI ID);
    /**
     * Used at build time to look up the parent extension through the manager access.
     */
    public URI getSuperExensionURI();

    // define the extension DataTypeProvider
    public Builder setDataTypeProvider(DataTypeProvider.Builder provider);
    /**
     * The provider builder is only held here; the extension builds it once its own access exists.
     */
    public DataTypeProvider.Builder getDataTypeProvider();
    }

  // inner interface defining the exposed DataTypeExtension
  public interface Extendable extends AutoCloseable
  {
    // down cast for extension
    public DataTypeFactoryExtension getDataTypeFactoryExtension();

    public DataTypeFactory getDataTypeFactory();

    // inner interface/support to construct the extendable structure
    public interface Builder
    {
      public ExtendableAccess build();

      /**
       * An extension sets its own access on every builder it hands out before returning it.
       */
      public Builder setExtensionAccess(ExtensionAccess access);
      public ExtensionAccess getExtensionAccess();

    }
    public interface ExtendableAccess
    {
      public DataTypeFactory getDataTypeFactory();
      public ExtensionAccess getExtensionAccess();
    }
  }

}
