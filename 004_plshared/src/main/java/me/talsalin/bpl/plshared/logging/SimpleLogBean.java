/*
 * Maps one row of the pluginlib_simple_log table, holding a generated integer id, a Long timestamp
 * ts and the message text, with bean getters and setters for the persistence layer. getSetupSql
 * returns a CREATE TABLE IF NOT EXISTS statement for the same columns, adding an index on ts and a
 * full-text index on msg.
 */
package me.talsalin.bpl.plshared.logging;

import com.avaje.ebean.validation.NotNull;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "pluginlib_simple_log")
public class SimpleLogBean {
	@Id
	@GeneratedValue
	private Integer Id;

	@Column(name = "ts")
	@NotNull
	private Long ts;

	@Column(name = "msg")
	@NotNull
	private String msg;

	public SimpleLogBean() {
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

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	/**
	 * Get SQL statement to set up the table.
	 */
	public String getSetupSql(){
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS pluginlib_simple_log");
		sb.append("(Id INT NOT NULL AUTO_INCREMENT,PRIMARY KEY(Id),");
		sb.append("ts BIGINT NOT NULL,INDEX (ts),");
		sb.append("msg TEXT,FULLTEXT (msg)");
		sb.append(") ENGINE = MyISAM;");
		return sb.toString();
	}

}
