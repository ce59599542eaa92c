package me.talsalin.bpl.plshared.economy.manager.ebean;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Version;

import me.talsalin.bpl.plshared.economy.manager.SimpleBalance;
import me.talsalin.bpl.plshared.economy.manager.SimpleBalanceFactory;

import com.avaje.ebean.validation.NotNull;

/**
 * Rows go to table pluginlib_simple_balance, one per lower-cased player name and currency. The
 * version property lets save() tell an update from an insert on beans that Ebean did not create.
 */
@Entity
@Table(name = "pluginlib_simple_balance")
public class SimpleBalanceBean implements SimpleBalance, SimpleBalanceFactory<SimpleBalanceBean> {
	/**
	 * The field is named Id to match the Id column in the setup SQL.
	 */
	@Id
	@GeneratedValue
	private Integer Id;

	@Column(name = "playername")
	@NotNull
	private String playerName;

	@Column(name = "currency")
	@NotNull
	private String currency;

	@Column(name = "balance")
	@NotNull
	private Double balance;

	/**
	 * The only nullable column, here and in the setup SQL.
	 */
	@Column(name = "withdrawlimit")
	private Double withdrawLimit;

	@Version
	@Column(name = "lastupdate")
	private Timestamp lastUpdate;

	public SimpleBalanceBean() {
	}

	public Integer getId() {
		return Id;
	}

	public void setId(Integer id) {
		Id = id;
	}

	public String getPlayerName() {
		return playerName;
	}

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public Double getBalance() {
		return balance;
	}

	public void setBalance(Double money) {
		this.balance = money;
	}

	public Double getWithdrawLimit() {
		return withdrawLimit;
	}

	public void setWithdrawLimit(Double withdrawLimit) {
		this.withdrawLimit = withdrawLimit;
	}

	public Timestamp getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(Timestamp lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	/**
	 * The new bean has no id, so saving it inserts a row.
	 */
	public SimpleBalanceBean newSimpleBalance() {
		return new SimpleBalanceBean();
	}

	/**
	 * Get SQL statement to set up the table.
	 */
	public String getSetupSql() {
		// MySQL syntax (AUTO_INCREMENT, ENGINE = MyISAM). Column names must match the @Column names
		// above.
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS pluginlib_simple_balance");
		sb.append("(Id INT NOT NULL AUTO_INCREMENT,PRIMARY KEY(Id),");
		// Both lookup columns are indexed, but nothing in the table is unique, so one row per
		// player and currency is kept by whoever writes the rows.
		sb.append("playername VARCHAR(64) NOT NULL,INDEX (playername),");
		sb.append("currency VARCHAR(64) NOT NULL,INDEX (currency),");
		sb.append("balance DOUBLE NOT NULL,");
		sb.append("withdrawlimit DOUBLE,");
		sb.append("lastupdate TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP");
		// MyISAM has no transactions or foreign keys.
		sb.append(") ENGINE = MyISAM;");
		return sb.toString();
	}

}
