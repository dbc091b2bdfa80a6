/*
 * Checks the Oracle column type that BridgeJDBCToOracle.map gives for a JDBC type with a size, a
 * scale and two flags.
 */
package oracle.dbtools.raptor.newscriptrunner.commands.bridge;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;

import org.junit.jupiter.api.Test;

class BridgeJDBCToOracleTest {

    @Test
    void mapsJdbcTypes() {
        assertEquals("VARCHAR2(100 BYTE)", BridgeJDBCToOracle.map(true, 100, 0, Types.VARCHAR, false));
        // 5000 is beyond what this case maps to VARCHAR2, so the type becomes CLOB.
        assertEquals("CLOB", BridgeJDBCToOracle.map(true, 5000, 0, Types.VARCHAR, false));
        // With the last flag set, a size of 0 gives the widest VARCHAR2.
        assertEquals("VARCHAR2(32767 BYTE)", BridgeJDBCToOracle.map(true, 0, 0, Types.VARCHAR, true));
        assertEquals("CHAR(200 CHAR)", BridgeJDBCToOracle.map(false, 0, 0, Types.CHAR, false));
        // With scale -127 the result is FLOAT: plain at precision 126, and FLOAT(n) at lower
        // precisions.
        assertEquals("FLOAT", BridgeJDBCToOracle.map(true, 126, -127, Types.NUMERIC, false));
        assertEquals("NUMBER(10)", BridgeJDBCToOracle.map(true, 0, 0, Types.INTEGER, false));
        assertEquals("DATE", BridgeJDBCToOracle.map(false, 0, 0, Types.TIME, false));
        assertEquals("BLOB", BridgeJDBCToOracle.map(true, 0, 0, Types.LONGVARBINARY, true));
    }

    @Test
    void numbersKeepAValidPrecisionAndTheirScale() {
        assertEquals("FLOAT(63)", BridgeJDBCToOracle.map(true, 63, -127, Types.NUMERIC, false));
        assertEquals("FLOAT(10)", BridgeJDBCToOracle.map(true, 10, -127, Types.NUMERIC, false));
        // Precision 40 exceeds the 38 digits NUMBER allows, so the precision is dropped.
        assertEquals("NUMBER", BridgeJDBCToOracle.map(true, 40, 0, Types.NUMERIC, false));
        assertEquals("NUMBER(12,5)", BridgeJDBCToOracle.map(false, 12, 5, Types.DECIMAL, false));
        assertEquals("NUMBER", BridgeJDBCToOracle.map(false, 0, 0, Types.DECIMAL, false));
    }
}
