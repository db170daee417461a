/*
 * Node of a doubly linked list. The constructor links itself after prev in both directions,
 * replacing prev's old next. start, end, count and values are left for callers to fill.
 */
package com.quavoza.intelligencegame.sudoku;

public class TreeNode {
    public TreeNode prev;
    public TreeNode next;
    public int start;
    public int end;
    public int count;
    public int[] values;

    public TreeNode(TreeNode prev) {
        this.prev = prev;
        this.next = null;
        if (prev != null) {
            prev.next = this;
        }
        values = null;
    }

}
