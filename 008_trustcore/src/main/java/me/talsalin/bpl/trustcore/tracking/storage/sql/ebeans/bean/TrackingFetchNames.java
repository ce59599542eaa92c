/*
 * Plain entity whose getters and setters let Ebean read and write the name key and the last-fetch
 * time.
 */
package me.talsalin.bpl.trustcore.tracking.storage.sql.ebeans.bean;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A name to look up (table trustcore_tracking_fetch_names), with when it was last fetched.
 */
@Entity
@Table(name = "trustcore_tracking_fetch_names")
public class TrackingFetchNames {
	/**
	 * The name is the primary key, so the table holds each name at most once.
	 */
	@Id
	@Column(name = "name")
	private String name;

	/**
	 * Mapped to the column last_fetch as a java.sql.Timestamp.
	 */
	@Column(name = "last_fetch")
	private Timestamp lastFetch;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Timestamp getLastFetch() {
		return lastFetch;
	}

	public void setLastFetch(Timestamp lastFetch) {
		this.lastFetch = lastFetch;
	}
}
