/*
 * Runs one round of the dice game on a background thread: rolls and animates the dice, exchanges
 * rolls with the other side in network modes, alternates calls between the player and the computer
 * or remote opponent, then counts dice to settle the challenge. It shares all state through
 * DiceActivity fields and posts refreshRunnable to the activity's handler whenever the screen must
 * change. Each wait compares roundId with the copy taken at start and returns as soon as a new
 * round has begun.
 */
package com.quavoza.intelligencegame.dice;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.ConfigStore;

class DiceRoundRunner implements Runnable {
	final DiceActivity activity;
	private int roundSnapshot;

	DiceRoundRunner(DiceActivity diceactivity) {
		super();
		activity = diceactivity;
	}

	public void run()
	{
		// 初始化船新一轮状态
		activity.isShaking = true;
		activity.diceCalled = false;
		// Compared at every wait; a changed activity.roundId means this runner is stale and must
		// stop.
		roundSnapshot = activity.roundId;
		activity.turnIndex = -1;
		activity.currentBid = new Bid();
		activity.roundResult = 0;
		activity.pureMode = false;
		activity.bidIndex = 0;
		activity.bidHistory[activity.bidIndex] = activity.currentBid.copy();

		for (int j = 0; j < 5; j++)
		{
			// Row 0 holds the opponent's dice and row 1 the player's; only against the computer
			// are the opponent's dice rolled here, otherwise state 2 marks them as awaited and a
			// RollWaiter thread is started for each die.
			if (activity.gameMode == 0)
			{
				activity.diceViews[0][j].state = 1;
				activity.diceViews[0][j].setNum((int) (Math.random() * 6) + 1);
			}
			else
			{
				activity.diceViews[0][j].state = 2;
				new Thread(new RollWaiter(activity)).start();       // 联网模式，对方骰子尚未到达
			}
			activity.diceViews[1][j].state = 0;
		}

		// 摇骰子动画，每 60ms 刷新一次
		int tick = 0;
		while (true)
		{
			if (roundSnapshot != activity.roundId) {
				return;
			}
			for (int j = 0; j < 5; j++)
			{
				activity.diceViews[1][j].setNum((int) (Math.random() * 6) + 1);
			}
			activity.handler.post(activity.refreshRunnable);

			// Thirteen frames with twelve 60 ms pauses, about 0.7 s; the last random faces become
			// the player's roll.
			if (tick >= 12) break;
			try { Thread.sleep(60); } catch (Exception e) {}
			tick++;
		}

		// 初始化AI高手和联网物件

		if (activity.gameMode == 0)
		{
			// The computer's own dice are row 0 and the player's are row 1, with difficulty taken
			// from ConfigStore.portA.
			activity.strategy = new BidStrategy(activity.diceViews[0][0].getValue(), activity.diceViews[0][1].getValue(),
					activity.diceViews[0][2].getValue(), activity.diceViews[0][3].getValue(), activity.diceViews[0][4].getValue(),
					activity.diceViews[1][0].getValue(), activity.diceViews[1][1].getValue(),
					activity.diceViews[1][2].getValue(), activity.diceViews[1][3].getValue(),
					activity.diceViews[1][4].getValue(), ConfigStore.portA);
			activity.strategy.bid = new Bid();
		}
		else
		{
			activity.remoteBid = new Bid();
		}

		// 把前三个骰子和后两个骰子分别编码发过去
		if (activity.gameMode == 1)
		{
			// Base-6 packing: dice 3, 5, 2 give 2*36 + 4*6 + 1 = 97, and dice 4, 6 give 3*6 + 5 =
			// 23, both small enough for a char.
			int a = (activity.diceViews[1][0].getValue() - 1) * 36
					+ (activity.diceViews[1][1].getValue() - 1) * 6
					+ activity.diceViews[1][2].getValue() - 1;
			int b = (activity.diceViews[1][3].getValue() - 1) * 6
					+ activity.diceViews[1][4].getValue() - 1;

			if (activity.isMultiplayer)
			{
				// In multiplayer the roll goes to every player; otherwise only to opponentIndex.
				for (int i = 0; i < activity.playerCount; i++)
				{
					activity.sendMsg(i, (char) 61, (char) a, (char) b, (char) 0);
				}
			}
			else
			{
				activity.sendMsg(activity.opponentIndex, (char) 61, (char) a, (char) b, (char) 0);
			}
		}
		else if (activity.gameMode == 2)
		{

			Comm.sendCommand(new byte[] { 0, 0, 0, 2,
					(byte) activity.diceViews[1][0].getValue(),
					(byte) activity.diceViews[1][1].getValue(),
					(byte) activity.diceViews[1][2].getValue(),
					(byte) activity.diceViews[1][3].getValue(),
					(byte) activity.diceViews[1][4].getValue() }
			, 9, false);
		}

		// 等一等对方发来骰子
		while (activity.gameMode != 0 && !activity.remoteReady)
		{
			if (roundSnapshot != activity.roundId)
			{
				AppLog.log("wait otherside return");
				return;
			}
			else
			{
				try { Thread.sleep(60); } catch (Exception e) {}
			}
		}
		if (roundSnapshot != activity.roundId) {
			return;
		}

		// 显示对方骰子
		if (activity.gameMode == 1)
		{
			for (int i = 0; i < 5; i++)
			{
				activity.diceViews[0][i].state = 1;
			}
			// Reverses the sender's base-6 packing: 97 gives 97/36+1 = 3, 97/6%6+1 = 5 and 97%6+1
			// = 2.
			activity.diceViews[0][0].setNum(activity.remoteRoll[0] / 36 + 1);
			activity.diceViews[0][1].setNum(activity.remoteRoll[0] / 6 % 6 + 1);
			activity.diceViews[0][2].setNum(activity.remoteRoll[0] % 6 + 1);
			activity.diceViews[0][3].setNum(activity.remoteRoll[1] / 6 % 6 + 1);
			activity.diceViews[0][4].setNum(activity.remoteRoll[1] % 6 + 1);
			activity.remoteRoll[1] = 65535;
		}
		else if (activity.gameMode == 2)
		{
			for (int i = 0; i < 5; i++)
			{
				activity.diceViews[0][i].state = 1;
			}
		}

		// 从 startsFirst 决定谁先叫，每小局轮换
		if (activity.startsFirst)
			activity.turnIndex = 1;
		else
			activity.turnIndex = 0;
		activity.handler.post(activity.refreshRunnable);

		// Each pass is one exchange: the opponent calls when turnIndex is 0, then the player
		// calls; a challenge by either side (kind 1) leaves the loop.
		while (true)
		{
			if (activity.gameMode == 0)
			{
				if (activity.turnIndex == 0)
				{
					activity.handler.post(activity.refreshRunnable);
                    // 人机等待时间
					try { Thread.sleep(1000); } catch (Exception e) {};
					if (roundSnapshot != activity.roundId) return;
					// The computer waits one second before calling; it cannot challenge on its
					// opening call, because computeBid only challenges after a previous bid was
					// set.
					activity.strategy.computeBid();
					activity.diceCalled = true;
					if (ConfigStore.autoStartEnabled)
					{
						synchronized(activity) {
							if (activity.soundThread != null) {
								activity.soundThread = new Thread(activity.voice);
								activity.soundThread.start();
							}
						}
					}
					// A quantity above 100 or a bid on face 1 ends wild ones. pureMode is only
					// reset at round start, so it stays set for the rest of the round.
					if (activity.strategy.bid.quantity > 100 || activity.strategy.bid.face == 1)
					{
						activity.pureMode = true;
					}
					if (activity.strategy.bid.kind == 1) break;
					activity.turnIndex = 1;
				}
			}
			else
			{
				if (activity.turnIndex == 0)
				{
					activity.remoteBid.kind = 0;
					activity.remoteBid.quantity = activity.remoteBid.face = -1;
					activity.handler.post(activity.refreshRunnable);
					// Polls every 500 ms until the remote side fills remoteBid with a face or a
					// challenge, or a new round starts.
					while (roundSnapshot == activity.roundId
							&& activity.remoteBid.kind == 0
							&& activity.remoteBid.face < 0)
					{
						try { Thread.sleep(500); } catch (Exception e) {};
					}
					if (roundSnapshot != activity.roundId) return;
					activity.diceCalled = true;
					if (activity.remoteBid.kind == 1) break;
					if (activity.remoteBid.quantity > 100 || activity.remoteBid.face == 1)
					{
						activity.pureMode = true;
					}
					activity.turnIndex = 1;
				}
			}

			activity.currentBid.kind = 0;
			activity.currentBid.quantity = activity.currentBid.face = -1;

			activity.bidIndex = 0;
			activity.bidHistory[activity.bidIndex] = activity.currentBid.copy();
			activity.handler.post(activity.refreshRunnable);
			// The face stays -1 until the player's bid arrives; polling every 500 ms ends on a
			// bid, a challenge or a new round.
			while (roundSnapshot == activity.roundId
					&& activity.currentBid.kind == 0
					&& activity.currentBid.face <= 0)
			{
				try { Thread.sleep(500); } catch (Exception e) {};
			}

			if (roundSnapshot != activity.roundId) return;
			activity.diceCalled = true;
			if (activity.currentBid.quantity > 100 || activity.currentBid.face == 1)
			{
				activity.pureMode = true;
			}

			if (activity.currentBid.kind == 1) break;

			if (activity.gameMode == 0)
			{
				// Passes the player's bid and the pureMode flag to the strategy, so its next raise
				// starts from that bid.
				activity.strategy.setLastBid(activity.currentBid.quantity,
						activity.currentBid.face, activity.pureMode);
			}

			activity.turnIndex = 0;
		}

		for (int i = 0; i < 5; i++)
		{
			activity.diceViews[0][i].state = 0;
		}
		activity.handler.post(activity.refreshRunnable);
		try { Thread.sleep(1000); } catch (Exception e) {};

		if (roundSnapshot != activity.roundId) {
			return;
		}

		int roundCheckFace;
		int matchCount;

		// If the player challenged, the face checked is the opponent's last bid; otherwise the
		// opponent challenged, and currentBid still holds the player's bid because the loop breaks
		// before resetting it.
		if (activity.currentBid.kind == 1)
		{
			if (activity.gameMode == 0)
			{
				roundCheckFace = activity.strategy.bid.face;
			}
			else
			{
				roundCheckFace = activity.remoteBid.face;
			}
		}
		else roundCheckFace = activity.currentBid.face;

		// Ones count toward the face only while pureMode is false.
		matchCount = 0;
		for (int i = 0; i < 5; i++)
		{
			if (activity.diceViews[0][i].getValue() == roundCheckFace)
			{
				matchCount++;
			}
			else if (!activity.pureMode && activity.diceViews[0][i].getValue() == 1)
			{
				matchCount++;
			}
			if (activity.diceViews[1][i].getValue() == roundCheckFace)
			{
				matchCount++;
			}
			else if (!activity.pureMode && activity.diceViews[1][i].getValue() == 1)
			{
				matchCount++;
			}
		}
		// 对方开了：我方叫数成立即赢；我方开了：对方叫数不成立即赢
		boolean won = ((activity.gameMode == 0 && activity.strategy.bid.kind == 1) || (activity.gameMode != 0 && activity.remoteBid.kind == 1))
				? matchCount >= activity.currentBid.quantity % 100
				: !(activity.gameMode == 0 ? matchCount >= activity.strategy.bid.quantity % 100 : matchCount >= activity.remoteBid.quantity % 100);
		// Example: the player bids 104, four fours with no wild ones, the opponent challenges, and
		// four fours lie on the table, so matchCount 4 >= 104 % 100 and the player wins.
		if (won)
		{
			activity.roundResult = 1;
			activity.winAction.run();
		}
		else
		{
			activity.roundResult = -1;
			activity.loseAction.run();
		}

		activity.handler.post(activity.refreshRunnable);

		// The other side opens the next round; in network modes remoteReady is cleared so the next
		// round waits for a fresh roll.
		activity.startsFirst = !activity.startsFirst;

		if (activity.gameMode != 0)
		{
			activity.remoteReady = false;
		}
		activity.isShaking = false;
	}
}
