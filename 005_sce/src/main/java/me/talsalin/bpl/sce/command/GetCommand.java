/*
 * Shows the value at a config path of the sender's loaded session and tab-completes such paths.
 * Both methods look the session up by the sender's id and stop at "No session open." when there is
 * none. Otherwise the path is every argument after the first, rejoined with single spaces, so
 * paths containing spaces still work. The reply depends on the kind of value found: section, list
 * or single value.
 */
package me.talsalin.bpl.sce.command;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import me.talsalin.bpl.sce.Session;
import me.talsalin.bpl.sce.SimpleConfigEditor;
import me.talsalin.bpl.sce.Util;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;

public class GetCommand extends AbstractCommand<SimpleConfigEditor> {

	public GetCommand(SimpleConfigEditor access) {
		super(access, "get", null);
	}

	@Override
	public List<String> onTabComplete(CommandSender sender, Command command,
			String alias, String[] args) {
		final Session session = access.getSession(access.getId(sender));
		if (session == null) {
			sender.sendMessage("No session open.");
			return new LinkedList<String>();
		}
		// With only the subcommand typed, completion starts from the empty path.
		final String input = args.length <= 1 ? "" : Util.join(args, 1, " ");
		return Util.tabCompleteConfigPath(session.config, input);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command,
			String alias, String[] args) {
		final String path = Util.join(args, 1, " ");
		final Session session = access.getSession(access.getId(sender));
		if (session == null) {
			sender.sendMessage("No session open.");
			return true;
		}
		final Object obj = session.config.get(path);
		if (obj == null) {
			sender.sendMessage("No content (null).");
			return true;
		}
		else if (obj instanceof ConfigurationSection) {
			// Only direct child keys are listed; for keys x and y the reply is "x  y" and
			// "(Section with 2 keys.)".
			final ConfigurationSection section = (ConfigurationSection) obj;
			final Set<String> keys = section.getKeys(false);
			sender.sendMessage("Keys:");
			sender.sendMessage(Util.join(keys, "  "));
			sender.sendMessage("(Section with " + keys.size() + " keys.)");
		}
		else if (obj instanceof List) {
			// Could be heterogenous lists, of any type. Assume config setting.
			final List<?> list = (List<?>) obj;
			sender.sendMessage("List:");
			sender.sendMessage(Util.join(list, "  "));
			sender.sendMessage("(List with " + list.size() + " entries.)");
		}
		else {
			// Assume direct value.
			sender.sendMessage("Value: ");
			sender.sendMessage(obj.toString());
			// The class name shows the stored Java type, e.g. java.lang.Integer after "set x int
			// 5".
			sender.sendMessage("(" + obj.getClass().getName() + ")");
		}
		return true;
	}

}
