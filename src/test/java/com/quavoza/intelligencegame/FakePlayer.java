package com.quavoza.intelligencegame;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import standin.Wire;

/** The other player of a match, on its own plain connection to the stand-in server. */
public class FakePlayer implements AutoCloseable {
	private final Socket socket;
	private final DataInputStream in;
	private final DataOutputStream out;
	private int ticket = 1;
	public int userId;

	public FakePlayer() throws Exception {
		socket = new Socket(ServerConfig.getServerHost(), ServerConfig.getPort());
		socket.setSoTimeout(10000);
		in = new DataInputStream(socket.getInputStream());
		out = new DataOutputStream(socket.getOutputStream());
	}

	/** Sends a frame (int length, int ticket, payload) and returns its ticket. */
	public int send(byte[] payload) throws Exception {
		out.writeInt(payload.length);
		out.writeInt(ticket);
		out.write(payload);
		out.flush();
		return ticket++;
	}

	/** The next frame with this ticket (0: a notice whose code is given), skipping the others. */
	public byte[] read(int wanted, int noticeCode) throws Exception {
		while (true) {
			byte[] data = new byte[in.readInt()];
			int t = in.readInt();
			in.readFully(data);
			if (t == wanted && (t != 0 || Wire.readInt(data, 0) == noticeCode))
				return data;
		}
	}

	public byte[] request(byte[] payload) throws Exception {
		return read(send(payload), 0);
	}

	/** Connects to a match as the app does (0x1F67, game byte dice 1) and keeps the id it is told. */
	public int connect(String nickname) throws Exception {
		send(new Wire.Out().i(0x1F67).text1(nickname).b(1).bytes());
		userId = Wire.readInt(read(0, 0x1FB1), 4);
		return Wire.readInt(read(ticket - 1, 0), 0);
	}

	/** The nicknames in the hall of a game (0x1FB3). */
	public List<String> hall(int gameType) throws Exception {
		byte[] r = request(new Wire.Out().i(0x1FB3).i(0).i(10000).i(gameType).bytes());
		List<String> names = new ArrayList<String>();
		for (int i = 0, pos = 4; i < Wire.readInt(r, 0); i++, pos += 16 + (r[pos] & 0xff))
			names.add(Wire.readText(r, pos));
		return names;
	}

	public void close() throws Exception {
		socket.close();
	}
}
