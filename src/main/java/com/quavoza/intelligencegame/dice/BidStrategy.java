/*
 * Chooses the computer's next call in the dice game from its own five dice, some or all of the
 * player's dice depending on difficulty, and the last bid given through setLastBid. computeBid
 * leaves its result in the public bid field.
 */
package com.quavoza.intelligencegame.dice;

import com.quavoza.intelligencegame.AppLog;

public class BidStrategy
{
	private int myDice[],  theirDice[];
	private int difficulty;
	private int lastCount,lastFace;
	private boolean noWild;
	public Bid bid;

	public BidStrategy(int ad1, int ad2, int ad3, int ad4, int ad5, int bd1, int bd2, int bd3, int bd4, int bd5, int difficulty1)
	{
		myDice = new int[5];
		myDice[0] = ad1;
		myDice[1] = ad2;
		myDice[2] = ad3;
		myDice[3] = ad4;
		myDice[4] = ad5;
		theirDice = new int[5];
		theirDice[0] = bd1;
		theirDice[1] = bd2;
		theirDice[2] = bd3;
		theirDice[3] = bd4;
		theirDice[4] = bd5;
		difficulty = difficulty1;
		bid = null;
		lastCount = lastFace = -1;
	}

	public void computeBid()
	{
		bid = new Bid();
		// Quantities above 100 mark a bid without wild ones, so % 100 recovers the plain count,
		// e.g. 104 gives 4.
		int bidCount = lastCount % 100;
		int bidFace = lastFace;

		// 规则里不能先喊百搭
		if(lastCount < 0)
		{
			bidCount = 3;
			bidFace = (int)(Math.random()*5) + 1;
		}

		int p2 = 0;
		for(int i = 0; i < 5; i++, p2++)
		{
			// Tries at most five raises: the face goes up by one, and past 6 the count rises and
			// the face restarts at 2, e.g. three sixes becomes four twos.
			if (bidFace >= 6)
			{
				bidCount++;
				bidFace = 2;
			}
			else bidFace++;

			// 难度越低，起始加成越高
			int p1 = 0;
			switch(difficulty)
			{
				case 0: p1 = 2; break;
				case 1: p1 = 1; break;
				case 2: p1 = 0; break;
			}

			for(int j = 0; j < 5; j++)
			{
				if(myDice[j] == bidFace)
				{
					p1++;
				}
				else if(lastCount < 100 && !noWild && myDice[j] == 1)
				{
					p1++;
				}
			}

			// Difficulty 1 peeks at three distinct random opponent dice; difficulty 2 sees all
			// five.
			if(difficulty == 1)
			{
				int js[] = new int[3];
				js[0] = (int)(Math.random() * 5);

				// 确保不要命中之前的随机数，同样的道理可以再随机一个
				while((js[1] = (int)(Math.random() * 5)) == js[0]);
				while((js[2] = (int)(Math.random() * 5)) == js[0] || js[2] == js[1]);

				for (int j = 0; j < 3; j++)
				{
					if (theirDice[js[j]] == bidFace)
					{
						p1++;
					} else if (lastCount < 100 && !noWild && theirDice[js[j]] == 1) p1++;
				}
			}
			else if(difficulty == 2)
			{
				for(int j = 0; j < 5; j++)
				{
					if(theirDice[j] == bidFace)
					{
						p1++;
					}
					else if(lastCount < 100 && !noWild && theirDice[j] == 1)
					{
						p1++;
					}
				}
			}

			// Bluffs whatever the count, with chance 0.15 / face, e.g. 7.5% for twos and 2.5% for
			// sixes.
			boolean isFake = (1.0 * Math.random()) < (0.15 / bidFace);

			AppLog.log("isFake: " + isFake);
			if(isFake || p1 >= bidCount)
			{
				bid.kind = 0;
				bid.quantity = bidCount;
				bid.face = bidFace;
				break;
			}
		}

		// p2 reaches 5 only when no raise was accepted: an opening call falls back to two sixes,
		// and any later turn challenges with kind 1.
		if(p2 >= 5)
		{
			if (lastCount < 0)
			{
				bid.kind = 0;
				bid.quantity = 2;
				bid.face = 6;
			}
			else
			{
				bid.kind = 1;
			}
		}

		// Adds 100 so the no-wild marker is kept once ones are out of play.
		if(bid.kind == 0)
		{
			if (lastCount >= 100 || noWild)
				bid.quantity += 100;
		}
	}
	public void setDifficulty(int i)
	{
		difficulty = i;
	}
	public void setLastBid(int i, int j, boolean flag)
	{
		lastCount = i;
		lastFace = j;
		noWild = flag;
	}
}
