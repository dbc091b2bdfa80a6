package oracle.dbtools.raptor.datatypes.oracle.sql;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;

import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.DataTypeIllegalArgumentException;
import oracle.dbtools.raptor.datatypes.DataTypeSQLException;
import oracle.dbtools.raptor.datatypes.StringType;
import oracle.dbtools.raptor.datatypes.TypeMetadata;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.dbtools.raptor.datatypes.impl.DataValueInternal;
import oracle.dbtools.raptor.datatypes.util.StringValue;

/**
 * INTEGER is stored natively as NUMBER, so that is the DataType plug-in
 * which is used for handling it. Only the un-scaled value aspect is special,
 * and gets added in here.
 */
public class INTEGER extends NUMBER {
    
    /**
     * Constructor
     * @param context The DataTypeContext which is managing this DataType.
     * @param typeMetadata The TypeMetadata object which describes this DataType,
     *        including any parameters - precision, scale, charsemantics, etc
     */
    protected INTEGER(DataTypeContext context, TypeMetadata typeMetadata) {
        super(context, typeMetadata);
    }

    /**
     * Handles obtaining a display (string) representation of the DataType.
     * The value is retrieved and converted to a string representation, and returned.
     *
     * @param connectionProvider ConnectionProvider context.
     * @param value The internal representation of the value.
     * @param stringType The purpose for which the string value will be used.
     * @param maxLen If non-negative, the max number of characters to return.
     * @return The value expressed as a string for the specific purpose, and a
     * 		value indicating if the string represents the full value or only a
     *      truncated representation of it.
     */
    @Override
    protected StringValue customStringValue(DataTypeConnectionProvider connectionProvider,
                                            DataValueInternal value,
                                            StringType stringType,
                                            int maxLen) {

        /**
         * REST and GENERIC render the integer value; everything else delegates up.
         */
        switch (stringType) {
        // These kinds render the whole-number value as plain digits, and maxLen is not applied on
        // this path. Other kinds keep NUMBER's rendering.
        case REST:
        case GENERIC:
            oracle.sql.NUMBER val = (oracle.sql.NUMBER) value.getInternalValue();
            try {
                return new StringValue(val.bigIntegerValue().toString());
            } catch (SQLException se) {
                // The method declares no checked exceptions, so the SQLException is wrapped in an
                // unchecked one.
                throw new DataTypeSQLException(se);
            }

        default:
            return super.customStringValue(connectionProvider, value, stringType, maxLen);
        }
    }

    /**
     * Handles retrieving a typed representation of the DataType.
     * The type to be retrieved is specified via ValueType.
     * The value is retrieved and converted to the requested type, and returned as an object.
     *
     * @param connectionProvider ConnectionProvider context.
     * @param value The internal representation of the value.
     * @param valueType The kind of typed value requested.
     * @param target If non-null, a specific type as per T.class
     * @return The value expressed as as specific type as per ValueType
     */
    @Override
    protected Object customTypedValue(DataTypeConnectionProvider connectionProvider,
                                      DataValueInternal value,
                                      ValueType valueType,
                                      Object target) {

        Object internalValue = value.getInternalValue();
        // The super call runs for every ValueType and sits outside the try, so its failures
        // propagate unwrapped.
        Object superValue = super.customTypedValue(connectionProvider, value, valueType, target);
        
        try {
            BigInteger integer;
            
            switch (valueType) {
            case JDBC:
                // Any scale gives the integer value, e.g. 42.0 and 4.2E+1 both give 42. A
                // non-BigDecimal result fails the cast and is wrapped below.
                integer = unscaledValue((BigDecimal)superValue);
                break;
    
            default:
                return superValue;
            }
            
            return integer;
            
        } catch(Exception e) {
            throw new DataTypeIllegalArgumentException(this, internalValue, e);
        }
    }

    /**
     * Answer the Java class used for the typed value of the given ValueType.
     *
     * @param connectionProvider ConnectionProvider context.
     * @param valueType The kind of typed value requested.
     * @return Java type
     */
    @Override
    protected Class customTypedClass(DataTypeConnectionProvider connectionProvider, ValueType valueType) {
        switch (valueType) {
        case JDBC:
            // This must match customTypedValue, which returns BigInteger for JDBC.
            return BigInteger.class;

        default:
            return super.customTypedClass(connectionProvider, valueType);
        }
    }
    
    /**
     * Return the integer value of the BigDecimal object equivalent of this INTEGER value.
     * 
     * @return BigInteger integer value.
     */
    private BigInteger unscaledValue(BigDecimal dec) throws SQLException {
        // A null JDBC value stays null instead of failing.
        if (dec == null) {
            return null;
        } else {
            return dec.toBigInteger();
        }
    }
    
    /**
     * Since we support unconstrained INTEGER and INTEGER(n), we
     * have to limit high-end and low-end values to the system
     * supported values. This is what limits it.
     */
    @Override
    protected oracle.sql.NUMBER posNUMBERMax(Integer precision, Integer scale) throws SQLException {
        oracle.sql.NUMBER newValue = super.posNUMBERMax(precision, scale);
        // A null bound from NUMBER passes through unclamped.
        if (newValue != null) {
            // Any larger positive bound is capped at 2147483647, the largest Java int.
            oracle.sql.NUMBER maxPosValue = new oracle.sql.NUMBER("2147483647");
            if (newValue.compareTo(maxPosValue) > 0) {
                return maxPosValue;
            }
        }
        return newValue;
    }
    
    /**
     * Since we support unconstrained INTEGER and INTEGER(n), we
     * have to limit high-end and low-end values to the system
     * supported values. This is what limits it.
     */
    @Override
    protected oracle.sql.NUMBER negNUMBERMax(Integer precision, Integer scale) throws SQLException {
        oracle.sql.NUMBER newValue = super.negNUMBERMax(precision, scale);
        if (newValue != null) {
            // The lower cap is -2147483647, not -2147483648, so the range is symmetric around
            // zero.
            oracle.sql.NUMBER maxNegValue = new oracle.sql.NUMBER("-2147483647");
            if (newValue.compareTo(maxNegValue) < 0) {
                return maxNegValue;
            }
        }
        return newValue;
    }
    
}
