/*
 * Starts the spinning wheel on a plain stream and on the runner context's output, waits for its
 * second frame, stops it and checks what it wrote. The helper relies on the static step and
 * spinningThread fields: step is lowered first, and stop is followed by polling until the thread
 * field clears.
 */
package oracle.dbtools.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.newscriptrunner.WrapListenBufferOutputStream;

class SpinningWheelTest {

    private static String spin(Runnable start, ByteArrayOutputStream out) throws Exception {
        SpinningWheel.step = 5;
        start.run();
        // Polls up to 200 times, 10 ms apart, until the second frame / has been written.
        for (int i = 0; i < 200 && !out.toString(StandardCharsets.UTF_8).contains("/"); i++) {
            Thread.sleep(10);
        }
        SpinningWheel.stop();
        for (int i = 0; i < 200 && SpinningWheel.spinningThread != null; i++) {
            Thread.sleep(10);
        }
        assertNull(SpinningWheel.spinningThread);
        return out.toString(StandardCharsets.UTF_8);
    }

    @Test
    void spinsOnAStreamAndOnTheRunnersOutput() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String s = spin(() -> SpinningWheel.start(out), out);
        // Each frame starts with a carriage return, and stopping overwrites it with a space and a
        // newline.
        assertTrue(s.startsWith("\r|\r/") && s.endsWith("\r \n"), s);

        ByteArrayOutputStream main = new ByteArrayOutputStream();
        ScriptRunnerContext ctx = new ScriptRunnerContext();
        ctx.setOutputStream(new WrapListenBufferOutputStream(new BufferedOutputStream(main)));
        s = spin(() -> SpinningWheel.start(ctx), main);
        assertTrue(s.startsWith("\r|\r/") && s.endsWith("\r \n"), s);
    }
}
