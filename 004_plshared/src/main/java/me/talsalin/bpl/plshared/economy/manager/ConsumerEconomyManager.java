package me.talsalin.bpl.plshared.economy.manager;

/**
 * What a consumer of an economy (e.g. a chest shop) calls. Player names and currencies may be given in
 * any case; currencies also by alias.
 */
public interface ConsumerEconomyManager {

	public boolean isAcceptedCurrency(String currency);

	public double getBalance(String playerName, String currency);

	/**
	 * @param limit The lowest balance allowed after withdrawing.
	 * @return False if the balance would fall below the limit, or on failure.
	 */
	public boolean withdraw(String playerName, String currency, double amount, double limit);

	public boolean deposit(String playerName, String currency, double amount);

	public boolean hasAccount(String playerName, String currency);

	/**
	 * No currency is given, so this asks about accounts in any currency.
	 */
	public boolean hasAnyAccounts(String playerName);

	public String getDefaultCurrency();

}
