/*
 * Keeps one balance per player and currency in a database table reached through Ebean, with player
 * names trimmed and lower-cased and currency names resolved through an alias map. With the cache
 * off, every read or change loads or creates the row through getSimpleBalance and saves it at
 * once. After setupCache, balances live in a nested map of currency, then player, then cache
 * entry. applyCacheDiff adds each change to the entry's pending diff and either saves at once,
 * when the diff reaches the currency's threshold in cacheAmounts, or schedules a delayed check on
 * the server's main thread. saveAll, clearCache and shutdownCache flush or drop the pending diffs;
 * getBalance, deposit, withdraw, hasAccount and saveAll are synchronized on the instance.
 */
package me.talsalin.bpl.plshared.economy.manager;

import com.avaje.ebean.CallableSql;
import com.avaje.ebean.EbeanServer;
import com.avaje.ebean.Query;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.talsalin.bpl.plshared.Logging;
import me.talsalin.bpl.plshared.Shared;
import me.talsalin.bpl.plshared.economy.manager.ebean.SimpleBalanceBean;
import me.talsalin.bpl.plshared.persistency.EbeanServerProvider;

import org.bukkit.Bukkit;

public class EconomyManagerImpl extends AbstractExtendedEconomyManager
{

	/**
	 * Default currency name.
	 */
	private String defaultCurrency = "dollar";
	
	/**
	 * Canonical lower-case currency names; isAcceptedCurrency checks input against this set either
	 * directly or after one alias lookup.
	 */
	private Set<String> acceptedCurrencies = new HashSet<String>();
	/**
	 * Maps an alias to a canonical name; input is trimmed and lower-cased before lookup, so keys
	 * must be lower case to ever match.
	 */
	private Map<String, String> currencyAliases = new HashMap<String, String>();

	private EbeanServerProvider dbProvider;
	
	/**
	 * Milliseconds before a scheduled save check; divided by 50 to get server ticks, so 30000
	 * gives 600 ticks.
	 */
	private long cacheDelay = 30000;
	
	/**
	 * Chooses between the cached path and the direct database path in every balance method.
	 */
	private boolean useCache = false;
	
	/**
	 * Per-currency limit on unsaved change; a missing entry counts as 0.0, so each cached change
	 * to that currency is saved immediately.
	 */
	private final Map<String, Double> cacheAmounts = new HashMap<String, Double>();
	
	// The cache maps:
	private final Map<String, Map<String, EcoCacheEntry>> cache = new HashMap<String, Map<String,EcoCacheEntry>>(100);

	public EbeanServerProvider getDbProvider() {
		return dbProvider;
	}

	public void setDbProvider(EbeanServerProvider dbProvider) {
		this.dbProvider = dbProvider;
	}
	
	/**
	 * Creates the database, creates default currencies, creates aliases.<br>
	 * @param dbProvider
	 */
	public EconomyManagerImpl(EbeanServerProvider dbProvider)
	{
		this.dbProvider = dbProvider;
		// Try to initialize db:
		EbeanServer server = this.dbProvider.getDatabase();
		// A missing database only logs; currencies and aliases below are still set up.
		if (server==null) Bukkit.getLogger().severe("pluginlib - EconomyManager - could not get database!.");
		else  {
			CallableSql sql = server.createCallableSql((new SimpleBalanceBean()).getSetupSql());
			server.execute(sql);
		}
		String[] currencies = new String[]{"dollar","diamond","gold_ingot","iron_ingot"};
		for (String c : currencies) {
			acceptedCurrencies.add(c);
		}
		// MINECRAFT: currency aliases.
		String[] aliases = new String[]{
				"$", "dollar", "dollars", "dollar", "gold", "gold_ingot", "iron", "iron_ingot", "dia", "diamond", "dias", "diamond",
				"i", "iron_ingot", "d", "diamond", "g", "gold_ingot",
		};
		// The array is read as key/value pairs, nine in all, e.g. "dias" maps to "diamond" and "$"
		// to "dollar".
		for (int i=0; i<aliases.length; i+=2) currencyAliases.put(aliases[i], aliases[i+1]);
	}
	
	/**
	 * Explicitly create the tables.
	 * @return True, if all went well.
	 */
	public boolean setupDatabase() {
		EbeanServer server = dbProvider.getDatabase();
		// Success is reported only when execute returns 0.
		if (server.execute(server.createCallableSql(new SimpleBalanceBean().getSetupSql()))==0) {
			return true;
		}
		return false;
	}
	
	/**
	 * This returns a direct reference.
	 */
	@Override
	public Set<String> getAcceptedCurrencies() {
		return acceptedCurrencies;
	}

	@Override
	public void setAcceptedCurrencies(Set<String> acceptedCurrencies) {
		this.acceptedCurrencies = acceptedCurrencies;
	}
	
	/**
	 * Direct reference.
	 * @return
	 */
	public Map<String, String> getCurrencyAliases() {
		return currencyAliases;
	}

	public void setCurrencyAliases(Map<String, String> currencyAliases) {
		this.currencyAliases = currencyAliases;
	}
	
	@Override
	public String getDefaultCurrency() {
		return defaultCurrency;
	}

	@Override
	public void setDefaultCurrency(String defaultCurrency) {
		this.defaultCurrency = defaultCurrency;
	}

	@Override
	public boolean isAcceptedCurrency(String currency) 
	{
		// Null is rejected before normalizing; " Dias " becomes "dias", maps to "diamond" and is
		// accepted.
		if (currency==null) return false;
		else currency = currency.toLowerCase().trim();
		if (acceptedCurrencies.contains(currency)) return true;
		else if (currencyAliases.containsKey(currency)) return acceptedCurrencies.contains(currencyAliases.get(currency));
		else return false;
	}

	/**
	 * Resolves at most one alias level and returns unknown names normalized rather than rejecting
	 * them; currency must not be null.
	 */
	public String currencyName(String currency) {
		currency = currency.trim().toLowerCase();
		if (currencyAliases.containsKey(currency)) currency = currencyAliases.get(currency);
		return currency;
	}
	
	public SimpleBalanceBean getSimpleBalance(String playerName, String currency)
	{
		return getSimpleBalance(dbProvider.getDatabase(), playerName, currency);
	}
	
	/**
	 * Returns the single row for the normalized pair, creating and saving a 0.0 row when none
	 * exists, so a lookup alone creates an account.
	 */
	public SimpleBalanceBean getSimpleBalance(EbeanServer server, String playerName, String currency) {
		currency = currencyName(currency);
		playerName = playerName.trim().toLowerCase();
		List<SimpleBalanceBean> balances = new LinkedList<SimpleBalanceBean>();

		Query<SimpleBalanceBean> query = server.find(SimpleBalanceBean.class);
		// A null query leaves the list empty, which leads to creating a new row.
		if (query!=null) balances.addAll(query.where().eq("playerName", playerName).eq("currency", currency).findList());
		SimpleBalanceBean balance;
		if (balances.size()==0) {
			balance = new SimpleBalanceBean();
			balance.setBalance(0.0);
			balance.setPlayerName(playerName);
			balance.setCurrency(currency);
			server.save(balance);
		}
		else if (balances.size()>1) {
			Bukkit.getLogger().severe("pluginlib - multiple balances returned for same player/currency.");
			SimpleBalanceBean b;
			balance = balances.get(0);
			double max = balance.getBalance();
			for (Iterator<SimpleBalanceBean> it=balances.iterator(); it.hasNext();){
				b = it.next();
				if (b.getBalance()>max) {
					server.delete(balance);
					balance = b;
					max = b.getBalance();
				}
				else if (b != balance) server.delete(b);
			}
		}
		else {
			balance = balances.get(0);
		}		
		return balance;
	}
	
	@Override
	public synchronized double getBalance(String playerName, String currency) {
		if (useCache) {
			// A cache miss loads the balance from the database and inserts a cache entry, creating
			// the database row if needed.
			EcoCacheEntry entry = getEcoCacheEntry(playerName.trim().toLowerCase(), currencyName(currency), true);
			return entry.balance;
		}
		else{
			SimpleBalanceBean balance = getSimpleBalance(playerName, currency);
			return balance.getBalance();
		}
	}

	
	
	@Override
	public synchronized boolean deposit(String playerName, String currency, double amount) 
	{
		// Zero and negative amounts are refused before any account is touched.
		if (!isValidPositiveAmount(amount)) return false;
		// Loaded in both paths, so a deposit to an unknown account first creates its row.
		SimpleBalanceBean balance = getSimpleBalance(playerName, currency);
		if (useCache) {
			return applyCacheDiff(playerName, currency, amount);
		}
		else {
			balance.setBalance(balance.getBalance() + amount);
			dbProvider.getDatabase().save(balance);
			return true;
		}
	}
	@Override
	public synchronized boolean withdraw(String playerName, String currency, double amount, double limit) 
	{
		if (!isValidPositiveAmount(amount)) return false;
		if (useCache) {
			EcoCacheEntry entry = getEcoCacheEntry(playerName, currency, true);
			double new_balance = entry.balance - amount;
			// The limit is the lowest allowed balance after withdrawing; balance 10, amount 15,
			// limit -10 gives -5, which is allowed.
			if (new_balance < limit) return false;
			return applyCacheDiff(playerName, currency, -amount);
		}
		else{
			SimpleBalanceBean balance = getSimpleBalance(playerName, currency);
			double new_balance = balance.getBalance() - amount;
			if  (new_balance < limit) return false;
			balance.setBalance(new_balance);
			dbProvider.getDatabase().save(balance);
			return true;
		}

	}
	
	private final boolean isValidPositiveAmount(double amount) {
		if (amount>0.0 && amount!=Double.NaN) return true;
		else return false;
	}
		 

	@Override
	public synchronized boolean hasAccount(String playerName, String currency) {
		// A cache hit answers at once; a miss queries the database without creating anything.
		if (useCache && getEcoCacheEntry(playerName, currency, false)!=null) return true;
		currency = currencyName(currency);
		playerName = playerName.trim().toLowerCase();
		
		List<SimpleBalanceBean> balances = new LinkedList<SimpleBalanceBean>();

		Query<SimpleBalanceBean> query = dbProvider.getDatabase().find(SimpleBalanceBean.class);
		if (query!=null) {
			balances.addAll(query.where().eq("playerName", playerName).eq("currency", currency).findList());
			if (balances.size()>0) return true;
			else return false;
		}
		return false;
	}
	
	public synchronized boolean hasAccount(String playerName)
	{	
		playerName = playerName.trim().toLowerCase();
		if (useCache) {
			//Make a full scan for the cache.
			for (Map<String, EcoCacheEntry> map : cache.values()) {
				if (map.containsKey(playerName)) return true;
			}
		}
		List<SimpleBalanceBean> balances = new LinkedList<SimpleBalanceBean>();
		Query<SimpleBalanceBean> query = dbProvider.getDatabase().find(SimpleBalanceBean.class);
		if (query!=null) {
			balances.addAll(query.where().eq("playerName", playerName).findList());
			if (balances.size()>0) return true;
			else return false;
		}
		return false;
	}

	@Override
	public boolean hasAnyAccounts(String playerName) {
		return hasAccount(playerName);
	}

	@Override
	public boolean createAccount(String playerName, String currency) {
		if (useCache) {
			getEcoCacheEntry(playerName, currency, true); // force load / create.
			return true;
		}
		else{
			if (getSimpleBalance(playerName, currency)!=null) return true;
			else return false;
		}
	}

	@Override
	public boolean deleteAccount(String playerName, String currency) {
		return false;
	}
	
	@Override
	public boolean deletePlayer(String playerName) {
		return false;
	}

	@Override
	public boolean deleteCurrency(String currencyName) {
		return false;
	}

	@Override
	public boolean deleteAllAccounts() {
		return false;
	}

	/**
	 * Returns up to n rows of the canonical currency, highest balance first.
	 */
	public List<SimpleBalanceBean> fetchTopAccounts(String currency, int n){
		currency = currencyName(currency);
		EbeanServer server = dbProvider.getDatabase();
		return server.find(SimpleBalanceBean.class)
			.where()
				.eq("currency", currency)
				.orderBy("balance DESC")
				.setMaxRows(n)
				.findList();
	}
	
	@Override
	public boolean usesCache() {
		return useCache;
	}
	
	/**
	 * Simply set parameters, no scheduling.
	 */
	public void setupCache(long delay){
		// Only flags are set; save checks are scheduled per entry when a change is applied.
		useCache = true;
		cacheDelay = delay;
	}
	
	@Override
	public boolean shutdownCache(){
		// Pending diffs are saved before the cache is dropped; the save result is not passed on.
		clearCache(true);
		useCache = false;
		return true;
	}
	
	@Override
	public boolean clearCache(boolean save){
		boolean res = true;
		// With save false, unsaved diffs are discarded and the database keeps the old balances.
		if (save) res = saveAll();
		cache.clear();
		return res;
	}
	
	/**
	 * Use 0.0 to disable.
	 * @param currency
	 * @param amount
	 */
	public void setCacheAmount(String currency, double amount) {
		// Stored under the canonical name; 0.0 makes every change save at once, since any absolute
		// diff is at least 0.
		String ref = currencyName(currency);
		if (ref == null) return;
		cacheAmounts.put(ref, amount);
	}

	@Override
	public synchronized boolean saveAll() {
		return saveAll(0.0);
	}
	
	/**
	 * Saves each entry whose absolute pending diff exceeds above; saveAll() passes 0.0, so only
	 * entries with an unsaved change are written, and one failure does not stop the rest.
	 */
	public synchronized boolean saveAll(double above) {
		EbeanServer server = dbProvider.getDatabase();
		boolean ok = true;
		for (Map.Entry<String, Map<String, EcoCacheEntry>> entry : cache.entrySet()) {
			String currency = entry.getKey();
			Map<String, EcoCacheEntry> map = entry.getValue();
			for (Map.Entry<String, EcoCacheEntry> mapEntry: map.entrySet()){
				String name = mapEntry.getKey();
				EcoCacheEntry cacheEntry = mapEntry.getValue();
				if (Math.abs(cacheEntry.diff) > above) if (!saveCacheEntry(server, name, currency, cacheEntry)) ok = false;
			}
		}
		return ok;
	}

	/**
	 * The row is loaded through the provider's database and saved on the given server.
	 */
	private boolean saveCacheEntry(EbeanServer server, String name, String currency, EcoCacheEntry cacheEntry) {
		SimpleBalance sb = this.getSimpleBalance(name, currency);
		sb.setBalance(cacheEntry.balance);
		try{
			server.save(sb);
			// Diff, task id and timestamp are reset only after a successful save; on failure the
			// diff stays, so a later saveAll retries it.
			cacheEntry.diff = 0.0; // important, else double saves.
			cacheEntry.taskId = -1;
			cacheEntry.tsLastSave = System.currentTimeMillis();
			return true;
		}
		catch (Throwable t){
			Logging.severe("[plshared] EcoManager fails to save account from cache: "+name+" (" + currency+"): "+cacheEntry.balance, t);
			return false;
		}
	}

	/**
	 * With fetch false a miss returns null; with fetch true the balance is loaded from the
	 * database, creating the row if absent, and stored in the nested map.
	 */
	private EcoCacheEntry getEcoCacheEntry(String playerName, String currency, boolean fetch){
		playerName = playerName.trim().toLowerCase();
		currency = currencyName(currency);
		Map<String, EcoCacheEntry> map = cache.get(currency);
		if (map == null) {
			if (fetch) {
				map = new HashMap<String, EcoCacheEntry>();
				cache.put(currency, map);
				EcoCacheEntry entry =  new EcoCacheEntry();
				entry.balance = fetchBalance(playerName, currency);
				map.put(playerName, entry);
				return entry;
			}
			else return null;
		}
		EcoCacheEntry entry = map.get(playerName);
		if (entry==null) {
			if (fetch) {
				entry =  new EcoCacheEntry();
				entry.balance = fetchBalance(playerName, currency);
				map.put(playerName, entry);
				return entry;
			}
			else return null;
		}
		else return entry;
	}
	
	private double fetchBalance(String playerName, String currency) {
		SimpleBalance sb = getSimpleBalance(playerName, currency);
		return sb.getBalance();
	}

	/**
	 * Example with a threshold of 100: depositing 30 leaves a diff of 30 and schedules a check; a
	 * further 80 brings it to 110, so it saves now and the diff returns to 0.
	 */
	private boolean applyCacheDiff(String playerName, String currency, double value) {
		playerName = playerName.trim().toLowerCase();
		currency = currencyName(currency);
		EcoCacheEntry entry = getEcoCacheEntry(playerName, currency, true); // must be available later.
		entry.balance += value;
		entry.diff+=value;
		Double maxDiff= cacheAmounts.get(currency);
		if (maxDiff==null) maxDiff=0.0;
		if (Math.abs(entry.diff)>=maxDiff) {
			// Save it directly.
			return saveCacheEntry(dbProvider.getDatabase(), playerName, currency, entry);
		}
		// Else if not already tasked, add a task, to fire again.
		if (entry.taskId==-1) {
			// Only one check is scheduled per entry at a time; taskId -1 means none is pending.
			entry.taskId = scheduleSaveCacheEntry(currency, playerName);
		}		
		return true;
	}
	
	private int scheduleSaveCacheEntry(final String currency, final String playerName) {
		// Runs on the server's main thread after cacheDelay/50 ticks, one tick being 50 ms.
		return Bukkit.getScheduler().scheduleSyncDelayedTask(Shared.getPlugin(), new Runnable(){
			@Override
			public void run() {
				checkSaveCacheEntry(currency, playerName);
			}
		}, cacheDelay/50L);
	}
	
	private void checkSaveCacheEntry(String currency, String playerName) {
		// Normalizes names again, since it may run long after they were captured.
		EcoCacheEntry entry = getEcoCacheEntry(playerName, currency, false); // just something is wrong if not 
		if (entry==null) return;
		entry.taskId=-1; // This can be safely if the entry is not removed from cache.
		if (entry.diff==0.0) return; // In case a direct save happened.
		Double maxAmount = cacheAmounts.get(currency);
		if (maxAmount!=null){
			// With delay 30000, threshold 100 and diff 20, a save 10 s ago skips this check; the
			// diff stays until another change schedules a check or saveAll runs.
			if (Math.abs(entry.diff) < maxAmount && System.currentTimeMillis() - entry.tsLastSave < (cacheDelay/2L) ) return;
		}
		if(!saveCacheEntry(dbProvider.getDatabase(), playerName, currency, entry)){
			// A failed save schedules another check, so saving is retried every cacheDelay.
			entry.taskId = scheduleSaveCacheEntry(currency, playerName);
		}
	}
	
}
