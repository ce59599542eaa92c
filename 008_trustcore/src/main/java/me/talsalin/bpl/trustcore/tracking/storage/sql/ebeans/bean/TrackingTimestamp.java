package me.talsalin.bpl.trustcore.tracking.storage.sql.ebeans.bean;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A timestamp detail of a main entry (table trustcore_tracking_timestamp, keyed by id and detail_key). The
 * id is the main entry's, so save() of a new detail inserts it.
 */
@Entity
@Table(name = "trustcore_tracking_timestamp")
public class TrackingTimestamp {
	/**
	 * Not generated: it is set to the main entry's id before saving, so one main entry has one row
	 * here per key.
	 */
	@Id
	@Column(name = "id")
	private Integer id;

	@Column(name = "detail_key")
	private String key;

	/**
	 * The tests read back the milliseconds they stored, e.g. 5000 from new Timestamp(5000L).
	 */
	@Column(name = "detail_value")
	private Timestamp value;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Timestamp getValue() {
		return value;
	}

	public void setValue(Timestamp value) {
		this.value = value;
	}
}
