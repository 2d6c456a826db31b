// Bukkit API stand-in: the running server.
package org.bukkit;

import standin.StandInServer;

public final class Bukkit {

	private static StandInServer server;

	public static StandInServer getServer() {
		return server;
	}

	public static void setServer(StandInServer server) {
		Bukkit.server = server;
	}
}
