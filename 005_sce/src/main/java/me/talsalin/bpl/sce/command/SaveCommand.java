/*
 * Writes the sender's session config as YAML to a file below the plugins folder, and tab-completes
 * target paths. Without a path argument, the file the session was loaded from is reused. A given
 * path is rejoined from the arguments after the first. The target only has to normalize inside
 * plugins and need not exist yet. Saving elsewhere leaves session.configPath unchanged, so a later
 * bare save still targets the loaded file.
 */
package me.talsalin.bpl.sce.command;

import java.io.File;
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
import org.bukkit.configuration.file.YamlConfiguration;

public class SaveCommand extends AbstractCommand<SimpleConfigEditor> {

	public SaveCommand(SimpleConfigEditor access) {
		super(access, "save", null);
	}

	@Override
	public List<String> onTabComplete(CommandSender sender, Command command,
			String alias, String[] args) {
		final Session session = access.getSession(access.getId(sender));
		if (session == null) {
			sender.sendMessage("No session open.");
			return new LinkedList<String>();
		}
		else if (args.length <= 1) {
			return new LinkedList<String>();
		}
		else {
			final File base = new File(Bukkit.getServer().getWorldContainer(), "plugins");
			return Util.tabCompleteSubPath(base, Util.join(args, 1, " "));
		}
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command,
			String alias, String[] args) {
		final UUID id = access.getId(sender);
		final Session session = access.getSession(id);
		if (session == null) {
			sender.sendMessage("No session open.");
			return true;
		}
		else {
			// For example, "save" alone reuses the loaded path, while "save backup/cfg.yml" writes
			// there instead.
			final String path = args.length > 1 ? Util.join(args, 1, " ") : session.configPath;
			final File base = new File(Bukkit.getServer().getWorldContainer(), "plugins");
			final File file = new File(base, path);
			if (!isInside(base, file)) {
				sender.sendMessage("Not inside the plugins folder: " + path);
				return true;
			}
			
			// Explicitly copy to a new YamlConfiguration.
			final YamlConfiguration config = new YamlConfiguration();
			// The session holds a plain MemoryConfiguration, which has no save method; copying
			// into a YamlConfiguration gives a file writer and leaves the session object as it is.
			Util.copyConfig(session.config, config);
			try {
				config.save(file);
			} catch (IOException e) {
				e.printStackTrace();
				sender.sendMessage("Could not save YAML to file.");
				return true;
			}
			sender.sendMessage("Saved YAML to file: " + path);
			return true;
		}
	}
	
	private static boolean isInside(final File base, final File file) {
		final Path basePath = base.toPath().toAbsolutePath().normalize();
		return file.toPath().toAbsolutePath().normalize().startsWith(basePath);
	}

}
