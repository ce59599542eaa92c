package me.talsalin.bpl.plshared.economy.manager;

import java.util.Set;

public interface ExtendedEconomyManager extends ConsumerEconomyManager{
	
	/**
	 * Returns true once the account exists, whether it was just created or already there.
	 */
	public boolean createAccount(String playerName, String currency);
	
	public boolean deleteAccount(String playerName, String currency);
	
	public boolean deletePlayer(String playerName);
	
	/**
	 * Implementations may refuse deletion and return false.
	 */
	public boolean deleteCurrency(final String currencyName);
	
	/**
	 * Reset the database.
	 * @return
	 */
	public boolean deleteAllAccounts();
	
	public void setDefaultCurrency(String currencyName);
	
	public void setAcceptedCurrencies(Set<String> currencyNames);
	/**
	 * Get the names of currencies that are accepted, but not neccessarily in the database.
	 * @return
	 */
	public Set<String> getAcceptedCurrencies();
	
	/**
	 * This will force saves to the database, where applicable.
	 * @return
	 */
	public boolean saveAll();
	
	/**
	 * Experimental 
	 * @return
	 */
	public boolean usesCache();
	/**
	 * Experimental.
	 * Clear whatever is cached.
	 * @param save
	 * @return
	 */
	public boolean clearCache(boolean save);
	
	/**
	 * Experimental.
	 * Disable the cache.
	 * @return
	 */
	public boolean shutdownCache();
	
	
	
}
