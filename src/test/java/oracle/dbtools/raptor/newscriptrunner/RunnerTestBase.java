package oracle.dbtools.raptor.newscriptrunner;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeEach;

/** A runner with the built-in listeners over a fresh context whose output the tests read. */
public abstract class RunnerTestBase {
    protected ScriptRunnerContext ctx;
    private ByteArrayOutputStream out;

    @BeforeEach
    void setUpRunner() {
        CommandRegistry.registerBuiltIns();
        ctx = new ScriptRunnerContext();
        out = new ByteArrayOutputStream();
        ctx.setOutputStream(new WrapListenBufferOutputStream(new BufferedOutputStream(out)));
    }

    /** Runs the script and gives what it wrote. */
    protected String run(String script) throws Exception {
        out.reset();
        new ScriptRunner(ctx).run(new StringReader(script));
        return out.toString(StandardCharsets.UTF_8);
    }
}
