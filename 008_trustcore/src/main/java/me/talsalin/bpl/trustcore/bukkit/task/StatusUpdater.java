/*
 * Sends status text to a list of registered command senders, with an optional prefix that
 * subclasses can set in statusUpdatePrefix. Adding and sending both lock the listener collection,
 * but each message goes out while the lock is not held, and listeners that cannot receive are
 * dropped afterwards.
 */
package me.talsalin.bpl.trustcore.bukkit.task;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Status message updating helper.
 *
 */
public abstract class StatusUpdater {
	protected final Collection<CommandSender> statusListeners = new LinkedList<CommandSender>();
	protected String statusUpdatePrefix = null;

	public void addStatusListener(final CommandSender commandSender) {
		synchronized(statusListeners){
			statusListeners.add(commandSender);
		}
	}

	public void sendStatusUpdate(String msg) {
		final String send;
		if (statusUpdatePrefix == null || statusUpdatePrefix.isEmpty()) send = msg;
		else send= statusUpdatePrefix + msg;
		final List<CommandSender> remove = new LinkedList<CommandSender>();
		final CommandSender[] senders;
		synchronized (statusListeners) {
			// Copying into an array under the lock lets messages go out without holding it, so
			// other threads can still add listeners during a send.
			senders = new CommandSender[statusListeners.size()];
			statusListeners.toArray(senders);
		}
		for (final CommandSender sender : senders) {
			// Players who have gone offline, and any sender whose sendMessage throws, are
			// collected here and then removed in one locked step.
			if ((sender instanceof Player) && !((Player) sender).isOnline()) remove.add(sender);
			else {
				try{
					sender.sendMessage(send);
				} catch (Throwable t){
					remove.add(sender);
					t.printStackTrace();
				}
			}
		}
		if (!remove.isEmpty()) {
			synchronized (statusListeners) {
				statusListeners.removeAll(remove);
			}
		}
	}
}
