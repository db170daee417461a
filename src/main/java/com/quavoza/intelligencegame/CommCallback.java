package com.quavoza.intelligencegame;

/** A screen that takes Comm's notices: it hands Comm its handler with Comm.registerHandler. */
public interface CommCallback {
	int registerHandler(int tag);
}
