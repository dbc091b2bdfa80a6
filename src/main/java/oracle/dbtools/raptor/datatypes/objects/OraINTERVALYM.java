package oracle.dbtools.raptor.datatypes.objects;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import oracle.dbtools.raptor.nls.OraINTERVALYMFormat;
import oracle.i18n.util.OraLocaleInfo;
import oracle.sql.INTERVALYM;

/**
 * Implementation of a SQL INTERVAL YEAR TO MONTH datatype, along with
 * conversion support for other Java types.
 */
public class OraINTERVALYM
    extends OraIntervalDatum
{
    //
    // Constants
    //

    // size of the raw datum
    public static final int SIZE_INTERVALYM = 5;

    // offsets of the various datum bytes
    public static final int BYTE_YEAR1  = 0;    // decreasing power of 256
    public static final int BYTE_YEAR2  = 1;
    public static final int BYTE_YEAR3  = 2;
    public static final int BYTE_YEAR4  = 3;
    /**
     * Layout is a 4-byte year word, most significant byte first, followed by one month byte,
     * SIZE_INTERVALYM bytes in all.
     */
    public static final int BYTE_MONTH  = 4;

    // offsets applied to the stored byte and word fields
    private static final int INTERVALBYTEOFFSET = 60;
    /**
     * Year 0 is stored as 0x80000000 and year -1 as 0x7FFFFFFF. Month 0 is stored as 60 and month
     * -3 as 57.
     */
    private static final int INTERVALWORDOFFSET = Integer.MIN_VALUE;


    //
    // Generators
    //

    public static OraINTERVALYM getInstance()
    {
        // return a zero interval
        return getInstance(0, 0);
    }


    public static OraINTERVALYM getInstance( int years, int months )
    {
        // Months are not range checked here; months of 12 or more carry into years only in
        // normalize().
        return new OraINTERVALYM( new OraINTERVALYMImpl(years, months) );
    }


    public static OraINTERVALYM getInstance( INTERVALYM interval )
    {
        return interval != null? new OraINTERVALYM( new OraINTERVALYMImpl(interval) ) : null;
    }


    //
    // Construction and initialization
    //

    protected OraINTERVALYM( OraINTERVALYMImpl impl )
    {
        super(impl);
    }


    //
    // IntervalDatum interface support
    //

    @Override
    public boolean nanosSupported()
    {
        // support for nanoseconds is disabled
        return false;
    }


    @Override
    public INTERVALYM getDatum()
    {
        // datumImpl is always an OraINTERVALYMImpl for this class.
        byte[] bytes = ((OraINTERVALYMImpl) datumImpl).getDatumBytes();
        return new INTERVALYM( bytes );
    }


    @Override
    public String toString()
    {
        // formatting may fail, so fall back to the default on any error
        try
        {
            // format the datum
            OraINTERVALYMFormat formatter = new OraINTERVALYMFormat( OraLocaleInfo.getInstance(Locale.US) );
            // The US locale keeps the text independent of the JVM default locale.
            return formatter.format( this.getDatum() );
        }
        catch (Exception e)
        {
            // fall back to the default datum print method
            return super.toString();
        }
    }


    protected static class OraINTERVALYMImpl
        extends OraIntervalDatumImpl
    {
        // static subclass for interval year to month metadata
        protected static class YMMetadata
            extends MetaData
        {
            //
            // Members
            //

            private ArrayList<Field> fieldMetaData = new ArrayList<Field>( 3 );


            //
            // Construction
            //

            private YMMetadata()
            {
                // Order sets the indices used by get()/set(): 0 sign, 1 years, 2 months.
                fieldMetaData.add( Field.SIGN   );
                fieldMetaData.add( Field.YEARS  );
                fieldMetaData.add( Field.MONTHS );
            }


            //
            // MetaData override support
            //

            @Override
            protected List<Field> getFieldList()
            {
                // access the field list
                return fieldMetaData;
            }


            //
            // Object method override
            //

            @Override
            public Object clone()
            {
                // clone the object
                YMMetadata other = (YMMetadata) super.clone();

                // deep clone the field metadata
                other.fieldMetaData = (ArrayList<Field>) this.fieldMetaData.clone();

                // return the deep copy
                return other;
            }
        }


        //
        // Construction and initialization
        //

        protected OraINTERVALYMImpl( int years, int months )
        {
            super( new YMMetadata(),
                   getFieldArray(years, months),
                   1, 2, 2, 9
            );
        }


        protected OraINTERVALYMImpl( INTERVALYM interval )
        {
            // unpack the datum bytes into the field array
            super( new YMMetadata(),
                   getFieldArray( interval.shareBytes() ),
                   1, 2, 2, 9
            );
        }


        //
        // Utility methods
        //

        protected static int[] getFieldArray( int years, int months )
        {
            // allocate 3 integers
            int[] fieldArray = new int[3];

            // fill in the field data
            fieldArray[0] = 0;
            // Slot 0 is the sign and is left 0 here. The other slots follow YMMetadata's order.
            fieldArray[1] = years;
            fieldArray[2] = months;

            // return the populated field array
            return fieldArray;
        }


        protected static int[] getFieldArray( byte[] bytes )
        {
            // unpack the datum
            int intMonth = 0;
            // Each byte is masked with 0xFF so signed bytes do not spread ones into higher bits.
            int intYear  = (bytes[BYTE_YEAR1] & 0xFF) << 24;
            intYear     |= (bytes[BYTE_YEAR2] & 0xFF) << 16;
            intYear     |= (bytes[BYTE_YEAR3] & 0xFF) <<  8;
            intYear     |=  bytes[BYTE_YEAR4] & 0xFF;
            // Removes the word offset with wraparound: 0x80000002 gives 2 years.
            intYear     -=  INTERVALWORDOFFSET;
            // The byte is read signed, without a mask. A stored 63 gives 3 months and 57 gives -3.
            intMonth     =  bytes[BYTE_MONTH] - INTERVALBYTEOFFSET;

            // return an array containing the appropriate data
            return getFieldArray( intYear, intMonth );
        }


        //
        // IntervalDatumImpl interface support
        //

        @Override
        protected byte[] getDatumBytes()
        {
            // allocate vector of 5 bytes
            byte[] bytes = new byte[SIZE_INTERVALYM];

            // Each field is multiplied by the sign slot before its offset is added. Sign -1 with 1
            // year 3 months stores the year word 0x7FFFFFFF and the month byte 57.
            int intSign = get(0);
            int intYear = get(1) * intSign + INTERVALWORDOFFSET;
            int intMonth= get(2) * intSign + INTERVALBYTEOFFSET;

            // pack the fields
            bytes[BYTE_YEAR1 ] = (byte) ((intYear >> 24) & 0xFF);
            bytes[BYTE_YEAR2 ] = (byte) ((intYear >> 16) & 0xFF);
            bytes[BYTE_YEAR3 ] = (byte) ((intYear >>  8) & 0xFF);
            bytes[BYTE_YEAR4 ] = (byte)  (intYear        & 0xFF);
            // Only the low 8 bits of the offset month are kept.
            bytes[BYTE_MONTH ] = (byte)  (intMonth       & 0xFF);

            // return the packed datum bytes
            return bytes;
        }


        /**
         * Folds months into years. Years are not capped.
         */
        @Override
        public void normalize()
        {
            // get the field values
            int years  = get(1);
            int months = get(2);

            // handle rollovers
            int yearsXtra = months / 12;
            if (yearsXtra != 0)
            {
                years += yearsXtra;
                months -= yearsXtra*12;
            }

            // store the normalized fields back
            set(2, months);
            set(1, years );
        }
    }
}
