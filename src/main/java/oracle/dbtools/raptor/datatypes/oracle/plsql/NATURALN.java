/*
 * PL/SQL NATURALN built on NATURAL whose only change is the input filter: values
 * DataTypesUtil.isNull reports as null become a real null before customInternalValue converts
 * them.
 */
package oracle.dbtools.raptor.datatypes.oracle.plsql;

import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.TypeMetadata;
import oracle.dbtools.raptor.utils.DataTypesUtil;

public class NATURALN extends NATURAL {

	protected NATURALN(DataTypeContext context, TypeMetadata typeMetadata) {
		super(context, typeMetadata);
	}

	@Override
	protected Object customInternalValueFilter(DataTypeConnectionProvider connectionProvider, Object value) {
		return customInternalValue(connectionProvider, DataTypesUtil.isNull(value) ? null : value);
	}
	
}
