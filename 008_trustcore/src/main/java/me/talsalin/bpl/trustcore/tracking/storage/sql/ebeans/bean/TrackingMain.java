package me.talsalin.bpl.trustcore.tracking.storage.sql.ebeans.bean;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A main tracking entry (table trustcore_tracking_main); details refer to its id.
 */
@Entity
@Table(name = "trustcore_tracking_main")
public class TrackingMain {
	/**
	 * Null until the first save, when the database assigns it; detail rows then take this value as
	 * their own id.
	 */
	@Id
	@GeneratedValue
	@Column(name = "id")
	private Integer id;

	/** Another main entry this one refers to, or null. */
	@Column(name = "ref_id")
	private Integer refId;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getRefId() {
		return refId;
	}

	public void setRefId(Integer refId) {
		this.refId = refId;
	}
}
