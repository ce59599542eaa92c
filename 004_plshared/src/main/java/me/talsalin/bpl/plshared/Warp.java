package me.talsalin.bpl.plshared;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.talsalin.bpl.plshared.messaging.json.JMessage;
import me.talsalin.bpl.plshared.teleport.TeleMan;
import me.talsalin.bpl.plshared.warp.WarpLocation;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

/**
 * The warp operations behind WarpUtil. Each keeps the warp map (keyed by trimmed, lower-cased name)
 * and writes the warp to the configuration under key.NAME (see path); the player is told the outcome.
 * Permissions are checked by the caller; ownership is checked here where an operation is the owner's.
 */
public class Warp {

	/**
	 * Colour prefixes for error and success messages.
	 */
	private static final String ERR = ChatColor.DARK_RED.toString();

	private static final String OK = ChatColor.YELLOW.toString();

	private static String key(final String warpName) {
		// The map key and the config path both come from this, so " Home" and "home" are the same
		// warp.
		return warpName.trim().toLowerCase();
	}

	/**
	 * The warp's path in the configuration. A dot in the name would split the path into nested
	 * sections, so dots (and the escape character) are escaped; readers take the name from the section.
	 */
	private static String path(final String configKey, final String warpName) {
		// Escaping % first keeps names apart: "a.b" becomes "a%2Eb", while a literal "a%2Eb"
		// becomes "a%252Eb".
		return configKey + "." + key(warpName).replace("%", "%25").replace(".", "%2E");
	}

	private static void save(final ConfigurationSection config, final String configKey, final WarpLocation warp) {
		final String path = path(configKey, warp.warpName);
		// The old section is cleared before a fresh one is written, so no key from an earlier save
		// remains.
		config.set(path, null);
		warp.save(config.createSection(path));
	}

	private static void forget(final ConfigurationSection config, final String configKey, final String warpName) {
		config.set(path(configKey, warpName), null);
	}

	/**
	 * The warp, or null after telling the player it does not exist.
	 */
	private static WarpLocation get(final Player player, final String warpName, final Map<String, WarpLocation> warps) {
		final WarpLocation warp = warps.get(key(warpName));
		// The name is echoed trimmed, in the case typed.
		if (warp == null) player.sendMessage(ERR + "No such warp: " + warpName.trim());
		return warp;
	}

	/**
	 * The warp if the player owns it, else null after telling them.
	 */
	private static WarpLocation getOwned(final Player player, final String warpName, final Map<String, WarpLocation> warps) {
		final WarpLocation warp = get(player, warpName, warps);
		// A missing warp was already reported by get, so this message only goes out for a warp
		// owned by someone else.
		if (warp != null && !warp.isOwner(player.getName())) {
			player.sendMessage(ERR + "You do not own the warp '" + warp.warpName + "'.");
			return null;
		}
		return warp;
	}

	/**
	 * The warps that the named player can use, sorted, each clickable with the command prefix.
	 */
	public static void sendWarpList(final Player player, final String playerName, final Collection<WarpLocation> warps, final String commandPrefix) {
		final List<String> names = new ArrayList<String>();
		for (final WarpLocation warp : warps) {
			// Usability is judged for playerName, which may differ from the player receiving the
			// list.
			if (warp.canUse(playerName)) names.add(warp.warpName);
		}
		// Case-insensitive, so "b" and "B" sort together.
		Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
		final List<Object> parts = new ArrayList<Object>();
		parts.add(ChatColor.GRAY + "Warps for " + playerName + " (" + names.size() + "): ");
		for (final String name : names) {
			// The header is the first part; a comma goes before every name but the first.
			if (parts.size() > 1) parts.add(ChatColor.GRAY + ", ");
			// Clicking would run the prefix plus the name, e.g. "/warp home"; here only the text
			// shows.
			parts.add(new JMessage(ChatColor.AQUA + name, commandPrefix + name));
		}
		Messaging.sendComplexMessage(player, parts.toArray());
	}

	public static void sendWarpSummary(final Player player, final Collection<WarpLocation> warps) {
		int own = 0, usable = 0, pub = 0;
		for (final WarpLocation warp : warps) {
			if (warp.isOwner(player.getName())) own++;
			if (warp.canUse(player.getName())) usable++;
			// The counts overlap: one warp can be own, usable and public at once.
			if (warp.isPublic) pub++;
		}
		player.sendMessage(ChatColor.GRAY + "Warps: " + warps.size() + " in all, " + pub + " public, " + own + " yours, " + usable + " you can use.");
	}

	/**
	 * Teleport to a warp the player can use.
	 */
	public static void warp(final Player player, final String warpName, final Map<String, WarpLocation> warps, final TeleMan teleMan) {
		final WarpLocation warp = warps.get(key(warpName));
		// A warp the player cannot use gets the same answer as a missing one.
		if (warp == null || !warp.canUse(player.getName())) {
			player.sendMessage(ERR + "No such warp: " + warpName.trim());
			return;
		}
		teleport(player, warp, teleMan);
	}

	/**
	 * Teleport to any warp, whoever owns it.
	 */
	public static void to(final Player player, final String warpName, final Map<String, WarpLocation> warps, final TeleMan teleMan) {
		final WarpLocation warp = get(player, warpName, warps);
		if (warp != null) teleport(player, warp, teleMan);
	}

	private static void teleport(final Player player, final WarpLocation warp, final TeleMan teleMan) {
		final Location location = warp.getLocation();
		// A null location is reported as an unloaded world, naming the stored world.
		if (location == null) player.sendMessage(ERR + "The world of the warp '" + warp.warpName + "' is not loaded: " + warp.worldName);
		else if (teleMan.teleport(player, location)) player.sendMessage(OK + "Warped to " + warp.warpName + ".");
		else player.sendMessage(ERR + "Could not warp to " + warp.warpName + ".");
	}

	/**
	 * A new warp at the player's place, owned by the player.
	 */
	public static void setWarp(final Player player, final String warpName, final boolean isPublic, final Map<String, WarpLocation> warps, final ConfigurationSection config, final String configKey) {
		// Names are checked by key, so a different case or extra blanks cannot make a duplicate.
		if (warps.containsKey(key(warpName))) {
			player.sendMessage(ERR + "The warp '" + warpName.trim() + "' already exists.");
			return;
		}
		// The warp keeps the trimmed name in the case given; only the key is lower-cased.
		final WarpLocation warp = new WarpLocation(warpName.trim(), player.getLocation(), player.getName(), isPublic);
		// The map and the configuration both take the new warp under the same key.
		warps.put(key(warpName), warp);
		save(config, configKey, warp);
		player.sendMessage(OK + "Set " + (isPublic ? "public" : "private") + " warp '" + warp.warpName + "'.");
	}

	/**
	 * Move an own warp to the player's place.
	 */
	public static void resetWarp(final Player player, final String warpName, final Map<String, WarpLocation> warps, final ConfigurationSection config, final String configKey) {
		final WarpLocation warp = getOwned(player, warpName, warps);
		if (warp == null) return;
		// Only the location changes; owner, shares and flags stay.
		warp.setLocation(player.getLocation());
		save(config, configKey, warp);
		player.sendMessage(OK + "Reset warp '" + warp.warpName + "' to here.");
	}

	/**
	 * Delete is the owner's: only own warps.
	 */
	public static void delWarp(final Player player, final String warpName, final Map<String, WarpLocation> warps, final ConfigurationSection config, final String configKey) {
		final WarpLocation warp = getOwned(player, warpName, warps);
		if (warp == null) return;
		// Map and configuration are cleared by the typed name; key and path map it to the stored
		// warp.
		warps.remove(key(warpName));
		forget(config, configKey, warpName);
		player.sendMessage(OK + "Deleted warp '" + warp.warpName + "'.");
	}

	/**
	 * Remove is the administrators' counterpart of delete: any warp, whoever owns it (WarpUtil checks
	 * neither existence nor the granted flag for it).
	 */
	public static void removeWarp(final Player player, final String warpName, final Map<String, WarpLocation> warps, final ConfigurationSection config, final String configKey) {
		// Unlike delWarp, there is no ownership check here.
		final WarpLocation warp = get(player, warpName, warps);
		if (warp == null) return;
		warps.remove(key(warpName));
		forget(config, configKey, warpName);
		player.sendMessage(OK + "Removed warp '" + warp.warpName + "' of " + warp.owner + ".");
	}

	private static void sendInfo(final Player player, final WarpLocation warp) {
		player.sendMessage(ChatColor.GRAY + "Warp " + ChatColor.AQUA + warp.warpName + ChatColor.GRAY + " (" + (warp.isPublic ? "public" : "private")
				+ (warp.granted ? ", granted" : "") + ") of " + warp.owner + " at " + warp.worldName + " " + (int) Math.floor(warp.x) + ","
				+ (int) Math.floor(warp.y) + "," + (int) Math.floor(warp.z) + (warp.shares.isEmpty() ? "" : ", shared with " + warp.shares.keySet()) + ".");
	}

	/**
	 * Info on a warp the player can use.
	 */
	public static void warpInfo(final Player player, final String warpName, final Map<String, WarpLocation> warps) {
		final WarpLocation warp = warps.get(key(warpName));
		if (warp == null || !warp.canUse(player.getName())) player.sendMessage(ERR + "No such warp: " + warpName.trim());
		else sendInfo(player, warp);
	}

	/**
	 * Info on any warp.
	 */
	public static void inspect(final Player player, final String warpName, final Map<String, WarpLocation> warps) {
		final WarpLocation warp = get(player, warpName, warps);
		if (warp != null) sendInfo(player, warp);
	}

	public static void setWarpOwner(final Player player, final String warpName, final String owner, final Map<String, WarpLocation> warps, final ConfigurationSection config, final String configKey) {
		final WarpLocation warp = get(player, warpName, warps);
		if (warp == null) return;
		// Owners are stored trimmed and lower-cased.
		warp.owner = owner.trim().toLowerCase();
		save(config, configKey, warp);
		player.sendMessage(OK + "The warp '" + warp.warpName + "' is owned by " + warp.owner + " now.");
	}

	/**
	 * Hand all warps of one owner to another.
	 */
	public static void switchWarpOwner(final Player player, final String oldOwner, final String newOwner, final Map<String, WarpLocation> warps, final ConfigurationSection config, final String configKey) {
		int n = 0;
		// The map is only read here; each changed warp is saved on its own.
		for (final WarpLocation warp : warps.values()) {
			if (!warp.isOwner(oldOwner)) continue;
			warp.owner = newOwner.toLowerCase();
			save(config, configKey, warp);
			n++;
		}
		player.sendMessage(OK + "Handed " + n + " warp" + (n == 1 ? "" : "s") + " of " + oldOwner + " to " + newOwner + ".");
	}

	public static void setGranted(final Player player, final String warpName, final boolean granted, final Map<String, WarpLocation> warps, final ConfigurationSection config, final String configKey) {
		final WarpLocation warp = get(player, warpName, warps);
		if (warp == null) return;
		warp.granted = granted;
		save(config, configKey, warp);
		player.sendMessage(OK + "The warp '" + warp.warpName + "' is " + (granted ? "" : "not ") + "granted now.");
	}

	/**
	 * Share an own warp with the names, until the time (0 for good).
	 */
	public static void shareWarp(final Player player, final String warpName, final Set<String> names, final long ts, final Map<String, WarpLocation> warps, final ConfigurationSection config, final String configKey) {
		final WarpLocation warp = getOwned(player, warpName, warps);
		if (warp == null) return;
		// Names are kept lower-cased; sharing again with a name replaces its end time.
		for (final String name : names) warp.shares.put(name.trim().toLowerCase(), ts);
		save(config, configKey, warp);
		// The time shown runs from now until ts, cut down to whole seconds; names are echoed as
		// given.
		player.sendMessage(OK + "Shared warp '" + warp.warpName + "' with " + String.join(", ", names) + (ts == 0 ? "" : " for " + Utils.millisToShortDHMS(ts - System.currentTimeMillis())) + ".");
	}

	/**
	 * Stop sharing an own warp with the name, or with everyone for "*".
	 */
	public static void unshareWarp(final Player player, final String warpName, final String name, final Map<String, WarpLocation> warps, final ConfigurationSection config, final String configKey) {
		final WarpLocation warp = getOwned(player, warpName, warps);
		if (warp == null) return;
		// "*" clears all shares and succeeds even if there were none.
		if (name.trim().equals("*")) warp.shares.clear();
		else if (warp.shares.remove(name.trim().toLowerCase()) == null) {
			player.sendMessage(ERR + "The warp '" + warp.warpName + "' is not shared with " + name.trim() + ".");
			return;
		}
		save(config, configKey, warp);
		player.sendMessage(OK + "Unshared warp '" + warp.warpName + "' with " + name.trim() + ".");
	}

	/**
	 * Rename an own warp to a name that is not taken.
	 */
	public static void renameWarp(final Player player, final String warpName, final String newName, final Map<String, WarpLocation> warps, final ConfigurationSection config, final String configKey) {
		final WarpLocation warp = getOwned(player, warpName, warps);
		if (warp == null) return;
		// This check comes before anything is removed, so a taken name leaves the warp intact;
		// renaming to the same key also counts as taken.
		if (warps.containsKey(key(newName))) {
			player.sendMessage(ERR + "The warp '" + newName.trim() + "' already exists.");
			return;
		}
		// The old entry and section go first, since the key and the path change with the name.
		warps.remove(key(warpName));
		forget(config, configKey, warpName);
		final String oldName = warp.warpName;
		// The name must change before saving, as save builds the path from warp.warpName.
		warp.warpName = newName.trim();
		warps.put(key(newName), warp);
		save(config, configKey, warp);
		player.sendMessage(OK + "Renamed warp '" + oldName + "' to '" + warp.warpName + "'.");
	}

}
