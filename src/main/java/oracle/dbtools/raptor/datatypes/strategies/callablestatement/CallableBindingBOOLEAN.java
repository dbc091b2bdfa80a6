/*
 * Makes a PL/SQL BOOLEAN bindable through JDBC by binding the value as a NUMBER. Inline conversion
 * functions are added to the generated block so it can convert between NUMBER and BOOLEAN. The
 * work goes to a composed split binding: its customBuilder adds the conversion code, and its bind
 * and getOutput move the numeric values. This class forwards token, style, bind and report calls
 * to that split binding. It then turns the numeric output back into a value of this boolean data
 * type.
 */
package oracle.dbtools.raptor.datatypes.strategies.callablestatement;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.dbtools.raptor.datatypes.BindContext;
import oracle.dbtools.raptor.datatypes.BindingMode;
import oracle.dbtools.raptor.datatypes.BindingStrategySplitMode;
import oracle.dbtools.raptor.datatypes.BindingStyle;
import oracle.dbtools.raptor.datatypes.DataBinding;
import oracle.dbtools.raptor.datatypes.DataParameter;
import oracle.dbtools.raptor.datatypes.DataType;
import oracle.dbtools.raptor.datatypes.DataValue;
import oracle.dbtools.raptor.datatypes.PLSQLBlockComponent;
import oracle.dbtools.raptor.datatypes.PLSQLBoundBlockBuilder;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.dbtools.raptor.datatypes.values.DataValueMapped;
import oracle.jdbc.OracleCallableStatement;

/**
 * <p>Provides for completion of plsql boolean type binding to a callable statement parameter. The parameter is bound
 * as a NUMBER and number/boolean conversion plsql functions (int2bool, bool2int) are included in the call block.</p>
 * <p>The mechanism for providing the binding is to "split" the binding into a composed split binding with separate
 * "in" and "out" support.</p>
 *
 */
public class CallableBindingBOOLEAN<S extends OracleCallableStatement, P extends DataBinding> extends CallableBindingBase<S, P> implements BindingStrategySplitMode<S, P> {
  
  /**
   * This split binding owns the bind tokens, the statement binding and the output, so the
   * generated block and the bound values use the same tokens.
   */
  private final CallableBindingSplit<S, P> splitBinding;
  
  /**
   * Maps NULL to NULL, TRUE to 1 and anything else to 0.
   */
  private static final String BOOL2INT = "FUNCTION bool2int(b BOOLEAN)RETURN NUMBER AS BEGIN IF (b IS NULL)THEN RETURN NULL;ELSE CASE b WHEN true THEN RETURN 1;ELSE RETURN 0;END CASE;END IF;END bool2int;";
  /**
   * Maps NULL to NULL and any nonzero number to TRUE. For example, 5 gives TRUE and 0 gives FALSE.
   */
  private static final String INT2BOOL = "FUNCTION int2bool(i NUMBER)RETURN BOOLEAN AS BEGIN IF (i IS NULL)THEN RETURN NULL;ELSE RETURN (i <> 0);END IF;END int2bool;";
  
  public CallableBindingBOOLEAN(BindContext<S> context, P param, DataType mappedType) {
    super(context, param);
    // The mapped type given to the constructor is the type the split binding binds with. It is
    // separate from the boolean data type of the parameter.
    splitBinding = new CallableBindingSplit<S, P>(context, param, mappedType){
      @Override
      public PLSQLBoundBlockBuilder customBuilder(PLSQLBoundBlockBuilder builder) {
        boolean add_bool2int  = false;
        boolean add_int2bool  = false;
        P param = getParameter();
        String name = param.getName();
        DataType datatype = param.getDataType();
        BindingMode mode = param.getMode();
        // A procedure parameter is converted inside the call's named argument list or through a
        // local variable. Any other binding is converted only by assignments before and after the
        // call.
        if (param instanceof DataParameter) {
          switch (mode) {
          // IN_OUT has no break on purpose. It first assigns int2bool of the split's inDatum token
          // to the variable, then falls into OUT, which declares the variable, passes it by name
          // and copies it back through bool2int.
          case IN_OUT:
            builder.addComponent(PLSQLBlockComponent.PreCallBlocks, name + " := int2bool(%s);", inDatum.getBindToken(inDatum.getMode()));
            add_int2bool = true;
          case OUT:
            builder.addComponent(PLSQLBlockComponent.DataDecls, name + " " + datatype.getConstrainedDataTypeString() + ";");
            builder.addComponent(PLSQLBlockComponent.ParamBinding, name + "=>" + name);
            builder.addComponent(PLSQLBlockComponent.PostCallBlocks, "%s := bool2int(" + name + ");", getBindToken(mode));
            add_bool2int = true;
            break;
          // For a return value, the call itself is wrapped. The result is "token := bool2int("
          // followed by the call and a closing ")".
          case RETURN:
            builder.addComponent(PLSQLBlockComponent.PreCallWrapper, "%s := bool2int(", getBindToken(mode));
            builder.addComponent(PLSQLBlockComponent.PostCallWrapper, ")");
            add_bool2int = true;
            break;
          // For example, an IN parameter named FLAG gets the argument "FLAG=>int2bool(%s)", paired
          // with its bind token. The number bound there is converted inside the call.
          case IN:
            builder.addComponent(PLSQLBlockComponent.ParamBinding, name + "=>int2bool(%s)", getBindToken(mode));
            add_int2bool = true;
            break;
          }
        } else {
          // non-parameter bindings are converted through assignments before and after the call
          switch (mode) {
          case IN_OUT:
            builder.addComponent(PLSQLBlockComponent.PreCallBlocks, name + " := int2bool(%s);", inDatum.getBindToken(inDatum.getMode()));
            add_int2bool = true;
          case OUT:
            builder.addComponent(PLSQLBlockComponent.PostCallBlocks, "%s := bool2int(" + name + ");", getBindToken(mode));
            add_bool2int = true;
            break;
          case IN:
            builder.addComponent(PLSQLBlockComponent.PreCallBlocks, name + " := int2bool(%s);", getBindToken(mode));
            add_int2bool = true;
          }
        }
        
        // Each conversion function is declared only when some branch above used it. This keeps
        // unused functions out of the block.
        if (add_bool2int) {
          builder.addComponent(PLSQLBlockComponent.StdProcDecls, BOOL2INT);
        }
        if (add_int2bool) {
          builder.addComponent(PLSQLBlockComponent.StdProcDecls, INT2BOOL);
        }
        return builder;
      }
    };
  }
  
  @Override
  public void setByNameBindToken(String bindToken) {
    splitBinding.setByNameBindToken(bindToken);
  }

  @Override
  public String getByNameBindToken() {
    return splitBinding.getByNameBindToken();
  }

  @Override
  public void setByPositionBindToken(String bindToken) {
    splitBinding.setByPositionBindToken(bindToken);
  }

  @Override
  public String getByPositionBindToken() {
    return splitBinding.getByPositionBindToken();
  }
  
  @Override
  public BindingStyle getBindingStyle(BindingMode mode) {
    return splitBinding.getBindingStyle(mode);
  }
 
  @Override
  public String getBindToken(BindingMode mode) {
    return splitBinding.getBindToken(mode);
  }
  
  @Override
  protected void customBind(DataValue value) throws SQLException {
    // A DataValueMapped is unwrapped to its binding value before the split binding binds it. Other
    // values are passed on unchanged.
    DataValue bindingValue = value instanceof DataValueMapped ? value.getBindingDataValue() : value;
    splitBinding.bind((PreparedStatement) getStatement(), bindingValue);
  }

  /**
   * The split binding already binds the input and output inside customBind, so these hooks do
   * nothing.
   */
  @Override
  protected void customBindIN(DataValue value) throws SQLException {
    // defer
  }
  
  @Override
  public void customReportBinding(StringBuilder buffer, String nullToken, DataValue value) {
    // Unlike customBind, this calls getBindingDataValue without first checking for
    // DataValueMapped.
    DataValue bindingValue = value.getBindingDataValue();
    splitBinding.customReportBinding(buffer, nullToken, bindingValue);
  }
  
  @Override
  public PLSQLBoundBlockBuilder customBuilder(PLSQLBoundBlockBuilder builder) {
    return splitBinding.customBuilder(builder);
  }
  
  @Override
  protected void customBind() throws SQLException {
      splitBinding.bind((PreparedStatement) getStatement());
  }

  @Override
  protected void customBindOUT() throws SQLException {
    // defer
  }

  @Override
  protected DataValue customOutput() throws SQLException {
    // The split binding's output is the number. Its DEFAULT typed value is wrapped again as a
    // value of this binding's boolean data type.
    DataValue bindingValue = splitBinding.getOutput();
    return this.getDataType().getDataValue(bindingValue.getTypedValue(getBindContext().getDataTypeConnectionProvider(), ValueType.DEFAULT));
  }
  
  /**
   * The class is its own split-mode binding, since it implements BindingStrategySplitMode.
   */
  @Override
  protected BindingStrategySplitMode<S, P> customSplitModeBinding() {
    return this;
  };
  
}
