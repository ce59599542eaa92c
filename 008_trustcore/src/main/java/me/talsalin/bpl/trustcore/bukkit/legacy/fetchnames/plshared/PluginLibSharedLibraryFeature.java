/*
 * Feature for the legacy name fetch. In one iteration it reads every economy balance row from
 * plshared's Ebean database and returns the player names it finds. It counts as finished after
 * that single call and may run off the main thread.
 */
package me.talsalin.bpl.trustcore.bukkit.legacy.fetchnames.plshared;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import me.talsalin.bpl.plshared.Shared;
import me.talsalin.bpl.plshared.economy.manager.ebean.SimpleBalanceBean;
import me.talsalin.bpl.plshared.persistency.EbeanServerProvider;
import me.talsalin.bpl.trustcore.bukkit.legacy.fetchnames.FetchNameFeature;

import org.bukkit.plugin.Plugin;

/**
 * The names of plshared's economy accounts, read through the plug-in that Shared names. Constructing
 * throws when that plug-in is missing or not an EbeanServerProvider.
 */
public class PluginLibSharedLibraryFeature implements FetchNameFeature {

	/**
	 * Initialised during construction, so the exception from getProvider stops the feature from
	 * being built.
	 */
	private final EbeanServerProvider provider = getProvider();

	private boolean finished = false;

	private static EbeanServerProvider getProvider() {
		final Plugin plugin = Shared.getPlugin();
		if (!(plugin instanceof EbeanServerProvider)) throw new UnsupportedOperationException("No plshared database.");
		return (EbeanServerProvider) plugin;
	}

	@Override
	public String getSimpleName() {
		return "plshared/economy";
	}

	@Override
	public boolean mustRunInPrimaryThread() {
		return false;
	}

	@Override
	public boolean isFinished() {
		return finished;
	}

	@Override
	public long suggestDelay() {
		return 50L;
	}

	@Override
	public Collection<String> iterateWork() {
		// Set before the query, so even a query that throws leaves the feature finished.
		finished = true;
		// A LinkedHashSet keeps one copy of each name, in query order.
		final Set<String> names = new LinkedHashSet<String>();
		for (final SimpleBalanceBean balance : provider.getDatabase().find(SimpleBalanceBean.class).findList()) {
			names.add(balance.getPlayerName());
		}
		return names;
	}

}
