/*
 * Binds CHAR values exactly like VARCHAR ones: it adds nothing and inherits both string overloads,
 * so values go through setString or setStringAtName.
 */
package oracle.dbtools.raptor.datatypes.strategies.preparedstatement;

import oracle.dbtools.raptor.datatypes.BindContext;
import oracle.dbtools.raptor.datatypes.DataBinding;
import oracle.jdbc.OraclePreparedStatement;

public class PrepareBindingCHAR<S extends OraclePreparedStatement,P extends DataBinding> extends PrepareBindingVARCHAR<S,P> {

	public PrepareBindingCHAR(BindContext<S> bindContext, P param) {
		super(bindContext,param);
	}
}
