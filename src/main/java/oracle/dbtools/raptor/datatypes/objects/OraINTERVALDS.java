package oracle.dbtools.raptor.datatypes.objects;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import oracle.dbtools.raptor.nls.OraINTERVALDSFormat;
import oracle.i18n.util.OraLocaleInfo;
import oracle.sql.INTERVALDS;

/**
 * Implementation of a SQL INTERVAL DAY TO SECOND datatype, along with
 * conversion support for other Java types.
 */
public class OraINTERVALDS
    extends OraIntervalDatum
{
    //
    // Constants
    //

    // size of the raw datum
    public static final int SIZE_INTERVALDS = 11;

    // offsets of the various datum bytes
    public static final int BYTE_DAY1   = 0;    // decreasing power of 256
    public static final int BYTE_DAY2   = 1;
    public static final int BYTE_DAY3   = 2;
    public static final int BYTE_DAY4   = 3;
    public static final int BYTE_HOUR   = 4;
    public static final int BYTE_MINUTE = 5;
    public static final int BYTE_SECOND = 6;
    public static final int BYTE_NANOS1 = 7;    // decreasing power of 256
    public static final int BYTE_NANOS2 = 8;
    public static final int BYTE_NANOS3 = 9;
    public static final int BYTE_NANOS4 = 10;

    // offsets applied to the stored byte and word fields
    private static final int INTERVALBYTEOFFSET = 60;
    /**
     * Adding Integer.MIN_VALUE flips the top bit of the 4-byte words. Day 0 is stored as
     * 0x80000000 and day -1 as 0x7FFFFFFF. Single-byte fields add 60, so hour 0 is stored as 60
     * and hour -5 as 55.
     */
    private static final int INTERVALWORDOFFSET = Integer.MIN_VALUE;


    //
    // Generators
    //

    public static OraINTERVALDS getInstance()
    {
        // return a zero interval
        return getInstance(0, 0, 0, 0, 0);
    }


    public static OraINTERVALDS getInstance( int days, int hours, int minutes, int seconds, int nanos )
    {
        // Values are not range checked here; carries into larger units happen only in normalize().
        return new OraINTERVALDS( new OraINTERVALDSImpl(days, hours, minutes, seconds, nanos) );
    }


    public static OraINTERVALDS getInstance( INTERVALDS interval )
    {
        return interval != null? new OraINTERVALDS( new OraINTERVALDSImpl(interval) ) : null;
    }


    //
    // Construction and initialization
    //

    protected OraINTERVALDS( OraINTERVALDSImpl impl )
    {
        super(impl);
    }


    //
    // IntervalDatum interface support
    //

    @Override
    public boolean nanosSupported()
    {
        // support for nanoseconds is enabled
        return true;
    }


    @Override
    public INTERVALDS getDatum()
    {
        // datumImpl is always an OraINTERVALDSImpl for this class. Its bytes use the 11-byte
        // layout above.
        byte[] bytes = ((OraINTERVALDSImpl) datumImpl).getDatumBytes();
        return new INTERVALDS( bytes );
    }


    @Override
    public String toString()
    {
        // formatting may fail, so fall back to the default on any error
        try
        {
            // format the datum
            OraINTERVALDSFormat formatter = new OraINTERVALDSFormat( OraLocaleInfo.getInstance(Locale.US) );
            return formatter.format( this.getDatum() );
        }
        catch (Exception e)
        {
            // fall back to the default datum print method
            return super.toString();
        }
    }


    protected static class OraINTERVALDSImpl
        extends OraIntervalDatumImpl
    {
        // static subclass for interval day to second metadata
        protected static class DSMetadata
            extends MetaData
        {
            //
            // Members
            //

            private ArrayList<Field> fieldMetaData = new ArrayList<Field>( 6 );


            //
            // Construction
            //

            private DSMetadata()
            {
                // Order sets the indices used by get()/set(): 0 sign, 1 days, 2 hours, 3 minutes,
                // 4 seconds, 5 nanos.
                fieldMetaData.add( Field.SIGN    );
                fieldMetaData.add( Field.DAYS    );
                fieldMetaData.add( Field.HOURS   );
                fieldMetaData.add( Field.MINUTES );
                fieldMetaData.add( Field.SECONDS );
                fieldMetaData.add( Field.NANOS   );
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
                DSMetadata other = (DSMetadata) super.clone();

                // deep clone the field metadata
                other.fieldMetaData = (ArrayList<Field>) this.fieldMetaData.clone();

                // return the deep copy
                return other;
            }
        }


        //
        // Construction and initialization
        //

        protected OraINTERVALDSImpl( int days, int hours, int minutes, int seconds, int nanos )
        {
            super( new DSMetadata(),
                   getFieldArray(days, hours, minutes, seconds, nanos),
                   1, 2, 4, 9
            );
        }


        protected OraINTERVALDSImpl (INTERVALDS interval )
        {
            // unpack the datum bytes into the field array
            super( new DSMetadata(),
                   getFieldArray( interval.shareBytes() ),
                   1, 2, 4, 9
            );
        }


        //
        // Utility methods
        //

        protected static int[] getFieldArray( int days, int hours, int minutes, int seconds, int nanos )
        {
            // allocate 6 integers
            int[] fieldArray = new int[6];

            // fill in the field data
            fieldArray[0] = 0;
            // Slot 0 is the sign and is left 0 here. The other slots follow DSMetadata's order.
            fieldArray[1] = days;
            fieldArray[2] = hours;
            fieldArray[3] = minutes;
            fieldArray[4] = seconds;
            fieldArray[5] = nanos;

            // return the populated field array
            return fieldArray;
        }


        protected static int[] getFieldArray( byte[] bytes )
        {
            // unpack the datum
            int intFrac = 0;
            // Bytes are joined most significant first. Each byte is masked with 0xFF so Java's
            // signed bytes do not spread ones into higher bits.
            int intDay  = (bytes[BYTE_DAY1  ] & 0xFF) << 24;
            intDay     |= (bytes[BYTE_DAY2  ] & 0xFF) << 16;
            intDay     |= (bytes[BYTE_DAY3  ] & 0xFF) <<  8;
            intDay     |=  bytes[BYTE_DAY4  ] & 0xFF;
            // Removes the word offset with wraparound: 0x80000003 gives 3 days, 0x7FFFFFFF gives
            // -1.
            intDay     -=  INTERVALWORDOFFSET;
            // The byte is read signed, without a mask. A stored 65 gives 5 hours and 55 gives -5.
            int intHour = bytes[BYTE_HOUR  ] - INTERVALBYTEOFFSET;
            int intMin  = bytes[BYTE_MINUTE] - INTERVALBYTEOFFSET;
            int intSec  = bytes[BYTE_SECOND] - INTERVALBYTEOFFSET;

            intFrac  = (bytes[BYTE_NANOS1] & 0xFF) << 24;
            intFrac |= (bytes[BYTE_NANOS2] & 0xFF) << 16;
            intFrac |= (bytes[BYTE_NANOS3] & 0xFF) <<  8;
            intFrac |=  bytes[BYTE_NANOS4] & 0xFF;
            // Same word offset as days.
            intFrac -=  INTERVALWORDOFFSET;

            // return an array containing the appropriate data
            return getFieldArray( intDay, intHour, intMin, intSec, intFrac );
        }


        //
        // IntervalDatumImpl interface support
        //

        @Override
        protected byte[] getDatumBytes()
        {
            // allocate vector of 11 bytes
            byte[] bytes = new byte[SIZE_INTERVALDS];

            // Each field is multiplied by the sign slot before its offset is added. With sign -1
            // and 2 hours, the hour byte becomes 58.
            int intSign = get(0);
            int intDay  = get(1) * intSign + INTERVALWORDOFFSET;
            int intHour = get(2) * intSign + INTERVALBYTEOFFSET;
            int intMin  = get(3) * intSign + INTERVALBYTEOFFSET;
            int intSec  = get(4) * intSign + INTERVALBYTEOFFSET;
            int intFrac = get(5) * intSign + INTERVALWORDOFFSET;

            // pack the fields
            bytes[BYTE_DAY1  ] = (byte) ((intDay >> 24) & 0xFF);
            // Words are written most significant byte first, mirroring getFieldArray(byte[]).
            bytes[BYTE_DAY2  ] = (byte) ((intDay >> 16) & 0xFF);
            bytes[BYTE_DAY3  ] = (byte) ((intDay >>  8) & 0xFF);
            bytes[BYTE_DAY4  ] = (byte)  (intDay        & 0xFF);
            // The byte cast keeps the low 8 bits, the same as the 0xFF mask used on seconds.
            bytes[BYTE_HOUR  ] = (byte) intHour;
            bytes[BYTE_MINUTE] = (byte) intMin;
            bytes[BYTE_SECOND] = (byte) (intSec & 0xFF);

            bytes[BYTE_NANOS1] = (byte) ((intFrac >> 24) & 0xFF);
            bytes[BYTE_NANOS2] = (byte) ((intFrac >> 16) & 0xFF);
            bytes[BYTE_NANOS3] = (byte) ((intFrac >>  8) & 0xFF);
            bytes[BYTE_NANOS4] = (byte)  (intFrac        & 0xFF);

            // return the packed datum bytes
            return bytes;
        }


        /**
         * Folds each unit into the next larger one. Days are not capped.
         */
        @Override
        public void normalize()
        {
            // retrieve the various fields
            int days    = get(1);
            int hours   = get(2);
            int minutes = get(3);
            int seconds = get(4);
            int nanos   = get(5);

            // handle nanos rollover (round to nearest significant nano, then advance seconds)
            int factor = (int) Math.pow(10, 9-getFractionalPrecision());
            double shiftedNanos = nanos*1.0 / factor;
            // Nanos are rounded at the current precision, and a full second carries. With
            // precision 6, 999,999,600 ns rounds to 1,000,000,000 and carries one second.
            long roundedNanos = Math.round(shiftedNanos);
            int truncatedNanos = (int) (roundedNanos*factor);
            nanos = truncatedNanos;

            int secondsXtra = truncatedNanos / 1000000000;
            if (secondsXtra != 0)
            {
                seconds += secondsXtra;
                nanos -= secondsXtra*1000000000;
            }

            // handle other rollovers
            int minutesXtra = seconds / 60;
            if (minutesXtra != 0)
            {
                minutes += minutesXtra;
                seconds -= minutesXtra*60;
            }

            int hoursXtra = minutes / 60;
            if (hoursXtra != 0)
            {
                hours += hoursXtra;
                minutes -= hoursXtra*60;
            }

            // For example, 50 hours becomes 2 days 2 hours.
            int daysXtra = hours / 24;
            if (daysXtra != 0)
            {
                days += daysXtra;
                hours -= daysXtra*24;
            }

            // store the normalized fields back
            set(5, nanos);
            set(4, seconds);
            set(3, minutes);
            set(2, hours);
            set(1, days);
        }
    }
}
