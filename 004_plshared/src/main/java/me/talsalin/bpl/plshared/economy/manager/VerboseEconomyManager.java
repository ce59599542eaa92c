package me.talsalin.bpl.plshared.economy.manager;

import java.util.Map;

/**
 * An interface for economists available to the whole server.<br>
 * Provides capabilities to use singular names and formatting,
 * with aliases.
 */
public interface VerboseEconomyManager {
	
	/**
	 * Replaces the alias map. Callers control whether later edits to their map show through.
	 */
	public void setCurrencyAliases(Map<String, String> aliases);
	
	/**
	 * A map reference for manipulation.
	 * @return
	 */
	public Map<String, String> getCurrencyAliases();
	
	/**
	 * Get the name, with singular trimmed off (for display).
	 * @param currencyName
	 * @return
	 */
	public String getCurrencyName(String currencyName);
	
	/**
	 * Get the name for plural.
	 * @param currencyName
	 * @return
	 */
	public String getCurrencyNamePlural(String currencyName);
	
	public void setCurrencyNamesPlural(Map<String, String> namesPlural);
	
	public Map<String, String> getCurrencyNamesPlural();
	
	/**
	 * A format for ordinary display of amounts. Could be shortened (65.5k -> 65k), or differ in decimals.
	 * @param amount
	 * @return
	 */
	public String formatMinimal(double amount, String currencyName);
	
	/**
	 * A format for display of exact amounts (full precision without any rounding losses).
	 * @param amount
	 * @return
	 */
	public String format(double amount, String currencyName);
	
}
