package me.talsalin.bpl.trustcore.tracking.storage;

import com.avaje.ebean.EbeanServer;
import com.avaje.ebean.Expression;
import com.avaje.ebean.ExpressionFactory;
import com.avaje.ebean.ExpressionList;
import com.avaje.ebean.Query;

import java.sql.Timestamp;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import me.talsalin.bpl.trustcore.tracking.PlayerContext;
import me.talsalin.bpl.trustcore.tracking.TrackingId;
import me.talsalin.bpl.trustcore.tracking.storage.sql.ebeans.bean.TrackingMain;
import me.talsalin.bpl.trustcore.tracking.storage.sql.ebeans.bean.TrackingString;
import me.talsalin.bpl.trustcore.tracking.storage.sql.ebeans.bean.TrackingTimestamp;
import me.talsalin.bpl.trustcore.utility.IdUtil;
import me.talsalin.bpl.trustcore.utility.ServerVersion;

/**
 * UNFINISHED EXPERIMENTS.
 * Static methods for accessing tracking data.
 *
 */
public class TempTrackingStatic {

	/**
	 * Create a new main entry with the given timestamp and fill it with the player's basic data.
	 * @param context
	 * @param lastFetch
	 * @param database 
	 * @return The new entry's id.
	 */
	public static Integer createNewTrackingTableEntry(PlayerContext context, Timestamp lastFetch, 
			EbeanServer database){
		// Passes no additional context and no fetch context class; only the basic player,
		// timestamp and version details are saved.
		return createNewTrackingTableEntry(context, lastFetch, null, database);
	}
	
	/**
	 * Same as non extended, but additional context (keys, values) is given.
	 * @param context
	 * @param lastFetch
	 * @param additionalContext
	 * @param database
	 * @return
	 */
	public static Integer createNewTrackingTableEntry(PlayerContext context, Timestamp lastFetch, 
			String[][] additionalContext, EbeanServer database){
		return createNewTrackingTableEntry(context, lastFetch, additionalContext, null, database);
	}

	
	/**
	 * Create a new main entry with the given timestamp and fill it on the given string pairs, then reference it with the given class.
	 * @param context
	 * @param lastFetch
	 * @param additionalContext Set of additional data to be saved (keys, values). 
	 * @param fetchContextClass
	 * @param database 
	 * @return The new entry's id.
	 */
	public static synchronized Integer createNewTrackingTableEntry(PlayerContext context, Timestamp lastFetch, 
			String[][] additionalContext, Class<?> fetchContextClass, EbeanServer database){
		// Create main entry.
		final TrackingMain main = new TrackingMain();
		// The main entry is saved first because its generated id is the key that ties every detail
		// row below to this entry.
		database.save(main);
		final Integer id = main.getId();
		// Without an id the details could not be attached, so this aborts before any detail row is
		// written.
		if (id == null){
			throw new RuntimeException("No id received for saving a main entry.");
		}
		// Fill in.
		// Basic data.
		saveStringDetail(TrackingId.KEY_PLAYER_UUID, context.getUUIDString(), id, database);
		saveStringDetail(TrackingId.KEY_PLAYER_NAME, context.getName(), id, database);
		saveTimestampDetail(TrackingId.KEY_TS_CREATE, lastFetch, id, database);
		saveStringDetail(TrackingId.KEY_TS_SOURCE, TrackingId.VALUE_TS_SOURCE_MS_MONOTONIC_DEFAULT_SYNC, id, database);
		// Versioning.
		saveStringDetail(TrackingId.KEY_VERSION_MINECRAFT, ServerVersion.getMinecraftVersion(), id, database);
		// Further data.
		// Additional context given by implementation.
		if (additionalContext != null){
			// Each entry is read as {key, value}. Null entries are skipped, but an entry shorter
			// than two elements throws ArrayIndexOutOfBoundsException after earlier details are
			// already saved.
			for (final String[] entry : additionalContext){
				if (entry != null) saveStringDetail(entry[0], entry[1], id, database);
			}
		}
		// Fetch task class.
		if (fetchContextClass != null){
			saveStringDetail(TrackingId.KEY_FETCH_CONTEXT_CLASS, fetchContextClass.getName(), id, database);
		}
		return id;
	}
	
	/**
	 * Save a string detail.
	 * @param key
	 * @param value
	 * @param id
	 * @param database
	 */
	public static void saveStringDetail(String key, String value, Integer id, EbeanServer database) {
		final TrackingString stringDetail = new TrackingString();
		stringDetail.setId(id);
		stringDetail.setKey(key);
		stringDetail.setValue(value);
		database.save(stringDetail);
	}

	/**
	 * Save a timestamp detail.
	 * @param key
	 * @param value
	 * @param id
	 * @param database
	 */
	public static void saveTimestampDetail(String key, Timestamp value, Integer id, EbeanServer database) {
		final TrackingTimestamp timestampDetail = new TrackingTimestamp();
		timestampDetail.setId(id);
		timestampDetail.setKey(key);
		timestampDetail.setValue(value);
		database.save(timestampDetail);
	}
	
	/**
	 * Get a stored uuid, by name, earliest entry.
	 * @param playerName
	 * @param database
	 * @return
	 */
	public static UUID getStoredUUID(String playerName, EbeanServer database){
		return getStoredUUID(playerName, database, false);
	}

	/**
	 * Get a stored uuid, by name.
	 * @param playerName
	 * @param database
	 * @param mostRecent If true, use the latest entry, otherwise the earliest.
	 * @return
	 */
	public static UUID getStoredUUID(String playerName, EbeanServer database, boolean mostRecent){
		// Get the latest or earliest entry for this name.
		final ExpressionFactory factory = database.getExpressionFactory();
		// The name is matched case-insensitively, so "Steve" and "steve" resolve to the same
		// stored entries.
		final ExpressionList<TrackingString> temp = database.find(TrackingString.class).where().and(
				factory.eq("detail_key", TrackingId.KEY_PLAYER_NAME),
				factory.ieq("detail_value", playerName));
		final Query<TrackingString> query;
		// Detail rows carry their main entry's id, so ordering by id orders by main entry
		// creation; descending gives the most recent.
		if (mostRecent) query = temp.orderBy().desc("id");
		else query = temp.orderBy().asc("id");
		// Limiting to one row lets findUnique return the single earliest or latest match even when
		// the name was stored under many entries.
		final TrackingString nameString = query.setMaxRows(1).findUnique();
		if (nameString == null) return null;
		// Get the coupled uuid.
		final TrackingString uuidString = database.find(TrackingString.class).where().and(
				factory.eq("id", nameString.getId()),
				factory.eq("detail_key", TrackingId.KEY_PLAYER_UUID)).findUnique();
		// A name row with no uuid under the same id is treated as corrupt data and throws; null is
		// returned only when the name was never stored.
		if (uuidString == null) throw new RuntimeException("Bad database entry (missing uuid) for "+playerName+".");
		else return IdUtil.UUIDFromString(uuidString.getValue());
	}
	
	/**
	 * Get the name stored with the earliest entry for the uuid.
	 * 
	 * @param uuidString
	 * @param database
	 * @return
	 */
	public static String getStoredName(String uuidString, EbeanServer database){
		final ExpressionFactory factory = database.getExpressionFactory();
		// The earliest entry for the uuid is used, compared case-insensitively, so the name
		// returned is the first one recorded.
		final TrackingString idString = database.find(TrackingString.class).where().and(
				factory.eq("detail_key", TrackingId.KEY_PLAYER_UUID),
				factory.ieq("detail_value", uuidString)).orderBy().asc("id").setMaxRows(1).findUnique();
		if (idString == null) return null;
		// Query name by id.
		final TrackingString nameString = database.find(TrackingString.class).where().and(
				factory.eq("id", idString.getId()),
				factory.eq("detail_key", TrackingId.KEY_PLAYER_NAME)).findUnique();
		// A uuid row with no name under the same id throws rather than returning null.
		if (nameString == null) throw new RuntimeException("Bad database entry (missing name) for "+uuidString+".");
		else return nameString.getValue();
	}
	
	/**
	 * Get most recent tracking main table id for the given uuid.
	 * 
	 * @param uuidString
	 * @param database
	 * @return
	 */
	public static Integer latestMainTableEntry(String uuidString, EbeanServer database){
		final ExpressionFactory exFactory = database.getExpressionFactory();
		final TrackingString uuidEntry = database.find(TrackingString.class).where().and(
				exFactory.eq("detail_key", TrackingId.KEY_PLAYER_UUID), 
				exFactory.ieq("detail_value", uuidString)
				).orderBy().desc("id").setMaxRows(1).findUnique();
		// Returns null when the uuid has never been stored.
		if (uuidEntry == null) return null;
		else return uuidEntry.getId();
	}
	
	/**
	 * Find all names that resemble the given partial name.
	 * TODO: Check SQL usage: if used more often, use database query instead.
	 * 
	 * @param likeName
	 * @param forcePrefix
	 * @param database
	 * @return
	 */
	public static Set<String> findNamesLike(String likeName, boolean forcePrefix, EbeanServer database){
		// Keeps query order and drops exact duplicates, but names differing only in case are kept
		// as separate entries.
		final Set<String> names = new LinkedHashSet<String>();
		final ExpressionFactory factory = database.getExpressionFactory();
		final Expression expr;
		// Both variants match case-insensitively; prefix matching is the narrower one.
		if (forcePrefix) expr = factory.istartsWith("detail_value", likeName);
		else expr = factory.icontains("detail_value", likeName);
		// All matching rows are loaded into memory before names are collected.
		final List<TrackingString> beans = database.find(TrackingString.class).where().and(
				factory.eq("detail_key", TrackingId.KEY_PLAYER_NAME),
				expr).findList();
		for (final TrackingString bean : beans){
			names.add(bean.getValue());
		}
		return names;
	}
}
