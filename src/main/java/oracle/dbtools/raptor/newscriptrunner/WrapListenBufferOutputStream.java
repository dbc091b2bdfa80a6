/*
 * Passes every write and every flush straight to the wrapped buffered stream, which getMainStream
 * also exposes. Text reaches its destination only when that buffer fills or is flushed.
 */
package oracle.dbtools.raptor.newscriptrunner;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The script runner's output: every write goes to the buffered main stream.
 */
public class WrapListenBufferOutputStream extends OutputStream {
    private final BufferedOutputStream main;

    public WrapListenBufferOutputStream(BufferedOutputStream main) {
        this.main = main;
    }

    public BufferedOutputStream getMainStream() {
        return main;
    }

    @Override
    public void write(int b) throws IOException {
        main.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        main.write(b, off, len);
    }

    @Override
    public void flush() throws IOException {
        main.flush();
    }
}
