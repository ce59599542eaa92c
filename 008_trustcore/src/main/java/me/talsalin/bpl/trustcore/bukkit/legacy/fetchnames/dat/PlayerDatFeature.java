/*
 * Gathers player names from the .dat file names in each world's players folder, one world
 * directory per call, off the primary thread.
 */
package me.talsalin.bpl.trustcore.bukkit.legacy.fetchnames.dat;

import java.io.File;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import me.talsalin.bpl.trustcore.bukkit.legacy.fetchnames.FetchNameFeature;
import me.talsalin.bpl.trustcore.utility.FileUtil;
import me.talsalin.bpl.trustcore.utility.NameUtil;

import org.bukkit.Bukkit;

/**
 * Fetching names from player.dat files.
 *
 */
public class PlayerDatFeature implements FetchNameFeature{
	
	private final File[] candidates;
	/**
	 * Starts at -1 because iterateWork increments before use. With 3 world directories, calls 1 to
	 * 3 scan indexes 0 to 2, and a fourth call moves it to 3, returns an empty set and makes
	 * isFinished true.
	 */
	private int index = -1;

	public PlayerDatFeature() {
		candidates = Bukkit.getServer().getWorldContainer().listFiles(FileUtil.directoryFilter);
	}

	@Override
	public String getSimpleName() {
		return "player.dat";
	}

	@Override
	public boolean mustRunInPrimaryThread() {
		return false;
	}

	@Override
	public boolean isFinished() {
		if ( index >= candidates.length ) return true;
		return false;
	}

	@Override
	public long suggestDelay() {
		return 50L;
	}

	@Override
	public Collection<String> iterateWork() {
		final Set<String> names = new LinkedHashSet<String>();
		index++;
		if ( index >= candidates.length) return names;
		File candidate = candidates[index];
		for ( File file : candidate.listFiles(FileUtil.directoryFilter)){
			// Only the first subdirectory named players, in any casing, is read per world.
			if ( file.getName().equalsIgnoreCase("players")) return collectNames(file, names);
		}
		return names;
	}

	private Collection<String> collectNames(File directory, final Set<String> names) {
		for ( File file : directory.listFiles(FileUtil.fileFilter)){
			final String fileName = file.getName();
			if ( !fileName.toLowerCase().endsWith(".dat")) continue;
			// Chop off ".dat".
			String playerName = fileName.substring(0, fileName.length() - 4);
			// The name is the file name minus its last four characters; for example, Steve.dat
			// gives Steve.
			if ( NameUtil.isValidMinecraftUserName(playerName)) names.add(playerName);
		}
		return names;
	}

}
