/*
 * Abstract callable-statement layer over the prepared-statement binding base. It adds cached
 * output retrieval: getOutput asks the bind context first and only calls the subclass's
 * customOutput when nothing is cached. Subclasses must also supply the PL/SQL block builder hook
 * and the split-mode binding that getSplitModeBinding returns.
 */
package oracle.dbtools.raptor.datatypes.strategies.callablestatement;

import java.sql.CallableStatement;
import java.sql.SQLException;

import oracle.dbtools.raptor.datatypes.BindContext;
import oracle.dbtools.raptor.datatypes.BindingMode;
import oracle.dbtools.raptor.datatypes.BindingStrategySplitMode;
import oracle.dbtools.raptor.datatypes.DataBinding;
import oracle.dbtools.raptor.datatypes.DataType;
import oracle.dbtools.raptor.datatypes.DataValue;
import oracle.dbtools.raptor.datatypes.PLSQLBoundBlockBuilder;
import oracle.dbtools.raptor.datatypes.strategies.preparedstatement.PrepareBindingBase;

/**
 * <p>Extends base class {@link PrepareBindingBase} to provide binding mechanism for JDBC callable statement.</p>
 *
 */
public abstract class CallableBindingBase <S extends CallableStatement, P extends DataBinding> extends PrepareBindingBase<S, P> {

  protected CallableBindingBase(BindContext<S> context, P param) {
    // The short form takes the data type and mode from the parameter itself.
    this(context, param, param.getDataType(), param.getMode());
  }
  
  protected CallableBindingBase(BindContext<S> context, P param, DataType dataType, BindingMode mode) {
    super(context, param, dataType, mode);
  }

  /**
   * <p>Custom output mechanism to implement in subclass. An output is fetched from the bind context [#getBindContext()] and cached.</p>
   * 
   * @return The output
   * @throws SQLException
   */
  protected abstract DataValue customOutput() throws SQLException;
  
  @Override
  public final DataValue getOutput() throws SQLException {
    // Output is cached per binding in the bind context. If customOutput returns null, null is
    // cached, so the next call runs customOutput again.
    DataValue ouputValue = getBindContext().getOutput(this);
    if (ouputValue == null) {
      ouputValue = customOutput();
      getBindContext().cacheOutput(this, ouputValue);
    }
    return ouputValue;
  }
  
  @Override
  protected abstract PLSQLBoundBlockBuilder customBuilder(PLSQLBoundBlockBuilder builder);
  
  protected abstract BindingStrategySplitMode<S, P> customSplitModeBinding();
  
  @Override
  public final BindingStrategySplitMode<S, P> getSplitModeBinding() {
      return customSplitModeBinding();
  }

}
