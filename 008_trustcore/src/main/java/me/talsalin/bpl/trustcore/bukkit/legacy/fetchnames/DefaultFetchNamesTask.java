/*
 * Builds the default set of name sources for a name-fetching task: player.dat scanning always,
 * plus optional sources tied to other plugins. Each optional source is constructed inside its own
 * catch of Throwable. A source whose plugin or classes are absent is simply left out, while the
 * rest still run.
 */
package me.talsalin.bpl.trustcore.bukkit.legacy.fetchnames;

import java.util.Collection;
import java.util.LinkedList;

import me.talsalin.bpl.trustcore.bukkit.legacy.fetchnames.customplg.CustomPlgFeature;
import me.talsalin.bpl.trustcore.bukkit.legacy.fetchnames.dat.PlayerDatFeature;
import me.talsalin.bpl.trustcore.bukkit.legacy.fetchnames.pex.PEXFeature;
import me.talsalin.bpl.trustcore.bukkit.legacy.fetchnames.plshared.PluginLibSharedLibraryFeature;
import me.talsalin.bpl.trustcore.bukkit.legacy.fetchnames.worldguard.WorldGuardFeature;

/**
 * Task for collecting all user names.
 *
 */
public class DefaultFetchNamesTask extends FetchNamesTask{
	public DefaultFetchNamesTask() {
		super(getDefaultFeatures());
	}

	private static Collection<FetchNameFeature> getDefaultFeatures() {
		final Collection<FetchNameFeature> features = new LinkedList<FetchNameFeature>();
		features.add(new PlayerDatFeature());	
		// Try to instantiate some other features:
		try{
			features.add(new WorldGuardFeature());
		}catch(Throwable t){
		}
		try{
			// CustomPlgFeature throws UnsupportedOperationException from its constructor when that
			// plugin is not loaded, and the catch here handles it.
			features.add(new CustomPlgFeature());
		}catch(Throwable t){
		}
		
		// Pluginlib-shared.
		try{
			features.add(new PluginLibSharedLibraryFeature());
		} catch(Throwable t){
		}
		
		// PermissionsEx
		try{
			features.add(new PEXFeature());
		} catch(Throwable t){
		}
		return features;
	}

}
