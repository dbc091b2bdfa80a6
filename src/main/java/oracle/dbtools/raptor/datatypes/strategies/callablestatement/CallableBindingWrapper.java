/*
 * Narrows BindingStrategyWrapper to Oracle callable statements without adding behaviour. The
 * constructor passes the wrapped strategy and the parameter straight to the superclass.
 */
package oracle.dbtools.raptor.datatypes.strategies.callablestatement;

import oracle.dbtools.raptor.datatypes.BindingStrategy;
import oracle.dbtools.raptor.datatypes.BindingStrategyWrapper;
import oracle.dbtools.raptor.datatypes.DataBinding;
import oracle.jdbc.OracleCallableStatement;

/**
 * <p>A wrapper for a callable statement binding strategy.</p>
 *
 */
public class CallableBindingWrapper<S extends OracleCallableStatement, P extends DataBinding> extends BindingStrategyWrapper<S, P> {

  public CallableBindingWrapper(BindingStrategy<S, P> binding, P param) {
    super(binding, param);
  }

}
