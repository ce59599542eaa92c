package me.talsalin.bpl.plshared.messaging.json;

/**
 * A part of a chat message: its text, the command a click runs, and optional hover text.
 */
public class JMessage {

	/**
	 * The fields are final, so one part can be shared between messages.
	 */
	public final String text;

	public final String command;

	/** Null for none. */
	public final String hoverText;

	public JMessage(final String text, final String command) {
		this(text, command, null);
	}

	public JMessage(final String text, final String command, final String hoverText) {
		this.text = text;
		this.command = command;
		this.hoverText = hoverText;
	}

}
