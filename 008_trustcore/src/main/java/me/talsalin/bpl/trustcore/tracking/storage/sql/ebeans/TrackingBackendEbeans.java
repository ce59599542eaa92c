/*
 * Supplies the bean classes the Ebean-backed tracking storage needs, through a static method; the
 * class itself holds no state and adds nothing else to the TrackingBackend interface.
 */
package me.talsalin.bpl.trustcore.tracking.storage.sql.ebeans;

import java.util.LinkedList;
import java.util.List;

import me.talsalin.bpl.trustcore.tracking.storage.TrackingBackend;
import me.talsalin.bpl.trustcore.tracking.storage.sql.ebeans.bean.TrackingFetchNames;
import me.talsalin.bpl.trustcore.tracking.storage.sql.ebeans.bean.TrackingMain;
import me.talsalin.bpl.trustcore.tracking.storage.sql.ebeans.bean.TrackingString;
import me.talsalin.bpl.trustcore.tracking.storage.sql.ebeans.bean.TrackingTimestamp;

/**
 * Storing name fetching data using an Ebeans capable RDBMS.
 *
 */
public class TrackingBackendEbeans implements TrackingBackend{

	/**
	 * Get the database classes required for this backend.
	 * @return
	 */
	public static List<Class<?>> getDatabaseClasses(){
		// A fresh list is built on each call, so callers may change it; classes come in the order
		// fetch names, main, timestamp, string.
		final List<Class<?>> classes = new LinkedList<Class<?>>();
		classes.add(TrackingFetchNames.class);
		classes.add(TrackingMain.class);
		classes.add(TrackingTimestamp.class);
		classes.add(TrackingString.class);
		return classes;
	}
	
}
