package me.talsalin.bpl.plshared.example;

import java.util.ArrayList;
import java.util.List;

import me.talsalin.bpl.plshared.Shared;
import me.talsalin.bpl.plshared.economy.chestshop.ChestShopManager;
import me.talsalin.bpl.plshared.economy.chestshop.ChestShopPlayerListener;
import me.talsalin.bpl.plshared.economy.manager.EconomyManagerImpl;
import me.talsalin.bpl.plshared.economy.manager.ebean.SimpleBalanceBean;
import me.talsalin.bpl.plshared.persistency.EbeanServerProvider;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * The library's example: a plug-in that wires plshared as a caller would, on its own database.
 */
public class PlsharedExample extends JavaPlugin implements EbeanServerProvider {

	private EconomyManagerImpl economyManager;

	@Override
	public List<Class<?>> getDatabaseClasses() {
		final List<Class<?>> classes = new ArrayList<Class<?>>();
		classes.add(SimpleBalanceBean.class);
		return classes;
	}

	@Override
	public void onEnable() {
		Shared.setPlugin(this);
		economyManager = new EconomyManagerImpl(this);
		getServer().getPluginManager().registerEvents(new ChestShopPlayerListener(new ChestShopManager(this, economyManager)), this);
	}

	public EconomyManagerImpl getEconomyManager() {
		return economyManager;
	}

}
