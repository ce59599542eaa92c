package me.talsalin.bpl.plshared.persistency;

import com.avaje.ebean.EbeanServer;

/**
 * Hands out the database, usually a plug-in's.
 */
public interface EbeanServerProvider {

	public EbeanServer getDatabase();

}
