/*
 * Checks that RestHandlerParameter turns texts into its enums and that each enum gives a display
 * text through getNLS.
 */
package oracle.dbtools.rest.model;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import oracle.dbtools.rest.model.RestHandlerParameter.ACCESS_METHOD_TYPE;
import oracle.dbtools.rest.model.RestHandlerParameter.DATA_TYPE;
import oracle.dbtools.rest.model.RestHandlerParameter.SOURCE_TYPE;

class RestHandlerParameterTest {

    @Test
    void enumsReadTheirTextsAndNamesMapToThem() {
        RestHandlerParameter p = new RestHandlerParameter();
        // Surrounding spaces and case are ignored, and short forms such as URI and int map to full
        // constants.
        p.setAccessMethod(" inout ");
        p.setSourceType("URI");
        p.setDataType("int");
        assertEquals(ACCESS_METHOD_TYPE.IN_OUT, p.getAccessMethod());
        assertEquals(SOURCE_TYPE.URI_TEMPLATE, p.getSourceType());
        assertEquals(DATA_TYPE.INTEGER, p.getDataType());
        assertEquals("IN OUT", p.getAccessMethod().getNLS());
        assertEquals("URI Template", p.getSourceType().getNLS());
        assertEquals("Result Set", DATA_TYPE.RESULTSET.getNLS());
        p.setDataType("float");
        // float maps to STRING, and an empty access method still reads back as IN_OUT.
        p.setAccessMethod("");
        assertEquals(DATA_TYPE.STRING, p.getDataType());
        assertEquals(ACCESS_METHOD_TYPE.IN_OUT, p.getAccessMethod());
    }
}
