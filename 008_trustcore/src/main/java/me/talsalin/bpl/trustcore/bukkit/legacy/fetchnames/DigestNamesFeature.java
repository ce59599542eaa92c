/*
 * Final step of name fetching: once every other source is done, it lowercases and deduplicates the
 * collected names. It then records each name in the database with a fresh fetch time, creating
 * rows for unknown names. It works in a single call, draining the task's shared name set as it
 * goes and reporting progress through the task.
 */
package me.talsalin.bpl.trustcore.bukkit.legacy.fetchnames;

import com.avaje.ebean.EbeanServer;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import me.talsalin.bpl.trustcore.bukkit.TrustCorePlugin;
import me.talsalin.bpl.trustcore.time.monotonic.Monotonic;
import me.talsalin.bpl.trustcore.tracking.storage.sql.ebeans.bean.TrackingFetchNames;
import me.talsalin.bpl.trustcore.utility.NameUtil;

/**
 * Task to digest names, write to database, eventually.
 *
 */
public class DigestNamesFeature implements FetchNameFeature{
	
	/** The regular feature task to call when having digested the lot. */
	private final FetchNamesTask task;
	/** Quick reference. */
	private final EbeanServer database;
	
	/** Has it started yet. */
	boolean started = false;
	
	public DigestNamesFeature(FetchNamesTask task) {
		this.task = task;
		this.database = TrustCorePlugin.getPluginInstance().getDatabase();
	}

	@Override
	public String getSimpleName() {
		return "DigestNames";
	}

	@Override
	public boolean mustRunInPrimaryThread() {
		return false;
	}

	@Override
	public boolean isFinished() {
		// Set by the first call that gets past the wait, so the feature reports finished after a
		// single real run.
		return started;
	}

	@Override
	public Collection<String> iterateWork() {
		// Wait until all other features have finished.
		if ( task.getAllFeaturesCount() > 0 ) return null;
		// Start up:
		started = true;
		task.sendStatusUpdate(this, "Digest all names...");
		final Collection<String> allNames = task.getAllNames();
		final Set<String> allDigested = new LinkedHashSet<String>(allNames.size());
		final Iterator<String> allIterator = allNames.iterator();
		final int oldSize = allNames.size();
		while ( allIterator.hasNext()){
			final String name = allIterator.next();
			if ( NameUtil.isValidMinecraftUserName(name)){
				// Add lower case for comparison.
				allDigested.add(name.toLowerCase());
			}
			allIterator.remove(); // Remove directly, to not have accumulated all.
		}
		final int newSize = allDigested.size();
		// Counts both invalid names and names that collapse together when lowercased; for example,
		// "Steve" and "steve" give one entry and add 1 here.
		final int less = oldSize - newSize;
		task.sendStatusUpdate(this, "Saving "+allDigested.size()+" names to database"
				+(less>0?" ("+less+" invalid/redundant).":"."));
		final Iterator<String> digestedIterator = allDigested.iterator();
		int updatedBeans = 0;
		int newBeans = 0;
		// current state for informative messages:
		long lastProgressUpdate = Monotonic.synchMillis();
		int lastPercentage = 0;
		while ( digestedIterator.hasNext()){
			final String name = digestedIterator.next();
			// The lookup is case-insensitive, so a row stored with different casing is updated
			// instead of duplicated.
			TrackingFetchNames bean = database.find(TrackingFetchNames.class)
				.where().ieq("name", name)
				.findUnique();
			if ( bean != null){
				// Existing entry, reset fetch time.
				updatedBeans ++;
			}
			else{
				bean = new TrackingFetchNames(); 
				bean.setName(name);
				newBeans ++;
			}
			bean.setLastFetch(new Timestamp(Monotonic.synchMillis()));
			database.save(bean);
			digestedIterator.remove(); // Allow garbage collection.
			// Send regular status updates:
			final int done = updatedBeans + newBeans;
			// There is no division by zero, because with an empty set the loop never runs. For
			// example, with 400 names, after 20 saves this reaches 5 and a status line is sent.
			final int percentage = 100 * done / newSize;
			final long time = Monotonic.synchMillis();
			// Skip the message unless the percentage rose by at least 5 points or more than 10
			// seconds passed since the last one.
			if ( percentage - lastPercentage < 5 && time - lastProgressUpdate <= 5000L * 2) continue;
			lastPercentage = percentage;
			lastProgressUpdate = time;
			task.sendStatusUpdate(this, "Done: "+percentage+" % ("+done+"/"+newSize+").");
		}
		
		allDigested.clear();
		task.sendStatusUpdate(this,"Saved " +newBeans+" new entries to database. "
				+ "Reset " + updatedBeans + " entries. UUIDs can now be fetched...");
		// Returns null because the names went to the database instead of back into the task.
		return null;
	}

	@Override
	public long suggestDelay() {
		return 50L;
	}

}
