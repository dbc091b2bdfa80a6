package oracle.dbtools.raptor.datatypes.objects;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import oracle.dbtools.raptor.nls.FormatType;
import oracle.dbtools.raptor.nls.OraDATEFormat;
import oracle.dbtools.raptor.nls.OracleNLSProvider;
import oracle.i18n.util.OraLocaleInfo;
import oracle.sql.DATE;

/**
 * Oracle DATE value with no fractional seconds. Every implementation constructor sets fractional
 * precision to 0.
 */
public class OraDATE
    extends OraResolvableDatum
{
    //
    // Generators
    //

    public static OraDATE getInstance()
    {
        // create a new date from "right now"
        return getInstance( LocalDateTime.now() );
    }


    /**
     * Captures "now" as an instant with LOCAL_INSTANT realization. getInstance() captures a
     * LocalDateTime with LOCAL realization instead.
     */
    public static OraDATE getLocalInstance()
    {
        // create a new date from "right now"
        return getInstance( Instant.now(), Realization.LOCAL_INSTANT );
    }


    public static OraDATE getInstance( Calendar calendar )
    {
        // Only the calendar's instant is kept, with INSTANT realization. Its time zone does not
        // survive.
        return  calendar != null? new OraDATE( new OraDATEImpl(calendar.toInstant()) ) : null;
    }

    public static OraDATE getLocalInstance( DATE datetime )
    {
        return datetime != null? new OraDATE( new OraDATEImpl(datetime, Realization.LOCAL_INSTANT) ) : null;
    }

    public static OraDATE getLocalInstance( LocalDateTime datetime )
    {
        return datetime != null? new OraDATE( new OraDATEImpl(datetime, Realization.LOCAL_INSTANT) ) : null;
    }

    public static OraDATE getLocalInstance( Instant instant )
    {
        return getInstance(instant, Realization.LOCAL_INSTANT);
    }

    public static OraDATE getInstance( DATE datetime )
    {
        return datetime != null? new OraDATE( new OraDATEImpl(datetime) ) : null;
    }

    public static OraDATE getInstance( LocalDateTime datetime )
    {
        return datetime != null? new OraDATE( new OraDATEImpl(datetime) ) : null;
    }


    /**
     * A java.util.Date goes through its instant, so the result has INSTANT realization.
     */
    public static OraDATE getInstance( Date datetime )
    {
        // create a new date from this date
        return datetime != null? getInstance( datetime.toInstant() ) : null;
    }


    public static OraDATE getInstance( Instant instant )
    {
        // create a new date from this instant
        return instant != null? new OraDATE( new OraDATEImpl(instant) ) : null;
    }

    protected static OraDATE getInstance( Instant instant, Realization realization )
    {
        // create a new date from this instant and realization
        return instant != null? new OraDATE( new OraDATEImpl(instant, realization) ) : null;
    }


    /**
     * Null in gives null out. Otherwise a "now" value is made and then overwritten from the given
     * datum.
     */
    public static OraDATE getInstance( OraTemporalDatum temporalDatum )
    {
        // create a new date for the specified temporal datum (if defined)
        OraDATE d;
        if (temporalDatum != null)
        {
            d = OraDATE.getInstance();
            // Overwrites the "now" value set just above.
            d.replicate( temporalDatum );
        }
        else
        {
            d = null;
        }

        return d;
    }


    //
    // Construction and initialization
    //

    protected OraDATE( OraDATEImpl impl )
    {
        super(impl);
    }


    @Override
    protected OraDATEImpl getImpl()
    {
        // access the date implementation
        return (OraDATEImpl) super.getImpl();
    }


    //
    // Operations
    //

    @Override
    public OraDATE setSessionTimeZone( TimeZone sessionTimeZone )
    {
        // Returns this so chained calls keep the OraDATE type.
        super.setSessionTimeZone(sessionTimeZone);
        return this;
    }


    @Override
    public OraDATE setSessionZone( ZoneId zone )
    {
        super.setSessionZone(zone);
        return this;
    }


    //
    // Access
    //

    @Override
    public DATE getDatum()
    {
        // Narrows the type; OraDATEImpl.getDatum builds a DATE.
        return (DATE) super.getDatum();
    }


    @Override
    public String toString()
    {
        // formatting may fail, so fall back to the default on any error
        try
        {
            // create format instance using the generic date format
            OracleNLSProvider nlsProvider = new OracleNLSProvider( null );
            // Uses the generic date format with the US locale, so the text does not depend on the
            // JVM default locale.
            OraDATEFormat formatter = new OraDATEFormat( nlsProvider.getDateFormat(FormatType.GENERIC), OraLocaleInfo.getInstance(Locale.US) );
            return formatter.format( this.getDatum() );
        }
        catch (Exception e)
        {
            // fall back to the default datum print method
            return super.toString();
        }
    }


    protected static final class OraDATEImpl
        extends OraResolvableDatumImpl
        implements OraTimestampDatum.OraTimestampDatumImpl
    {
        //
        // Construction
        //

        protected OraDATEImpl( LocalDateTime datetime, Realization realization )
        {
            super(datetime, realization);
            // DATE has no fractional seconds, so precision is pinned to 0.
            setFractionalPrecision(0);
        }


        protected OraDATEImpl( Instant instant, Realization realization)
        {
            super(instant, realization);
            setFractionalPrecision(0);
        }


        protected OraDATEImpl( Instant instant )
        {
            this(instant, Realization.INSTANT);
            setFractionalPrecision(0);
        }


        protected OraDATEImpl( LocalDateTime datetime )
        {
            this( datetime, Realization.LOCAL );
        }


        private OraDATEImpl( DATE datetime, Realization realization)
        {
            // The raw DATE bytes are unpacked to an instant before the realization is applied. The
            // argument must be non-null; the public factories check this first.
            this(unpackTemporalDatum(datetime.shareBytes()).toInstant(), realization);
        }

        private OraDATEImpl( DATE datetime )
        {
            // A raw DATE defaults to LOCAL realization.
            this( datetime, Realization.LOCAL );
        }

        //
        // OraTimestampDatumImpl support
        //

        @Override
        public boolean nanosSupported()
        {
            // support for nanoseconds is disabled
            return false;
        }


        //
        // OraResolvableDatumImpl support
        //

        @Override
        public DATE getDatum()
        {
            // allocate vector of bytes
            byte[] bytes = new byte[7];

            // populate with this datum's value
            packDatumBytes( bytes );

            // create and return the datum
            return new DATE( bytes );
        }
    }
}
