/*
 * Checks the WebSocket frame codec on byte streams. unframe reads masked client frames of every
 * length form and turns control frames into marker values. writeClient writes unmasked server text
 * frames whose length form fits the size.
 */
package oracle.dbtools.lsp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class WebSocketTest {
	/** A masked client frame with the shortest length form. */
	static byte[] clientFrame(int opcode, byte[] payload) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// FIN bit plus opcode; each length byte also carries the mask bit 0x80. For example, 300
		// bytes gives 0xFE and then 0x01 0x2C.
		out.write(0x80 | opcode);
		int n = payload.length;
		if (n < 126)
			out.write(0x80 | n);
		else if (n < 65536) {
			out.write(0x80 | 126);
			out.write(n >> 8);
			out.write(n);
		} else {
			out.write(0x80 | 127);
			// 64-bit length, most significant byte first.
			for (int i = 7; 0 <= i; i--)
				out.write((int) ((long) n >> (8 * i)));
		}
		byte[] key = { 1, 2, 3, 4 };
		out.writeBytes(key);
		for (int i = 0; i < n; i++)
			out.write(payload[i] ^ key[i % 4]);
		return out.toByteArray();
	}

	static String text(int n) {
		char[] c = new char[n];
		Arrays.fill(c, 'x');
		// é takes two UTF-8 bytes, so text(n) encodes to n+1 bytes. That is why writeClient gets
		// text(n - 1) for an n-byte payload; for example, text(125) gives 126 bytes.
		c[n - 1] = 'é';
		return new String(c);
	}

	@Test
	void masked16And64BitFramesFollowedByPingAndPong() throws Exception {
		ByteArrayOutputStream in = new ByteArrayOutputStream();
		String mid = text(300), big = text(70000);
		in.writeBytes(clientFrame(1, mid.getBytes(StandardCharsets.UTF_8)));
		in.writeBytes(clientFrame(9, "hi".getBytes(StandardCharsets.UTF_8)));
		in.writeBytes(clientFrame(10, "yo".getBytes(StandardCharsets.UTF_8)));
		in.writeBytes(clientFrame(1, big.getBytes(StandardCharsets.UTF_8)));
		in.writeBytes(clientFrame(8, new byte[0]));
		ByteArrayInputStream stream = new ByteArrayInputStream(in.toByteArray());
		WebSocket ws = new WebSocket();
		// A ping (opcode 9) yields the pong marker, and pong() then echoes its payload hi in an
		// unmasked 0x8A frame. A client pong (opcode 10) is ignored, a close frame gives
		// closeFrame, and the exhausted stream gives ignoreAndPause.
		assertEquals(mid, ws.unframe(stream));
		assertEquals(WebSocket.pong, ws.unframe(stream));
		ByteArrayOutputStream pong = new ByteArrayOutputStream();
		ws.pong(pong);
		assertArrayEquals(new byte[] { (byte) 0x8A, 2, 'h', 'i' }, pong.toByteArray());
		assertEquals(WebSocket.ignore, ws.unframe(stream));
		assertEquals(big, ws.unframe(stream));
		assertEquals(WebSocket.closeFrame, ws.unframe(stream));
		assertEquals(WebSocket.ignoreAndPause, ws.unframe(stream));
	}

	@Test
	void serverFramesUseTheLengthFormTheSizeNeeds() throws Exception {
		WebSocket ws = new WebSocket();
		for (int n : new int[] { 125, 126, 65535, 65536, 70000 }) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ws.writeClient(out, text(n - 1));
			byte[] b = out.toByteArray();
			assertEquals(0x81, b[0] & 0xFF);
			// Headers are 2 bytes below 126, 4 with a 16-bit length up to 65535, and 10 with a
			// 64-bit length.
			int header = n < 126 ? 2 : n < 65536 ? 4 : 10;
			// In the short form the length is byte 1 itself; otherwise it is rebuilt from the
			// extended bytes.
			long len = n < 126 ? b[1] : 0;
			for (int i = 2; i < header; i++)
				len = len << 8 | (b[i] & 0xFF);
			assertEquals(n < 126 ? n : n < 65536 ? 126 : 127, b[1] & 0x7F, "length form for " + n);
			assertEquals(n, len, "length for " + n);
			assertEquals(header + n, b.length);
		}
	}
}
