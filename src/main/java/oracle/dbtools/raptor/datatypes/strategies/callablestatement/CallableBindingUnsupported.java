package oracle.dbtools.raptor.datatypes.strategies.callablestatement;

import oracle.dbtools.raptor.datatypes.BindContext;
import oracle.dbtools.raptor.datatypes.BindingMode;
import oracle.dbtools.raptor.datatypes.DataBinding;
import oracle.jdbc.OracleCallableStatement;

/**
 * <p>A non-implementation placeholder binding for callable statement to go with unsupported plsql types. The result of "isSupported(BindingMode)" will be false.</p>
 *
 */
public class CallableBindingUnsupported<S extends OracleCallableStatement, P extends DataBinding> extends CallableBindingDatum<S, P> {

  public CallableBindingUnsupported(BindContext<S> context, P bindable) {
    super(context, bindable);
  }

  /**
   * Every mode reports unsupported, so this binding only stands in for types that cannot be bound.
   */
  @Override
  public boolean isSupported(BindingMode mode) {
    return false;
  }

}
