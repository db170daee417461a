/*
 * Part of the stand-in game server: the match hall. Players log in by nickname, wait in the hall
 * of a game, invite each other, and once matched each battle frame (a request code below 0x100)
 * is relayed to the other player as a notice. Accounts: data/hall.txt (nickname, intelligence,
 * SIM serial) and the nicknames registered since the start.
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import standin.StandInServer.Session;

class HallCommands {
	static class Account {
		final int id;
		final String nickname, sim;
		int score;

		Account(int id, String nickname, int score, String sim) {
			this.id = id;
			this.nickname = nickname;
			this.score = score;
			this.sim = sim;
		}
	}

	/** The 0x1F67 game byte (dice 1, card24 2, chessend 3, mine 4, match 5) as the hall's game type. */
	private static final int[] HALL_TYPE = { -1, 4, 0, 3, 1, 2 };

	private final StandInServer s;
	private final List<Account> accounts = new ArrayList<Account>();
	/** Who waits in which game's hall (0x1FB3 numbering). */
	private final Map<Session, Integer> hall = new ConcurrentHashMap<Session, Integer>();
	/** Who battles whom. */
	private final Map<Session, Session> partner = new ConcurrentHashMap<Session, Session>();
	/** The opponent's intelligence as the match notice gave it to each player, until the result. */
	private final Map<Session, Integer> rivalScore = new ConcurrentHashMap<Session, Integer>();
	private int matches;

	private HallCommands(StandInServer s) {
		this.s = s;
	}

	static void register(StandInServer s) {
		HallCommands h = new HallCommands(s);
		// 0x1FB1: login, [len]nickname then a flag a game; no reply (the 0x1FB1 notice carries the id)
		s.commands.put(0x1FB1, (session, req) -> {
			h.login(session, Wire.readText(req, 4));
			return null;
		});
		// 0x1F67: [len]nickname, game byte -> int 0 in the game's hall, 2 online elsewhere, 3 not registered
		s.commands.put(0x1F67, (session, req) -> {
			int code = h.login(session, Wire.readText(req, 4));
			int at = 5 + (req[4] & 0xff);
			if (code == 0 && at < req.length && req[at] > 0 && req[at] < HALL_TYPE.length)
				h.hall.put(session, HALL_TYPE[req[at]]);
			return new Wire.Out().i(code).bytes();
		});
		// 0x1F73: cancel the match (the code alone) or end it: int match no, 3 bytes 0, the result
		// (2 won, 1 draw, 0 lost), which moves the player's intelligence as the app shows it: by 2
		// when the opponent's was higher for a win (lower for a loss), else by 1. 0x1F75: leave the
		// hall. No reply.
		s.commands.put(0x1F73, (session, req) -> {
			Integer rival = h.rivalScore.remove(session);
			Account a = h.find(x -> x.id == session.userId);
			if (req.length >= 12 && rival != null && a != null)
				synchronized (h.accounts) {
					if (req[11] == 2)
						a.score += rival > a.score ? 2 : 1;
					else if (req[11] == 0)
						a.score -= rival < a.score ? 2 : 1;
				}
			h.partner.remove(session);
			h.hall.remove(session);
			return null;
		});
		s.commands.put(0x1F75, (session, req) -> {
			h.hall.remove(session);
			return null;
		});
		// 0x1F77: reset the player's intelligence -> int 0 done, 1 not logged in
		s.commands.put(0x1F77, (session, req) -> {
			Account a = h.find(x -> x.id == session.userId && session.nickname != null);
			if (a != null)
				a.score = 0;
			return new Wire.Out().i(a != null ? 0 : 1).bytes();
		});
		// 0x1F97: [len]SIM serial -> int 0, [len]nickname; or int 2 no account
		s.commands.put(0x1F97, (session, req) -> {
			String sim = Wire.readText(req, 4);
			Account a = h.find(x -> sim.length() > 0 && x.sim.equals(sim));
			return a == null ? new Wire.Out().i(2).bytes() : new Wire.Out().i(0).text1(a.nickname).bytes();
		});
		// 0x1F95 (register): [len]nickname, [len]SIM serial -> int 0 registered, 1 taken
		s.commands.put(0x1F95, (session, req) -> {
			String name = Wire.readText(req, 4);
			String sim = Wire.readText(req, 5 + (req[4] & 0xff));
			synchronized (h.accounts) {
				if (h.find(x -> x.nickname.equals(name)) != null)
					return new Wire.Out().i(1).bytes();
				h.accounts.add(new Account(1001 + h.accounts.size(), name, 0, sim));
			}
			return new Wire.Out().i(0).bytes();
		});
		// 0x1FB3: int 0, int max, int game type -> the players in that hall
		s.commands.put(0x1FB3, (session, req) -> {
			int type = Wire.readInt(req, 12);
			if (session.nickname != null)
				h.hall.put(session, type);
			List<Session> in = new ArrayList<Session>();
			for (Session o : s.sessions)
				if (o.nickname != null && Integer.valueOf(type).equals(h.hall.get(o)))
					in.add(o);
			Wire.Out out = new Wire.Out().i(in.size());
			for (Session o : in)
				out.text1(o.nickname).i(h.score(o)).i(o.userId).i(addr(o)).s(o.socket.getPort())
						.b(h.opponent(o) != null ? 1 : 0);
			return out.bytes();
		});
		// 0x1FB5: int player id, int game type: the invitation goes to that player as a notice:
		// int 0x1FB5, [len]inviter's nickname, int inviter's id, int game type
		s.commands.put(0x1FB5, (session, req) -> {
			Session o = h.online(Wire.readInt(req, 4));
			if (o != null && session.nickname != null)
				o.notice(new Wire.Out().i(0x1FB5).text1(session.nickname).i(session.userId).i(Wire.readInt(req, 8))
						.bytes());
			return null;
		});
		// 0x1FB7: int inviter's id: the invited player agrees; both get the match as a notice
		s.commands.put(0x1FB7, (session, req) -> {
			Session o = h.online(Wire.readInt(req, 4));
			if (o != null) {
				int no;
				synchronized (h) {
					no = ++h.matches;
				}
				h.partner.put(o, session);
				h.partner.put(session, o);
				h.rivalScore.put(o, h.score(session));
				h.rivalScore.put(session, h.score(o));
				o.notice(h.match(no, 0, session));
				session.notice(h.match(no, 1, o));
			}
			return null;
		});
		// battle frames: relayed as they are to the player this one is matched with
		for (int code = 0; code < 0x100; code++)
			s.commands.put(code, (session, req) -> {
				Session o = h.opponent(session);
				if (o != null)
					o.notice(req);
				return null;
			});
	}

	/** 0 logged in (and told its id by a 0x1FB1 notice), 2 the nickname is online elsewhere, 3 unknown. */
	private int login(Session session, String name) throws Exception {
		Account a = find(x -> x.nickname.equals(name));
		if (a == null)
			return 3;
		for (Session o : s.sessions)
			if (o != session && name.equals(o.nickname))
				return 2;
		session.nickname = name;
		session.userId = a.id;
		session.notice(new Wire.Out().i(0x1FB1).i(a.id).bytes());
		return 0;
	}

	/** The match notice: int 0x1FB7, int match no, int seat, int phones, opponent's int addr, short port, int intelligence. */
	private byte[] match(int no, int seat, Session opponent) throws Exception {
		return new Wire.Out().i(0x1FB7).i(no).i(seat).i(2).i(addr(opponent)).s(opponent.socket.getPort())
				.i(score(opponent)).bytes();
	}

	private Account find(Predicate<Account> p) throws Exception {
		synchronized (accounts) {
			if (accounts.isEmpty())
				for (String[] r : Data.rows(s, "hall.txt"))
					accounts.add(new Account(1001 + accounts.size(), r[0], Integer.parseInt(r[1]), r[2]));
			for (Account a : accounts)
				if (p.test(a))
					return a;
		}
		return null;
	}

	private int score(Session o) throws Exception {
		Account a = find(x -> x.id == o.userId);
		return a == null ? 0 : a.score;
	}

	private Session online(int userId) {
		for (Session o : s.sessions)
			if (o.nickname != null && o.userId == userId)
				return o;
		return null;
	}

	private Session opponent(Session session) {
		Session o = partner.get(session);
		return o != null && s.sessions.contains(o) ? o : null;
	}

	private static int addr(Session o) {
		byte[] a = o.socket.getInetAddress().getAddress();
		return a.length == 4 ? Wire.readInt(a, 0) : 0;
	}
}
