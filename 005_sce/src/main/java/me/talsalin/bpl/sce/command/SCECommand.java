/*
 * Root "simpleconfigeditor" command that registers load, get, set, save and clear as subcommands,
 * each given the same plugin instance for session lookup.
 */
package me.talsalin.bpl.sce.command;

import me.talsalin.bpl.sce.SimpleConfigEditor;

public class SCECommand extends AbstractCommand<SimpleConfigEditor> {
	
	public SCECommand(final SimpleConfigEditor access) {
		super(access, "simpleconfigeditor", "simpleconfigeditor.filter.command");
		addSubCommands(new LoadCommand(access), new GetCommand(access), new SetCommand(access), new SaveCommand(access), new ClearCommand(access));
	}

}
