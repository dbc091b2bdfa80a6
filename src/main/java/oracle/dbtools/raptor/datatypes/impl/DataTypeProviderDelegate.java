package oracle.dbtools.raptor.datatypes.impl;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import oracle.dbtools.raptor.datatypes.DataType;
import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.DataTypeExtensionObject;
import oracle.dbtools.raptor.datatypes.DataTypeFactoryExtension;
import oracle.dbtools.raptor.datatypes.DataTypeProvider;
import oracle.dbtools.raptor.datatypes.TypeMetadata;

/**
 * Chains providers: the delegate answers first, and next, when present, is asked only when the
 * delegate gives nothing.
 */
public abstract class DataTypeProviderDelegate extends DataTypeExtensionObject implements DataTypeProvider {
	private DataTypeProvider delegate;
	private DataTypeProvider next;

	// Defines the Builder for DataTypeProvider
	protected static abstract class Builder extends DataTypeExtensionObject.Builder implements
			DataTypeProvider.Builder {
		private DataTypeProvider superDataTypeProvider = null; // DataTypeProvider to hook in front (next)
		private DataTypeProvider delegateDataTypeProvider = null; // DataTypeProvider to hook as delegate in chain of DataTypeProviders

		public Builder() {
		}
		
		@Override
		public Builder setExtensionAccess(DataTypeFactoryExtension.ExtensionAccess extensionAccess) {
			super.setExtensionAccess(extensionAccess);
			return this;
		}

		public Builder setSuperDataTypeProvider(DataTypeProvider superDataTypeProvider) {
			this.superDataTypeProvider = superDataTypeProvider;
			return this;
		}
		
		public DataTypeProvider getSuperDataTypeProvider() {
			return superDataTypeProvider;
		}

		public Builder setDelegateDataTypeProvider(DataTypeProvider delegateDataTypeProvider) {
			this.delegateDataTypeProvider = delegateDataTypeProvider;
			return this;
		}
		
		public DataTypeProvider getDelegateDataTypeProvider() {
			return delegateDataTypeProvider;
		}
	}

	/**
	 * delegate must not be null because every lookup calls it unguarded; next may be null to end
	 * the chain.
	 */
	public DataTypeProviderDelegate(DataTypeFactoryExtension.ExtensionAccess extensionAccess,DataTypeProvider delegate, DataTypeProvider next) {
		super(extensionAccess);
		this.delegate = delegate;
		this.next = next;
	}
	

	public DataTypeProviderDelegate(DataTypeFactoryExtension.ExtensionAccess extensionAccess,DataTypeProvider delegate) {
		// No next provider, so this delegate ends the chain.
		this(extensionAccess,delegate,null);
	}

	@Override
	public final DataType getDataType(DataTypeContext context, TypeMetadata typeMetadata) {
		// The delegate wins; next is consulted only on a null result.
		DataType datatype=delegate.getDataType(context, typeMetadata);
		if (datatype==null && next!=null) {
			datatype=next.getDataType(context, typeMetadata);
		}
		// Never returns null: unknown metadata becomes an UnsupportedDataTypeImpl, which still
		// binds through the unsupported strategies.
		return datatype==null?new UnsupportedDataTypeImpl(context, typeMetadata):datatype;
	}

	@Override
	public final Set<String> getSupportedTypes() {
		final Set<String> delegateTypes;
		// Without next the result starts as an empty TreeSet, so names come back sorted; a null
		// set from the delegate adds nothing.
		Set<String> chainTypes=next!=null?next.getSupportedTypes():new TreeSet<String>();
		delegateTypes=delegate.getSupportedTypes();
		if (delegateTypes!=null) {
			chainTypes.addAll(delegateTypes);
		}
		return chainTypes;
	}

	@Override
	public final Set<Integer> getSupportedSQLTypes() {
		final Set<Integer> delegateTypes;
		Set<Integer> chainTypes=next!=null?next.getSupportedSQLTypes():new TreeSet<Integer>();
		delegateTypes=delegate.getSupportedSQLTypes();
		if (delegateTypes!=null) {
			chainTypes.addAll(delegateTypes);
		}
		return chainTypes;
	}

	@Override
	public final Map<String, TypeMetadata> getSupportedTypeMetadata() {
		final Map<String, TypeMetadata> delegateTypeMetadata;
		// Delegate entries are put after next's, so on a shared key the delegate's metadata
		// replaces next's, matching the lookup order of getTypeMetadata.
		Map<String, TypeMetadata> chainTypeMetadata=next!=null?next.getSupportedTypeMetadata():new HashMap<String, TypeMetadata>();
		delegateTypeMetadata=delegate.getSupportedTypeMetadata();
		if (delegateTypeMetadata!=null) {
			chainTypeMetadata.putAll(delegateTypeMetadata);
		}
		return chainTypeMetadata;
	}
	
	@Override
	public final TypeMetadata getTypeMetadata(String datatype) {
		TypeMetadata typeMetaData = delegate.getTypeMetadata(datatype);
		// Same precedence as getDataType, but null is returned when neither provider knows the
		// name.
		return (typeMetaData==null&&next!=null)?next.getTypeMetadata(datatype):typeMetaData;
	}
	
	@Override
	public final TypeMetadata getTypeMetadata(Integer oracleType) {
		TypeMetadata typeMetaData = delegate.getTypeMetadata(oracleType);
		return (typeMetaData==null&&next!=null)?next.getTypeMetadata(oracleType):typeMetaData;
	}

}
