/*
 * Runnable that, when run with the INFO type, counts the mails in the player's browser from the
 * given MailUtil and tells the player the count. Nothing is sent if the browser is empty, the
 * player is offline or the shared plugin is null. The message is first handed to a SendMessage
 * scheduled one tick later. Only when that scheduling returns false is it sent directly.
 */
package me.talsalin.bpl.plshared.mail;

import me.talsalin.bpl.plshared.Messaging;
import me.talsalin.bpl.plshared.Players;
import me.talsalin.bpl.plshared.Shared;
import me.talsalin.bpl.plshared.chat.Browser;
import me.talsalin.bpl.plshared.messaging.SendMessage;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Mini class to inform a player about the number of mails.
 */
public class MailInfoTask implements Runnable
{
	final MailTaskType type;
	final String playerName;
	final MailUtil util;
	
	public MailInfoTask(MailUtil util, MailTaskType type, String playerName, String[] args) {
		this.type = type;
		this.playerName = playerName;
		this.util = util;
	}

	@Override
	public void run() {
		switch(type){
		case INFO:
			onInfo();
		}
	}

	public void onInfo() {
		Browser browser = util.getBrowser(playerName);
		final int sz = browser.size();
		if ( sz > 0 ){
			final Player player = Players.getPlayerExact(playerName);
			if ( player != null ){
				// Plural suffix: a count of 1 reads "1 mail" and a count of 3 reads "3 mails".
				final String pl = (sz == 1) ? "" : "s";
				final String message = ChatColor.DARK_GRAY+"[Mail] "+ChatColor.GRAY+"You have "+ChatColor.GREEN+sz+ChatColor.GRAY+" mail"+pl+" ("+ChatColor.YELLOW+"/mail"+ChatColor.GRAY+").";
				final Plugin plugin = Shared.getPlugin();
				if ( plugin != null ){
					if (!(new SendMessage(playerName, message, "/mail")).schedule(plugin, 1L )){
						Messaging.sendMessage(player, message, "/mail");
					}
				}
			}
		}
	}
}
