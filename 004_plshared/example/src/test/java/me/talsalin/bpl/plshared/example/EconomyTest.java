/*
 * Tests the example plug-in's EconomyManagerImpl against the bukkit_test database, emptying the
 * balance table before each test. Player names match regardless of case and of a trailing space,
 * and currency aliases map to one stored name. Withdrawals are bounded by a lower limit, duplicate
 * rows merge, and a cache defers saves below a per-currency threshold. stored reads the row from
 * the database directly, so it shows what was saved rather than what the manager holds.
 */
package me.talsalin.bpl.plshared.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import me.talsalin.bpl.plshared.economy.manager.EconomyManagerImpl;
import me.talsalin.bpl.plshared.economy.manager.ebean.SimpleBalanceBean;

import org.bukkit.stub.Console;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.avaje.ebean.EbeanServer;

public class EconomyTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Console console;
	private EbeanServer db;
	private EconomyManagerImpl eco;

	@Before
	public void start() throws IOException {
		console = startOnTestDatabase(folder.getRoot());
		final PlsharedExample plugin = (PlsharedExample) console.getServer().getPluginManager().getPlugin("PlsharedExample");
		db = plugin.getDatabase();
		db.createSqlUpdate("DELETE FROM pluginlib_simple_balance").execute();
		eco = plugin.getEconomyManager();
	}

	@After
	public void stop() {
		console.stop();
	}

	/**
	 * Starts the server in the folder on the tests' own database, bukkit_test, set in its bukkit.yml as a
	 * user would, so that the tests' deletions never reach the database the README fills.
	 */
	static Console startOnTestDatabase(final File folder) throws IOException {
		// Written before the start so the server reads it while booting.
		Console.write(folder, "bukkit.yml", "database:\n  url: jdbc:mysql://localhost:3306/bukkit_test?useSSL=false\n");
		return Console.start(folder);
	}

	private double stored(final String name, final String currency) {
		// Reads the saved row past the manager and its cache, and expects exactly one row for the
		// name and currency.
		return db.find(SimpleBalanceBean.class).where().eq("playerName", name).eq("currency", currency).findUnique().getBalance();
	}

	@Test
	public void balancesDepositWithdrawAccountsAndTop() {
		assertFalse(eco.hasAnyAccounts("Alice"));
		// "Alice " and "g" are stored as alice and gold_ingot, the same account that "ALICE" and
		// "gold" find below.
		assertTrue(eco.deposit("Alice ", "g", 100));
		assertEquals(100, eco.getBalance("alice", "gold_ingot"), 0);
		assertTrue(eco.hasAccount("ALICE", "gold"));
		assertFalse(eco.hasAccount("alice", "diamond"));
		// A negative deposit is refused.
		assertFalse(eco.deposit("alice", "g", -5));
		// The limit is the lowest balance allowed afterwards.
		assertFalse(eco.withdraw("alice", "gold", 101, 0));
		// 100 - 101 = -1 is refused with limit 0 and allowed with limit -1.
		assertTrue(eco.withdraw("alice", "gold", 101, -1));
		assertEquals(-1, stored("alice", "gold_ingot"), 0);
		eco.deposit("bob", "gold", 50);
		eco.deposit("carl", "gold", 70);
		// carl's 70 tops bob's 50 and alice's -1, and the count cuts the list at 2.
		assertEquals("carl", eco.fetchTopAccounts("g", 2).get(0).getPlayerName());
		assertEquals(2, eco.fetchTopAccounts("g", 2).size());
	}

	@Test
	public void aliasesAndAcceptedCurrencies() {
		// Alias checks ignore case, and an unknown name or null is not accepted. currencyName
		// trims a known alias to its stored name and returns an unknown name unchanged.
		assertTrue(eco.isAcceptedCurrency("DIAS"));
		assertTrue(eco.isAcceptedCurrency("$"));
		assertFalse(eco.isAcceptedCurrency("euro"));
		assertFalse(eco.isAcceptedCurrency(null));
		assertEquals("diamond", eco.currencyName(" Dia "));
		assertEquals("euro", eco.currencyName("euro"));
	}

	@Test
	public void duplicateRowsAreMergedToTheHighest() {
		// Three rows for one account, inserted past the manager.
		db.createSqlUpdate("INSERT INTO pluginlib_simple_balance (playername, currency, balance) VALUES "
				+ "('dup','dollar',5),('dup','dollar',9),('dup','dollar',3)").execute();
		// Reading merges them into one row that keeps the highest balance, 9.
		assertEquals(9, eco.getBalance("dup", "dollar"), 0);
		assertEquals(1, db.find(SimpleBalanceBean.class).where().eq("playerName", "dup").findRowCount());
	}

	@Test
	public void cacheSavesAtTheThresholdDefersBelowItAndSavesAll() {
		eco.deposit("alice", "gold", 10);
		eco.setupCache(1000);
		// From here on, gold changes below 20 stay in memory.
		eco.setCacheAmount("gold", 20);
		eco.deposit("alice", "gold", 5);
		// The deposit of 5 is held back: the manager reports 15 while the database still has 10.
		assertEquals(15, eco.getBalance("alice", "gold"), 0);
		assertEquals(10, stored("alice", "gold_ingot"), 0);
		// From 15, withdrawing 25 gives -10, which the -100 limit allows.
		eco.withdraw("alice", "gold", 25, -100);
		// |5 - 25| reaches the threshold: saved at once.
		assertEquals(-10, stored("alice", "gold_ingot"), 0);
		eco.deposit("alice", "gold", 1);
		// saveAll writes the pending +1 that stayed below the threshold.
		assertTrue(eco.saveAll());
		assertEquals(-9, stored("alice", "gold_ingot"), 0);
		// A deferred change is saved by the scheduled task after the delay (20 ticks).
		eco.setCacheAmount("gold", 0.5 * Double.MAX_VALUE);
		eco.deposit("bob", "gold", 3);
		// bob's 3 is not yet in the database.
		assertEquals(0, stored("bob", "gold_ingot"), 0);
		console.run("tick 21");
		assertEquals(3, stored("bob", "gold_ingot"), 0);
	}
}
