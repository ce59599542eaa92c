/*
 * Exercises the chest shop through Console commands on the test database. It uses a buy shop at x
 * 5 owned by bob, stocked with ten of item 264, and a sell shop at x 9 with an empty container
 * under its sign. A sign's lines are separated by '|': owner, buy or sell, amount and item, then
 * price and currency. After the balance table is cleared, alice starts with 100 gold and bob with
 * 50. A listener records each PlayerShopUsedEvent's amount.
 */
package me.talsalin.bpl.plshared.example;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.talsalin.bpl.plshared.economy.chestshop.PlayerShopUsedEvent;
import me.talsalin.bpl.plshared.economy.manager.EconomyManagerImpl;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.stub.Console;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ChestShopTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Console console;
	private EconomyManagerImpl eco;
	/**
	 * Holds the shop-use event amounts in order; a sale records a negative amount.
	 */
	private final List<Double> used = new ArrayList<Double>();

	@Before
	public void start() throws IOException {
		console = EconomyTest.startOnTestDatabase(folder.getRoot());
		final PlsharedExample plugin = (PlsharedExample) console.getServer().getPluginManager().getPlugin("PlsharedExample");
		// Cleared so balances from earlier runs do not add to the deposits below.
		plugin.getDatabase().createSqlUpdate("DELETE FROM pluginlib_simple_balance").execute();
		eco = plugin.getEconomyManager();
		eco.deposit("alice", "gold", 100);
		eco.deposit("bob", "gold", 50);
		console.getServer().getPluginManager().registerEvents(new Listener() {
			@EventHandler
			public void onUse(final PlayerShopUsedEvent event) {
				used.add(event.getAmount());
			}
		}, plugin);
		// Type 54 blocks placed under the signs at y 65 hold each shop's stock, and only the one
		// at x 5 gets items.
		console.run("join alice", "join bob", "block world 5 64 5 54", "give world,5,64,5 264 10", "sign world 5 65 5 bob|buy|2 264|10 gold",
				"block world 9 64 5 54", "sign world 9 65 5 bob|sell|3 1|4 g");
	}

	@After
	public void stop() {
		console.stop();
	}

	/**
	 * Runs one command and returns its first output line; the get fails with an exception if the
	 * command prints nothing.
	 */
	private String last(final String line) {
		final List<String> out = console.run(line);
		return out.get(0);
	}

	@Test
	public void buyAndSellMoveItemsAndMoney() {
		// Buying 2 for 10 leaves 8 of the 10 items in the container, takes 10 from alice and gives
		// 10 to bob.
		assertEquals("[alice] \u00a72You bought from bob \u00a7a2\u00a7f x \u00a7bdiamond (264:0)\u00a7f for \u00a7e10 gold_ingot.", last("click alice right world 5 65 5"));
		assertEquals("look: 54:0 biome=PLAINS chunk 0,0 loaded contents=[264:0x8]", last("look world 5 64 5"));
		assertEquals(90, eco.getBalance("alice", "gold"), 0);
		assertEquals(60, eco.getBalance("bob", "gold"), 0);
		// Selling swaps the roles: the owner pays and the chest gets the items.
		console.run("give alice 1 5");
		assertEquals("[alice] \u00a72You sold to bob \u00a7a3\u00a7f x \u00a7bstone (1:0)\u00a7f for \u00a7e4 gold_ingot.", last("click alice right world 9 65 5"));
		assertEquals("look: 54:0 biome=PLAINS chunk 0,0 loaded contents=[1:0x3]", last("look world 9 64 5"));
		// alice ends at 90 + 4 = 94 and bob at 60 - 4 = 56. The recorded events are +10 for the
		// buy and -4 for the sale.
		assertEquals(94, eco.getBalance("alice", "gold"), 0);
		assertEquals(56, eco.getBalance("bob", "gold"), 0);
		assertEquals(Arrays.asList(10.0, -4.0), used);
	}

	@Test
	public void refusals() {
		// An owner may not use their own shop.
		assertEquals("[bob] \u00a74You can not use your own shop.", last("click bob right world 5 65 5"));
		// x 11 has no container, yet the invalid currency is reported instead.
		console.run("sign world 11 65 5 bob|buy|1 264|1 euro");
		assertEquals("[alice] \u00a74The currency this chest shop is using is not valid.", last("click alice right world 11 65 5"));
		console.run("sign world 13 65 5 bob|buy|1 264|1 gold");
		assertEquals("[alice] \u00a74A chest is missing for the chest shop to be used.", last("click alice right world 13 65 5"));
		// At x 13, with the container still missing, a bad amount and then a bad price are
		// reported by error code.
		console.run("sign world 13 65 5 bob|buy|x 264|1 gold");
		assertEquals("[alice] \u00a74The shop does not seem to be set up correctly, error code: BAD_AMOUNT", last("click alice right world 13 65 5"));
		assertEquals("[alice] \u00a74The shop does not seem to be set up correctly, error code: BAD_PRICE",
				console.run("sign world 13 65 5 bob|buy|1 264|0 dia", "click alice right world 13 65 5").get(0));
		// A sign without the shop layout is ignored, so nothing is printed.
		assertEquals(0, console.run("sign world 13 65 5 just|a|sign|", "click alice right world 13 65 5").size());
		// alice holds no stone yet, so she cannot sell the 3 the shop at x 9 asks for.
		assertEquals("[alice] \u00a74Your stock is not sufficient for this transaction.", last("click alice right world 9 65 5"));
		// 20 is more than the 10 the container holds.
		console.run("sign world 5 65 5 bob|buy|20 264|10 gold");
		assertEquals("[alice] \u00a74The shop owners stock is not sufficient for this transaction.", last("click alice right world 5 65 5"));
		// A price of 1000 exceeds alice's 100 gold, which the message names by the stored currency
		// gold_ingot.
		console.run("sign world 5 65 5 bob|buy|2 264|1000 gold");
		assertEquals("[alice] \u00a74Your balance for currency gold_ingot is not sufficient to perform this transaction.", last("click alice right world 5 65 5"));
		// Filling alice's inventory with item 1 leaves no room for the items she would buy.
		console.run("sign world 5 65 5 bob|buy|2 264|1 gold", "give alice 1 2304");
		assertEquals("[alice] \u00a74Your free space is not sufficient to hold the amount of items specified for this transaction.", last("click alice right world 5 65 5"));
		// With both permissions revoked, each shop refuses according to its kind.
		console.run("perm alice pluginlib.chestshop.buy false", "perm alice pluginlib.chestshop.sell false");
		assertEquals("[alice] \u00a74You don't have permission to buy from this chest shop.", last("click alice right world 5 65 5"));
		assertEquals("[alice] \u00a74You don't have permission to sell to this chest shop.", last("click alice right world 9 65 5"));
		// No refused attempt moved any of alice's money.
		assertEquals(100, eco.getBalance("alice", "gold"), 0);
	}

	@Test
	public void leftClickListsTheNextBundles() {
		// With amount 2 and item random, a left-click lists the next two stacks in the container.
		// The right-click that follows hands over exactly those, 30 stone and 20 dirt, and leaves
		// the third stack behind.
		console.run("block world 7 64 5 54", "give world,7,64,5 1 30", "give world,7,64,5 3 20", "give world,7,64,5 4 5", "sign world 7 65 5 bob|buy|2 random|5 gold");
		assertEquals(Arrays.asList("[alice] \u00a7eNext bundles for sale:", "[alice] 30 x stone (1:0)", "[alice] 20 x dirt (3:0)"), console.run("click alice left world 7 65 5"));
		console.run("click alice right world 7 65 5");
		assertEquals("show: alice world=world x=0.5 y=64.0 z=0.5 health=20.0/20.0 inventory=[1:0x30, 3:0x20]", last("show alice"));
	}
}
