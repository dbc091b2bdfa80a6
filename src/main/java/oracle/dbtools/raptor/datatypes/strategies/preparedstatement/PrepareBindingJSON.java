/*
 * Binds JSON values with no type-specific steps: both the positional and the named bind come
 * unchanged from the at-name datum superclass.
 */
package oracle.dbtools.raptor.datatypes.strategies.preparedstatement;

import oracle.dbtools.raptor.datatypes.BindContext;
import oracle.dbtools.raptor.datatypes.DataBinding;
import oracle.jdbc.OraclePreparedStatement;

public class PrepareBindingJSON<S extends OraclePreparedStatement,P extends DataBinding> extends PrepareBindingDatumAtName<S,P> {

	public PrepareBindingJSON(BindContext<S> bindContext, P param) {
		super(bindContext,param);
	}
	
}
