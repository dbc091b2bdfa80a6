package oracle.dbtools.connections.db;

import java.util.Properties;

/**
 * Utility class for converting JDBC Properties instances to Strings and back.
 * 
 *
 */
public class JDBCParametersParser {
    private static final String SEMICOLON = ";"; //$NON-NLS-1$
    private static final String COMMA = ","; //$NON-NLS-1$
    private static final String EQUALS = "="; //$NON-NLS-1$

    /**
     * @param jdbcParams
     *            jdbc parameters
     * @return the parameters in one string
     */
    public static String createParameterString(Properties jdbcParams) {
        // Null or empty input returns null rather than an empty string. Entries with null values
        // are skipped. Order follows stringPropertyNames, so {a=1, b=2} may give "a=1;b=2" or
        // "b=2;a=1".
        String retval = null;
        if (jdbcParams != null && !jdbcParams.isEmpty()) {
            StringBuilder buff = new StringBuilder();
            for (String key : jdbcParams.stringPropertyNames()) {
                String value = jdbcParams.getProperty(key);
                if (value != null) {
                    if (buff.length() > 0) {
                        buff.append(SEMICOLON);
                    }
                    buff.append(key).append(EQUALS).append(value);
                }
            }
            retval = buff.toString();
        }
        return retval;
    }

    /**
     * Appends the parameters to the given Properties instance. Parameters are separated by SEMICOLON, or by COMMA
     * when the string contains no SEMICOLON but does contain COMMA and EQUALS.
     * 
     * @param parameterString
     *            the string to parse
     * @param jdbcParams
     *            the Properties to append
     */
    public static void parseParameterString(String parameterString, Properties jdbcParams) {
        if (parameterString != null && parameterString.length() > 0) {
            final String[] split;
            // Commas separate entries only when there is no semicolon. "a=1,b=2" gives two
            // entries, but in "a=1;b=2,3" the value of b is "2,3".
            if (!parameterString.contains(SEMICOLON) && parameterString.contains(COMMA)
                    && parameterString.contains(EQUALS)) {
                split = parameterString.split(COMMA);
            } else {
                split = parameterString.split(SEMICOLON);
            }
            for (String param : split) {
                if (param != null && param.length() > 0) {
                    String[] kv = param.split(EQUALS);
                    // Only pieces with exactly one '=' are kept. "flag", "a=" and "u=x=y" are all
                    // dropped.
                    if (kv.length == 2) {
                        // Keys already present, and later duplicates in the string, overwrite
                        // earlier values.
                        jdbcParams.put(kv[0].trim(), kv[1].trim());
                    }
                }
            }

        }
    }
}
