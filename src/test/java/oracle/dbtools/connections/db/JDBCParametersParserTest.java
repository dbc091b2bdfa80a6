/*
 * Tests how JDBC parameter strings are parsed into properties and written back, including the
 * pieces the parser drops and the result for empty properties.
 */
package oracle.dbtools.connections.db;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Properties;

import org.junit.jupiter.api.Test;

class JDBCParametersParserTest {

    @Test
    void parsesAndWritesParameterStrings() {
        Properties p = new Properties();
        JDBCParametersParser.parseParameterString("a=1,b=2", p);
        assertEquals("1", p.get("a"));
        assertEquals("2", p.get("b"));
        Properties q = new Properties();
        // semicolons win over commas; pieces without exactly one '=' are dropped
        JDBCParametersParser.parseParameterString(" x = 1 ;y=2,3;flag;u=x=y", q);
        // The pieces are " x = 1 ", "y=2,3", "flag" and "u=x=y". The last two are dropped, and x
        // is trimmed.
        assertEquals(2, q.size());
        assertEquals("1", q.get("x"));
        assertEquals("2,3", q.get("y"));
        Properties back = new Properties();
        // Writing the properties out and parsing them again gives back equal properties.
        JDBCParametersParser.parseParameterString(JDBCParametersParser.createParameterString(q), back);
        assertEquals(q, back);
        // Empty properties give null, not an empty string.
        assertNull(JDBCParametersParser.createParameterString(new Properties()));
    }
}
