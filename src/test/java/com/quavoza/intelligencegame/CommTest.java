package com.quavoza.intelligencegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import standin.Wire;

/** The stand-in and Comm are loaded once, in Robolectric's class loader, for every test. */
@RunWith(RobolectricTestRunner.class)
public class CommTest {
	@BeforeClass
	public static void start() throws Exception {
		StandInServer.start();
		Comm.init();
	}

	/** Polls as the app's threads do, until the reply or -3. */
	static int await(int ticket, byte[] reply) throws Exception {
		int r;
		while ((r = Comm.pollResponse(ticket, reply)) == -2)
			Thread.sleep(50);
		return r;
	}

	@Test
	public void replyReachesPoll() throws Exception {
		byte[] req = new Wire.Out().i(0x2716).text1("hello").bytes();
		byte[] reply = new byte[50000];
		int ticket = Comm.sendCommand(req, req.length, reply);
		assertTrue(ticket > 0);
		assertEquals(4, await(ticket, reply));
		assertEquals(0, Comm.readInt(reply, 0));
		// an unknown code gets an empty reply, and a ticket is given up once polled
		int unknown = Comm.sendCommand(new byte[] { 0, 0, 0x7f, 0 }, 4, reply);
		assertEquals(0, await(unknown, reply));
		assertEquals(-3, Comm.pollResponse(unknown, reply));
	}

	@Test
	public void eachReplyMatchesItsTicket() throws Exception {
		StandInServer.start().commands.put(0x7f01, (s, r) -> {
			if (Wire.readInt(r, 4) == 1)
				Thread.sleep(300); // the first request is answered last
			return new Wire.Out().i(Wire.readInt(r, 4) * 10).bytes();
		});
		byte[] a = new byte[4], b = new byte[4];
		int ta = Comm.sendCommand(new Wire.Out().i(0x7f01).i(1).bytes(), 8, a);
		int tb = Comm.sendCommand(new Wire.Out().i(0x7f01).i(2).bytes(), 8, b);
		assertEquals(4, await(tb, b));
		assertEquals(4, await(ta, a));
		assertEquals(10, Comm.readInt(a, 0));
		assertEquals(20, Comm.readInt(b, 0));
	}

	@Test
	public void lostServerGivesUp() throws Exception {
		StandInServer.start().commands.put(0x7f02, (s, r) -> null);
		while (!Comm.isConnected())
			Thread.sleep(50);
		byte[] reply = new byte[16];
		int ticket = Comm.sendCommand(new byte[] { 0, 0, 0x7f, 2 }, 4, reply);
		Thread.sleep(300);
		StandInServer.stop();
		try {
			assertEquals(-3, await(ticket, reply));
		} finally {
			StandInServer.start();
		}
	}
}
