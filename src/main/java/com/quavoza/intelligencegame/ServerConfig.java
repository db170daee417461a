package com.quavoza.intelligencegame;

/**
 * Where the game server is: the system properties igame.server.host and igame.server.port,
 * this machine by default.
 */
public class ServerConfig {
	public static String getServerHost() {
		return System.getProperty("igame.server.host", "localhost");
	}

	public static int getPort() {
		return Integer.getInteger("igame.server.port", 8081);
	}
}
