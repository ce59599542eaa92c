package me.talsalin.bpl.sce;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.talsalin.bpl.sce.command.SCECommand;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class SimpleConfigEditor extends JavaPlugin {
	
	private final Map<UUID, Session> sessionMap = new HashMap<UUID, Session>();
	
	/**
	 * Non-players have no UUID, so one is made up per sender name and kept for as long as the
	 * plugin instance lives.
	 */
	private final Map<String, UUID> nonPlayerIds = new HashMap<String, UUID>();

	@Override
	public void onEnable() {
		getCommand("simpleconfigeditor").setExecutor(new SCECommand(this));
		Bukkit.getPluginManager().registerEvents(new Listener() {
			
			// MONITOR only observes the event; the session is dropped once the player leaves.
			@EventHandler(priority=EventPriority.MONITOR, ignoreCancelled=true)
			public void onQuit(PlayerQuitEvent event) {
				// Remove sessions (non-players are still lost [Gets removed on unload.]).
				onLeave(event.getPlayer().getUniqueId());
			}
			
			// A kick also ends the session, so unsaved edits are lost here as well.
			@EventHandler(priority=EventPriority.MONITOR, ignoreCancelled=true)
			public void onQuit(PlayerKickEvent event) {
				onLeave(event.getPlayer().getUniqueId());
			}
			
			private void onLeave(UUID id) {
				SimpleConfigEditor.this.clearSession(id);
			}
		}, this);
		getLogger().info(getDescription().getFullName() + " is enabled.");
	}
	
	/**
	 * Fetch an existing session.
	 * @param id
	 * @return
	 */
	public Session getSession(UUID id) {
		return sessionMap.get(id);
	}
	
	/**
	 * Fetch an existing session, or a new session if none exists.
	 * @param id
	 * @return
	 */
	public Session getOrOpenSession(UUID id) {
		Session session = sessionMap.get(id);
		if (session == null) {
			session = new Session();
			sessionMap.put(id, session);
		}
		return session;
	}
	
	public void clearSession(UUID id) {
		sessionMap.remove(id);
	}
	
	/**
	 * Fetch the internal id linked to the CommandSender.
	 * @param sender
	 * @return
	 */
	public UUID getId(CommandSender sender) {
		if (sender instanceof Player) {
			return ((Player) sender).getUniqueId();
		}
		// Random:
		UUID id = nonPlayerIds.get(sender.getName());
		if (id == null) {
			// Near-hack...
			id = new UUID(sender.getName().hashCode(), System.nanoTime());
			nonPlayerIds.put(sender.getName(), id);
		}
		return id;
	}

}
