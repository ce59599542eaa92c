/*
 * Bean-style accessors for one balance row: id, owning player name, currency, amount, withdraw
 * limit and last-update time. EconomyManagerImpl sets the amount through this type when writing
 * cached balances back.
 */
package me.talsalin.bpl.plshared.economy.manager;

import java.sql.Timestamp;

public interface SimpleBalance {

	public abstract Double getWithdrawLimit();

	public abstract void setWithdrawLimit(Double withdrawLimit);

	public abstract Integer getId();

	public abstract void setId(Integer id);

	public abstract String getCurrency();

	public abstract void setCurrency(String currency);

	public abstract String getPlayerName();

	public abstract void setPlayerName(String playerName);

	public abstract Timestamp getLastUpdate();

	public abstract void setLastUpdate(Timestamp lastUpdate);

	public abstract Double getBalance();

	public abstract void setBalance(Double money);

}
