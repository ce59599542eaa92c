/*
 * Reads a YAML file below the server's plugins folder into the sender's session, and tab-completes
 * file paths there. The path is all arguments after the first, rejoined with spaces, and it must
 * stay inside the plugins folder, exist and be a regular file before it is parsed into a
 * YamlConfiguration. Its values are copied into a fresh MemoryConfiguration that becomes the
 * session's config, so later get, set and save work on that copy and the file is untouched until
 * save.
 */
package me.talsalin.bpl.sce.command;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Path;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import me.talsalin.bpl.sce.Session;
import me.talsalin.bpl.sce.SimpleConfigEditor;
import me.talsalin.bpl.sce.Util;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.MemoryConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class LoadCommand extends AbstractCommand<SimpleConfigEditor> {
	
	public LoadCommand(SimpleConfigEditor access) {
		super(access, "load", null);
	}
	
	@Override
	public List<String> onTabComplete(CommandSender sender, Command command,
			String alias, String[] args) {
		if (args.length < 2) {
			return new LinkedList<String>();
		}
		final String path = Util.join(args, 1, " ");
		// Completion offers directories and .yml files below plugins.
		File base = new File(Bukkit.getServer().getWorldContainer(), "plugins");
		return Util.tabCompleteSubPath(base, path);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command,
			String alias, String[] args) {
		final String path = Util.join(args, 1, " ");
		File base = new File(Bukkit.getServer().getWorldContainer(), "plugins");
		final File file = new File(base, path);
		// Normalizing before the prefix test rejects escapes such as "../server.properties", which
		// resolves outside plugins.
		if (!isInside(base, file)) {
			sender.sendMessage("Not inside the plugins folder: " + path);
			return true;
		}
		else if (!file.exists()) {
			sender.sendMessage("Does not exist: " + path);
			return true;
		}
		else if (!file.isFile()) {
			sender.sendMessage("Not a file: " + path);
			return true;
		}
		else {
			final YamlConfiguration config = new YamlConfiguration();
			try {
				config.load(file);
			} catch (FileNotFoundException e) {
				sender.sendMessage("File not found: " + path);
				return true;
			} catch (IOException e) {
				sender.sendMessage("Could not read: " + path);
				return true;
			} catch (InvalidConfigurationException e) {
				sender.sendMessage("Bad YAML content (see console/log): " + path);
				e.printStackTrace();
				return true;
			}
			// A session is opened or overwritten only here, after a successful parse, so a failed
			// load leaves any earlier session as it was.
			final UUID id = access.getId(sender);
			final Session session = access.getOrOpenSession(id);
			session.configPath = path;
			session.configFile = file;
			session.config = new MemoryConfiguration();
			// The count includes sections: "a: {b: 1, c: 2}" yields a, a.b and a.c, so 3.
			int entries = Util.copyConfig(config, session.config);
			sender.sendMessage("YAML file loaded (" +entries + " entries, lists counted once).");
		}
		return true;
	}
	
	private static boolean isInside(final File base, final File file) {
		final Path basePath = base.toPath().toAbsolutePath().normalize();
		return file.toPath().toAbsolutePath().normalize().startsWith(basePath);
	}

}
