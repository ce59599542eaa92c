package org.bukkit.stub;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * The stand-in server's console, the start of every plug-in: enables the plug-ins on the class path,
 * then runs one verb a line (see the README) and prints what players and the console are sent as
 * {@code [name] message}, and the log lines. Tests drive it through {@link #run(String...)}.
 */
public class Console implements Server.Output {
	private final Server server;
	private final boolean echo;
	private final List<String> captured = new ArrayList<String>();

	public Console(final File folder, final boolean echo) {
		this.echo = echo;
		this.server = new Server(folder, this);
	}

	/** Starts a server in the folder on the calling thread, its main thread; the output is captured from then on. */
	public static Console start(final File folder) {
		final Console console = new Console(folder, false);
		console.server.start();
		console.run();
		return console;
	}

	public static void main(final String[] args) throws Exception {
		final Console console = new Console(new File(args.length > 0 ? args[0] : "."), true);
		console.server.start();
		final BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			console.execute(line);
		}
		console.stop();
	}

	/** Writes a file under the server folder (e.g. a plug-in's data), making its folders. */
	public static void write(final File folder, final String path, final String text) throws IOException {
		final File file = new File(folder, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	public Server getServer() {
		return server;
	}

	public void println(final String line) {
		synchronized (captured) {
			captured.add(line);
		}
		if (echo) System.out.println(line);
	}

	/** Runs the lines and returns what was printed since the last call. */
	public List<String> run(final String... lines) {
		for (final String line : lines) execute(line);
		synchronized (captured) {
			final List<String> res = new ArrayList<String>(captured);
			captured.clear();
			return res;
		}
	}

	public void stop() {
		server.stop();
	}

	/** Runs one console line; a bad line is reported, not thrown. */
	public void execute(String line) {
		line = line.replace("\r", "").replaceAll("^\\s+", "");
		if (line.isEmpty() || line.startsWith("#")) return;
		if (echo) System.out.println("> " + line);
		final String[] a = line.trim().split("\\s+");
		try {
			if (!verb(a[0], a, line)) println("Unknown verb: " + a[0]);
		} catch (final RuntimeException e) {
			println("Bad line (" + e + "): " + line);
		}
	}

	private boolean verb(final String verb, final String[] a, final String line) {
		if (verb.equals("cmd") || verb.equals("tab")) {
			final CommandSender sender = sender(a[1]);
			// The command line keeps its spacing: a trailing space makes an empty last argument.
			String commandLine = line.substring(line.indexOf(a[1], verb.length()) + a[1].length() + 1);
			if (commandLine.startsWith("/")) commandLine = commandLine.substring(1);
			if (verb.equals("cmd")) server.dispatchCommand(sender, commandLine);
			else println("tab: " + server.tabComplete(sender, commandLine));
		} else if (verb.equals("join")) {
			final Player player = server.getOrCreatePlayer(a[1]);
			if (player.isOnline()) return true;
			if (a.length > 2) player.place(location(a, 2));
			player.setOnline(true);
			// Only the join event is fired here; a real Bukkit server fires the login events
			// before it, so plug-ins listening for login never see a console join.
			final PlayerJoinEvent event = new PlayerJoinEvent(player, player.getName() + " joined the game");
			server.getPluginManager().callEvent(event);
			if (event.getJoinMessage() != null) server.getLogger().info(event.getJoinMessage());
		} else if (verb.equals("quit")) {
			quit(player(a[1]));
		} else if (verb.equals("kick")) {
			final PlayerKickEvent event = new PlayerKickEvent(player(a[1]));
			server.getPluginManager().callEvent(event);
			if (!event.isCancelled()) quit(event.getPlayer());
		} else if (verb.equals("op")) {
			server.getOrCreatePlayer(a[1]).setOp(true);
		} else if (verb.equals("perm")) {
			server.getOrCreatePlayer(a[1]).setPermission(a[2], a.length < 4 || Boolean.parseBoolean(a[3]));
		} else if (verb.equals("world")) {
			server.createWorld(a[1]);
		} else if (verb.equals("tick")) {
			final int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
			// Each tick waits for the async tasks it starts, so what they schedule comes in order.
			for (int i = 0; i < n; i++) {
				server.getScheduler().tick();
				server.getScheduler().waitForAsyncTasks();
			}
		} else if (verb.equals("move")) {
			final Player player = player(a[1]);
			player.move(new Location(player.getWorld(), d(a[2]), d(a[3]), d(a[4])));
		} else if (verb.equals("teleport")) {
			final Player player = player(a[1]);
			player.teleport(new Location(player.getWorld(), d(a[2]), d(a[3]), d(a[4])), a.length > 5 ? TeleportCause.valueOf(a[5]) : TeleportCause.PLUGIN);
		} else if (verb.equals("damage")) {
			final Player player = player(a[1]);
			final EntityDamageEvent event = new EntityDamageEvent(player, a.length > 3 ? DamageCause.valueOf(a[3]) : DamageCause.CUSTOM, d(a[2]));
			server.getPluginManager().callEvent(event);
			if (event.isCancelled() || player.isDead()) return true;
			player.setHealth(Math.max(0, player.getHealth() - event.getFinalDamage()));
			// A death here only clamps health at 0 and logs a line; a real Bukkit server also
			// fires a PlayerDeathEvent with its own death message, which plug-ins never get from
			// this console.
			if (player.isDead()) server.getLogger().info(player.getName() + " died");
		} else if (verb.equals("health")) {
			server.getOrCreatePlayer(a[1]).setHealth(d(a[2]));
		} else if (verb.equals("block")) {
			final String[] spec = a[5].split(":");
			world(a[1]).getBlockAt(i(a[2]), i(a[3]), i(a[4])).setTypeIdAndData(i(spec[0]), (byte) (spec.length > 1 ? i(spec[1]) : 0), false);
		} else if (verb.equals("click")) {
			final Block block = world(a[3]).getBlockAt(i(a[4]), i(a[5]), i(a[6]));
			server.getPluginManager().callEvent(new PlayerInteractEvent(player(a[1]), a[2].equals("left") ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK, block));
		} else if (verb.equals("give")) {
			final String[] spec = a[2].split(":");
			final ItemStack stack = new ItemStack(i(spec[0]), i(a[3]), (short) (spec.length > 1 ? i(spec[1]) : 0));
			final Inventory inventory;
			if (a[1].contains(",")) {
				final String[] w = a[1].split(",");
				final BlockState state = world(w[0]).getBlockAt(i(w[1]), i(w[2]), i(w[3])).getState();
				if (!(state instanceof InventoryHolder)) throw new IllegalArgumentException("no container at " + a[1]);
				inventory = ((InventoryHolder) state).getInventory();
			} else {
				inventory = server.getOrCreatePlayer(a[1]).getInventory();
			}
			if (!inventory.addItem(stack).isEmpty()) println("give: not all fit");
		} else if (verb.equals("sign")) {
			final Block block = world(a[1]).getBlockAt(i(a[2]), i(a[3]), i(a[4]));
			if (!(block.getState() instanceof Sign)) block.setTypeId(Material.SIGN_POST.getId());
			final Sign sign = (Sign) block.getState();
			// The lines may hold spaces: they are all that follows the coordinates.
			final String[] lines = line.trim().split("\\s+", 6)[5].split("\\|", -1);
			for (int k = 0; k < 4; k++) sign.setLine(k, k < lines.length ? lines[k] : "");
			sign.update();
		} else if (verb.equals("look")) {
			final World world = world(a[1]);
			final int x = i(a[2]), z = i(a[4]);
			// The chunk's state is read before the look loads it.
			final String chunk = "chunk " + (x >> 4) + "," + (z >> 4) + (world.isChunkLoaded(x >> 4, z >> 4) ? " loaded"
					: world.isChunkGenerated(x >> 4, z >> 4) ? " unloaded" : " not generated");
			final Block block = world.getBlockAt(x, i(a[3]), z);
			final BlockState state = block.getState();
			final List<Item> items = world.getItemsAt(x, block.getY(), z);
			println("look: " + block.getTypeId() + ":" + block.getData() + " biome=" + block.getBiome() + " " + chunk
					+ (state instanceof Sign ? " lines=" + Arrays.asList(((Sign) state).getLines()) : "")
					+ (state instanceof InventoryHolder ? " contents=" + ((InventoryHolder) state).getInventory() : "")
					+ (items.isEmpty() ? "" : " items=" + items));
		} else if (verb.equals("count")) {
			final World world = world(a[1]);
			final Map<String, Integer> counts = new TreeMap<String, Integer>();
			for (int x = Math.min(i(a[2]), i(a[5])); x <= Math.max(i(a[2]), i(a[5])); x++) {
				for (int y = Math.min(i(a[3]), i(a[6])); y <= Math.max(i(a[3]), i(a[6])); y++) {
					for (int z = Math.min(i(a[4]), i(a[7])); z <= Math.max(i(a[4]), i(a[7])); z++) {
						final Block block = world.getBlockAt(x, y, z);
						final String key = block.getTypeId() + ":" + block.getData();
						counts.put(key, counts.containsKey(key) ? counts.get(key) + 1 : 1);
					}
				}
			}
			println("count: " + counts);
		} else if (verb.equals("show")) {
			final Player player = server.getOrCreatePlayer(a[1]);
			final Location loc = player.getLocation();
			println("show: " + player.getName() + " world=" + loc.getWorld().getName() + " x=" + loc.getX() + " y=" + loc.getY() + " z=" + loc.getZ()
					+ " health=" + player.getHealth() + "/" + player.getMaxHealth() + (player.isDead() ? " dead" : "") + (player.isOnline() ? "" : " offline") + " inventory=" + player.getInventory());
		} else {
			return false;
		}
		return true;
	}

	private void quit(final Player player) {
		final PlayerQuitEvent event = new PlayerQuitEvent(player, player.getName() + " left the game");
		server.getPluginManager().callEvent(event);
		player.setOnline(false);
		if (event.getQuitMessage() != null) server.getLogger().info(event.getQuitMessage());
	}

	private CommandSender sender(final String name) {
		return name.equalsIgnoreCase("console") ? server.getConsoleSender() : player(name);
	}

	private Player player(final String name) {
		final Player player = server.getPlayerExact(name);
		if (player == null) throw new IllegalArgumentException(name + " is not online");
		return player;
	}

	private World world(final String name) {
		final World world = server.getWorld(name);
		if (world == null) throw new IllegalArgumentException("no world " + name);
		return world;
	}

	private Location location(final String[] a, final int from) {
		return new Location(world(a[from]), d(a[from + 1]), d(a[from + 2]), d(a[from + 3]));
	}

	private static double d(final String s) {
		return Double.parseDouble(s);
	}

	private static int i(final String s) {
		return Integer.parseInt(s);
	}
}
