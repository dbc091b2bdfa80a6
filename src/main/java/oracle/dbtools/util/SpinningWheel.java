/*
 * Draws a console spinner from one background thread held in the static field, rewriting a single
 * character after a carriage return. stop interrupts that thread, which blanks the glyph, ends the
 * line and exits.
 */
package oracle.dbtools.util;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

public class SpinningWheel {
	public static Thread spinningThread = null;
	/**
	 * Sleep slice in milliseconds; each glyph shows for ten slices, so 20 gives 200 ms per frame.
	 */
	public static long step = 20;

	public static void start() {
		start(System.out);
	}

	public static void start(ScriptRunnerContext ctx) {
		BufferedOutputStream os = ctx.getOutputStream().getMainStream();
		start(os);
	}

	public static void start(final OutputStream os) {
		// A second start is ignored while a spinner is recorded.
		if (spinningThread != null)
			return;
		spinningThread = new Thread() {
			public void run() {
				int counter = 0;
				try {
					for (;;) {
						for (int j = 0; j < 10; j++)
							Thread.sleep(step);
						// The glyph cycles through |, /, - and \ as counter modulo 4 goes from 0
						// to 3.
						switch (counter % 4) {
						case 0:
							os.write('\r');
							os.write('|');
							os.flush();
							break;
						case 1:
							os.write('\r');
							os.write('/');
							os.flush();
							break;
						case 2:
							os.write('\r');
							os.write('-');
							os.flush();
							break;
						case 3:
							os.write('\r');
							os.write('\\');
							os.flush();
							break;
						}
						counter++;
					}
				} catch (Exception e) {
					// Cleared first so a later start can launch a new spinner.
					spinningThread = null;
					try {
						os.write('\r');
						os.write(' ');
						os.write('\n');
						os.flush();
					} catch (IOException e1) {
						// ignore
					}
				}
			}
		};
		spinningThread.start();
	}

	public static void stop() {
		Thread t = spinningThread;
		if (t != null) {
			t.interrupt();
			try {
				// Waits until the thread has blanked the glyph and cleared the field.
				t.join();
			} catch (Exception e) {
				// ignore
			}
		}
	}
}
