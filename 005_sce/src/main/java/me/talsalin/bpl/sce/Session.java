package me.talsalin.bpl.sce;

import java.io.File;

import org.bukkit.configuration.MemoryConfiguration;

/**
 * Any data concerning a session (player or any other CommandSender), shared between commands.
 */
public class Session {
	
	public String configPath = null;
	
	public File configFile = null;
	
	/**
	 * Holds the loaded YAML as a detached copy; edits stay here until saved.
	 */
	public MemoryConfiguration config = null;
	
	public Class<?> memType = null; 
	
	public Object memObj = null;

}
