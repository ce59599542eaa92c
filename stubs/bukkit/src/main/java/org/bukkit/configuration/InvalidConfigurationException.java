package org.bukkit.configuration;

/**
 * Stand-in for the exception of a configuration that can not be read.
 */
public class InvalidConfigurationException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidConfigurationException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
