/*
 * Wraps XML content as a LongVarchar value that holds either a database XMLType or text from a
 * string, char array, file or reader. The Reader constructors fill a temporary XMLDatum through
 * the builder and then copy it into the new instance. When an XMLType is held, length and reading
 * come from it directly; otherwise the parent's text handling is used. A DATUM request turns text
 * content into an XMLType over a live connection.
 */
package oracle.dbtools.raptor.datatypes.objects;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.sql.SQLException;

import javax.xml.stream.XMLStreamException;

import oracle.dbtools.raptor.datatypes.DataTypeConnectionException;
import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.dbtools.raptor.utils.DataTypesUtil;
import oracle.sql.Datum;
import oracle.xdb.XMLType;

public class XMLDatum extends LongVarchar {
	
	/**
	 * Non-static inner builder tied to the XMLDatum that created it, so build fills and returns
	 * that enclosing object rather than a new one.
	 */
	public class XMLDatumBuilder extends LongVarcharBuilder {

		protected XMLDatumBuilder(int cutOverLen) {
			super(cutOverLen);
		}
		
		@Override
		public XMLDatumBuilder write(Reader reader) throws IOException {
			return (XMLDatumBuilder) super.write(reader);
		}
		
		@Override
		public XMLDatum build() throws IOException {
			super.build();
			return XMLDatum.this;
		}
	}
	
	public XMLDatum() {
		super();
	}
	
	protected XMLDatum(XMLDatum source) {
		super(source);
	}
	
	protected XMLDatum(Object object) {
		super(object);
	}
	
	public XMLDatum(XMLType value) throws SQLException {
		super(value);
	}
	
	public XMLDatum(CharSequence value) {
		super(value);
	}

	public XMLDatum(File value) {
		super(value);
	}
	
	public XMLDatum(Reader value) throws IOException {
		// The reader is consumed into a temporary XMLDatum from a fresh builder, and this instance
		// then copies it through the protected copy constructor.
		this(getBuilder().write(value).build());
	}
	
	public XMLDatum(Reader reader, int cutOverLen) throws IOException {
		this(getBuilder(cutOverLen).write(reader).build());
	}

	/**
	 * XMLType is tested first so it is kept as is; a char[] becomes a String, and a Datum
	 * contributes its stringValue. Null or any other type matches no branch and throws
	 * IllegalArgumentException.
	 */
	public static XMLDatum constructFrom(Object value) throws IOException, SQLException {
		if (value instanceof XMLType) {
			return new XMLDatum((XMLType) value);
		}
		else if (value instanceof char[]) {
			return new XMLDatum(String.valueOf((char[]) value));
		}
		else if (value instanceof CharSequence) {
			return new XMLDatum((CharSequence) value);
		}
		else if (value instanceof File) {
			return new XMLDatum((File) value);
		}
		else if (value instanceof Reader) {
			return new XMLDatum((Reader) value);
		}
		else if (value instanceof Datum) {
			Datum datumValue = (Datum) value;
			return new XMLDatum(datumValue.stringValue());
		}
		else {
			throw new IllegalArgumentException();
		}
	}
	
	@Override
	public long getLength() throws SQLException {
		// An XMLType reports its own length; other content is measured by the parent.
		if (this.getValue() instanceof XMLType) {
			XMLType xmlType = (XMLType) this.getValue();
			return xmlType.getLength();
		} else{
			return super.getLength();
		}
	}
	
	@Override
	public boolean equals(Object obj) {
		// Identity short-circuits; an object that is not an XMLDatum is never equal, even if the
		// parent class would compare it.
		boolean isEqual = this == obj;
		if (!isEqual && obj instanceof XMLDatum) {
			isEqual = super.equals(obj);
		}
		return isEqual;
	}
	
	@Override
	public Reader getReader() throws IOException, SQLException {
		if (this.getValue() instanceof XMLType) {
			XMLType xmlType = (XMLType) this.getValue();
			try {
				// The XMLType stream is decoded as UTF-8, and XMLStreamException is wrapped in
				// IOException to fit this method's throws clause.
				return DataTypesUtil.getXMLAsReader(xmlType.getInputStream(), "UTF-8");
			} catch (XMLStreamException e) {
				throw new IOException(e);
			}
		} else{
			return super.getReader();
		}
	}
	
	@Override
	protected Object customTypedValue(DataTypeConnectionProvider connectionProvider, ValueType valueType, Object target) throws IOException, SQLException {
		Object value = this.getValue();
		switch (valueType) {
		case DATUM: {
			// A held XMLType is returned unchanged; otherwise the content is read back, converted
			// to bytes and parsed into a new XMLType on a valid connection, with connection and
			// parse failures reported as IOException.
			if (value instanceof XMLType) {
				return value;
			}
			try {
				return XMLType.createXML(connectionProvider.getValidDataTypeConnection(), DataTypesUtil.getXMLAsBytes(getReader()));
			} catch (DataTypeConnectionException | XMLStreamException e) {
				throw new IOException(e);
			}
		}
		default:
			return super.customTypedValue(connectionProvider, valueType, target);
		}
	}
	
	public static XMLDatumBuilder getBuilder() {
		// Default cut-over length for builders made without an explicit one.
		return getBuilder(32768);
	}
	
	private XMLDatumBuilder getBuilder0(int cutOverLen) {
		return new XMLDatumBuilder(cutOverLen);
	}
	
	public static XMLDatumBuilder getBuilder(int cutOverLen) {
		// Each call creates a new XMLDatum, so every builder fills its own fresh instance.
		return new XMLDatum().getBuilder0(cutOverLen);
	}
	
	protected static void close(XMLType xmlType) throws SQLException {
		xmlType.close();
	}
	
	protected static void free(XMLType xmlType) throws SQLException {
		xmlType.free();
	}

}
