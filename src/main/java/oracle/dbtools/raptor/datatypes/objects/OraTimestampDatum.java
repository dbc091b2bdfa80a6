package oracle.dbtools.raptor.datatypes.objects;

/**
 * Timestamp datum types; their metadata supports nanoseconds.
 */
public interface OraTimestampDatum
{
	
	interface OraTimestampDatumImpl extends OraTemporalDatum.OraTemporalDatumMetadata
	{
		
	    /**
	     * Every timestamp datum's metadata reports nanosecond support without needing an override.
	     */
	    @Override
	    default boolean nanosSupported()
	    {
	        return true;
	    }

    }
}
