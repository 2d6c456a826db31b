// Minecraft server stand-in (stubs/), and the Bukkit Server that plug-ins see: loads the plug-in that plugin.yml
// names, then takes "join NAME", "NAME: COMMAND ARGS..." and "COMMAND ARGS..." lines until "stop".
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {

	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final CommandSender console = new OnlinePlayer("CONSOLE");
	private final Map<String, Map<String, String>> commands;
	private final JavaPlugin plugin;

	public StandInServer(File folder, PrintStream out) throws ReflectiveOperationException {
		this.out = out;
		Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		commands = (Map<String, Map<String, String>>) description.get("commands");
		Bukkit.setServer(this);
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
		plugin.init(new File(folder, "plugins/" + description.get("name")), out);
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(new File("."), new PrintStream(System.out, true, "UTF-8"));
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = reader.readLine()) != null && !line.trim().equals("stop");) {
			try {
				server.line(line);
			} catch (Exception e) {
				System.out.println(e);
			}
		}
		server.stop();
	}

	public void line(String line) throws ReflectiveOperationException {
		String[] words = line.trim().split("\\s+");
		CommandSender sender = words[0].endsWith(":") ? getPlayerExact(words[0].replace(":", "")) : console;
		if (words[0].equals("join")) {
			Player player = new OnlinePlayer(words[1]);
			players.put(words[1].toLowerCase(), player);
			out.println(words[1] + " joined the game");
			pluginManager.callEvent(new PlayerJoinEvent(player));
		} else if (sender == null) {
			out.println(words[0] + " no player of that name is online");
		} else {
			words = sender == console ? words : Arrays.copyOfRange(words, 1, words.length);
			Map<String, String> command = commands.get(words[0].toLowerCase());
			if (command == null) {
				sender.sendMessage("Unknown command: " + words[0]);
			} else if (!plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length))) {
				// The usage text is sent exactly as plugin.yml gives it, while Bukkit first
				// replaces <command> with the label used.
				sender.sendMessage(command.get("usage"));
			}
		}
	}

	public void stop() {
		plugin.onDisable();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public Player getPlayerExact(String name) {
		return players.get(name.toLowerCase());
	}

	/**
	 * Returns nothing, unlike Bukkit, which returns the count of recipients.
	 */
	public void broadcastMessage(String message) {
		out.println(message);
		players.values().forEach(player -> player.sendMessage(message));
	}

	// The console, who holds every permission, or a player, who holds none and hears nothing once gone.
	private class OnlinePlayer implements Player {

		private final String name;

		OnlinePlayer(String name) {
			this.name = name;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public boolean hasPermission(String permission) {
			// The console holds every permission and a player none, while in Bukkit a player's
			// permissions follow op status and permission defaults.
			return this == console;
		}

		@Override
		public void sendMessage(String message) {
			if (this == console) {
				out.println(message);
			} else if (getPlayerExact(name) == this) {
				out.println("[" + name + "] " + message);
			}
		}

		@Override
		public void kickPlayer(String message) {
			// No event fires, unlike Bukkit, which raises PlayerKickEvent.
			players.remove(name.toLowerCase());
			out.println(name + " was kicked: " + message);
		}
	}
}
