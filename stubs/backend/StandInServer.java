// Stand-in for the app's backend server, which cannot be had: a small HTTP server on 127.0.0.1 that keeps
// all its state in memory (see State) and answers every settings key under /appApi/rest/<key> with the
// {code, msg, data} envelope. It also serves files under /files/ (update and companion-app downloads) and
// lets a test or a person trying the app read the codes it would have sent: /_test/codes?phone=P for the
// SMS code, /_test/codes?userId=N&e_mail=E for the work e-mail code, /_test/codes?userId=N for recharge
// captchas. It checks each code itself; no reply hands one to the app.
// It reads requests from a plain socket because the app sends some query values as raw UTF-8 bytes, which
// the JDK's com.sun.net.httpserver refuses before a handler sees them.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {
	public static final int PORT = 18086;
	private static final Gson GSON = new GsonBuilder().serializeNulls().create();
	private final ServerSocket socket;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	public final State state;

	private StandInServer(ServerSocket socket, State state) {
		this.socket = socket;
		this.state = state;
	}

	/** Starts a server with fresh state on 127.0.0.1:port. */
	public static StandInServer start(int port) throws IOException {
		ServerSocket socket = new ServerSocket();
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		final StandInServer server = new StandInServer(socket, new State(appSettings().getProperty("Hmac256key")));
		server.pool.execute(new Runnable() {
			public void run() {
				server.accept();
			}
		});
		return server;
	}

	public void stop() {
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
		pool.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		start(PORT);
		System.out.println("stand-in backend on http://127.0.0.1:" + PORT + "/appApi/rest/");
	}

	/** The app's own settings file, for the signing key that its callers use. */
	static Properties appSettings() throws IOException {
		Properties p = new Properties();
		InputStream in = StandInServer.class.getResourceAsStream("/appconfig.properties");
		p.load(in);
		in.close();
		return p;
	}

	private void accept() {
		while (!socket.isClosed()) {
			try {
				final Socket client = socket.accept();
				pool.execute(new Runnable() {
					public void run() {
						try {
							serve(client);
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							try {
								client.close();
							} catch (IOException e) {
								// nothing left to do
							}
						}
					}
				});
			} catch (IOException e) {
				// the socket was closed by stop()
			}
		}
	}

	/** One request per connection: request line, headers, a body of Content-Length bytes. */
	private void serve(Socket client) throws IOException {
		InputStream in = new BufferedInputStream(client.getInputStream());
		String[] requestLine = readLine(in).split(" ");
		int length = 0;
		for (String line; !(line = readLine(in)).isEmpty();) {
			if (line.toLowerCase().startsWith("content-length:")) {
				length = Integer.parseInt(line.substring(15).trim());
			}
		}
		byte[] body = new byte[length];
		for (int n = 0; n < length;) {
			n += Math.max(0, in.read(body, n, length - n));
		}
		String target = requestLine.length > 1 ? requestLine[1] : "/";
		int q = target.indexOf('?');
		String path = q < 0 ? target : target.substring(0, q);
		String rawQuery = q < 0 ? "" : target.substring(q + 1);
		if (path.startsWith("/files/")) {
			send(client, 200, "application/vnd.android.package-archive", state.file(path.substring(7)));
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		decodeInto(params, rawQuery);
		decodeInto(params, new String(body, StandardCharsets.ISO_8859_1));
		Object reply;
		synchronized (state) {
			if (path.equals("/_test/codes")) {
				reply = state.issuedCodes(params);
			} else if (path.startsWith("/appApi/rest/")) {
				reply = state.answer(path.substring(13), params, rawQuery);
			} else {
				reply = null;
			}
		}
		if (reply == null) {
			send(client, 404, "text/plain", new byte[0]);
		} else {
			send(client, 200, "application/json;charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A header line, one char per byte. */
	private static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int c; (c = in.read()) >= 0 && c != '\n';) {
			if (c != '\r') {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}
	/**
	 * Query or form text: %XX escapes and raw bytes both read as UTF-8, '+' as a space. The text
	 * arrives with one char per byte.
	 */
	static void decodeInto(Map<String, String> params, String text) {
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			params.put(decode(name), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	private static String decode(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length()) {
				out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c == '+') {
				out.write(' ');
			} else {
				out.write(c);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static void send(Socket client, int status, String type, byte[] body) throws IOException {
		OutputStream out = client.getOutputStream();
		String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
				+ "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.ISO_8859_1));
		out.write(body);
		out.flush();
	}
}
