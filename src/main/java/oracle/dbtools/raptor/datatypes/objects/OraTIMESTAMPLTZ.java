/*
 * Wraps an Oracle TIMESTAMP WITH LOCAL TIME ZONE value and, beyond the session zone, holds a
 * database zone that decides how the raw bytes are read and written. Bytes are decoded and encoded
 * in the database zone, or in UTC when none is set. A value decoded with no database zone is
 * tagged LTZ_INSTANT, and a later setDBZone then reinterprets its wall clock in that zone and
 * retags it INSTANT, so the shift happens at most once. The impl overrides the precision setters,
 * setZonedDateTime, replicate and clone so that realization and database zone stay consistent
 * across these operations.
 */
package oracle.dbtools.raptor.datatypes.objects;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import oracle.dbtools.raptor.nls.FormatType;
import oracle.dbtools.raptor.nls.OraConversions;
import oracle.dbtools.raptor.nls.OraTIMESTAMPLTZFormat;
import oracle.dbtools.raptor.nls.OracleNLSProvider;
import oracle.i18n.util.OraLocaleInfo;
import oracle.sql.TIMESTAMPLTZ;

/**
 The purpose of an <code>OraTIMESTAMPLTZ</code> is to
 wrap a TIMESTAMPLTZ column datum. It has the ability to set both the database and session timezone.
 */

public class OraTIMESTAMPLTZ extends OraResolvableDatum
    implements OraTimestampDatum
{
    public static OraTIMESTAMPLTZ getInstance() {
        // Built from an Instant, so the value is INSTANT-realized with no database zone.
        return getInstance(Instant.now());
    }

    public static OraTIMESTAMPLTZ getInstance(TimeZone dbTimeZone) {
        if (dbTimeZone != null) {
            return getInstance(dbTimeZone.toZoneId());
        }
        return getInstance();
    }

    public static OraTIMESTAMPLTZ getInstance(ZoneId dbZone) {
        // The fresh instance is INSTANT-realized, so setDBZone only records the zone and does not
        // move the instant.
        OraTIMESTAMPLTZ instance = getInstance();
        if (dbZone != null) {
            instance.setDBZone(dbZone);
        }

        return instance;
    }

    public static OraTIMESTAMPLTZ getInstance(Calendar calendar, Integer nanos) {
        return (calendar != null) ? getInstance(OraConversions.toInstant(calendar, nanos)) : null;
    }

    public static OraTIMESTAMPLTZ getInstance(Calendar calendar) {
        return getInstance(calendar, null);
    }

    public static OraTIMESTAMPLTZ getInstance(TIMESTAMPLTZ datetime) {
        // With no database zone the bytes are read as UTC and tagged LTZ_INSTANT, so a later
        // setDBZone can still reinterpret them.
        return (datetime != null) ? new OraTIMESTAMPLTZ(new OraTIMESTAMPLTZImpl(datetime, Realization.LTZ_INSTANT, null)) : null;
    }
    
    public static OraTIMESTAMPLTZ getInstance(TIMESTAMPLTZ datetime, TimeZone dbTimeZone) {
        if (datetime == null) { 
            return null;
        }
        if (dbTimeZone != null) {
            return getInstance(datetime, dbTimeZone.toZoneId());
        }
        return getInstance(datetime);
    }

    public static OraTIMESTAMPLTZ getInstance(TIMESTAMPLTZ datetime, ZoneId dbZone) {
        if (datetime == null) { 
            return null;
        }
        if (dbZone != null) {
            // The database zone is known here, so the bytes are decoded in it directly and tagged
            // INSTANT; later zone changes do not shift them.
            return new OraTIMESTAMPLTZ(new OraTIMESTAMPLTZImpl(datetime, Realization.INSTANT, dbZone));
        }
        return getInstance(datetime);
    }

    public static OraTIMESTAMPLTZ getInstance(LocalDateTime datetime, ZoneId dbZone) {
        if (datetime == null) { 
            return null;
        }
        if (dbZone != null) {
            // The wall clock is read in the database zone. For example, 10:00 with a +02:00 zone
            // becomes the instant 08:00 UTC.
            return new OraTIMESTAMPLTZ(new OraTIMESTAMPLTZImpl(ZonedDateTime.of(datetime, dbZone).toInstant(), Realization.INSTANT, dbZone));
        }
        return getInstance(datetime);
    }
    
    public static OraTIMESTAMPLTZ getInstance(Instant instant) {
        return (instant != null) ? new OraTIMESTAMPLTZ(new OraTIMESTAMPLTZImpl(instant)) : null;
    }

    public static OraTIMESTAMPLTZ getInstance(Date datetime) {
        return (datetime != null) ? getInstance(datetime.toInstant()) : null;
    }

    public static OraTIMESTAMPLTZ getInstance(LocalDateTime datetime) {
        // A LocalDateTime with no database zone is tagged LOCAL_INSTANT.
        return (datetime != null) ? new OraTIMESTAMPLTZ(new OraTIMESTAMPLTZImpl(datetime)) : null;
    }
    
    public static OraTIMESTAMPLTZ getInstance(LocalDateTime datetime, TimeZone dbTimeZone) {
        if (datetime == null) {
            return null;
        }
        if (dbTimeZone != null) {
            return getInstance(datetime, dbTimeZone.toZoneId());
        }
        return getInstance(datetime);
    }
    
    public static OraTIMESTAMPLTZ getInstance(OraTemporalDatum temporalDatum) {
        OraTIMESTAMPLTZ tsLTZ = null;
        if (temporalDatum != null) {
            tsLTZ = getInstance();
            tsLTZ.replicate(temporalDatum);
        }
        return tsLTZ;
    }

    protected OraTIMESTAMPLTZ(OraTIMESTAMPLTZImpl impl) {
        super(impl);
    }

    @Override
    protected OraTIMESTAMPLTZImpl getImpl() {
        return (OraTIMESTAMPLTZImpl) super.getImpl();
    }

    final public OraTIMESTAMPLTZ setDBTimeZone(TimeZone timezone) {
        // A null TimeZone clears the database zone.
        return setDBZone((timezone != null) ? timezone.toZoneId() : null);
    }

    final public TimeZone getDBTimeZone() {
        ZoneId zone = getDBZone();

        // Returns null when no database zone is set.
        return (zone != null) ? TimeZone.getTimeZone(zone) : null;
    }

    final public OraTIMESTAMPLTZ setDBZone(ZoneId zone) {
        getImpl().setDBZone(zone);
        
        return this;
    }

    final public ZoneId getDBZone() {
        return getImpl().getDBZone();
    }

    @Override
    public OraTIMESTAMPLTZ setSessionTimeZone(TimeZone sessionTimeZone) {
        super.setSessionTimeZone(sessionTimeZone);
        return this;
    }

    @Override
    public OraTIMESTAMPLTZ setSessionZone(ZoneId zone) {
        super.setSessionZone(zone);
        return this;
    }

    @Override
    public TIMESTAMPLTZ getDatum() {
        return  (TIMESTAMPLTZ) super.getDatum();
    }

    @Override
    public String toString() {
        try {
            // Both zones are passed to the formatter and either may be null; any exception falls
            // back to the superclass text.
            OraTIMESTAMPLTZFormat formatter = new OraTIMESTAMPLTZFormat(new OracleNLSProvider(null).getTimeStampWithTimeZoneFormat(FormatType.GENERIC),OraLocaleInfo.getInstance(Locale.US),getDBTimeZone(),getSessionTimeZone());
            return formatter.format(getDatum());

        } catch (Exception e) {
        }
        return super.toString();
    }

    protected static final class OraTIMESTAMPLTZImpl extends OraResolvableDatumImpl
            implements OraTimestampDatumImpl
    {
        /**
         * Null means UTC for packing and unpacking. Because the field is transient, serialization
         * does not carry it; clone copies it explicitly.
         */
        transient private  ZoneId dbZone;

        protected OraTIMESTAMPLTZImpl(LocalDateTime datetime, Realization realization, ZoneId dbZone) {
            super(datetime, realization);
            this.dbZone = dbZone;
        }

        protected OraTIMESTAMPLTZImpl(Instant instant, Realization realization, ZoneId dbZone) {
            super(instant, realization);
            this.dbZone = dbZone;
        }

        private OraTIMESTAMPLTZImpl(TIMESTAMPLTZ datetime, Realization realization, ZoneId dbZone) {
            this(unpackTIMESTAMPLTZ(datetime.shareBytes(), dbZone).toInstant(), realization, dbZone);
        }

        protected OraTIMESTAMPLTZImpl(Instant instant) {
            this(instant, Realization.INSTANT, null);
        }

        protected OraTIMESTAMPLTZImpl(LocalDateTime datetime) {
            this(datetime,Realization.LOCAL_INSTANT, null);
        }

        public ZoneId getDBZone() {
            return dbZone;
        }

        @Override
        public Change setFractionalPrecision(int precision) {
            // The superclass call may change the realization. The finally block restores it, even
            // when the call throws, so a precision change never loses a pending LTZ_INSTANT.
            Realization oldRealization = getRealization();
            try {
                return super.setFractionalPrecision(precision);
            } finally {
                setRealization(oldRealization);
            }
        }

        @Override
        public Change setPrecision(Precision precision) {
            Realization oldRealization = getRealization();
            try {
                return super.setPrecision(precision);
            } finally {
                setRealization(oldRealization);
            }
        }

        @Override
        public Change setZonedDateTime(ZonedDateTime newZDT) {
            Change change = super.setZonedDateTime(newZDT);
            // Once the instant itself changes, the value is no longer the raw UTC reading of the
            // bytes, so it is retagged INSTANT and a later setDBZone will not shift it. Zone-only
            // changes keep LTZ_INSTANT.
            if (getRealization() == Realization.LTZ_INSTANT &&
                    (change != Change.NONE) &&
                    (change != Change.ZONE)) {
                setRealization(Realization.INSTANT);
            }
            
            return change;
        }

        public Change setDBZone(ZoneId dbZone) {
            Change change = Change.NONE;
            // Only a value still read as UTC is reinterpreted. Any other value, or a null zone,
            // just has the field updated.
            if ((dbZone != null) && (getRealization() == Realization.LTZ_INSTANT)) {
                ZonedDateTime newZDT = getZonedDateTime();
                ZoneId savedZI = newZDT.getZone();
                
                // Reinterpret the UTC wall-clock value as local time in the database zone
                newZDT = newZDT.withZoneSameInstant(UTC_ID);
                // Example: bytes read as 10:00 UTC with a +02:00 database zone become 10:00 at
                // +02:00, which is 08:00 UTC. That instant is then shown again in the original
                // zone.
                newZDT = newZDT.withZoneSameLocal(dbZone);
                newZDT = newZDT.withZoneSameInstant(savedZI);

                change = setZonedDateTime(newZDT);
                // The value is now absolute. Retagging it stops a second setDBZone from shifting
                // it again.
                setRealization(Realization.INSTANT);
            }
            // The zone is stored even when null, which clears it.
            this.dbZone = dbZone;

            return change;
        }

        @Override
        public Change replicate(OraTemporalDatumImpl src) {
            Change change = Change.NONE;
            // Defaults to the current realization, so that if super.replicate throws, the finally
            // block puts it back unchanged.
            Realization candidate = getRealization();
            try {
                change = super.replicate(src);
                
                // A source of this same type passes on its realization and database zone, so a
                // pending LTZ_INSTANT reinterpretation travels with the value.
                if (src instanceof OraTIMESTAMPLTZImpl) {
                    OraTIMESTAMPLTZImpl other = (OraTIMESTAMPLTZImpl) src;
                    candidate = other.getRealization();
                    this.dbZone = other.dbZone;
                }
                else {
                    // From any other source type, a LOCAL_INSTANT realization left by
                    // super.replicate is turned into INSTANT.
                    if (getRealization() == Realization.LOCAL_INSTANT) {
                        candidate = Realization.INSTANT;
                    }
                }
            }
            finally {
                setRealization(candidate);
            }
            return change;
        }

        @Override
        public Object clone() {
            OraTIMESTAMPLTZImpl other = (OraTIMESTAMPLTZImpl) super.clone();
            // ZoneId is immutable, so the copy can share the same reference.
            other.dbZone = dbZone;
            
            return other;
        }

        @Override
        public TIMESTAMPLTZ getDatum() {
            byte[] bytes = new byte[11];
            packDatumBytes(bytes);
            return new TIMESTAMPLTZ(bytes);
        }

        @Override
        protected void packDatumBytes(byte[] bytes, int fractionalPrecision) {
            // Encoding falls back to UTC just as unpackTIMESTAMPLTZ does, so a value with no
            // database zone returns to the same byte form.
            ZoneId zone = (getDBZone() != null) ? getDBZone() : UTC_ID;
            packDatumBytes(bytes, toInstant(), fractionalPrecision, zone);
        }

        static ZonedDateTime unpackTIMESTAMPLTZ(byte[] bytes, ZoneId dbZone) {
            // With no database zone the bytes are read as UTC, the same default that
            // packDatumBytes uses.
            if (dbZone == null) {
                dbZone = UTC_ID;
            }
            return unpackTemporalDatum(bytes, dbZone);
        }
    }
}
