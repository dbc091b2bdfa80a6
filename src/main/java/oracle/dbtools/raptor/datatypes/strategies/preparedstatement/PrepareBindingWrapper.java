/*
 * Adapts the generic BindingStrategyWrapper to prepared-statement bindings by fixing the statement
 * type to OraclePreparedStatement. It passes the wrapped strategy and parameter to the superclass
 * and adds no behaviour.
 */
package oracle.dbtools.raptor.datatypes.strategies.preparedstatement;

import oracle.dbtools.raptor.datatypes.BindingStrategy;
import oracle.dbtools.raptor.datatypes.BindingStrategyWrapper;
import oracle.dbtools.raptor.datatypes.DataBinding;
import oracle.jdbc.OraclePreparedStatement;

public class PrepareBindingWrapper<S extends OraclePreparedStatement, P extends DataBinding> extends BindingStrategyWrapper<S,P> {

	public PrepareBindingWrapper(BindingStrategy<S,P> bindingStrategy, P param) {
		super(bindingStrategy,param);
	}


	
}
