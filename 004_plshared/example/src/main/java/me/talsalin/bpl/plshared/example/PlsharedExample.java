/*
 * A plug-in main class that builds each plshared service on the plug-in's own database and
 * attaches it to commands and events. getDatabaseClasses names the three bean types the database
 * holds. onEnable hands the plug-in to Shared first, then builds the economy manager that the
 * chest shop listener uses, the simple log behind /slog, mail behind /mail with a notice on join,
 * and warps behind /warp. The two getters let tests reach the economy manager and the log once the
 * server has enabled the plug-in.
 */
package me.talsalin.bpl.plshared.example;

import java.util.ArrayList;
import java.util.List;

import me.talsalin.bpl.plshared.Shared;
import me.talsalin.bpl.plshared.economy.chestshop.ChestShopManager;
import me.talsalin.bpl.plshared.economy.chestshop.ChestShopPlayerListener;
import me.talsalin.bpl.plshared.economy.manager.EconomyManagerImpl;
import me.talsalin.bpl.plshared.economy.manager.ebean.SimpleBalanceBean;
import me.talsalin.bpl.plshared.logging.SimpleLogBean;
import me.talsalin.bpl.plshared.logging.SimpleLogManager;
import me.talsalin.bpl.plshared.mail.MailBean;
import me.talsalin.bpl.plshared.mail.MailUtil;
import me.talsalin.bpl.plshared.persistency.EbeanServerProvider;

import org.bukkit.OfflinePlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The library's example: a plug-in that wires plshared as a caller would, on its own database.
 */
public class PlsharedExample extends JavaPlugin implements EbeanServerProvider, Listener {

	private EconomyManagerImpl economyManager;

	private SimpleLogManager simpleLog;

	private MailUtil mail;

	@Override
	public List<Class<?>> getDatabaseClasses() {
		// Balances, log lines and mail each need their bean listed here for the plug-in's database
		// to hold their table.
		final List<Class<?>> classes = new ArrayList<Class<?>>();
		classes.add(SimpleBalanceBean.class);
		classes.add(SimpleLogBean.class);
		classes.add(MailBean.class);
		return classes;
	}

	@Override
	public void onEnable() {
		// Comes first, so the plug-in is known to Shared before any service is built.
		Shared.setPlugin(this);
		economyManager = new EconomyManagerImpl(this);
		// The chest shop uses the same economy manager whose balances the tests read back.
		getServer().getPluginManager().registerEvents(new ChestShopPlayerListener(new ChestShopManager(this, economyManager)), this);
		// The plug-in is passed both as the owner and as the database provider.
		simpleLog = new SimpleLogManager(this, this) {
		};
		getCommand("slog").setExecutor(simpleLog);
		mail = new MailUtil() {
			@Override
			public String getExactName(final String name) {
				// Names of players who have been on the server.
				final OfflinePlayer player = getServer().getOfflinePlayer(name);
				// A null result marks the name as unknown, which /mail reports as "The recipient
				// is not known".
				return player.hasPlayedBefore() ? player.getName() : null;
			}
		};
		// Gives mail this plug-in's database before /mail is attached.
		mail.setupDatabase(getDatabase());
		getCommand("mail").setExecutor(mail);
		getServer().getPluginManager().registerEvents(this, this);
		getCommand("warp").setExecutor(new ExampleWarps(this));
	}

	@EventHandler
	public void onJoin(final PlayerJoinEvent event) {
		// The notice goes out 20 ticks after the join; MailTest ticks 21 before it looks for it.
		mail.notifyMailState(event.getPlayer().getName(), this, 20L);
	}

	public EconomyManagerImpl getEconomyManager() {
		return economyManager;
	}

	public SimpleLogManager getSimpleLog() {
		return simpleLog;
	}

}
