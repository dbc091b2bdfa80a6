/*
 * Checks CommitParser on COMMIT statement forms, both through its own sample run and through its
 * accessors. One instance is reparsed, so each parse clears what the previous one found.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class CommitParserTest {

    @Test
    void mainPrintsTrueForEverySample() {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            // main prints one line per built-in sample. System.out is swapped for a buffer and
            // restored in finally even if main throws.
            CommitParser.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // Fourteen TRUE lines are expected; carriage returns are stripped so the check holds with
        // either line separator.
        assertEquals("TRUE\n".repeat(14), buf.toString().replace("\r", ""));
    }

    @Test
    void forceVariants() {
        CommitParser cp = new CommitParser("commit force corrupt_xid_all");
        assertTrue(cp.parse());
        assertTrue(cp.hasForce() && cp.forceAllCorruptTxns());
        assertNull(cp.getForceString());

        assertTrue(cp.parse("COMMIT FORCE CORRUPT_XID 'x.y'"));
        assertEquals("'x.y'", cp.getCorruptXid());
        assertFalse(cp.forceAllCorruptTxns());

        assertTrue(cp.parse("COMMIT FORCE 'ABC', 42 WRITE BATCH"));
        assertEquals("'ABC'", cp.getForceString());
        assertEquals(42, cp.getForceSCNInteger());
        assertTrue(cp.hasWrite() && cp.isWriteBatch());
        // The CORRUPT_XID value from the previous parse is gone.
        assertNull(cp.getCorruptXid());

        // A non-numeric SCN, CORRUPT_XID with no value and a bare FORCE all fail.
        assertFalse(cp.parse("COMMIT FORCE 'ABC', x"));
        assertFalse(cp.parse("COMMIT FORCE CORRUPT_XID"));
        assertFalse(cp.parse("COMMIT FORCE"));
    }

    @Test
    void commentAndFlagsOfOneParseOnly() {
        CommitParser cp = new CommitParser("");
        assertTrue(cp.parse("COMMIT WORK COMMENT 'it''s, done' WRITE BATCH"));
        assertTrue(cp.isWork() && cp.hasComment() && cp.isWriteBatch());
        // The comment keeps its quotes and doubled quote, and its comma does not end it.
        assertEquals("'it''s, done'", cp.getCommentString());

        assertTrue(cp.parse("commit"));
        assertFalse(cp.isWork() || cp.hasComment() || cp.hasWrite() || cp.isWriteBatch());
        assertNull(cp.getCommentString());

        assertFalse(cp.parse("COMMIT COMMENT"));
        assertFalse(cp.parse("ROLLBACK"));
    }
}
