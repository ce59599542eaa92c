package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in for a command that a plug-in declares in its plugin.yml. Without an executor the plug-in
 * itself runs it; an executor that is a TabCompleter completes, else online names.
 */
public class PluginCommand extends Command {
	private final Plugin owningPlugin;
	private CommandExecutor executor;

	public PluginCommand(final String name, final Plugin owner) {
		super(name);
		this.owningPlugin = owner;
		this.executor = owner;
	}

	public Plugin getPlugin() {
		return owningPlugin;
	}

	public void setExecutor(final CommandExecutor executor) {
		this.executor = executor == null ? owningPlugin : executor;
	}

	@Override
	public boolean execute(final CommandSender sender, final String label, final String[] args) {
		// A disabled plug-in gives true here, where Bukkit throws a CommandException.
		if (!owningPlugin.isEnabled() || !testPermission(sender)) return true;
		final boolean success = executor.onCommand(sender, this, label, args);
		if (!success && getUsage().length() > 0) {
			for (final String line : getUsage().replace("<command>", label).split("\n")) {
				sender.sendMessage(line);
			}
		}
		return success;
	}

	public List<String> tabComplete(final CommandSender sender, final String alias, final String[] args) {
		List<String> res = null;
		if (executor instanceof TabCompleter) res = ((TabCompleter) executor).onTabComplete(sender, this, alias, args);
		if (res != null) return res;
		res = new ArrayList<String>();
		// Bukkit answers empty args with an empty list, checks canSee and sorts the names; this
		// stub does none of these.
		final String last = args[args.length - 1].toLowerCase();
		for (final Player player : sender.getServer().getOnlinePlayers()) {
			if (player.getName().toLowerCase().startsWith(last)) res.add(player.getName());
		}
		return res;
	}
}
