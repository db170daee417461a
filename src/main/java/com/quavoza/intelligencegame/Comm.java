package com.quavoza.intelligencegame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The TCP client to the game server. One connection to ServerConfig's host and port, opened by
 * init() and reopened when lost. Callers queue a request with sendCommand and poll its ticket with
 * pollResponse; the connection's own threads write the requests and store the replies, so neither
 * call blocks and both may be made from the UI thread.
 *
 * Frames on the wire, both ways: int payload length, int ticket, payload (big-endian). A reply
 * carries its request's ticket; ticket 0 from the server is a notice, posted as what 100 to the
 * handler that the current CommCallback registers.
 */
public final class Comm {
	public static String serverAddr0, serverAddr1;
	static String storageRoot = "";

	static final int NOTICE = 100;
	/** How long a request waits to be written while there is no connection. */
	private static final long TIMEOUT_MS = 20000;

	/** A request awaiting its reply: answered whenever the reply comes, failed when the connection is lost. */
	private static final class Pending {
		byte[] data;
		boolean failed;
	}

	private static final Map<Integer, Pending> pending = new HashMap<Integer, Pending>();
	private static final LinkedBlockingQueue<Integer> order = new LinkedBlockingQueue<Integer>();
	private static final Map<Integer, byte[]> outgoing = new HashMap<Integer, byte[]>();
	private static int nextTicket = 1;
	private static volatile Socket socket;
	private static volatile boolean connected;
	private static Thread connectThread;
	private static Thread writerThread;
	private static volatile CommCallback callback;
	private static volatile Handler handler;
	private static volatile Context appContext;
	private static volatile int userId;
	private static volatile int gameId;
	private static volatile int serverAddrNo = -1;
	private static volatile int downloadProgress = 100;

	private Comm() {
	}

	/** Starts the thread that connects to the server and keeps the connection open. */
	public static synchronized void init() {
		if (connectThread != null)
			return;
		connectThread = new Thread("comm-connect") {
			public void run() {
				connectLoop();
			}
		};
		connectThread.setDaemon(true);
		connectThread.start();
		if (writerThread != null)
			return;
		Thread writer = new Thread("comm-write") {
			public void run() {
				writeLoop();
			}
		};
		writer.setDaemon(true);
		writer.start();
		writerThread = writer;
	}

	/** Closes the connection; init() starts a new one. */
	static synchronized void close() {
		Thread t = connectThread;
		connectThread = null;
		if (t != null)
			t.interrupt();
		dropConnection();
	}

	public static void setActivity(Activity a) {
		appContext = a.getApplicationContext();
		if (a instanceof CommCallback)
			callback = (CommCallback) a;
	}

	/**
	 * Screens set themselves when they start and clear it (null) in onDestroy. A clear is ignored
	 * while the callback is a screen that is still live: the one that ended is not the current one.
	 */
	public static void setCallback(CommCallback cb) {
		CommCallback current = callback;
		if (cb == null && current instanceof Activity && !((Activity) current).isFinishing()
				&& !((Activity) current).isDestroyed())
			return;
		callback = cb;
	}

	public static int registerHandler(Handler h) {
		handler = h;
		return 0;
	}

	public static boolean isConnected() {
		return connected;
	}

	public static int getUserId() {
		return userId;
	}

	public static int getServerAddrNo() {
		return serverAddrNo;
	}

	public static void setGameId(int id) {
		gameId = id;
	}

	/** Queues a request and returns its ticket; a null reply means no reply is wanted. */
	public static int sendCommand(byte[] request, int length, byte[] reply) {
		byte[] payload = new byte[length];
		System.arraycopy(request, 0, payload, 0, length);
		int ticket;
		synchronized (pending) {
			ticket = nextTicket++;
			if (nextTicket <= 0)
				nextTicket = 1;
			if (reply != null)
				pending.put(ticket, new Pending());
			outgoing.put(ticket, payload);
		}
		order.add(ticket);
		return ticket;
	}

	/** A frame to the other player of a battle: no reply is awaited. */
	public static int sendCommand(byte[] request, int length, boolean expectReply) {
		return sendCommand(request, length, (byte[]) null);
	}

	/** &gt;= 0: the reply's length, copied to reply; -2: still pending; -3: give up (the connection is lost). */
	public static int pollResponse(int ticket, byte[] reply) {
		synchronized (pending) {
			Pending p = pending.get(ticket);
			if (p == null)
				return -3;
			if (p.data != null) {
				pending.remove(ticket);
				int n = Math.min(p.data.length, reply.length);
				System.arraycopy(p.data, 0, reply, 0, n);
				return n;
			}
			if (p.failed) {
				pending.remove(ticket);
				outgoing.remove(ticket);
				return -3;
			}
			return -2;
		}
	}

	/**
	 * Shows a server notice (what 100..199) in the owner's screen. A notice is int code, then the
	 * code's fields: 0x1FB5 an invitation (text1 inviter, int inviter id), whose Yes answers 0x1FB7
	 * with the inviter id; 0x1FB7 the match agreed (int warno, int seat, int phonesum, int
	 * opponent addr, short port, int opponent intelligence), which GameHall returns to WarSelect;
	 * a code below 0x100 is a battle frame the game reads itself; any other is text1 to show.
	 */
	public static void handleCommonMessage(Activity owner, Message msg) {
		if (msg.what == NOTICE && msg.obj instanceof byte[]) {
			byte[] b = (byte[]) msg.obj;
			int code = readInt(b, 0);
			if (code == 0x1FB5) {
				final int inviter = readInt(b, 5 + (b[4] & 0xff));
				new AlertDialog.Builder(owner).setMessage(owner.getString(R.string.hall_invited, readText(b, 4)))
						.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								byte[] req = { 0, 0, 0x1F, (byte) 0xB7, (byte) (inviter >> 24), (byte) (inviter >> 16),
										(byte) (inviter >> 8), (byte) inviter };
								sendCommand(req, 8, null);
							}
						}).setNegativeButton(R.string.No, null).show();
			} else if (code == 0x1FB7 && owner instanceof GameHall) {
				Bundle bun = new Bundle();
				bun.putString("warno", String.valueOf(readInt(b, 4)));
				bun.putString("warphoneid", String.valueOf(readInt(b, 8)));
				bun.putString("phonesum", String.valueOf(readInt(b, 12)));
				bun.putInt("waraddr", readInt(b, 16));
				bun.putInt("warport", readShort(b, 20));
				GameHall.selectedIntelligence = readInt(b, 22);
				owner.setResult(Activity.RESULT_OK, owner.getIntent().putExtras(bun));
				owner.finish();
			} else if (code >= 0x100 && code != 0x1FB7 && b.length > 4) {
				String text = readText(b, 4);
				if (text.length() > 0)
					Toast.makeText(owner, text, Toast.LENGTH_LONG).show();
			}
		}
	}

	static String readText(byte[] b, int off) {
		int len = b[off] & 0xff;
		len = Math.min(len, b.length - off - 1);
		try {
			return new String(b, off + 1, len, "GB2312");
		} catch (Exception e) {
			return "";
		}
	}

	public static int readInt(byte[] b, int off) {
		return (b[off] & 0xff) << 24 | (b[off + 1] & 0xff) << 16 | (b[off + 2] & 0xff) << 8 | (b[off + 3] & 0xff);
	}

	public static int readShort(byte[] b, int off) {
		return (b[off] & 0xff) << 8 | (b[off + 1] & 0xff);
	}

	/**
	 * Fetches http://host:8080 + remotePath into localPath under the app's folder; blocks. A failed
	 * transfer leaves no file there.
	 */
	public static void downloadFile(String remotePath, String localPath) {
		downloadProgress = 0;
		HttpURLConnection c = null;
		InputStream in = null;
		FileOutputStream out = null;
		File f = null;
		try {
			String dir = appContext != null ? appContext.getString(R.string.app_directory) : "intelligencegame";
			f = new File(storageRoot + "/" + dir + localPath);
			f.getParentFile().mkdirs();
			c = (HttpURLConnection) new URL("http://" + ServerConfig.getServerHost() + ":8080"
					+ remotePath).openConnection();
			c.setConnectTimeout(5000);
			c.setReadTimeout(10000);
			int total = c.getContentLength();
			in = c.getInputStream();
			out = new FileOutputStream(f);
			byte[] buf = new byte[4096];
			int n, done = 0;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				done += n;
				if (total > 0)
					downloadProgress = Math.min(99, done * 100 / total);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			AppLog.log("download failed: " + e);
			if (f != null)
				f.delete();
		} finally {
			closeQuietly(out);
			closeQuietly(in);
			if (c != null)
				c.disconnect();
		}
		downloadProgress = 100;
	}

	private static void closeQuietly(java.io.Closeable x) {
		if (x == null)
			return;
		try {
			x.close();
		} catch (Exception e) {
		}
	}

	public static int getDownloadProgress() {
		return downloadProgress;
	}

	private static void connectLoop() {
		while (connectThread == Thread.currentThread()) {
			try {
				Socket s = new Socket();
				s.connect(new InetSocketAddress(ServerConfig.getServerHost(), ServerConfig.getPort()), 3000);
				socket = s;
				serverAddr0 = ServerConfig.getServerHost();
				serverAddrNo = 0;
				connected = true;
				readLoop(new DataInputStream(s.getInputStream()));
			} catch (Exception e) {
				// not reachable or lost: try again below
			}
			dropConnection();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private static void readLoop(DataInputStream in) throws Exception {
		while (true) {
			int len = in.readInt();
			int ticket = in.readInt();
			byte[] data = new byte[len];
			in.readFully(data);
			if (ticket == 0) {
				notice(data);
				continue;
			}
			synchronized (pending) {
				Pending p = pending.get(ticket);
				if (p != null)
					p.data = data;
			}
		}
	}

	private static void notice(byte[] data) {
		// 0x1FB1: the server's answer to a login (0x1FB1 or 0x1F67): int code, int user id
		if (data.length >= 8 && readInt(data, 0) == 0x1FB1) {
			userId = readInt(data, 4);
			return;
		}
		CommCallback cb = callback;
		if (cb == null)
			return;
		cb.registerHandler(NOTICE);
		Handler h = handler;
		if (h != null && data.length >= 4)
			h.sendMessage(h.obtainMessage(NOTICE, readInt(data, 0), 0, data));
	}

	private static void writeLoop() {
		while (true) {
			int ticket;
			try {
				ticket = order.take();
			} catch (InterruptedException e) {
				return;
			}
			byte[] payload;
			synchronized (pending) {
				payload = outgoing.get(ticket);
			}
			if (payload == null)
				continue;
			long deadline = System.currentTimeMillis() + TIMEOUT_MS;
			boolean sent = false;
			while (!sent && System.currentTimeMillis() < deadline) {
				Socket s = socket;
				if (s != null && connected) {
					try {
						DataOutputStream out = new DataOutputStream(s.getOutputStream());
						synchronized (Comm.class) {
							out.writeInt(payload.length);
							out.writeInt(ticket);
							out.write(payload);
							out.flush();
						}
						sent = true;
						synchronized (pending) {
							outgoing.remove(ticket);
						}
						if (socket != s)
							fail(ticket);
					} catch (Exception e) {
						dropConnection();
					}
				} else {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
			if (!sent)
				fail(ticket);
		}
	}

	private static void fail(int ticket) {
		synchronized (pending) {
			outgoing.remove(ticket);
			Pending p = pending.get(ticket);
			if (p != null)
				p.failed = true;
		}
	}

	private static void dropConnection() {
		boolean was = connected;
		connected = false;
		serverAddrNo = -1;
		Socket s = socket;
		socket = null;
		if (s != null) {
			try {
				s.close();
			} catch (Exception e) {
			}
		}
		if (was) {
			// requests already on the wire will get no reply from a new connection
			synchronized (pending) {
				for (Iterator<Map.Entry<Integer, Pending>> it = pending.entrySet().iterator(); it.hasNext();) {
					Map.Entry<Integer, Pending> e = it.next();
					if (!outgoing.containsKey(e.getKey()) && e.getValue().data == null)
						e.getValue().failed = true;
				}
			}
		}
	}
}
