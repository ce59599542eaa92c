/*
 * Holds MySQL CREATE TABLE statements for the four tracking tables, each kept as an array of
 * fragments, and on request joins each array with StringUtil.join into one statement per table.
 */
package me.talsalin.bpl.trustcore.tracking.storage.sql;

import me.talsalin.bpl.trustcore.utility.StringUtil;

public class SQLTables {
	// Experimental: Static Strings for a no ORM implementation.

	private static final String[] tableTrackingFetchNames = new String[]{
		"CREATE TABLE IF NOT EXISTS trustcore_tracking_fetch_names(",
		"name VARCHAR(20) NOT NULL,",
		"last_fetch TIMESTAMP,",
		"PRIMARY KEY(name),",
		"INDEX(last_fetch)",
		") ENGINE=MyISAM DEFAULT CHARSET=utf8 COLLATE=utf8_unicode_ci;",
	};
	
	private static final String[] tableTrackingMain = new String[]{
		"CREATE TABLE IF NOT EXISTS trustcore_tracking_main(",
		"id INT NOT NULL AUTO_INCREMENT,",
		"ref_id INT,", // "reference to main"
		"PRIMARY KEY(id),",
		"INDEX(ref_id)",
		") ENGINE=MyISAM DEFAULT CHARSET=utf8 COLLATE=utf8_unicode_ci;",
	};
	
	/**
	 * The composite primary key allows one value per detail_key for each id, so saving the same
	 * key twice for one id violates the key.
	 */
	private static final String[] tableTrackingString = new String[]{
		"CREATE TABLE IF NOT EXISTS trustcore_tracking_string(",
		"id INT NOT NULL,",
		"detail_key VARCHAR(255) NOT NULL,",
		"detail_value TEXT NOT NULL,",
		"PRIMARY KEY(id, detail_key),",
		"FULLTEXT (detail_key,detail_value)",
		") ENGINE=MyISAM DEFAULT CHARSET=utf8 COLLATE=utf8_unicode_ci;",
	};
	
	private static final String[] tableTrackingTimeStamp = new String[]{
		"CREATE TABLE IF NOT EXISTS trustcore_tracking_timestamp(",
		"id INT NOT NULL,",
		"detail_key VARCHAR(255) NOT NULL,",
		"FULLTEXT (detail_key),",
		"detail_value TIMESTAMP NOT NULL,",
		"PRIMARY KEY(id, detail_key),",
		"INDEX (detail_value)",
	    ") ENGINE=MyISAM DEFAULT CHARSET=utf8 COLLATE=utf8_unicode_ci;",
	};
	
	public static String[] getAllTrackingTableSQL(){
		// Output order follows this array (fetch names, main, string, timestamp), and IF NOT
		// EXISTS lets the statements run again without touching existing tables.
		final String[][] allSQLLines = new String[][]{
			tableTrackingFetchNames, tableTrackingMain, tableTrackingString, tableTrackingTimeStamp,	
		};
		final String[] allJoined = new String[allSQLLines.length];
		for (int i=0; i<allSQLLines.length; i++){
			allJoined[i] = StringUtil.join(allSQLLines[i]);
		}
		return allJoined;
	}
}
