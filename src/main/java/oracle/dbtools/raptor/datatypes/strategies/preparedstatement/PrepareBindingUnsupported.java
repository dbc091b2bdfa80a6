/*
 * Marks a data type as not bindable: isSupported returns false for every binding mode, and all
 * other behaviour comes unchanged from the datum binding.
 */
package oracle.dbtools.raptor.datatypes.strategies.preparedstatement;

import oracle.dbtools.raptor.datatypes.BindContext;
import oracle.dbtools.raptor.datatypes.BindingMode;
import oracle.dbtools.raptor.datatypes.DataBinding;
import oracle.jdbc.OraclePreparedStatement;

public class PrepareBindingUnsupported<S extends OraclePreparedStatement,P extends DataBinding> extends PrepareBindingDatum<S,P> {

	public PrepareBindingUnsupported(BindContext<S> bindContext, P param) {
		super(bindContext,param);
	}

	@Override
	public boolean isSupported(BindingMode mode) {
		return false;
	}
}
