package me.talsalin.bpl.customplg;

import java.io.File;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the CustomPlg plug-in: its player data manager on plugins/CustomPlg/players.
 */
public class CustomPlg extends JavaPlugin {

	public PlayerDataManager getPDMan() {
		return new PlayerDataManager(new File(getDataFolder(), "players"));
	}
}
