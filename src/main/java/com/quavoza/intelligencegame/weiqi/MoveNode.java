/*
 * Node of a doubly linked list of moves, holding three parallel arrays of one length and a flag.
 */
package com.quavoza.intelligencegame.weiqi;

import android.graphics.Point;

public class MoveNode {
	public MoveNode prev;
	public MoveNode next;
	public int[] values;
	public Point[] points;
	public int[] scores;
	public boolean flag;
	
	public MoveNode(MoveNode prev, int count, boolean first) {
		points = new Point[count];
		values = new int[count];
		scores = new int[count];
		this.prev = prev;
		next = null;
		// A non-null prev gets this node as its next, replacing whatever prev.next held.
		if (prev != null) {
			prev.next = this;
		}
		flag = first;
	}

}
