/*
 * Holds line terminator strings: carriage return, CR-LF and line feed, each also given an alias
 * named for the platform that uses it.
 */
package oracle.dbtools.common.config;

public final class EnvironmentConstants
{
	/**
	 *	Line terminator globals
	 */
	public static final String ENV_CR = "\r";
	public static final String ENV_CRLF = "\r\n";
	public static final String ENV_LF = "\n";
	public static final String ENV_LT_MAC = "\r";
	public static final String ENV_LT_WIN = "\r\n";
	public static final String ENV_LT_UNIX = "\n";
}
