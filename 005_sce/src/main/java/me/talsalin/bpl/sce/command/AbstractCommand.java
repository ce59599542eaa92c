package me.talsalin.bpl.sce.command;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import me.talsalin.bpl.sce.Util;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * A command with optional sub-commands. The root command gets the arguments as Bukkit passes them and
 * dispatches its first argument to the sub-command with that label (or alias). A sub-command gets the
 * same arguments, so its own label stands at index 0 and its own arguments start at index 1; one that
 * has sub-commands of its own drops its label and dispatches the next argument the same way.
 * @param <A> What the commands access, usually the plugin.
 */
public abstract class AbstractCommand<A> implements CommandExecutor, TabCompleter {

	protected final A access;

	public final String label;

	/** Null for none. */
	public final String permission;

	public final String[] aliases;

	/** Shown to the sender when this command, as a sub-command, returns false. */
	public String usage = null;

	/** Sub-commands by lower-case label and aliases. */
	protected final Map<String, AbstractCommand<?>> subCommands = new LinkedHashMap<String, AbstractCommand<?>>();

	private boolean isSubCommand = false;

	public AbstractCommand(final A access, final String label, final String permission) {
		this(access, label, permission, new String[0]);
	}

	public AbstractCommand(final A access, final String label, final String permission, final String[] aliases) {
		this.access = access;
		this.label = label;
		this.permission = permission;
		// Null aliases become an empty array, so the loops and arraycopy below need no null check.
		this.aliases = aliases == null ? new String[0] : aliases;
	}

	public void addSubCommands(final AbstractCommand<?>... commands) {
		for (final AbstractCommand<?> command : commands) {
			// From now on this command drops its own label before dispatching.
			command.isSubCommand = true;
			// A later command with the same label or alias replaces the earlier one here.
			subCommands.put(command.label.toLowerCase(), command);
			for (final String alias : command.aliases) {
				subCommands.put(alias.toLowerCase(), command);
			}
		}
	}

	public boolean hasPermission(final CommandSender sender) {
		return permission == null || sender.hasPermission(permission);
	}

	/** The arguments that this command dispatches on: a sub-command drops its own label. */
	private String[] ownArgs(final String[] args) {
		// Math.min keeps the range valid for empty args. Example: /sce set x.y int 5 gives the
		// root ["set","x.y","int","5"], and the set command dispatches on ["x.y","int","5"].
		return isSubCommand ? Arrays.copyOfRange(args, Math.min(1, args.length), args.length) : args;
	}

	@Override
	public boolean onCommand(final CommandSender sender, final Command command, final String alias, final String[] args) {
		if (!hasPermission(sender)) {
			sender.sendMessage("You do not have permission to use this command.");
			return true;
		}
		final String[] subArgs = ownArgs(args);
		// With no argument or an unknown label this returns false: at the root Bukkit then shows
		// the usage, and a parent handles it as below.
		final AbstractCommand<?> subCommand = subArgs.length == 0 ? null : subCommands.get(subArgs[0].toLowerCase());
		if (subCommand == null) {
			return false;
		}
		if (!subCommand.hasPermission(sender)) {
			sender.sendMessage("You do not have permission to use this command.");
			return true;
		}
		// Passes subArgs, so the sub-command sees its own label at index 0.
		if (subCommand.onCommand(sender, command, alias, subArgs)) {
			return true;
		}
		// Without a usage of its own, the caller shows its usage.
		if (subCommand.usage == null) {
			return false;
		}
		sender.sendMessage(subCommand.usage);
		return true;
	}

	@Override
	public List<String> onTabComplete(final CommandSender sender, final Command command, final String alias, final String[] args) {
		final String[] subArgs = ownArgs(args);
		// Return an empty list, not null: null makes Bukkit fall back to completing player names.
		if (!hasPermission(sender) || subArgs.length == 0) {
			return new LinkedList<String>();
		}
		if (subArgs.length == 1) {
			// Complete the labels of the sub-commands the sender may use.
			final List<String[]> variants = new LinkedList<String[]>();
			// Each command is in the map once per label and alias. The set keeps it once, in the
			// order added.
			for (final AbstractCommand<?> subCommand : new LinkedHashSet<AbstractCommand<?>>(subCommands.values())) {
				if (subCommand.hasPermission(sender)) {
					// Each variant is the command's label followed by its aliases.
					final String[] labels = new String[subCommand.aliases.length + 1];
					labels[0] = subCommand.label;
					System.arraycopy(subCommand.aliases, 0, labels, 1, subCommand.aliases.length);
					variants.add(labels);
				}
			}
			return Util.tabCompleteFirst(subArgs[0], variants.toArray(new String[variants.size()][]), true);
		}
		final AbstractCommand<?> subCommand = subCommands.get(subArgs[0].toLowerCase());
		if (subCommand == null || !subCommand.hasPermission(sender)) {
			return new LinkedList<String>();
		}
		return subCommand.onTabComplete(sender, command, alias, subArgs);
	}

}
