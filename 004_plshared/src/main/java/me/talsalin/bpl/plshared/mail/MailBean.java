package me.talsalin.bpl.plshared.mail;

import com.avaje.ebean.validation.NotNull;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Rows go to table pluginlib_mail. Sender and recipient are stored lower-cased; deleted mails stay
 * with the flag set. Sorted as the inbox shows them: the newest first.
 */
@Entity
@Table(name = "pluginlib_mail")
public class MailBean implements Comparable<MailBean> {
	@Id
	@GeneratedValue
	private Integer Id;

	/**
	 * Milliseconds, as the sort compares mails of the same millisecond.
	 */
	@Column(name = "ts")
	@NotNull
	private Long ts;

	@Column(name = "sender")
	@NotNull
	private String sender;

	@Column(name = "recipient")
	@NotNull
	private String recipient;

	@Column(name = "message")
	@NotNull
	private String message;

	/**
	 * A primitive, so it reads false when unset, matching the DEFAULT 0 of the column.
	 */
	@Column(name = "deleted")
	private boolean deleted = false;

	public MailBean() {
	}

	public Integer getId() {
		return Id;
	}

	public void setId(Integer id) {
		Id = id;
	}

	public Long getTs() {
		return ts;
	}

	public void setTs(Long ts) {
		this.ts = ts;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getRecipient() {
		return recipient;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	@Override
	public int compareTo(MailBean other) {
		// Newest first; mails of the same millisecond by id, the later one first.
		final int cmp = other.ts.compareTo(ts);
		// Both ts and Id must be set. An unsaved mail has a null Id and throws
		// NullPointerException when its ts ties with another.
		return cmp != 0 ? cmp : other.Id.compareTo(Id);
	}

	/**
	 * Get SQL statement to set up the table.
	 */
	public static String getSetupSql() {
		// MySQL syntax (AUTO_INCREMENT, ENGINE = MyISAM). Column names must match the @Column names
		// above.
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS pluginlib_mail");
		sb.append("(Id INT NOT NULL AUTO_INCREMENT,PRIMARY KEY(Id),");
		sb.append("ts BIGINT NOT NULL,");
		sb.append("sender VARCHAR(64) NOT NULL,");
		// The index serves inbox lookups by recipient; sender is not indexed.
		sb.append("recipient VARCHAR(64) NOT NULL,INDEX (recipient),");
		// TEXT holds up to 65535 bytes in MySQL.
		sb.append("message TEXT NOT NULL,");
		sb.append("deleted TINYINT(1) NOT NULL DEFAULT 0");
		sb.append(") ENGINE = MyISAM;");
		return sb.toString();
	}

}
