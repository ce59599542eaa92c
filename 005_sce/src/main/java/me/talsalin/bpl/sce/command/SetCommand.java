/*
 * Changes one value in the sender's session config, typed by a keyword, and tab-completes each
 * argument position. The path is the single argument after the subcommand and the type keyword is
 * the next one. Everything after that is rejoined with spaces as the value. The keyword is matched
 * case-insensitively against one row of types, and the value is parsed to that Java type before
 * set, so a bad number or boolean leaves the config unchanged.
 */
package me.talsalin.bpl.sce.command;

import java.util.LinkedList;
import java.util.List;

import me.talsalin.bpl.sce.Session;
import me.talsalin.bpl.sce.SimpleConfigEditor;
import me.talsalin.bpl.sce.Util;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class SetCommand extends AbstractCommand<SimpleConfigEditor> {

	/**
	 * Each row is one value type, with the short keyword first. A keyword selects the row it
	 * appears in. Tab completion offers the first entry of each row that starts with the typed
	 * text.
	 */
	private static String[][] types = new String[][]{
		new String[]{"str", "string", "java.lang.String"},
		new String[]{"int", "integer", "java.lang.Integer"},
		new String[]{"double", "java.lang.Double"},
		new String[]{"bool", "boolean", "java.lang.Boolean"}
	};

	public SetCommand(SimpleConfigEditor access) {
		super(access, "set", null);
		this.usage = "set PATH TYPE CONTENT | set PATH null . TYPE may be str(ing), bool(ean), int(eger), double";
	}
	
	@Override
	public List<String> onTabComplete(CommandSender sender, Command command,
			String alias, String[] args) {
		final Session session = access.getSession(access.getId(sender));
		if (session == null) {
			sender.sendMessage("No session open.");
			return new LinkedList<String>();
		}
		// Tab-completing positions:
		// 1. command
		// 2. path
		// 3. type
		// 4+. contents
		if (args.length == 3) {
			// Filter type.
			return Util.tabCompleteFirst(args[2], types, true);
		}
		else if (args.length == 2) {
			final String input = args.length <= 1 ? "" : args[1];
			return Util.tabCompleteConfigPath(session.config, input);
		}
		else if (args.length == 4 && Util.equalsAny(args[2], types[3], true)) {
			// Filter boolean-value.
			return Util.tabCompleteFirst(args[3], new String[][]{new String[]{"true"}, new String[]{"false"}}, true);
		}
		else {
			return new LinkedList<String>();
		}
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String alias,
			String[] args) {
		// Without at least a path and a type, the call is rejected with false.
		if (args.length < 3) {
			return false;
		}
		else {
			final String path = args[1];
			final Session session = access.getSession(access.getId(sender));
			if (session == null) {
				sender.sendMessage("No session open.");
				return true;
			}
			else {
				final String typeSpec = args[2];
				// "set a.b null" clears a.b, and any extra word after null is refused.
				if (typeSpec.equalsIgnoreCase("null")) {
					if (args.length != 3) {
						sender.sendMessage("Can not specify a value with null.");
						return false;
					}
					else {
						session.config.set(path, null);
						sender.sendMessage("Set to null.");
						return true;
					}
				}
				else if (args.length < 4) {
					sender.sendMessage("Must specify a value.");
					return true;
				}
				else {
					// Everything later is a value.
					final String value = Util.join(args, 3, " ");
					// parse each type, only one should succeed.
					if (Util.equalsAny(typeSpec, types[0], true)) {
						// String
						session.config.set(path, value);
						sender.sendMessage("String value set.");
						return true;
					}
					else if (Util.equalsAny(typeSpec, types[1], true)) {
						// Integer
						Integer intVal = null;
						try {
							// "int 42" stores Integer 42, while "4.2" or "1 000" fails to parse,
							// so only an error message is sent.
							intVal = Integer.parseInt(value);
						}
						catch (NumberFormatException ex) {}
						if (intVal == null) {
							sender.sendMessage("Bad value for Integer: " + value);
						}
						else {
							session.config.set(path, intVal);
							sender.sendMessage("Integer value set.");
						}
						return true;
					}
					else if (Util.equalsAny(typeSpec, types[2], true)) {
						// Double
						Double doubleVal = null;
						try {
							// Double.parseDouble also accepts forms such as "1e3" or "NaN".
							doubleVal = Double.parseDouble(value);
						}
						catch (NumberFormatException ex) {}
						if (doubleVal == null) {
							sender.sendMessage("Bad value for Double: " + value);
						}
						else {
							session.config.set(path, doubleVal);
							sender.sendMessage("Double value set.");
						}
						return true;
					}
					else if (Util.equalsAny(typeSpec, types[3], true)) {
						// Boolean
						Boolean booleanVal = null;
						// Only true or false in any letter case count, e.g. "TRUE"; "yes" is
						// refused.
						if (value.equalsIgnoreCase("true")) {
							booleanVal = true;
						}
						else if (value.equalsIgnoreCase("false")) {
							booleanVal = false;
						}
						else {
							sender.sendMessage("Bad value for Boolean: " + value);
							return true;
						}
						session.config.set(path, booleanVal);
						sender.sendMessage("Boolean value set.");
						return true;
					}
					else {
						// A keyword found in no row of types, e.g. "list", falls through to false.
						return false;
					}
				}
			}
		}
	}

}
