/*
 * Converts JSON between the forms the datatype layer meets: text (CharSequence, Reader), raw bytes
 * (byte[], ByteBuffer, InputStream) holding either OSON binary or JSON text, OracleJsonValue
 * trees, and OracleJsonDatum binary wrappers. asOracleJsonValueX is the central converter. It
 * checks bytes for OSON with the isOson overloads, which compare the leading bytes with
 * OsonConstants.MAGIC_BYTES, and then parses the first value. asOracleJsonDatumX goes through that
 * value tree and writes it back out as binary. The custom* overrides and the nested renderer build
 * string, typed and internal values from these two converters.
 */
package oracle.dbtools.raptor.datatypes.oracle.sql;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.datatypes.BindContext;
import oracle.dbtools.raptor.datatypes.BindingStrategy;
import oracle.dbtools.raptor.datatypes.DataBinding;
import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.DataTypeIllegalArgumentException;
import oracle.dbtools.raptor.datatypes.EncodeAs;
import oracle.dbtools.raptor.datatypes.StringType;
import oracle.dbtools.raptor.datatypes.StructureType;
import oracle.dbtools.raptor.datatypes.TypeMetadata;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.dbtools.raptor.datatypes.impl.DataValueInternal;
import oracle.dbtools.raptor.datatypes.strategies.callablestatement.CallableBindingJSON;
import oracle.dbtools.raptor.datatypes.strategies.preparedstatement.PrepareBindingJSON;
import oracle.dbtools.raptor.datatypes.util.StringValue;
import oracle.dbtools.raptor.nls.FormatType;
import oracle.jdbc.driver.json.binary.OsonConstants;
import oracle.sql.json.OracleJsonDatum;
import oracle.sql.json.OracleJsonFactory;
import oracle.sql.json.OracleJsonGenerator;
import oracle.sql.json.OracleJsonParser;
import oracle.sql.json.OracleJsonValue;

public class JSON extends Datum {

    protected JSON(DataTypeContext context, TypeMetadata typeMetadata) {
        super(context, typeMetadata);
    }

    @Override
    protected StringValue customStringValue(DataTypeConnectionProvider connectionProvider,
                                            DataValueInternal value,
                                            StringType stringType,
                                            int maxLen) {
        // A datum is decoded to a value tree through asOracleJsonValue before rendering, so a
        // failed decode surfaces as DataTypeIllegalArgumentException; internal values of any other
        // type fall through to the Datum rendering.
        Object internalValue = value.getInternalValue();
        if (internalValue instanceof OracleJsonDatum) {
            return new StringValue(asOracleJsonValue(internalValue).toString(), maxLen);
        }
        if (internalValue instanceof OracleJsonValue) {
            return new StringValue(internalValue.toString(), maxLen);
        }
        return super.customStringValue(connectionProvider, value, stringType, maxLen);
    }

    @Override
    protected Object customTypedValue(DataTypeConnectionProvider connectionProvider,
                                      DataValueInternal value,
                                      ValueType valueType,
                                      Object target) {
        Object internalValue = value.getInternalValue();

        try {
            // DATUM gives the binary wrapper and DEFAULT gives the value tree; each converts from
            // whatever form is stored, so a stored string yields a freshly encoded datum.
            switch (valueType) {
            case DATUM:
                return (asOracleJsonDatum(internalValue));

            case DEFAULT:
                return (asOracleJsonValue(internalValue));

            default:
                return super.customTypedValue(connectionProvider, value, valueType, target);
            }
        } catch (IllegalArgumentException e) {
            throw new DataTypeIllegalArgumentException(this, internalValue, e);
        }
    }

    @Override
    protected Class customTypedClass(DataTypeConnectionProvider connectionProvider, ValueType valueType) {
        switch (valueType) {
        case DATUM:
            return OracleJsonDatum.class;

        case DEFAULT:
            return OracleJsonValue.class;

        default:
            return super.customTypedClass(connectionProvider, valueType);
        }
    }

    /**
     * Normalises every accepted input to an OracleJsonValue: a null input becomes a JSON null
     * value, and an input type no branch handles raises DataTypeIllegalArgumentException.
     */
    @Override
    protected Object customInternalValue(DataTypeConnectionProvider connectionProvider, Object value) {
        return asOracleJsonValue(value);
    }

    @Override
    public <P extends DataBinding> BindingStrategy getBind(BindContext context, P param) {
        // A CallableStatement or any subtype gets the callable strategy; every other effective
        // statement class gets the prepared one.
        if (CallableStatement.class.isAssignableFrom(context.getEffectiveStatementClass())) {
            return new CallableBindingJSON<P>(context, param);
        } else {
            return new PrepareBindingJSON<P>(context, param);
        }
    }

    @Override
    public StructureType getStructureType() {
        return StructureType.OPAQUE;
    }

    @Override
    public EncodeAs getEncodeAs() {
        return EncodeAs.JSON;
    }

    private OracleJsonDatum asOracleJsonDatum(Object value) {
        try {
            return asOracleJsonDatumX(value);
        } catch (Exception e) {
            throw new DataTypeIllegalArgumentException(this, value, e);
        }
    }

    private OracleJsonValue asOracleJsonValue(Object value) {
        try {
            OracleJsonValue jsonValue = asOracleJsonValueX(value);
            // A null result here means asOracleJsonValueX has no branch for the input's type, so
            // callers of this method never receive null.
            if (jsonValue == null) {
                throw new DataTypeIllegalArgumentException(this, value);
            }
            return jsonValue;
        } catch (Exception e) {
            throw new DataTypeIllegalArgumentException(this, value, e);
        }
    }

    /**
     * A datum is returned as is; any other input is parsed to a tree and re-encoded. For example,
     * the string {"a":1} goes through a StringReader and the text parser, and the generator then
     * writes the resulting object into the byte array wrapped by the new datum.
     */
    private static OracleJsonDatum asOracleJsonDatumX(Object value) {
        if (value instanceof OracleJsonDatum) {
            return (OracleJsonDatum) value;
        }
        OracleJsonFactory factory = new OracleJsonFactory();
        OracleJsonValue jsonValue = asOracleJsonValueX(value);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try (OracleJsonGenerator generator = factory.createJsonBinaryGenerator(os)) {
            generator.write(jsonValue);
        }
        return new OracleJsonDatum(os.toByteArray());
    }

    /**
     * Branch order matters: values and datums are checked before the generic cases, a datum
     * recurses with its shared bytes into the byte[] branch, and a CharSequence recurses through a
     * StringReader. Each parser branch advances one event and returns that value, so content after
     * the first value is never read.
     */
    private static OracleJsonValue asOracleJsonValueX(Object value) {
        if (value instanceof OracleJsonValue) {
            return (OracleJsonValue) value;
        }
        if (value instanceof OracleJsonDatum) {
            return asOracleJsonValueX( ((OracleJsonDatum) value).shareBytes());
        }
        if (value instanceof CharSequence) {
            try (StringReader reader = new StringReader(value.toString())) {
                return asOracleJsonValueX(reader);
            }
        }
        OracleJsonFactory factory = new OracleJsonFactory();
        if (value == null) {
            return factory.createNull();
        }
        // A byte array at least one byte longer than MAGIC_BYTES that starts with the magic prefix
        // goes to the binary parser; anything else is parsed as JSON text.
        if (value instanceof byte[]) {
            byte[] bytes = (byte[]) value;
            try (OracleJsonParser parser = isOson(bytes) ? factory.createJsonBinaryParser(ByteBuffer.wrap(bytes))
                    : factory.createJsonTextParser(new ByteArrayInputStream(bytes))) {
                parser.next();
                return parser.getValue();
            }
        }
        if (value instanceof ByteBuffer) {
            ByteBuffer buf = (ByteBuffer) value;
            // isOson restores the buffer position, so the binary parser starts where the caller
            // left it; the text path copies the remaining bytes and leaves buf at its limit.
            try (OracleJsonParser parser = isOson(buf) ? factory.createJsonBinaryParser(buf)
                    : factory.createJsonTextParser(asByteArrayInputStream(buf))) {
                parser.next();
                return parser.getValue();
            }
        }
        if (value instanceof Reader) {
            try (OracleJsonParser parser = factory.createJsonTextParser((Reader) value)) {
                parser.next();
                return parser.getValue();
            }
        }
        if (value instanceof InputStream) {
            // The wrapper supports mark and reset, which lets isOson peek at the header and rewind
            // before the chosen parser reads the stream.
            BufferedInputStream is = new BufferedInputStream((InputStream) value);
            try (OracleJsonParser parser = isOson(is) ? factory.createJsonBinaryParser(is)
                    : factory.createJsonTextParser(is)) {
                parser.next();
                return parser.getValue();
            }
        }
        return null;
    }

    private static ByteArrayInputStream asByteArrayInputStream(ByteBuffer buf) {
        byte[] bytes = new byte[buf.remaining()];
        buf.get(bytes);
        return new ByteArrayInputStream(bytes);
    }

    /**
     * A short read or end of stream gives a length that fails the size check in isOson(byte[],
     * int), and an IOException counts as not OSON. The reset in finally rewinds to the mark so the
     * parser sees the header bytes again.
     */
    private static boolean isOson(BufferedInputStream is) {
        int readLimit = OsonConstants.MAGIC_BYTES.length + 1;
        is.mark(readLimit);
        try {
            byte[] bytes = new byte[readLimit];
            int length = is.read(bytes);
            return isOson(bytes, length);
        } catch (IOException e) {
            return false;
        } finally {
            try {
                is.reset();
            } catch (IOException e) {}
        }
    }

    /**
     * Fewer than readLimit remaining bytes makes get throw BufferUnderflowException, which is
     * answered as not OSON; reset returns the position to the mark, which replaces any mark the
     * caller had set.
     */
    private static boolean isOson(ByteBuffer buf) {
        int readLimit = OsonConstants.MAGIC_BYTES.length + 1;
        buf.mark();
        try {
            byte[] bytes = new byte[readLimit];
            buf.get(bytes);
            return isOson(bytes, readLimit);
        } catch (BufferUnderflowException e) {
            return false;
        } finally {
            buf.reset();
        }
    }

    private static boolean isOson(byte[] bytes) {
        return isOson(bytes, bytes.length);
    }

    /**
     * Only the magic prefix is compared, but one extra byte must also be present, so an input
     * exactly as long as MAGIC_BYTES is rejected even when it matches; a length of -1 from a
     * stream at its end also fails here.
     */
    private static boolean isOson(byte[] bytes, int length) {
        if (length > bytes.length || length < OsonConstants.MAGIC_BYTES.length + 1) {
            return false;
        }
        for (int i = 0; i < OsonConstants.MAGIC_BYTES.length; i++) {
            if (bytes[i] != OsonConstants.MAGIC_BYTES[i]) {
                return false;
            }
        }
        return true;
    }




    /**
     * Renders only OracleJsonDatum and OracleJsonValue objects; for any other object stringValue
     * returns null so that other renderers can handle it.
     */
    public static class StringValueRenderer implements oracle.dbtools.raptor.utils.StringValueRenderer {

        @Override
        public String stringValue(Object obj, Connection conn, int maxLen, boolean logOnly, int displayValue,
                FormatType formatType) throws SQLException, IOException {
            if (obj instanceof OracleJsonDatum || obj instanceof OracleJsonValue) {
                try {
                    String str = asOracleJsonValueX(obj).toString();
                    // A negative maxLen means no limit. With maxLen 5, the seven-character text
                    // {"a":1} is cut to its first five characters.
                    if (str != null && maxLen > -1 && maxLen < str.length()) {
                        str = str.substring(0, maxLen);
                    }
                    return str;
                } catch (Exception e) {
                    // In log-only mode the failure is logged with its first stack frame as the
                    // message, and the method then returns null.
                    if (logOnly) {
                        Logger.getLogger(JSON.class.getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
                    } else {
                        // Checked exceptions of the declared types are rethrown unchanged, and any
                        // other exception is wrapped in an IOException.
                        if (e instanceof SQLException) {
                            throw (SQLException) e;
                        }
                        if (e instanceof IOException) {
                            throw (IOException) e;
                        }
                        throw new IOException(e);
                    }
                }
            }
            return null;
        }

    }

}
