package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.MemoryConfiguration;

/**
 * Stand-in for a configuration kept in a file.
 */
public abstract class FileConfiguration extends MemoryConfiguration {

	public abstract String saveToString();

	public abstract void loadFromString(String contents) throws InvalidConfigurationException;

	public void save(final File file) throws IOException {
		if (file.getParentFile() != null) file.getParentFile().mkdirs();
		final Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		try {
			writer.write(saveToString());
		} finally {
			writer.close();
		}
	}

	public void load(final File file) throws IOException, InvalidConfigurationException {
		load(new FileInputStream(file));
	}

	public void load(final InputStream stream) throws IOException, InvalidConfigurationException {
		final Reader reader = new InputStreamReader(stream, "UTF-8");
		try {
			final StringBuilder builder = new StringBuilder();
			final char[] buf = new char[4096];
			int n;
			while ((n = reader.read(buf)) > 0) builder.append(buf, 0, n);
			loadFromString(builder.toString());
		} finally {
			reader.close();
		}
	}
}
