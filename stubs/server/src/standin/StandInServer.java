/*
 * Stand-in for the game's server, which is not rebuilt: it lets the app's code run here.
 * Frames on ServerConfig's host and port (int payload length, int ticket, payload; big-endian),
 * each request answered by the command registered for its code, an unknown code with an empty
 * reply; HTTP on port 8080 of the same host for the files the app fetches.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer {
	/** Answers one request; the returned bytes are the reply payload, null for no reply. */
	public interface Command {
		byte[] answer(Session session, byte[] request) throws Exception;
	}

	/** Serves one HTTP path; null is a 404. */
	public interface Page {
		byte[] get(String path) throws Exception;
	}

	/** One connected client. */
	public static class Session {
		final Socket socket;
		final DataOutputStream out;
		public String nickname;
		public int userId;

		Session(Socket s) throws Exception {
			socket = s;
			out = new DataOutputStream(s.getOutputStream());
		}

		public synchronized void send(int ticket, byte[] payload) {
			try {
				out.writeInt(payload.length);
				out.writeInt(ticket);
				out.write(payload);
				out.flush();
			} catch (Exception e) {
				close();
			}
		}

		/** A notice: ticket 0. */
		public void notice(byte[] payload) {
			send(0, payload);
		}

		public void close() {
			try {
				socket.close();
			} catch (Exception e) {
			}
		}
	}

	private static StandInServer running;

	public final Map<Integer, Command> commands = new HashMap<Integer, Command>();
	public final Map<String, Page> pages = new HashMap<String, Page>();
	public final List<Session> sessions = new CopyOnWriteArrayList<Session>();
	public final File data;
	private ServerSocket frames;
	private HttpServer http;

	public StandInServer(File data) {
		this.data = data;
		Commands.register(this);
	}

	/** The one server of this process, started on the host and port that the app's setting names. */
	public static synchronized StandInServer start() throws Exception {
		if (running == null) {
			StandInServer s = new StandInServer(new File(System.getProperty("igame.server.data", "stubs/server/data")));
			s.listen(System.getProperty("igame.server.host", "localhost"), Integer.getInteger("igame.server.port", 8081), 8080);
			running = s;
		}
		return running;
	}

	/** Stops the frame port (clients then lose their connection); start() brings it back. */
	public static synchronized void stop() throws Exception {
		if (running != null) {
			running.close();
			running = null;
		}
	}

	public void listen(String host, int port, int httpPort) throws Exception {
		InetAddress addr = InetAddress.getByName(host);
		// the ports may still be held for a moment by the previous test JVM as it exits
		for (long end = System.currentTimeMillis() + 30000;;) {
			try {
				frames = new ServerSocket();
				frames.setReuseAddress(true);
				frames.bind(new InetSocketAddress(addr, port));
				http = HttpServer.create(new InetSocketAddress(addr, httpPort), 0);
				break;
			} catch (java.net.BindException e) {
				frames.close();
				if (System.currentTimeMillis() > end)
					throw e;
				Thread.sleep(200);
			}
		}
		http.createContext("/", ex -> {
			byte[] body = null;
			try {
				body = page(ex.getRequestURI().getPath());
			} catch (Exception e) {
			}
			if (body == null) {
				ex.sendResponseHeaders(404, -1);
			} else {
				ex.sendResponseHeaders(200, body.length);
				OutputStream o = ex.getResponseBody();
				o.write(body);
				o.close();
			}
			ex.close();
		});
		http.start();
		Thread t = new Thread(this::acceptLoop, "standin-accept");
		t.setDaemon(true);
		t.start();
	}

	public void close() throws Exception {
		frames.close();
		http.stop(0);
		for (Session s : sessions)
			s.close();
	}

	byte[] page(String path) throws Exception {
		for (Map.Entry<String, Page> e : pages.entrySet())
			if (path.startsWith(e.getKey()))
				return e.getValue().get(path);
		File f = new File(data, "www" + path);
		return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
	}

	private void acceptLoop() {
		while (!frames.isClosed()) {
			try {
				Socket s = frames.accept();
				Session session = new Session(s);
				sessions.add(session);
				Thread t = new Thread(() -> serve(session), "standin-session");
				t.setDaemon(true);
				t.start();
			} catch (Exception e) {
				return;
			}
		}
	}

	private void serve(Session session) {
		try {
			DataInputStream in = new DataInputStream(session.socket.getInputStream());
			while (true) {
				int len = in.readInt();
				int ticket = in.readInt();
				byte[] request = new byte[len];
				in.readFully(request);
				int code = len >= 4 ? Wire.readInt(request, 0) : -1;
				Command c = commands.get(code);
				byte[] reply = c == null ? new byte[0] : c.answer(session, request);
				if (reply != null)
					session.send(ticket, reply);
			}
		} catch (Exception e) {
			// the client has gone
		} finally {
			sessions.remove(session);
			session.close();
		}
	}
}
