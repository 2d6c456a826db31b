/*
 * Drives EliteWarn end to end: each test may seed config.yml or warns.yml, feeds console lines to
 * StandInServer, stops it and checks the printed lines and the YAML left on disk. Every sender
 * writes to one buffer, so assertions can match console lines, player-prefixed lines and kick
 * lines in order. A line of the form "Name: command" is sent as that player.
 */
package me.telsatro.plugins.elitewarn;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

// Loads EliteWarn from plugin.yml into the stand-in server on a temporary folder; "&" stands for the colour sign.
class EliteWarnTest {

	@TempDir
	File folder;
	ByteArrayOutputStream out = new ByteArrayOutputStream();

	StandInServer start() throws Exception {
		return new StandInServer(folder, new PrintStream(out, true, UTF_8));
	}

	String run(String... lines) throws Exception {
		StandInServer server = start();
		for (String line : lines) {
			server.line(line);
		}
		// Stopping calls onDisable before the buffer is read, so anything the plug-in prints or
		// saves on disable is in place for the assertions.
		server.stop();
		return out.toString(UTF_8).replace('\u00a7', '&');
	}

	Path file(String name) throws Exception {
		// This is the data folder StandInServer builds from plugin.yml's name, so files can be
		// seeded here before the server starts.
		return Files.createDirectories(folder.toPath().resolve("plugins/EliteWarn")).resolve(name);
	}

	String read(String name) throws Exception {
		return Files.readString(file(name));
	}

	void write(String name, String text) throws Exception {
		Files.writeString(file(name), text);
	}

	@Test
	void enableWritesDefaultsAndKeepsValues() throws Exception {
		write("config.yml", "MaxWarningLevel: 2\n");
		// The seeded MaxWarningLevel of 2 must survive, while the other keys are added, each after
		// a '#' description entry.
		assertTrue(run().endsWith("Disabled EliteWarn\n"));
		String config = read("config.yml");
		assertTrue(config.startsWith("'#Max Warning Level': The max warning level.\nMaxWarningLevel: 2\n'#"));
		assertTrue(config.endsWith("RED\n'#Send Global': If false it won't send a global message saying you warned a player.\nSendGlobal: true\n"));
	}

	@Test
	void warnOnlinePlayerInEachColourThenKickAtMax() throws Exception {
		// All three spellings reach one player because the server looks names up in lower case;
		// five warnings give level 5 and a kick.
		String output = run("join Steve", "warn steve", "warn STEVE", "warn Steve", "warn Steve", "warn Steve");
		assertTrue(output.contains("[Steve] &aCONSOLE has given Steve a warning!\n&cWarned: Steve\n[Steve] &aYou have"));
		assertTrue(output.contains("[Steve] &eYou") && output.contains("&cYou have gained a warning.\nSteve was kicked: Reached max warning level."));
		assertFalse(output.contains("offline"));
		assertEquals("steve:\n  level: 5\n", read("warns.yml"));
	}

	@Test
	void warnOfflinePlayerThenKickOnJoinAtMax() throws Exception {
		write("config.yml", "MaxWarningLevel: 2\n");
		// Two offline warnings reach the max of 2, so the kick comes when Bob joins and the join
		// event fires.
		assertTrue(run("warn Bob", "warn bob", "join Bob").contains("&cWarned a offline player!\n&aCONSOLE has given bob a warning!\n"
				+ "&cWarned: bob\nBob joined the game\nBob was kicked: Reached max warning level.\n"));
		assertEquals("bob:\n  level: 2\n", read("warns.yml"));
	}

	@Test
	void clearWarningsOnlineAndOffline() throws Exception {
		write("warns.yml", "steve:\n  level: 3\nbob:\n  level: 5\n");
		assertTrue(run("join Steve", "clearwarnings STEVE", "clearwarnings Bob", "join Bob", "clearwarnings Steve", "clearwarnings alex").contains(
				"user: Steve\n&cCleared warnings for a offline player!\n&aReset warnings for user: bob\nBob joined the game\n"
				+ "&cThat player has no warnings!\n&cCleared warnings for a offline player!\n&cThat"));
		assertEquals("steve:\n  level: 0\nbob:\n  level: 0\n", read("warns.yml"));
	}

	@Test
	void reloadReadsEditedFiles() throws Exception {
		StandInServer server = start();
		server.line("join Steve");
		// Edits the files while the server runs, so the kick after one warning and bob's cleared
		// level show that ewreload read them.
		write("config.yml", read("config.yml").replace(": 5", ": 1").replace("Reached max warning level.", "Bye"));
		write("warns.yml", "bob:\n  level: 3\n");
		server.line("ewreload");
		server.line("warn Steve");
		server.line("clearwarnings bob");
		// Without stop, (?s) lets .* span lines, and the output must end with the clear message.
		assertTrue(out.toString(UTF_8).matches("(?s).*Reloaded configs!\nSteve was kicked: Bye\n.*Reset warnings for user: bob\n"));
	}

	@Test
	void commandsRefusedWithoutPermissionOrWithWrongArguments() throws Exception {
		write("warns.yml", "bob:\n  level: 3\n");
		// Players hold no permissions here, so each player command, and each console call with the
		// wrong argument count, gets the usage line.
		assertTrue(run("join Steve", "Steve: warn Bob", "Steve: clearwarnings Bob", "Steve: ewreload", "warn", "clearwarnings a b").contains(
				"[Steve] /warn <player>\n[Steve] /clearwarnings <player>\n[Steve] /ewreload\n/warn <player>\n/clearwarnings <player>\nINFO"));
		assertEquals("bob:\n  level: 3\n", read("warns.yml"));
	}

	@Test
	void warningIncreaseAndSendGlobalSettings() throws Exception {
		write("config.yml", "WarningIncrease: 2\nSendGlobal: false\n");
		// With an increase of 2, three warnings take Steve to 6 and one takes offline Bob to 2;
		// with SendGlobal false, no "has given" broadcast appears.
		String output = run("join Steve", "warn Steve", "warn Steve", "warn Steve", "warn Bob");
		assertTrue(output.contains("[Steve] &eYou have gained a warning.\n&cWarned: Steve\n[Steve] &cYou have gained a warning.\nSteve was kicked"));
		assertFalse(output.contains("has given"));
		assertEquals("steve:\n  level: 6\nbob:\n  level: 2\n", read("warns.yml"));
	}
}
