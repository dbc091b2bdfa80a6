package oracle.dbtools.raptor.datatypes.strategies.callablestatement;

import oracle.dbtools.raptor.datatypes.BindContext;
import oracle.dbtools.raptor.datatypes.DataBinding;
import oracle.jdbc.OracleCallableStatement;

/**
 * <p>Provides for completions of JSON binding to callable statement parameters.</p>
 *
 */
public class CallableBindingJSON<S extends OracleCallableStatement, P extends DataBinding> extends CallableBindingDatumAtName<S, P> {

  /**
   * Adds nothing of its own; all binding behaviour comes from CallableBindingDatumAtName.
   */
  public CallableBindingJSON(BindContext<S> context, P param) {
    super(context, param);
  }
  
}
