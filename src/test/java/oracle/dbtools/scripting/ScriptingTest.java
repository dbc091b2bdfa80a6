/*
 * Checks that values put in the GlobalMap are seen by the script engine, with 40 plus 2 giving 42,
 * and that script variables appear in the map.
 */
package oracle.dbtools.scripting;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ScriptingTest {

    @Test
    void engineSeesTheGlobals() throws Exception {
        Scripting s = new Scripting();
        GlobalMap g = s.getGlobals();
        g.put("x", 40);
        assertEquals(42, ((Number) s.getEngine().eval("x + 2")).intValue());
        s.getEngine().eval("var y = 'set in js'");
        assertEquals("set in js", g.get("y"));
    }
}
