package me.talsalin.bpl.trustcore.tracking;

/**
 * Keys and values of tracking details.
 */
public class TrackingId {

	/**
	 * These strings are stored as keys; renaming one parts new entries from those written before.
	 */
	public static final String KEY_PLAYER_UUID = "player.uuid";
	public static final String KEY_PLAYER_NAME = "player.name";
	/** When the data was fetched. */
	public static final String KEY_TS_CREATE = "ts.create";
	/** The clock the timestamps come from. */
	public static final String KEY_TS_SOURCE = "ts.source";
	public static final String VALUE_TS_SOURCE_MS_MONOTONIC_DEFAULT_SYNC = "ms.monotonic.default.sync";
	public static final String KEY_VERSION_MINECRAFT = "version.minecraft";
	public static final String KEY_VERSION_SERVER = "version.server";
	public static final String KEY_VERSION_BUKKIT = "version.bukkit";
	/** Where the data came from. */
	public static final String KEY_FETCH_SOURCE = "fetch.source";
	public static final String VALUE_FETCH_SOURCE_REMOTE_MOJANG = "remote.mojang";
	/** What fetched it. */
	public static final String KEY_FETCH_CONTEXT = "fetch.context";
	public static final String VALUE_FETCH_CONTEXT_TASK = "task";
	public static final String KEY_FETCH_CONTEXT_CLASS = "fetch.context.class";

}
