/*
 * Sends a chat message from a TCPClient subclass to a one-shot loopback server and checks the ack
 * that comes back, then checks the connect error on a port nobody listens on. A second test feeds
 * the client's receive buffer by hand to check how it splits frames. The client and the server
 * both build a ChatParser, so they share one message layout and one crypto setup and can read each
 * other's frames. Handler messages reach the test only while waitFor idles the main looper.
 */
package Gix.Net.TCPIPClient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import Gix.Net.HashMessage.MessageParser;
import Gix.Net.HashMessage.MessageStruct;
import Gix.util.NHashtable;

/** HashMessage messages, XOR-encrypted and STX/ETX-framed, to a loopback server and back. */
@RunWith(RobolectricTestRunner.class)
public class TCPClientTest {
	/**
	 * Defines three messages. In "chat", the test fills "len" with the text's byte length before
	 * "text" is written. In "named", "name" has a fixed length of 8.
	 */
	private static final String LAYOUT = "<msgs>"
			+ "<msg id='chat' oper='1'><value name='who' type='int'/><value name='len' type='short'/>"
			+ "<value name='text' type='string' countBy='len'/></msg>"
			+ "<msg id='ack' oper='2'><value name='who' type='int'/><value name='count' type='byte'/></msg>"
			+ "<msg id='named' oper='3'><value name='name' type='string' length='8'/><value name='n' type='int'/></msg></msgs>";
	private static final byte[] KEY = "0123456789abcdefghij".getBytes();
	private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

	/**
	 * The structs are parsed from LAYOUT once and kept in a static field that every later instance
	 * reuses, so the client and the server thread build the same message tables.
	 */
	static class ChatParser extends MessageParser {
		static MessageStruct[] structs;
		ChatParser() {
			if (structs == null) try {
				structs = CreateMsgStructs(DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new ByteArrayInputStream(LAYOUT.getBytes())));
			} catch (Exception e) { throw new RuntimeException(e); }
			// Both ends call this with the same key and numbers, so each side can decrypt what the
			// other writes.
			SetCrypto(KEY, 2157, 2171);
		}
		@Override protected MessageStruct[] GetMsgStructList() { return structs; }
	}

	static class ChatClient extends TCPClient {
		ChatClient(int port) { super(LOOPBACK.getHostAddress(), port); }
		@Override public void CreateParser() { parser = new ChatParser(); }
		/**
		 * Turns each frame's payload into an NHashtable and passes it on, and the test's handler
		 * receives it.
		 */
		@Override protected void ProccessMessage(byte[] ba) { DispatchMessage(parser.ParseMessage(ba)); }
	}

	/** Answers one chat frame with an ack carrying the sender and the text length. */
	private static void serveOne(ServerSocket server) throws Exception {
		try (Socket s = server.accept()) {
			InputStream in = s.getInputStream();
			ByteArrayOutputStream got = new ByteArrayOutputStream();
			// Reads one byte at a time and stops once the last three bytes equal _ETX or the
			// stream ends, so it never reads past the single frame.
			for (int b; !endsWith(got.toByteArray(), TCPClient._ETX) && (b = in.read()) >= 0; ) got.write(b);
			byte[] frame = got.toByteArray();
			MessageParser parser = new ChatParser();
			// Cuts three bytes from each end of the frame, one three-byte marker at each end, and
			// parses only the payload between them.
			NHashtable chat = parser.ParseMessage(Arrays.copyOfRange(frame, 3, frame.length - 3));
			NHashtable ack = parser.GetHashTableObject("ack");
			ack.put("who", chat.GetInt32("who"));
			// "hello gix" has 9 characters, so the ack's count is 9, the value the test asserts.
			ack.put("count", (byte) chat.GetString("text").length());
			got.reset();
			got.write(TCPClient._STX);
			got.write(parser.WriteObject(ack));
			got.write(TCPClient._ETX);
			s.getOutputStream().write(got.toByteArray());
		}
	}

	/**
	 * Returns false for arrays shorter than three bytes, so no range is taken before a whole
	 * marker could fit.
	 */
	private static boolean endsWith(byte[] a, byte[] end) {
		return a.length >= 3 && Arrays.equals(Arrays.copyOfRange(a, a.length - 3, a.length), end);
	}

	/**
	 * Polls for up to 500 × 10 ms, about 5 s. Each idle runs the main looper's queued messages, so
	 * the handler only fills got during these idles.
	 */
	private static void waitFor(ArrayList<Message> got) throws InterruptedException {
		for (int i = 0; i < 500 && got.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test public void chatIsAnsweredAndRefusedConnectIsReported() throws Exception {
		TCPClient.InitClass();
		final ArrayList<Message> got = new ArrayList<Message>();
		// The message is copied because the looper may reuse m after the callback returns.
		Handler handler = new Handler(Looper.getMainLooper(), m -> got.add(Message.obtain(m)));
		// Port 0 asks for any free port and 1 is the backlog. The port is read back when the
		// client is built.
		ServerSocket server = new ServerSocket(0, 1, LOOPBACK);
		// Exceptions are dropped here, and a server failure shows up as a missing or wrong ack in
		// the assertions.
		Thread serverThread = new Thread(() -> { try { serveOne(server); } catch (Exception e) { } });
		serverThread.start();

		ChatClient client = new ChatClient(server.getLocalPort());
		client.AddHandler(handler);
		client.Connect();
		// Waits for up to about 5 s, until the client reports its running flag, before anything is
		// sent.
		for (int i = 0; i < 500 && !client.m_isRunningThread; i++) Thread.sleep(10);
		NHashtable chat = client.parser.GetHashTableObject("chat");
		chat.put("who", 4021);
		chat.put("len", (short) MessageParser.GetByteLengthFromString("hello gix"));
		chat.put("text", "hello gix");
		client.SendObject(chat);
		waitFor(got);
		// Cleanup comes before the assertions, so a failed assertion does not leave the client,
		// socket or thread open.
		client.Dispose();
		server.close();
		serverThread.join(2000);

		assertEquals(TCPClient.EVENT_MESSAGE, got.get(0).what);
		NHashtable ack = (NHashtable) got.get(0).obj;
		assertEquals("ack", ack.GetString(MessageStruct.ATTRIB_ID));
		assertEquals(4021, ack.GetInt32("who"));
		assertEquals(9, ack.GetByte("count"));

		// Nobody listens on a closed port: the handler hears EVENT_CONNECT_ERROR.
		got.clear();
		// The server socket is closed by now, so connecting to its old port is refused.
		ChatClient refused = new ChatClient(server.getLocalPort());
		refused.AddHandler(handler);
		refused.Connect();
		waitFor(got);
		refused.Dispose();
		assertEquals(TCPClient.EVENT_CONNECT_ERROR, got.get(0).what);
	}

	/** Frames cut between reads, even inside a marker, all arrive; a fixed-length field keeps the fields after it. */
	@Test public void framesCutAcrossReadsAndFixedLengthFieldsArriveWhole() throws Exception {
		TCPClient.InitClass();
		final ArrayList<byte[]> got = new ArrayList<byte[]>();
		// Port 0 is never connected to. The override collects raw payloads, and the test drives
		// AddReceiveDataToBuffer and ProcessData directly.
		TCPClient client = new ChatClient(0) {
			@Override protected void ProccessMessage(byte[] ba) { got.add(ba); }
		};
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		for (byte b = 1; b <= 3; b++) {
			stream.write(TCPClient._STX);
			stream.write(b);
			stream.write(TCPClient._ETX);
		}
		// Three frames of 7 bytes each: a 3-byte STX, one payload byte and a 3-byte ETX, 21 bytes
		// in all.
		byte[] all = stream.toByteArray();
		// The first read ends with the second frame's whole STX, the second inside the third frame's STX.
		for (int[] cut : new int[][] { {0, 10}, {10, 15}, {15, all.length} }) {
			byte[] read = Arrays.copyOfRange(all, cut[0], cut[1]);
			client.AddReceiveDataToBuffer(read, read.length);
			client.ProcessData();
		}
		assertEquals(3, got.size());
		// Each payload is only the single byte between the markers, in the order sent.
		for (int i = 0; i < 3; i++) assertArrayEquals(new byte[] {(byte) (i + 1)}, got.get(i));

		MessageParser parser = new ChatParser();
		NHashtable named = parser.GetHashTableObject("named");
		named.put("name", "gix");
		named.put("n", 77);
		// "gix" is shorter than the 8-byte field. Reading back 77 shows that "n" still starts
		// after the full 8 bytes.
		assertEquals(77, parser.ParseMessage(parser.WriteObject(named)).GetInt32("n"));
	}
}
