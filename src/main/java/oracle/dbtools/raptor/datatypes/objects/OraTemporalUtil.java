package oracle.dbtools.raptor.datatypes.objects;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalUnit;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import oracle.dbtools.raptor.nls.OraConversions;

/**
 * {@code OraTemporalUtil} provides static methods for manipulating data elements in bytes[].
 */
class OraTemporalUtil
{
   /**
    * This is the "UTC" TimeZone
    */
   public static final TimeZone  UTC                                  = TimeZone.getTimeZone("UTC");

   /**
    * ZoneId instance of the <code>TimeZone</code> object <code>UTC</code>.
    * 
    * @see <a href="#UTC">{@link #UTC}</a>
    */
   public static final ZoneId    UTC_ID                               = UTC.toZoneId();

   /**
    * The default session {@code ZoneId} for 
    * {@code TIMESTAMP WITH LOCAL TIME ZONE} is {@code UTC}.
    */
   public static final ZoneId    DEFAULT_LTZ_ZONE_ID                  = UTC_ID;

   /**
    * Nanosecond digits; at this precision rounding is skipped.
    */
   public static final int       MAX_FRACTIONAL_SECOND_PRECISION      = 9;

   /**
    * Bit 7 of bytes[11] flags the region-id form of the zone; the offset form leaves it clear.
    */
   private static final int   REGION_ID_BIT = 1 << 7;
   
   /**
    * time zone offset hours adjustment constant.
    * <p>The time zone offset hour value (+/-XY).
    * The calculation to get the signed value of an offset hour byte is 
    * <pre>
    * b[i]-OFFSET_HOUR;
    * </pre> 
    */
   private static final byte  OFFSET_HOUR  = 20;

   /**
    * time zone offset minute adjustment constant.
    * <p>The time zone offset minute value (XY).
    * The calculation to get the value of an offset minute byte is 
    * <pre>
    * b[i]-OFFSET_MINUTE;
    * </pre> 
    */
   private static final byte  OFFSET_MINUTE = 60;

   /**
    * Zero-padded two-digit fields for offset ids such as "GMT+05:30".
    */
   private static final String[]           DIGIT    = 
      { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };

   /**
    * Datum layout: bytes 0 to 1 year, 2 month, 3 day, 4 to 6 hour, minute and second each plus
    * one, 7 to 10 nanos, 11 to 12 zone. Only the first 7, 11 or 13 entries of this table are
    * copied.
    */
   private static final byte[]          EPOC_BYTES  =
      { 119, -86, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0 };

   /**
    * conversion between a string time zone representation and the TimeZone
    * 
    * @param zone associated with an Ora DATUM or object attribute.
    * @return the default session time zone if <code>zone</code> is null,
    *         {@link #UTC} for "UTC", otherwise {@code TimeZone.getTimeZone(zone)}.
    */
   public static TimeZone getSessionTimeZone(String zone)
   {
       // Null means the default session zone; TimeZone.getTimeZone gives GMT for an unknown id.
       if (zone == null)
       {
           return defaultSessionTimeZone();
       }
       else if ("UTC".equals(zone))
       {
           return UTC;
       }
       return TimeZone.getTimeZone(zone);
   }

  /**
   * @param zone associated with an Ora Datum or object attribute.
   * @return a <code>TimeZone</code> with the time zone id <code>zone</code> or if <code>null</code> the session time zone.
   */
  public static TimeZone getSessionTimeZone(ZoneId zone)
  {
		if (zone == null)
		{
			return defaultSessionTimeZone();
		}
		else if (zone == UTC_ID)
		{
			return UTC;
		}
		return TimeZone.getTimeZone(zone);
  }

   public static ZoneId getSessionZone(ZoneId zone)
   {
       if (zone == null)
       {
           return defaultSessionTimeZone().toZoneId();
       }
       return zone;
   }

	public static TimeZone defaultSessionTimeZone()
	{
	   // Read on every call, so a change to the JVM default takes effect at once.
	   return TimeZone.getDefault();
	}

	/**
	 * @param zone
	 * @param datumArraySize
	 * @return the time zone used to resolve the datum bytes
	 */
	private static TimeZone getResolvingTimeZone(ZoneId zone, int datumArraySize)
	{
		/*
		 * TIMEZONE INSPECTION for all UTC/GMT TIMESTAMPTZ types and
		 * time zone datum array forms of TIMZONEID and TIMESTAMPTZID
		 * this inspection prevents a resolving time zone from being null, a
		 * default time zone is substituted for that trap
		 */
		if (zone == UTC_ID || datumArraySize == 13)
		{
			// TIMESTAMPTZ datums always resolve in UTC, whatever zone is passed; the zone bytes
			// supply the real zone on unpack.
			return  UTC;
		}
		return zone != null ? TimeZone.getTimeZone(zone) : defaultSessionTimeZone();
	}

   /**
	 * Now only works for {@code OraDate}, {@code OraTimestamp}, and {@code OraTimestampTZ};
	 * datum array size of 7, 11, and 13 respectively.
    * 
    * @param datumByteLength
    * @return datum bytes initialized to the epoch values
    */
   public static byte[] getDatumBytes(int datumByteLength)
   {
       // Only three datum sizes exist: 7 DATE, 11 TIMESTAMP and 13 TIMESTAMPTZ. Any other length
       // throws.
       if (datumByteLength != 7 && datumByteLength != 11 && datumByteLength != 13)
       {
           throw new IllegalArgumentException();
       }
	   byte[] bytes = new byte[datumByteLength]; 
       // Initialize the new datum with the epoch bytes
       System.arraycopy(EPOC_BYTES, 0, bytes, 0, bytes.length);
       return bytes;
   }

   /**
    * Populate the datum bytes with an instant and the implied zone
    * 
    * @param bytes
    * @param instant
    * @param fractionalSecondPrecision
    */
   public static void packDatumBytes(final byte[] bytes, final Instant instant, int fractionalSecondPrecision)
   {
	   packDatumBytes(bytes, instant, fractionalSecondPrecision, null);   
   }
   
   /**
    * Populate the datum bytes with an instant and the implied zone
    * 
    * @param bytes
    * @param instant
    * @param fractionalSecondPrecision
    * @param zone
    */
	public static void packDatumBytes(final byte[] bytes, final Instant instant, int fractionalSecondPrecision, final ZoneId zone) 
	{
		// Dates (7 bytes) round to whole seconds, half up: 10:00:00.4 at precision 0 packs as
		// 10:00:00, and 23:59:59.5 moves to the next day.
		final Instant       roundedInstant = round(instant, bytes.length>7?fractionalSecondPrecision:0);
		// For 13-byte datums this is always UTC, so the packed fields are the UTC wall clock and
		// the zone is kept only in bytes 11 and 12.
		final TimeZone datumTimeZone = getResolvingTimeZone(zone, bytes.length);
		final long                     ms = roundedInstant.toEpochMilli();
		final GregorianCalendar       cal = new GregorianCalendar(datumTimeZone);
        cal.setTimeInMillis(ms);
        packDatumBytes(bytes, cal, roundedInstant.getNano(), zone);   
	}

    /**
     * Populate the datum bytes with the Calendar and dependent zone id.
     * 
     * @param bytes
     * @param cal
     * @param nano
     * @param zone
     */
	public static void packDatumBytes(final byte[] bytes, final Calendar  cal, final int nano, final ZoneId  zone) 
	{
        packLocalDatumBytes(bytes, cal, nano);
        if (bytes.length==13)
        {
            // A null zone means the default session zone, and any offset is taken at the
            // calendar's own instant.
            packTimeZoneID(bytes, getSessionZone(zone), cal.getTimeInMillis());
        }
	}

    /**
     * Pack the local (w/o time zone) time components of a <code>Calendar</code> into the datum bytes array.
     * 
     * @param bytes
     * @param cal
     * @param nano
     */
    public static void packLocalDatumBytes(final byte[] bytes, final Calendar  cal, final int nano)
    {
        // BC years are packed as negative numbers; unpackLocalDatumBytes maps a negative year back
        // to era BC.
        final int                       year = cal.get(Calendar.ERA) == GregorianCalendar.BC ? cal.get(Calendar.YEAR)*-1 : cal.get(Calendar.YEAR); 
        final int                      month = cal.get(Calendar.MONTH)  +1;
        final int               day_of_month = cal.get(Calendar.DAY_OF_MONTH);
        final int                       hour = cal.get(Calendar.HOUR_OF_DAY);
        final int                     minute = cal.get(Calendar.MINUTE);
        final int                     second = cal.get(Calendar.SECOND);
        packYear(bytes, year);
        // Stored month is 1 to 12, while Calendar.MONTH is 0-based.
        bytes[2] = (byte) month;
        bytes[3] = (byte) day_of_month;
        bytes[4] = (byte) (hour+1);
        bytes[5] = (byte) (minute+1);
        bytes[6] = (byte) (second+1); 
        if (bytes.length>7)
        {
            packNano(bytes, nano);
        }
    }

  /**
   * Pack the local (w/o time zone) time components of a <code>LocalDateTime</code>
   * into the datum bytes array.
   * 
   * @param bytes
   * @param ldt
   */
  public static void packLocalDatumBytes(final byte[] bytes, final LocalDateTime ldt)
  {
      packYear(bytes, ldt.getYear());
      bytes[2] = (byte) ldt.getMonthValue();
      bytes[3] = (byte) ldt.getDayOfMonth();
      bytes[4] = (byte) (1 + ldt.getHour());
      bytes[5] = (byte) (1 + ldt.getMinute());
      bytes[6] = (byte) (1 + ldt.getSecond()); 
      if (bytes.length>7)
      {
          packNano(bytes, ldt.getNano());
      }
  }

  /**
	 * Retrieve the datum bytes implied instant in the defined or default system time zone.
	 * <p>Currently, if there is no time zone specification the default time zone is used.
	 * 
	 * @param bytes
	 * @param fractionalSecondPrecision
	 * @return instant implied by the datum bytes and defined time zone
	 * 
	 * @see OraTemporalUtil#unpackDatumBytes(byte[], int, ZoneId)
	 */
    public static ZonedDateTime unpackDatumBytes(final byte[] bytes, int fractionalSecondPrecision)
    {
    	return unpackDatumBytes(bytes, fractionalSecondPrecision, null);
    }
            
	/**
	 * Retrieve the datum bytes implied instant in the provided <b>or implied</b> zone id.
	 * A time zone stored within the bytes takes precedence over <code>zone</code>.
	 * @param bytes
	 * @param nanosPrecision
	 * @param zone zone specification or null
	 * @return instant implied by the datum bytes and defined time zone
	 */
	public static ZonedDateTime unpackDatumBytes(final byte[] bytes, final int nanosPrecision, final ZoneId zone) 
	{
		final GregorianCalendar cal = new GregorianCalendar(getResolvingTimeZone(zone, bytes.length));
		final Instant instant = unpackDatumBytes(bytes, cal, nanosPrecision);
		// The result zone is the stored zone for 13-byte datums, otherwise the resolving zone.
		return ZonedDateTime.ofInstant(instant, cal.getTimeZone().toZoneId());
	}

	/**
	 * Retrieve the calendar and instant from datum bytes.
	 * 
	 * @param bytes
	 * @param cal
	 * @param fractionalSecondPrecision
	 * @return instant
	 */
	public static Instant unpackDatumBytes(final byte[] bytes, final GregorianCalendar cal, int fractionalSecondPrecision)
	{

		// For 13-byte datums the calendar is switched to UTC first, because their fields are
		// always the UTC wall clock; the stored zone is applied afterwards.
		final int nano = OraTemporalUtil.unpackLocalDatumBytes(bytes, cal, fractionalSecondPrecision);
        
		/*
		 * Compute TIMESTAMPTZ with the only relevant time zone
		 */
		if (bytes.length==13) 
		{
		    final String tzID = OraTemporalUtil.unpackTimeZoneID(bytes);
		    final TimeZone tz =OraTemporalUtil.getSessionTimeZone(tzID);
		    // Forces the fields just set, which hold the UTC wall clock, into an instant before
		    // the zone changes. Without it setTimeZone would leave the pending fields to be read
		    // as local time in tz, shifting the instant by that zone's offset.
		    recompute(cal);
		    cal.setTimeZone(tz);
		}
		Instant instant = cal.toInstant();
		// The calendar keeps only milliseconds, so the full nanosecond value is put back: nano
		// 123456789 comes out of the calendar as 123000000 and is restored here.
		if (nano != instant.getNano())
		{
			instant = Instant.ofEpochSecond(instant.getEpochSecond(), nano);
		}
		return instant;

	}

    /**
     * @param bytes
     * @param cal
     * @param fractionalSecondPrecision
     * @return nanos from bytes, rounded to the precision
     */
    public static int unpackLocalDatumBytes(final byte[] bytes, final GregorianCalendar cal, int fractionalSecondPrecision)
    {
	    /*
	     *  Always work on TIMESTAMPTZ with UTC.
	     *  This is so the (possible) rounding of nanos to 
	     *  fractional seconds will not overflow to the next day 
	     *  and require an adjustment across more dimensions.
	     *  
	     *  When we get the instant, then we adjust for
	     *  implied TIMESTAMPTZ offsets/zones. 
	     */
        if (bytes.length == 13 && !cal.getTimeZone().equals(UTC))
        {
	    	cal.setTimeZone(UTC);
	    }
        
	    // Fields go into the calendar first; rounding then works on the full nanos and may carry a
	    // second into the calendar.
	    int nano = unpackLocalDatumBytes(bytes, cal);
	    if ( nano !=0 && fractionalSecondPrecision < MAX_FRACTIONAL_SECOND_PRECISION)
	    {
	    	// Round only if fractionSecondPrecision is less than Max Precision
		    BigDecimal decimalSecs = round(nano, fractionalSecondPrecision);
		    // Set Nanos to scale
		    nano = nano(decimalSecs);
		    // The calendar holds milliseconds only; the returned nano keeps the rounded full
		    // value.
		    cal.set(Calendar.MILLISECOND, nano/1000000);
		    // add seconds adjustment
		    int secondsAdjustment = seconds(decimalSecs);
		    if (secondsAdjustment != 0)
		    {
		    	cal.add(Calendar.SECOND, secondsAdjustment);
		    }
	    }
	    return nano;
	}

    /**
     * @param bytes
     * @param cal
     * @return nanos
     */
    public static int unpackLocalDatumBytes(final byte[] bytes, final GregorianCalendar cal)
    {
        final int       year = unpackYear(bytes);
        final int      month = bytes[2];
        final int day_of_month = bytes[3];
        // Hour, minute and second are stored plus one, matching packLocalDatumBytes.
        final int      hour = bytes[4] - 1;
        final int    minute = bytes[5] - 1;
        final int    second = bytes[6] - 1;
        int      nano = bytes.length>7?unpackNano(bytes):0;
        cal.set(Calendar.ERA, year < 0 ? GregorianCalendar.BC : GregorianCalendar.AD );
        cal.set(Calendar.YEAR, Math.abs(year));
        cal.set(Calendar.MONTH, month-1);
        cal.set(Calendar.DAY_OF_MONTH, day_of_month);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE,    minute);
        cal.set(Calendar.SECOND,    second);
        if (nano != 0)
        {
	        // At full precision setScale changes nothing, so this only splits the value; a stored
	        // count of 1000000000 or more carries whole seconds into the calendar.
	        BigDecimal decimalSecs = round(nano, MAX_FRACTIONAL_SECOND_PRECISION);
	        // Set Nanos to scale
	        nano = nano(decimalSecs);
	        cal.set(Calendar.MILLISECOND, nano/1000000);
	        // add seconds adjustment
	        int secondsAdjustment = seconds(decimalSecs);
	        if (secondsAdjustment != 0)
	        {
	        	cal.add(Calendar.SECOND, secondsAdjustment);
	        }
        } else {
            // Force zeroing
            cal.set(Calendar.MILLISECOND, 0);
        }
       return nano;
    }

	public static int unpackYear(final byte[] bytes) 
	{
		int by1 = bytes[0]&0xFF;
		int by2 = bytes[1]&0xFF;
        // Each byte holds a base-100 digit offset by 100. 2024 packs as 120, 124, and -44 packs as
        // 100, 56, which unpacks as 0*100 + (56-100) = -44.
        final int       year = ( by1 - 100 ) * 100 + ( by2 - 100 );
        return year;
	}
    public static void packYear(final byte[] bytes, final int year) 
    {
        bytes[0] = (byte) ((year/100)+100);
        bytes[1] = (byte) ((year%100)+100);    
    }
    
    public static int unpackNano(final byte[] bytes)
    {
	    int nano = 0;
	    if (bytes.length>7)
	    {
    	   // Big-endian 32-bit nanosecond count in bytes 7 to 10, the same order packNano writes.
    	   nano = ( (bytes[ 7 ]&0xFF) << 24 ) + ( (bytes[ 8 ]&0xFF) << 16 ) + ( (bytes[ 9 ] &0xFF) << 8 ) + ( bytes[ 10 ]&0xFF );
        }
        return nano;
    }

    public static void packNano(final byte[] bytes, final int nano) 
    {
        bytes[ 7 ] = (byte) ( nano >> 24 &0xFF ); 
        bytes[ 8 ] = (byte) ( nano >> 16 &0xFF );
        bytes[ 9 ] = (byte) ( nano >> 8 &0xFF );
        bytes[ 10 ] = (byte) ( nano &0xFF );
    }

    /**
     * @param bytes
     * @return <code>true</code> if <code>bytes[11]</code> &amp; 0x80 is non zero
     */
    public static boolean isTZRegionID(final byte[] bytes)
    {
        return (bytes[ 11 ] & REGION_ID_BIT) != 0;
    }

    /**
     * @param bytes
     * @return <code>true</code> if <code>bytes[11]</code> &amp; 0x80 is zero
     */
    public static boolean isTZOffset(final byte[] bytes)
    {
        return ! isTZRegionID(bytes);
    }

	public static String unpackTimeZoneID(final byte[] bytes)
    {
		// Dates and timestamps carry no zone. The null returned here maps to the default session
		// zone in getSessionTimeZone.
		if (bytes.length < 13)
		{
			return null;
		}
        if (isTZRegionID(bytes))
        {
        	    int regID = unpackTZRegionID(bytes);
		        OraTimeZoneUtil util = OraTimeZoneUtil.getInstance();
		        return util.getRegion(regID);
        }
        int offsetInMillis = unpackTZOffset(bytes);
        int offsetInMinutes = offsetInMillis/60000;
        boolean negative = (offsetInMinutes < 0);
        offsetInMinutes = Math.abs(offsetInMinutes);
		int hours = offsetInMinutes/60; 
		int minutes =offsetInMinutes%60; 
        // Two zero-padded digits each for hours and minutes; -19800000 ms gives "GMT-05:30".
        return "GMT"+(negative?"-":"+")+DIGIT[hours/10]+DIGIT[hours%10]+":"+DIGIT[minutes/10]+DIGIT[minutes%10]; 
    }

	/**
	 * @param bytes
	 * @return the time zone region id stored in the datum bytes
	 */
	public static int unpackTZRegionID(final byte[] bytes)
	{
	    // 13-bit region id. Its high 7 bits sit in bytes[11] under REGION_ID_BIT and its low 6
	    // bits in the top of bytes[12]. Id 300 packs as 0x84, 176 and unpacks as 256 + 44.
	    return ((bytes[ 11 ] & 127) << 6) + ((bytes[ 12 ] & 252) >> 2);
	}

	/**
	 * Get the time zone offset in milliseconds.
	 * @param bytes
	 * @return a time zone offset in milliseconds of a GMTNNNNN time zone id.
	 */
	public static int unpackTZOffset(final byte[] bytes)
	{
	    final int      hours = bytes[11] - OFFSET_HOUR;
	    final int      minutes = bytes[ 12 ] - OFFSET_MINUTE;
	    // Inverse of packTZOffset: bytes 15, 30 give -5 h and -30 min, that is -19800000 ms.
	    return hours*3600000+minutes*60000;
	}

    /**
     * Set the time zone region of an {@code OraTimestampTZ} datum with the zone id.
     * 
     * @param bytes
     * @param zone
     * 
     * @see #unpackTimeZoneID(byte[])
     */
	public static void packTimeZoneID(final byte[] bytes, final ZoneId zone)
	{
	    packTimeZoneID(bytes, zone, null);
	}

    /**
     * Set the time zone region of an {@code OraTimestampTZ} datum with the zone id and time instance.
     * 
     * @param bytes
     * @param zone
     * @param onDate
     * 
     * @see #unpackTimeZoneID(byte[])
     */
	public static void packTimeZoneID(final byte[] bytes, final ZoneId zone, final Long onDate)
	{
			// A zone with a positive OraTimeZoneUtil id is stored by region. Any other zone is
			// stored as a fixed offset at onDate, or at the packed date when onDate is null.
			TimeZone tz = getSessionTimeZone(zone);
	        int regID = OraTimeZoneUtil.getInstance().getID(tz.getID());
	        if (regID>0)
	        {
	        	packTZRegion(bytes, regID);
	        } else {
	        	packTZOffset(bytes, tz, onDate);
	        }
	}

	public static boolean packTZRegion(final byte[] bytes)
	{
		return packTZRegion(bytes,  (ZoneId)null);
	}
	
	public static boolean packTZRegion(final byte[] bytes, final ZoneId zone)
	{
		return packTZRegion(bytes, getSessionTimeZone(zone));
	}
	
	public static boolean packTZRegion(final byte[] bytes, final TimeZone timezone)
	{
		int regionID = OraTimeZoneUtil.getInstance().getID(timezone.getID());
	    if (regionID>0)
	    {
	    	packTZRegion(bytes, regionID);
	    	return true;
	    }
	    return false;
	}

	/**
	 * @param bytes
	 * @param regionID
	 */
	public static void packTZRegion(final byte[] bytes, final int regionID)
	{
		// Mask 8128 keeps bits 6 to 12, so region ids must fit in 13 bits (0 to 8191); higher bits
		// are dropped.
		bytes[ 11 ] = (byte) ((regionID & 8128) >> 6 | REGION_ID_BIT);
		bytes[ 12 ] = (byte) ((regionID & 63) << 2);
	}
	
	/**
	 * Sets the time zone offset with the default session time zone at the date/time implied by the bytes.
	 * @param bytes
	 */
	public static void packTZOffset(final byte[] bytes)
	{
		packTZOffset(bytes, (ZoneId)null);
	}

	/**
	 * Sets the time zone offset with the zone id at the date/time implied by the bytes.
	 * @param bytes
	 * @param zone
	 */
	public static void packTZOffset(final byte[] bytes, final ZoneId zone)
	{
		packTZOffset(bytes, zone, null);		
	}
	
	/**
	 * Sets the time zone offset with the zone id at the given time, or at the date/time implied by the bytes.
	 * @param bytes
	 * @param zone
	 * @param time
	 */
	public static void packTZOffset(final byte[] bytes, final ZoneId zone, final Long time)
	{
		packTZOffset(bytes, getSessionTimeZone(zone), time);
	}
	
	/**
	 * Sets the time zone offset with the time zone at the date/time implied by the bytes. 
	 * 
	 * @param bytes
	 * @param timezone
	 */
	public static void packTZOffset(final byte[] bytes, final TimeZone timezone)
	{
		packTZOffset(bytes, timezone, null);
	}
	
	/**
	 * Sets the time zone offset with the time zone at the given time, or at the date/time implied by the bytes.
	 * 
	 * @param bytes
	 * @param timezone
	 * @param time
	 */
	public static void packTZOffset(final byte[] bytes, final TimeZone timezone, final Long time)
	{
		final long date;
		if (time == null)
		{
	        // With no time given, the offset is taken at the instant of the fields already packed,
	        // read as UTC, so a zone with daylight saving gets the offset in force at that date.
	        // The local fields must therefore be packed before this call.
	        final GregorianCalendar  utcCal = new GregorianCalendar(OraTemporalUtil.UTC);
	        unpackLocalDatumBytes(bytes, utcCal); 
	        date = utcCal.getTimeInMillis();
		} else {
			date = time;
		}
		packTZOffset(bytes, timezone.getOffset(date));
	}

	public static void packTZOffset(final byte[] bytes, final int offsetInMillis)
	{
		int offsetInMinutes = offsetInMillis/60000;
		// Division truncates toward zero, so hours and minutes both carry the sign: -330 minutes
		// packs as 15, 30 and +330 as 25, 90. Seconds within the offset are dropped. For offsets
		// within ±18 hours bytes[11] stays below 128, so isTZRegionID reads it as an offset.
		bytes[ 11 ] = (byte) ((offsetInMinutes/60) + OFFSET_HOUR);
		bytes[ 12 ] = (byte) ((offsetInMinutes%60) + OFFSET_MINUTE);
	}

	/**
	 * Rounds nano precision to fractions of seconds.
	 * 
	 * @param nano
	 * @param fractionSecondPrecision
	 * 
	 * @return rounded seconds value
	 */
    public static BigDecimal round(final int nano, final int fractionSecondPrecision) 
    {
         BigDecimal bd = new BigDecimal(nano);
         bd = bd.movePointLeft(MAX_FRACTIONAL_SECOND_PRECISION);
         // HALF_UP rounds to the nearest: nano 123456789 at precision 3 gives 0.123, and
         // 999999999 at precision 3 gives 1.000, which seconds() reports as a carry of 1.
         bd = bd.setScale(fractionSecondPrecision, RoundingMode.HALF_UP);
         return bd;
    }
    
	/**
	 * Rounds Instant to precision nano up to a level of fractional seconds
	 * 
	 * @param instant
	 * @param fractionSecondPrecision
	 * 
	 * @return rounded instant
	 */
    public static Instant round(final Instant instant, int fractionSecondPrecision) 
    {
    	int nanoOfSecond = instant.getNano();
    	// Check to see if rounding can be avoided
        if (fractionSecondPrecision < MAX_FRACTIONAL_SECOND_PRECISION 
        		&& nanoOfSecond != 0)
        {
        	BigDecimal decimalSecs =  round(nanoOfSecond, fractionSecondPrecision);
    		int secondsAdjustment = seconds(decimalSecs);
    		int newNanoOfSecond = nano(decimalSecs);
			// Check to see if nanos are rounded over the fractional second
    		// or whether they changed due to rounding
    		if (secondsAdjustment != 0 || nanoOfSecond != newNanoOfSecond)
			{
	            // Create instant with new nanoOfSecond plus Epoc second adjustment
	            return Instant.ofEpochSecond(instant.getEpochSecond()+secondsAdjustment,  newNanoOfSecond);
			}
    	}
		// Returns the same instance when no rounding was needed or it changed nothing.
		return instant;
    }
    
    /**
     * Get the seconds value of a BigDecimal rounded fraction of seconds
     * @param decimalSecs
     * 
     * @return seconds value
     */
    public static int seconds(BigDecimal decimalSecs)
    {
    	// Whole-second carry of the rounded value; 0 or 1 when nano is below 1000000000.
    	return decimalSecs.intValue();
    }
    
    /**
     * Get the nano value of a BigDecimal rounded fraction of seconds
     * @param decimalSecs
     * 
     * @return nano value
     */
    public static int nano(BigDecimal decimalSecs)
    {
           // Fractional part scaled back to nanoseconds: 0.124 gives 124000000 and 1.000 gives 0.
           return decimalSecs.remainder(BigDecimal.ONE).movePointRight(MAX_FRACTIONAL_SECOND_PRECISION).intValue(); 
    }
    
	/**
	 * Check to see if if fractionalSecond Precision value is enough to represent
	 * the composite value defined by the bytes (without lost data) 
	 * @param bytes
	 * @param fractionalSecondPrecision
	 * 
	 * @return true if precision is large enough
	 */
	public static boolean fits(byte[] bytes, int fractionalSecondPrecision)
	{
		boolean fits = true;
		// If fractional second precision is large enough, then no lost
		// data is possible
		if (fractionalSecondPrecision < MAX_FRACTIONAL_SECOND_PRECISION
				&& (bytes.length != 7))
		{
			int nanoOfSecond = unpackNano(bytes);
			// Only nano data can be lost
			if (nanoOfSecond != 0)
			{
				BigDecimal decimalSecs = round(nanoOfSecond, fractionalSecondPrecision);
				int secondsAdjustment = seconds(decimalSecs);
				// Rounding overflowed into the seconds
				if(secondsAdjustment != 0)
				{
					fits = false;
				} else {
		    		// Check to that rounding to desired precision 
		    		// does not alter nano's
					if ( nanoOfSecond != nano(decimalSecs))
					{
						fits = false;
					}
				}
			}
		}
		return fits;
	}

	public static LocalDateTime truncate(final LocalDateTime ldt, final OraTemporalDatum.Precision precision)
	{
	    TemporalUnit tu;
	    // Each case falls through to the finer ones and picks the first unit with a nonzero field.
	    // Truncating to that unit matches truncating to the precision itself, since the coarser
	    // fields are already zero. MINUTE on 10:15:00.5 reaches SECOND and truncates to 10:15:00.
	    // When nothing needs clearing, ldt itself is returned.
	    switch (precision)
	    {
		    case DATE:
		        if (ldt.getHour() != 0)
		        {
		            tu = ChronoUnit.DAYS;
		            break;
		        }
		        if (ldt.getMinute() != 0)
		        {
		            tu = ChronoUnit.HOURS;
		            break;
		        }
		    case MINUTE:
		        if (ldt.getSecond() != 0)
		        {
		            tu = ChronoUnit.MINUTES;
		            break;
		        }
		    case SECOND:
		        if (ldt.getNano() != 0)
		        {
		            tu = ChronoUnit.SECONDS;
		            break;
		        }
		    case MILLISECOND:
		        if (ldt.getNano()%1000000 != 0)
		        {
		            tu = ChronoUnit.MILLIS;
		            break;
		        }
		    case MICROSECOND:
		        if (ldt.getNano()%1000 != 0)
		        {
		            tu = ChronoUnit.MICROS;
		            break;
		        }
	    // Any other precision leaves ldt unchanged.
	    default:
	        tu = null;
	        break;
	    }
	    final LocalDateTime newLDT;
	    if (tu != null)
	    {
	        newLDT = ldt.truncatedTo(tu);
	    } else {
	        newLDT = ldt;
	    }
	    return newLDT;
	}
	
	/**
	 * @param cal
	 * @param instant
	 * @param precision
	 * @return truncated instant
	 */
	public static Instant truncate(final Calendar cal, final Instant instant, final OraTemporalDatum.Precision precision)
	{
	    int fractionSecondPrecision = 0;
	    // DATE, MINUTE and SECOND fall through, clearing each finer field in cal, so cal must
	    // already hold the instant. MILLISECOND and MICROSECOND truncate the instant itself, which
	    // must then be non-null.
	    switch (precision)
	    {
		    case DATE:
		    	cal.set(Calendar.HOUR_OF_DAY, 0);
		    	cal.set(Calendar.MINUTE, 0);
		    case MINUTE:
		    	cal.set(Calendar.SECOND, 0);
		    case SECOND:
		    	cal.set(Calendar.MILLISECOND, 0);
		    	break;
		    case MILLISECOND:
		    	fractionSecondPrecision = 3;
		    	break;
		    case MICROSECOND:
		    	fractionSecondPrecision = 6;
		    	break;
		    default:
		    	// With no instant, any other precision returns cal's current instant.
		    	if (instant != null)
		    	{
		    		return instant;
		    	}
		    	break;
	    }
	    final Instant truncatedInstant;
	    if (fractionSecondPrecision > 0) 
	    {
	    	truncatedInstant = instant.truncatedTo(fractionSecondPrecision == 3 ? ChronoUnit.MILLIS : ChronoUnit.MICROS);
	    } else {
	    	truncatedInstant = cal.toInstant();
	    }
	    // Returns the caller's own object when nothing changed.
	    if ( truncatedInstant.equals(instant))
	    {
		    return instant; 
	    }
	    return truncatedInstant;
	}

	/**
	 * Generate a new {@code ZonedDateTime} object 
	 * with the same LocalDateTime date-time-fields w/o time zone in the argument zone.
	 * This is the equivalent of {@code ZonedDateTime.of(<this.LocalDateTime>, zone)}
	 * 
	 * @param cal
	 * @param instant
	 * @param zone
	 * @return a new ZonedDateTime with the same local date-time fields
	 */
	public static final ZonedDateTime withZoneSameLocal(Calendar cal, Instant instant, ZoneId zone) 
	{
		Instant newInstant;
		newInstant = instant;
		TimeZone  timezone = TimeZone.getTimeZone(zone);
		if (!timezone.equals(cal.getTimeZone()))
		{
			// Fields are read in the old zone before setTimeZone so the same wall clock can be set
			// in the new one. 10:00 in UTC becomes 10:00 in the target zone, a different instant,
			// and cal is left in the new zone.
			final int era = cal.get(GregorianCalendar.ERA);
			final int year = cal.get(GregorianCalendar.YEAR);
			final int month = cal.get(GregorianCalendar.MONTH);
			final int dayOfMonth = cal.get(GregorianCalendar.DAY_OF_MONTH);
			final int hourOfDay = cal.get(GregorianCalendar.HOUR_OF_DAY);
			final int minute = cal.get(GregorianCalendar.MINUTE);
			final int second = cal.get(GregorianCalendar.SECOND);
			final int millisecond = cal.get(GregorianCalendar.MILLISECOND);
			cal.setTimeZone(timezone);
			cal.set(GregorianCalendar.ERA, era);
			cal.set(GregorianCalendar.YEAR, year);
			cal.set(GregorianCalendar.MONTH, month);
			cal.set(GregorianCalendar.DAY_OF_MONTH, dayOfMonth);
			cal.set(GregorianCalendar.HOUR_OF_DAY, hourOfDay);
			cal.set(GregorianCalendar.MINUTE, minute);
			cal.set(GregorianCalendar.SECOND, second);
			cal.set(GregorianCalendar.MILLISECOND, millisecond);
			newInstant = cal.toInstant();
			// Keep the nanos of the original instant
            if (newInstant.getNano() != instant.getNano())
            {
            	// The calendar keeps milliseconds only, so the caller's nanos are restored.
            	newInstant = Instant.ofEpochSecond(newInstant.getEpochSecond(), instant.getNano());
            }
        }
		return ZonedDateTime.ofInstant(newInstant, zone);
	}

	/**
	 * Set the calendar to the instant in the argument zone.
	 * 
	 * @param cal
	 * @param instant
	 * @param zone
	 * @return the unchanged instant
	 */
	public static final Instant withZoneSameInstant(Calendar cal, Instant instant, ZoneId zone) 
	{
		TimeZone  timezone = TimeZone.getTimeZone(zone);
		//  Set time on Calendar in UTC, since this is correct for any TimeZone
		cal.setTimeInMillis(instant.toEpochMilli());
		// Ensure that all the fields are in sync
		recompute(cal);
		if (!timezone.equals(cal.getTimeZone()))
		{
			cal.setTimeZone(timezone);
			// Ensure all the fields are in sync 
			recompute(cal);
        }
		// Instant is the same here
		return instant;
	}

	/**
	 * Copy raw data and set the session time zone if the target has time zone format
	 * and the source does not.
	 * 
	 * @param bytes
	 * @param src
	 * @see OraTimeZoneUtil
	 */
	public static void copy(final byte[] bytes, final byte[] src)
	{
		OraTemporalUtil.copy(bytes, src, null, null);
	}
	
	/**
	 * Copy raw data and set the time zone if the target has time zone format.
	 * 
	 * @param bytes
	 * @param src
	 * @param zone
	 * @see OraTimeZoneUtil
	 */
	public static void copy(final byte[] bytes, final byte[] src, final ZoneId zone)
	{
		OraTemporalUtil.copy(bytes, src, null, zone);
	}

	/**
	 * Copy raw data but need to set the zone id and nano-seconds values because of the LTZ formatting.
	 * @param bytes
	 * @param src
	 * @param nano
	 * @param zone
	 */
	public static void copy(final byte[] bytes, final byte[] src, final Integer nano, final ZoneId zone)
	{
		// Copies the shorter length. A 13-byte source copied into 7 bytes keeps only the date and
		// time fields. A shorter source leaves the rest of the target as it was unless it is set
		// below.
		System.arraycopy(src, 0, bytes, 0, Math.min(bytes.length, src.length));
		if (bytes.length>7)
		{
	        if (nano!=null)
	        {
	            OraConversions.checkNanosRange(nano);
	        	packNano(bytes, nano);
	        } else {
	        	// If expanding a date
	        	if (src.length == 7)
	        	{
					// Since source does not have nanos, initialize nanos to 0
	        		packNano(bytes, 0);
	        	}
	        }
		}
		// A date or timestamp copied into TIMESTAMPTZ gets the given zone, or the default session
		// zone when zone is null. Its fields are then read as UTC on unpack.
		if (bytes.length == 13 && (src.length != 13 || zone!=null))
		{
			OraTemporalUtil.packTimeZoneID(bytes, zone);
		}
	}
	
	public static byte[] compact(final byte[] bytes)
	{
		// Only an 11-byte timestamp with zero nanos shrinks; 13-byte datums and nonzero fractions
		// are returned as they are.
		if (bytes.length==11 && OraTemporalUtil.unpackNano(bytes)==0)
		{
		   	final byte[] dateBytes = OraTemporalUtil.getDatumBytes(7);  
		   	System.arraycopy(bytes, 0, dateBytes, 0, dateBytes.length);
		   	return dateBytes;
		}
		return bytes;
	}

	public static byte[] expand(final byte[] bytes)
	{
		if (bytes.length==7)
		{
		   	final byte[] tsBytes = OraTemporalUtil.getDatumBytes(11);  
		   	System.arraycopy(bytes, 0, tsBytes, 0, bytes.length);
			// Since source has no Nanos, initialize nanos to 0
		   	OraTemporalUtil.packNano(tsBytes, 0);
		   	return tsBytes;
		}
		return bytes;
	}


	/**
	 * Forces the calendar to recompute its fields.
	 * @param cal
	 * @return cal
	 */
	private static final Calendar recompute(Calendar cal)
	{
		// Calendar.get completes pending field changes, so the time and all fields agree
		// afterwards.
		cal.get(Calendar.HOUR_OF_DAY);
		return cal;
	}
}
