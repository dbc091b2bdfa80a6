/*
 * Reads and writes WebSocket frames over raw streams. upgrade answers the opening HTTP handshake.
 * After that, unframe reads one frame per call and returns either its decoded text or one of the
 * marker strings, which callers compare against. writeClient sends text as one final, unmasked
 * text frame. pong answers with the payload that unframe stored in pingData, so it belongs after
 * the unframe call that returned pong.
 */
package oracle.dbtools.lsp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WebSocket {

	public static Logger LOG = Logger.getLogger("main");

	static final String secKey = "Sec-WebSocket-Key";
	// Types Opcode
	static final String ping = "ping";
	static final String pong = "pong";
	static final String ignore = "ignore";
	static final String ignoreAndPause = "ignorignoreAndPause";
	static final String closeFrame = "closeFrame";

	/** payload of the last ping, echoed by the pong */
	byte[] pingData = new byte[0];
	/**
	 * Replaced by the mask key of each masked frame that is read.
	 */
	byte[] key = null;

	public String unframe(InputStream client) {
		try {
			/*
			Opcode  Meaning                             Reference
			-------+-------------------------------------+-----------
			0      | Continuation Frame                  | RFC 6455 
			-------+-------------------------------------+-----------
			1      | Text Frame                          | RFC 6455 
			-------+-------------------------------------+-----------
			2      | Binary Frame                        | RFC 6455 
			-------+-------------------------------------+-----------
			8      | Connection Close Frame              | RFC 6455 
			-------+-------------------------------------+-----------
			9      | Ping Frame                          | RFC 6455 
			-------+-------------------------------------+-----------
			10     | Pong Frame                          | RFC 6455 
			-------+-------------------------------------+-----------
			 */
			int read = 0; 
			byte[] first2 = new byte[2];
			read = client.read(first2, 0, 2);
			// End of stream (-1) and an empty read (0) both give ignoreAndPause instead of an
			// exception; a read of just one byte throws.
			if (read == -1) {
				return WebSocket.ignoreAndPause;
			}
			if (read == 0) {
				return WebSocket.ignoreAndPause;
			} else if (read != 2) {
				throw new AssertionError("2 != " + read);
			}
			// Bit 7 of the first byte is FIN and its low 4 bits are the opcode; in the second
			// byte, bit 7 is the mask flag and the low 7 bits are the length. For example, 0x81
			// 0x85 means FIN 1, text opcode 1, masked, length 5.
			int zeroth = first2[0] & 0xFF;
			int FIN = zeroth >> 7; // 1b
			int opcode = zeroth & 0xF;
			int first = first2[1] & 0xFF;
			int maskBit = first >> 7; // 1b
			int dataLength = first & 0x7F;
			System.out.println("FIN=" + FIN + ", opcode=" + opcode + ", maskBit=" + maskBit + ", dataLength=" + dataLength);

			int indexFirstMask = 2;
			// A length of 126 means 2 more bytes hold the length and 127 means 8 more;
			// indexFirstMask is the offset where the mask key starts.
			if (dataLength == 126) {
				indexFirstMask = 4;
			} else if (dataLength == 127) {
				indexFirstMask = 10;
			}
			byte[] second = new byte[indexFirstMask - 2];
			if (2 < indexFirstMask) {
				read = client.read(second, 0, indexFirstMask - 2);
				if (read != indexFirstMask - 2) {
					throw new AssertionError("read=" + read + " != " + (indexFirstMask - 2));
				}
			}
			long frameLen = 0;
			for (int i = 0; i < second.length; i++) {
				// The bytes are read big-endian, so 0x01 0x2C gives 300.
				frameLen = (frameLen << 8) | (second[i] & 0xFF);
			}
			// An 8-byte length with its top bit set comes out negative here, and lengths beyond
			// int range are rejected too.
			if (frameLen < 0 || Integer.MAX_VALUE < frameLen) {
				throw new AssertionError("msgLen=" + frameLen);
			}
			int msgLen = (int) frameLen;
			// When there are no extended length bytes, frameLen stays 0 and the 7-bit length is
			// used.
			if (msgLen == 0) {
				msgLen = dataLength;
			}
			System.out.println("msgLen=" + msgLen);
			if (maskBit == 1) {
				key = new byte[4];
				read = client.read(key, 0, 4);
				if (read != 4) {
					throw new AssertionError("4 != " + read);
				}
			}
			// read may return fewer bytes than asked for, so the payload is gathered in chunks of
			// up to 8192; an early end of stream leaves total short, and the check below throws.
			ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(msgLen, 8192));
			byte[] chunk = new byte[Math.min(msgLen, 8192)];
			int total = 0;
			while (total < msgLen) {
				read = client.read(chunk, 0, Math.min(chunk.length, msgLen - total));
				if (read <= 0) {
					break;
				}
				buffer.write(chunk, 0, read);
				total += read;
			}
			if (total != msgLen) {
				throw new AssertionError("read = " + total + " != " + msgLen);
			}
			byte[] encoded = buffer.toByteArray();
			byte[] decoded = new byte[msgLen];
			for (int i = 0; i < encoded.length; i++) {
				int b = encoded[i];
				if (maskBit == 1) {
					// Each byte is XORed with the key byte at its position mod 4, so byte 5 uses
					// key[1].
					b ^= key[i % 4];
				}
				decoded[i] = (byte) b;
			}
			String ret = new String(decoded, LSP.UTF_8);
			// The close frame's payload has already been read, so the stream is left at the next
			// frame boundary.
			if (opcode == 8) {
				return WebSocket.closeFrame;
			}
			// ping and pong frames are read to their end, so the next frame starts where it should
			if (opcode == 9) {
				pingData = decoded;
				return WebSocket.pong;
			} else if (opcode == 10 || 0 == msgLen) {
				return WebSocket.ignore;
			}
			return ret;
			
		} catch (IOException e) {
			LOG.log(Level.SEVERE, e.getMessage(), e);
			// An IOException is logged and turned into LSP.EndOfStream for the caller.
			throw new LSP.EndOfStream();
		}
	}

	public void writeClient(OutputStream client, String messageText) throws IOException {
		int maskBit = 0;
		byte[] messageBytes = messageText.getBytes(LSP.UTF_8);
		byte[] payloadLen;
		// Under 126 bytes the length fits in one byte; up to 65535 bytes, marker 126 is followed
		// by 2 big-endian bytes, so 300 gives 126, 0x01, 0x2C; larger messages use marker 127 and
		// 8 bytes.
		if (messageBytes.length < 126) {
			payloadLen = new byte[1];
			payloadLen[0] = (byte) (messageBytes.length + (maskBit << 7));
		} else if (messageBytes.length < 65536) {
			payloadLen = new byte[3];
			payloadLen[0] = (byte) (126 + (maskBit << 7));
			payloadLen[1] = (byte) (messageBytes.length >> 8);
			payloadLen[2] = (byte) (messageBytes.length);
		} else {
			payloadLen = new byte[9];
			payloadLen[0] = (byte) (127 + (maskBit << 7));
			for (int i = 1; i < 9; i++) {
				// i=1 shifts right by 56 bits and i=8 by 0, writing the most significant byte
				// first.
				payloadLen[i] = (byte) ((long) messageBytes.length >> (8 * (8 - i)));
			}
		}
		int keyLen = 0;
		byte[] out = new byte[1 + payloadLen.length + keyLen + messageBytes.length];
		// 0x81 sets FIN with opcode 1, so each message goes out as one complete text frame.
		out[0] = (byte) (0x81);
		for (int i = 0; i < payloadLen.length; i++) {
			out[i + 1] = payloadLen[i];
		}
		for (int i = 0; i < keyLen; i++) {
			out[i + 1 + payloadLen.length] = key[i];
		}
		for (int i = 0; i < messageBytes.length; i++) {
			int b = messageBytes[i];
			out[i + 1 + payloadLen.length + keyLen] = (byte) b;
		}
		System.out.println(Arrays.toString(payloadLen)+ "    out.length="  + out.length );
		client.write(out);

	}

	public static void upgrade(String token, OutputStream send) throws IOException, NoSuchAlgorithmException {
		// The accept value is the base64 SHA-1 of the client key plus the fixed GUID. token is the
		// whole header line, so for Sec-WebSocket-Key: abc== the substring skips the name and
		// colon and trim leaves abc==.
		final byte[] response = ("HTTP/1.1 101 Switching Protocols\r\n"//
				+ "Connection: Upgrade\r\n" //
				+ "Upgrade: websocket\r\n" //
				+ "Sec-WebSocket-Accept: " + Base64.getEncoder() //
						.encodeToString( //
								MessageDigest.getInstance("SHA-1") //
										.digest((token.substring(secKey.length() + 1).trim() //
												+ "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes("UTF-8")) //
		) + "\r\n\r\n") //
						.getBytes("UTF-8");
		send.write(response, 0, response.length);
	}

	public void pong(OutputStream send) throws IOException {
		// pong
		final byte[] response = new byte[2 + pingData.length];

		// FIN/opcode
		int unsigned = 0x8A;
		int opcode = unsigned & 0xF;
		System.out.println("pong:  FIN=" + (unsigned >> 7) + ", opcode=" + opcode);
		response[0] = (byte) unsigned;

		// unmasked, the ping's payload length (at most 125) and payload
		response[1] = (byte) pingData.length;
		System.arraycopy(pingData, 0, response, 2, pingData.length);

		send.write(response, 0, response.length);

	}

}
