// Stand-in for the game's servers on the internet (version gateway, config server, download server,
// game server and the noco sign-in platform). One loopback process acting as an HTTP proxy: the host
// points the JVM's proxy properties at it, so every URL in the code stays as written. Plain requests come
// in absolute form; https comes as CONNECT tunnels, answered with TLS on a certificate made here with the
// JDK's keytool and trusted through javax.net.ssl.trustStore and HttpsURLConnection's default factory.
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import standin.server.game.GameServer;

public class StandInServer
{
	/** Every host the certificate names: the fixed hosts, the noco hosts of all three server types, and wildcards. */
	static final String[] TLS_HOSTS = {
		"gateway.example", "game.example", "config.example", "cdn.example", Platform.REDIRECT_HOST,
		"alpha-sapi.vendor.example", "alpha-bapi.vendor.example", "alpha-www.vendor.example",
		"beta-sapi.vendor.example", "beta-bapi.vendor.example", "beta-www.vendor.example",
		"sapi.vendor.example", "bapi.vendor.example", "cdn.vendor.example",
		"alpha-sapi.service.example", "alpha-bapi.service.example",
		"beta-sapi.service.example", "beta-bapi.service.example",
		"sapi.service.example", "bapi.service.example",
		"*.vendor.example", "*.service.example", "*.example" };

	private static final String STORE_PASS = "standin";

	/** Host and path of every request served, in order (read by the tests that drive the game). */
	public static final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<String>();

	private static ServerSocket serverSocket;
	private static SSLContext serverTls;
	private static SSLContext clientTls;

	/** Starts the server once (later calls return the same port) and makes the JVM trust its certificate. */
	public static synchronized int start()
	{
		if (serverSocket != null && !serverSocket.isClosed()) return serverSocket.getLocalPort();
		try {
			if (serverTls == null) MakeTls();
			serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		} catch (Exception e) {
			throw new IllegalStateException("stand-in server could not start", e);
		}
		final ServerSocket ss = serverSocket;
		Thread acceptor = new Thread(() -> {
			while (!ss.isClosed()) {
				try {
					Socket s = ss.accept();
					Thread t = new Thread(() -> ServeConnection(s), "standin-conn");
					t.setDaemon(true);
					t.start();
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}, "standin-accept");
		acceptor.setDaemon(true);
		acceptor.start();
		Log("listening on 127.0.0.1:" + ss.getLocalPort());
		return ss.getLocalPort();
	}

	public static synchronized void stop()
	{
		if (serverSocket == null) return;
		try { serverSocket.close(); } catch (IOException e) { }
		serverSocket = null;
	}

	static void Log(String s)
	{
		System.out.println("[server] " + s);
	}

	// ---------------------------------------------------------------- TLS

	/** keytool makes a self-signed key pair for every host; the JVM's own CAs plus that certificate become the trust store. */
	private static void MakeTls() throws Exception
	{
		File dir = Files.createTempDirectory("standin-tls").toFile();
		dir.deleteOnExit();
		File ks = new File(dir, "server.p12");
		StringBuilder san = new StringBuilder("SAN=");
		for (int i = 0; i < TLS_HOSTS.length; i++) san.append(i == 0 ? "" : ",").append("dns:").append(TLS_HOSTS[i]);
		String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048",
				"-validity", "3650", "-dname", "CN=Stand-in servers, O=standin", "-ext", san.toString(),
				"-keystore", ks.getPath(), "-storetype", "PKCS12", "-storepass", STORE_PASS, "-keypass", STORE_PASS, "-noprompt")
				.redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0 || !ks.isFile())
			throw new IOException("keytool failed: " + out);
		ks.deleteOnExit();

		KeyStore keys = KeyStore.getInstance("PKCS12", "SUN");
		try (InputStream in = new FileInputStream(ks)) { keys.load(in, STORE_PASS.toCharArray()); }
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, STORE_PASS.toCharArray());
		serverTls = SSLContext.getInstance("TLS");
		serverTls.init(kmf.getKeyManagers(), null, null);

		KeyStore trust = KeyStore.getInstance("PKCS12", "SUN");
		trust.load(null, null);
		File cacerts = new File(System.getProperty("java.home"), "lib/security/cacerts");
		if (cacerts.isFile()) {
			try {
				KeyStore ca = KeyStore.getInstance(cacerts, "changeit".toCharArray());
				for (Enumeration<String> e = ca.aliases(); e.hasMoreElements();) {
					String a = e.nextElement();
					if (ca.isCertificateEntry(a)) trust.setCertificateEntry(a, ca.getCertificate(a));
				}
			} catch (Exception e) {
				Log("the JVM's CA certificates could not be read (" + e + "); trusting only the stand-in certificate");
			}
		}
		Certificate mine = keys.getCertificate("standin");
		trust.setCertificateEntry("standin-servers", mine);
		File ts = new File(dir, "trust.p12");
		try (OutputStream o = new FileOutputStream(ts)) { trust.store(o, STORE_PASS.toCharArray()); }
		ts.deleteOnExit();

		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trust);
		clientTls = SSLContext.getInstance("TLS");
		clientTls.init(null, tmf.getTrustManagers(), null);

		System.setProperty("javax.net.ssl.trustStore", ts.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASS);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		HttpsURLConnection.setDefaultSSLSocketFactory(clientTls.getSocketFactory());
	}

	// ---------------------------------------------------------------- HTTP

	/** One request as the parts see it: host without port, path without query, the decoded parameters of query and form body. */
	public static class Request
	{
		public String method;
		public String scheme;
		public String host;
		public String path;
		public String query = "";
		public final Map<String, String> headers = new LinkedHashMap<String, String>();
		public byte[] body = new byte[0];
		public final Map<String, String> params = new LinkedHashMap<String, String>();

		public String param(String k) { String v = params.get(k); return v == null ? "" : v; }
		public String header(String k) { String v = headers.get(k.toLowerCase(Locale.ROOT)); return v == null ? "" : v; }
	}

	public static class Response
	{
		public int status = 200;
		public String contentType = "text/plain; charset=utf-8";
		public byte[] body = new byte[0];
		public final Map<String, String> headers = new LinkedHashMap<String, String>();
		/** What the log shows as the answer's first line; by default the first line of a text body. */
		public String summary;

		public static Response Text(int status, String contentType, String text)
		{
			Response r = new Response();
			r.status = status;
			r.contentType = contentType;
			r.body = text.getBytes(StandardCharsets.UTF_8);
			return r;
		}
		public static Response Xml(String xml) { return Text(200, "text/xml; charset=utf-8", xml); }
		public static Response Json(int status, String json) { return Text(status, "application/json; charset=utf-8", json); }
		public static Response Html(String html) { return Text(200, "text/html; charset=utf-8", html); }
		public static Response NotFound(String what) { return Text(404, "text/plain; charset=utf-8", "not found: " + what); }
		public static Response Bytes(String contentType, byte[] data, String summary)
		{
			Response r = new Response();
			r.contentType = contentType;
			r.body = data;
			r.summary = summary;
			return r;
		}
		public static Response Redirect(String location)
		{
			Response r = Text(302, "text/plain; charset=utf-8", location);
			r.headers.put("Location", location);
			return r;
		}
	}

	private static void ServeConnection(Socket s)
	{
		try (Socket sock = s) {
			sock.setSoTimeout(60000);
			InputStream in = sock.getInputStream();
			OutputStream out = sock.getOutputStream();
			List<String> head = ReadHead(in);
			if (head == null) return;
			String[] line = head.get(0).split(" ");
			if (line.length < 2) return;
			if (line[0].equalsIgnoreCase("CONNECT")) {
				String target = line[1];
				int colon = target.lastIndexOf(':');
				String host = colon > 0 ? target.substring(0, colon) : target;
				int port = colon > 0 ? Integer.parseInt(target.substring(colon + 1)) : 443;
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
				SSLSocket tls = (SSLSocket) serverTls.getSocketFactory().createSocket(sock, host, port, false);
				tls.setUseClientMode(false);
				tls.startHandshake();
				// Only one request is read from each CONNECT tunnel before the TLS socket is
				// closed, so unlike a persistent HTTP/1.1 connection, a client must open a new
				// tunnel and repeat the handshake for every further https request.
				try (SSLSocket t = tls) {
					List<String> inner = ReadHead(t.getInputStream());
					if (inner != null) ServeOne(inner, t.getInputStream(), t.getOutputStream(), "https", host);
				}
			} else {
				ServeOne(head, in, out, "http", null);
			}
		} catch (Exception e) {
			Log("connection error: " + e);
		}
	}

	private static void ServeOne(List<String> head, InputStream in, OutputStream out, String scheme, String tunnelHost) throws IOException
	{
		Request rq = new Request();
		String[] line = head.get(0).split(" ");
		rq.method = line[0].toUpperCase(Locale.ROOT);
		rq.scheme = scheme;
		for (int i = 1; i < head.size(); i++) {
			String h = head.get(i);
			int c = h.indexOf(':');
			// A repeated header name keeps only its last value here, where HTTP allows repeated
			// fields to be combined into one comma-separated value.
			if (c > 0) rq.headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
		}
		String target = line[1];
		String host;
		String rawPath;
		if (target.startsWith("http://") || target.startsWith("https://")) {
			URI u = URI.create(target);
			host = u.getHost();
			rawPath = u.getRawPath();
			rq.query = u.getRawQuery() == null ? "" : u.getRawQuery();
		} else {
			host = tunnelHost != null ? tunnelHost : rq.header("host");
			int q = target.indexOf('?');
			rawPath = q < 0 ? target : target.substring(0, q);
			rq.query = q < 0 ? "" : target.substring(q + 1);
		}
		if (host != null && host.indexOf(':') > 0) host = host.substring(0, host.indexOf(':'));
		rq.host = host == null ? "" : host.toLowerCase(Locale.ROOT);
		rq.path = rawPath == null || rawPath.isEmpty() ? "/" : Decode(rawPath);
		rq.body = ReadBody(in, rq);
		ParseParams(rq.query, rq.params);
		String ct = rq.header("content-type");
		if (rq.body.length > 0 && (ct.isEmpty() || ct.startsWith("application/x-www-form-urlencoded")))
			ParseParams(new String(rq.body, StandardCharsets.UTF_8), rq.params);

		requests.add(rq.host + rq.path);
		Log(rq.method + " " + rq.host + rq.path + (rq.params.isEmpty() ? "" : " " + ParamsForLog(rq.params)));
		Response rs;
		try {
			rs = Dispatch(rq);
		} catch (RuntimeException e) {
			e.printStackTrace();
			rs = Response.Text(500, "text/plain; charset=utf-8", "server error: " + e);
		}
		String summary = rs.summary;
		if (summary == null) {
			String text = rs.contentType.startsWith("text/") || rs.contentType.startsWith("application/json")
					? new String(rs.body, StandardCharsets.UTF_8) : rs.contentType + " (" + rs.body.length + " bytes)";
			int nl = text.indexOf('\n');
			summary = nl < 0 ? text : text.substring(0, nl);
		}
		if (summary.length() > 200) summary = summary.substring(0, 200) + "...";
		Log("-> " + rs.status + " " + summary);

		StringBuilder sb = new StringBuilder();
		sb.append("HTTP/1.1 ").append(rs.status).append(' ').append(Reason(rs.status)).append("\r\n");
		sb.append("Content-Type: ").append(rs.contentType).append("\r\n");
		sb.append("Content-Length: ").append(rs.body.length).append("\r\n");
		for (Map.Entry<String, String> e : rs.headers.entrySet()) sb.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
		// Every answer ends the connection with Connection: close, unlike HTTP/1.1, whose
		// connections stay open by default; clients therefore reconnect for each request.
		sb.append("Connection: close\r\n\r\n");
		out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
		if (!rq.method.equals("HEAD")) out.write(rs.body);
		out.flush();
	}

	/** Routes by host, then each part routes by path. */
	static Response Dispatch(Request rq)
	{
		switch (rq.host) {
		case Gateway.HOST: return Gateway.Handle(rq);
		case ConfigServer.HOST: return ConfigServer.Handle(rq);
		case DownloadServer.HOST: return DownloadServer.Handle(rq);
		case GameServer.HOST: return GameServer.Handle(rq);
		default:
			if (Platform.IsPlatformHost(rq.host) || rq.host.equals(Platform.REDIRECT_HOST)) return Platform.Handle(rq);
			return Response.Text(502, "text/plain; charset=utf-8", "unknown host " + rq.host);
		}
	}

	private static String ParamsForLog(Map<String, String> params)
	{
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) sb.append('&');
			boolean secret = e.getKey().toLowerCase(Locale.ROOT).contains("password") || e.getKey().equals("client_secret");
			sb.append(e.getKey()).append('=').append(secret ? "***" : e.getValue());
		}
		return sb.toString();
	}

	static void ParseParams(String s, Map<String, String> into)
	{
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = Decode(eq < 0 ? pair : pair.substring(0, eq));
			String v = eq < 0 ? "" : Decode(pair.substring(eq + 1));
			into.put(k, v);
		}
	}

	static String Decode(String s)
	{
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** Reads the request line and headers byte by byte, so nothing after them (a TLS hello, a body) is swallowed. */
	private static List<String> ReadHead(InputStream in) throws IOException
	{
		List<String> lines = new java.util.ArrayList<String>();
		ByteArrayOutputStream cur = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1) {
			if (b == '\n') {
				String l = new String(cur.toByteArray(), StandardCharsets.UTF_8);
				if (l.endsWith("\r")) l = l.substring(0, l.length() - 1);
				cur.reset();
				if (l.isEmpty()) {
					if (lines.isEmpty()) continue;
					return lines;
				}
				lines.add(l);
			} else {
				cur.write(b);
			}
		}
		return lines.isEmpty() ? null : lines;
	}

	private static byte[] ReadBody(InputStream in, Request rq) throws IOException
	{
		if (rq.header("transfer-encoding").equalsIgnoreCase("chunked")) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			while (true) {
				String size = ReadLine(in).trim();
				int semi = size.indexOf(';');
				int n = Integer.parseInt(semi < 0 ? size : size.substring(0, semi), 16);
				if (n == 0) {
					// Any trailer fields after the last chunk are read and dropped, not added to
					// the request's headers as HTTP permits.
					while (!ReadLine(in).isEmpty()) { }
					return body.toByteArray();
				}
				body.write(in.readNBytes(n));
				ReadLine(in);
			}
		}
		String cl = rq.header("content-length");
		if (cl.isEmpty()) return new byte[0];
		return in.readNBytes(Integer.parseInt(cl));
	}

	private static String ReadLine(InputStream in) throws IOException
	{
		ByteArrayOutputStream cur = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n') if (b != '\r') cur.write(b);
		return new String(cur.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	private static String Reason(int status)
	{
		switch (status) {
		case 200: return "OK";
		case 302: return "Found";
		case 400: return "Bad Request";
		case 401: return "Unauthorized";
		case 403: return "Forbidden";
		case 404: return "Not Found";
		case 405: return "Method Not Allowed";
		case 500: return "Internal Server Error";
		case 502: return "Bad Gateway";
		// Status codes not listed above get the reason phrase "Status" rather than their standard
		// phrase, so, for example, a 503 goes out as "503 Status".
		default: return "Status";
		}
	}
}
