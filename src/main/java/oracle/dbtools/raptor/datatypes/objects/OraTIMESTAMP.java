/*
 * Wraps an Oracle TIMESTAMP value, which has no time zone, as a resolvable temporal datum. Static
 * factories accept a TIMESTAMP, LocalDateTime, Instant, Date, Calendar or another temporal datum
 * and build an OraTIMESTAMPImpl tagged with a Realization that records how the value arrived:
 * LOCAL for wall-clock inputs, INSTANT for absolute ones, and LOCAL_INSTANT for the
 * getLocalInstance variants. Every factory that takes a value returns null when given null. The
 * outer class keeps its value in the impl through the superclass, and getDatum packs the stored
 * value back into TIMESTAMP bytes.
 */
package oracle.dbtools.raptor.datatypes.objects;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import oracle.dbtools.raptor.nls.FormatType;
import oracle.dbtools.raptor.nls.OraConversions;
import oracle.dbtools.raptor.nls.OraTIMESTAMPFormat;
import oracle.dbtools.raptor.nls.OracleNLSProvider;
import oracle.i18n.util.OraLocaleInfo;
import oracle.sql.TIMESTAMP;

/**
 The purpose of an <code>OraTIMESTAMP</code> is to
 wrap a TIMESTAMP column datum.
 */

public class OraTIMESTAMP extends OraResolvableDatum
    implements OraTimestampDatum
{
    public static OraTIMESTAMP getInstance() {
        // Reads the current wall clock in the JVM default zone, so the result is LOCAL-realized.
        return getInstance(LocalDateTime.now());
    }

    public static OraTIMESTAMP getLocalInstance() {
        return getInstance(Instant.now(), Realization.LOCAL_INSTANT);
    }
    
    public static OraTIMESTAMP getInstance(Calendar calendar, Integer nanos) {
        // The Calendar and optional nanos become an Instant, so the result is INSTANT-realized
        // rather than LOCAL.
        return (calendar != null) ? getInstance(OraConversions.toInstant(calendar, nanos)) : null;
    }
    
    public static OraTIMESTAMP getInstance(Calendar calendar) {
        return getInstance(calendar, null);
    }

    public static OraTIMESTAMP getLocalInstance(TIMESTAMP datetime) {
        // The same byte decoding as getInstance(TIMESTAMP), but tagged LOCAL_INSTANT instead of
        // the default LOCAL.
        return (datetime != null) ? new OraTIMESTAMP(new OraTIMESTAMPImpl(datetime, Realization.LOCAL_INSTANT)) : null;
    }

    public static OraTIMESTAMP getLocalInstance(LocalDateTime datetime) {
        return (datetime != null) ? new OraTIMESTAMP(new OraTIMESTAMPImpl(datetime, Realization.LOCAL_INSTANT)) : null;
    }

    public static OraTIMESTAMP getLocalInstance(Instant instant) {
        return getInstance(instant,Realization.LOCAL_INSTANT);
    }
    
    public static OraTIMESTAMP getInstance(TIMESTAMP datetime) {
        return (datetime != null) ? new OraTIMESTAMP(new OraTIMESTAMPImpl(datetime)) : null;
    }

    public static OraTIMESTAMP getInstance(LocalDateTime datetime) {
        return (datetime != null) ? new OraTIMESTAMP(new OraTIMESTAMPImpl(datetime)) : null;
    }

    public static OraTIMESTAMP getInstance(Date datetime) {
        return (datetime != null) ? getInstance(datetime.toInstant()) : null;
    }

    public static OraTIMESTAMP getInstance(Instant instant) {
        return (instant != null) ? new OraTIMESTAMP(new OraTIMESTAMPImpl(instant)) : null;
    }

    protected static OraTIMESTAMP getInstance(Instant instant, Realization realisation) {
        return (instant != null) ? new OraTIMESTAMP(new OraTIMESTAMPImpl(instant, realisation)) : null;
    }
    
    public static OraTIMESTAMP getInstance(OraTemporalDatum temporalDatum) {
        // Null in gives null out; otherwise a current-time instance acts as the target, and
        // replicate copies the source datum's value into it.
        OraTIMESTAMP ts = null;
        if (temporalDatum != null) {
            ts = getInstance();
            ts.replicate(temporalDatum);
        }
        return ts;
    }

    protected OraTIMESTAMP(OraTIMESTAMPImpl impl) {
        super(impl);
    }

    @Override
    protected OraTIMESTAMPImpl getImpl() {
        return (OraTIMESTAMPImpl) super.getImpl();
    }

    @Override
    public OraTIMESTAMP setSessionTimeZone(TimeZone sessionTimeZone) {
        super.setSessionTimeZone(sessionTimeZone);
        return this;
    }

    @Override
    public OraTIMESTAMP setSessionZone(ZoneId zone) {
        super.setSessionZone(zone);
        return this;
    }

    @Override
    public TIMESTAMP getDatum() {
        // The cast holds because OraTIMESTAMPImpl.getDatum builds a TIMESTAMP.
        return  (TIMESTAMP) super.getDatum();
    }

    @Override
    public String toString() {
        try {
            // Uses the generic NLS timestamp format with the US locale; any exception while
            // formatting falls through to the superclass text.
            OraTIMESTAMPFormat formatter = new OraTIMESTAMPFormat(new OracleNLSProvider(null).getTimeStampFormat(FormatType.GENERIC),OraLocaleInfo.getInstance(Locale.US));
            return formatter.format(getDatum());

        } catch (Exception e) {
        }
        return super.toString();
    }
    
    protected static final class OraTIMESTAMPImpl extends OraResolvableDatumImpl
            implements OraTimestampDatumImpl
    {
        protected OraTIMESTAMPImpl(LocalDateTime datetime, Realization realization) {
            super(datetime, realization);
        }

        protected OraTIMESTAMPImpl(Instant instant, Realization realization) {
            super(instant, realization);
        }

        protected OraTIMESTAMPImpl(Instant instant) {
            this(instant, Realization.INSTANT);
        }

        protected OraTIMESTAMPImpl(LocalDateTime datetime) {
            this(datetime, Realization.LOCAL);
        }

        private OraTIMESTAMPImpl(TIMESTAMP datetime, Realization realization) {
            // Decodes the TIMESTAMP byte form into a zoned value and keeps only its instant.
            this(unpackTemporalDatum(datetime.shareBytes()).toInstant(), realization);
        }

        private OraTIMESTAMPImpl(TIMESTAMP datetime) {
            this(datetime,Realization.LOCAL);
        }

        @Override
        public TIMESTAMP getDatum() {
            // 11 bytes is the full Oracle TIMESTAMP form: 7 date and time bytes plus 4 bytes of
            // fractional seconds.
            byte[] bytes = new byte[11];
            packDatumBytes(bytes);
            return new TIMESTAMP(bytes);
        }
    }
}
