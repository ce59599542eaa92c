package me.talsalin.bpl.plshared.mail;

/**
 * Task types for MailInfoTask and MailUtil.notifyMailState().
 */
public enum MailTaskType {
	/**
	 * The only type; MailInfoTask.run() acts on this value alone.
	 */
	INFO,
}
