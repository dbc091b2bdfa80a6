package oracle.dbtools.raptor.datatypes.oracle.sql;

import java.sql.SQLException;

import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.TypeMetadata;

/**
 * FLOAT is stored natively as NUMBER, so that is the DataType plug-in
 * which is used for handling it. Only the precision aspect is special,
 * and gets added in here.
 */
public class FLOAT extends NUMBER {

    /**
     * const: maximum precision for FLOAT is 126.
     */
    protected static final int MAX_FP_PRECISION = 126;

    /**
     * Constructor
     * @param context The DataTypeContext which is managing this DataType.
     * @param typeMetadata The TypeMetadata object which describes this DataType,
     *        including any parameters - precision, scale, charsemantics, etc
     */
    protected FLOAT(DataTypeContext context, TypeMetadata typeMetadata) {
        super(context, typeMetadata);
    }

    /**
     * This is the single reason for the existence of the FLOAT class.
     * <p>
     * FLOAT precision is specified in binary terms; NUMBER is in decimal terms.
     * This method converts the precision of a FLOAT into the representation as a
     * precision in decimal digits.
     *
     * @param precision Raw precision of the FLOAT datatype
     * @return The internal precision for a FLOAT datatype
     * @throws SQLException
     */
    @Override
    protected int getPrecisionDigits(Integer precision) throws SQLException {
        // Unconstrained FLOAT (null precision) becomes 126 binary digits, which converts to 38
        // decimal digits.
        int p = (precision == null) ? MAX_FP_PRECISION : precision.intValue();

        // Negative precision is clamped to 0 and skips the conversion, so 0 is passed on
        // unchanged.
        if (p < 0) {
            p = 0;
        } else {
            if (p > MAX_FP_PRECISION) {
                p = MAX_FP_PRECISION;
            }
            /**
             * The precision is spec'd to be in binary digits not decimal.
             * 2^n-1 is n binary digits. Round up binary digits to decimal
             * digits. NUMBER is decimal.
             */

            String mat = new oracle.sql.NUMBER(2).pow(p)
                                                 .sub(new oracle.sql.NUMBER(1))
                                                 .stringValue();
            // The length of 2^p-1 in decimal is the decimal digit count for p bits. For example,
            // p=10 gives 1023, which is 4 digits.
            p = mat.length();
        }

        return super.getPrecisionDigits(Integer.valueOf(p));
    }
}
