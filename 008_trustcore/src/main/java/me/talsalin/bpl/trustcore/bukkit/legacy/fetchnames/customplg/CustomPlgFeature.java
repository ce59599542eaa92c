/*
 * Supplies every player name stored by the CustomPlg plugin's player data, filtered to valid
 * Minecraft names, in a single asynchronous call.
 */
package me.talsalin.bpl.trustcore.bukkit.legacy.fetchnames.customplg;

import java.util.Collection;

import me.talsalin.bpl.customplg.CustomPlg;
import me.talsalin.bpl.trustcore.bukkit.legacy.fetchnames.FetchNameFeature;
import me.talsalin.bpl.trustcore.utility.NameUtil;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class CustomPlgFeature implements FetchNameFeature{

	/**
	 * Resolved at construction, so the constructor throws when CustomPlg is missing or of another
	 * type, and the feature is never built.
	 */
	private final CustomPlg plugin = getPlugin();
	
	private CustomPlg getPlugin(){
		Plugin plugin  = Bukkit.getPluginManager().getPlugin("CustomPlg");
		if ( plugin == null || !(plugin instanceof CustomPlg) ) throw new UnsupportedOperationException("CustomPlg not present.");
		return (CustomPlg) plugin;
	}
	
	@Override
	public String getSimpleName() {
		return "CustomPlg/player-data";
	}

	@Override
	public boolean mustRunInPrimaryThread() {
		return false;
	}

	@Override
	public boolean isFinished() {
		// Got only one call.
		return true;
	}

	@Override
	public long suggestDelay() {
		return 4000L;
	}

	@Override
	public Collection<String> iterateWork() {
		// Everything arrives in this one call, which is why isFinished is true from the start.
		final Collection<String> rawNames = plugin.getPDMan().getAllStoredNames();
		return NameUtil.filterValidMinecraftUserNames(rawNames);
	}

}
