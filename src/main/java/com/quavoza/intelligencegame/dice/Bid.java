/*
 * Holds one bid as kind, quantity and face, starting at 0, -1, -1; copy and clone build a separate
 * duplicate.
 */
package com.quavoza.intelligencegame.dice;

public class Bid
{
	public int kind;
	public int quantity;
	public int face;

	public Bid()
	{
		kind = 0;
		quantity = face = -1;
	}

	public Bid copy()
	{
		Bid b = new Bid();
		b.kind = this.kind;
		b.quantity = this.quantity;
		b.face = this.face;
		return b;
	}

	@Override
	public Object clone()
	{
		return this.copy();
	}
}
