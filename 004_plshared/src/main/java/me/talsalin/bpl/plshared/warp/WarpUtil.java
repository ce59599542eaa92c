/*
 * Handles the in-game warp command and its tab completion for a player. processWarpCommand
 * branches on the number of arguments: none gives help, one gives list, info or a warp by name,
 * two gives a subcommand with a warp name, and three or more gives a public set, share, unshare,
 * rename, setowner or reown. Each branch checks permissions through the PermissionProvider. When
 * the WarpProvider also implements CanWarpProvider, a branch may also ask it for location rules
 * before it calls one of Warp's static operations with the provider's warp map, config and config
 * key. processWarpTabComplete filters the provider's warp collection by world, usability and
 * prefix, and it uses fillOwnedWarps for the reset case.
 */
package me.talsalin.bpl.plshared.warp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.talsalin.bpl.plshared.Messaging;
import me.talsalin.bpl.plshared.Utils;
import me.talsalin.bpl.plshared.Warp;
import me.talsalin.bpl.plshared.messaging.json.JMessage;
import me.talsalin.bpl.plshared.permissions.PermissionProvider;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * A static class that provides static methods to make it easy to provide the warp functionality.
 */
public class WarpUtil {

	/**
	 * Process the warp command, showing help (partly colored) if no arguments are given.
	 * 
	 * @param player
	 * @param args
	 * @param provider
	 * @param perms
	 * @return
	 */
	public static boolean processWarpCommand(Player player, String[] args, WarpProvider provider, PermissionProvider perms){
		// The argument count alone picks the branch. Zero means help, one and two have their own
		// branches, and every larger count falls into the last branch, so args[2] always exists
		// there.
		final int num = args.length;
		if (num==0){
			// The colour codes are kept as strings so they can be joined straight into each help
			// line.
			final String cGray = ChatColor.GRAY.toString();
			final String cYell= ChatColor.YELLOW.toString();
			final String cAqua = ChatColor.AQUA.toString();
			Messaging.sendMessage(player, cGray+"Warp: "+cYell+"/warp" + cAqua+" <warp-name>");
			// Unlike the other lines, this one goes through sendComplexMessage, with a JMessage
			// that pairs the shown text with the command string "/warp list".
			Messaging.sendComplexMessage(player, cGray+"List all warps: ", new JMessage(cYell+"/warp list", "/warp list"));
			// Most help lines are gated by the same node their branch checks, so players mainly
			// see what they can run. The reset line appears with either reset node, because the
			// reset branch picks its node from the warp's public flag.
			if (perms.hasPermission(player, "pluginlib.warp.info")) Messaging.sendMessage(player, cGray+"Info about warps: "+cYell+"/warp info"+cGray+" | " +cYell+"/warp info " + cAqua+"<warp>");
			if (perms.hasPermission(player, "pluginlib.warp.set.public")) Messaging.sendMessage(player, cGray+"Create public warp: "+cYell+"/warp set "+cAqua+"<warp> "+cYell+"public");
			if (perms.hasPermission(player, "pluginlib.warp.set.private")) Messaging.sendMessage(player, cGray+"Create private warp: "+cYell+"/warp set "+cAqua+"<warp>");
			if (perms.hasPermission(player, "pluginlib.warp.reset.public") || perms.hasPermission(player, "pluginlib.warp.reset.private")) Messaging.sendMessage(player, cGray+"Reset to new location: "+cYell+"/warp reset "+cAqua+"<warp>");
			if (perms.hasPermission(player, "pluginlib.warp.delete")) Messaging.sendMessage(player, cGray+"Delete warp: "+cYell+"/warp delete "+cAqua+"<warp>");
			if (perms.hasPermission(player, "pluginlib.warp.info")) Messaging.sendMessage(player, cGray+"Info about a warp: "+cYell+"/warp info "+cAqua+"<warp>");
			if (perms.hasPermission(player, "pluginlib.warp.share")){
				Messaging.sendMessage(player, cGray+"Share a warp: "+cYell+"/warp share "+cAqua+"<warp> <player>");
				Messaging.sendMessage(player, cGray+"Un-share: "+cYell+"/warp unshare "+cAqua+"<warp> <player>"+cGray+"|"+cYell+"*");
			}
			if (perms.hasPermission(player, "pluginlib.warp.tempshare")) Messaging.sendMessage(player, cGray+"Temp. share: "+cYell+"/warp tempshare "+cAqua+"<warp> <time>"+cYell+"m"+cGray+"|"+cYell+"h"+cGray+"|"+cYell+"d"+cAqua+" <player>");
			if (perms.hasPermission(player, "pluginlib.warp.rename")) Messaging.sendMessage(player, cGray+"Rename a warp: "+cYell+"/warp rename "+cAqua+"<old-name> <new-name>");
			if (perms.hasPermission(player, "pluginlib.warp.remove")) Messaging.sendMessage(player, cGray+"Remove a warp: "+cYell+"/warp remove "+cAqua+"<warp-name>");
			if (perms.hasPermission(player, "pluginlib.warp.setowner")) Messaging.sendMessage(player, cGray+"Set owner: "+cYell+"/warp setowner "+cAqua+"<warp> "+cGray+"["+cAqua+"<player>"+cGray+"]");
			if (perms.hasPermission(player, "pluginlib.warp.reown")) Messaging.sendMessage(player, cGray+"Change owner: "+cYell+"/warp reown "+cAqua+"<old owner> <new owner>");
			if (perms.hasPermission(player, "pluginlib.warp.grant") || perms.hasPermission(player, "pluginlib.warp.ungrant")) Messaging.sendMessage(player, cGray+"Grant: "+cYell+"/warp grant "+cAqua+"<warp>"+cGray+" | "+cYell+"/warp ungrant "+cAqua+"<warp>");
		    if (perms.hasPermission(player, "pluginlib.warp.inspect")) Messaging.sendMessage(player, cGray+"Info about others warps: "+cYell+"/warp inspect "+cAqua+"<warp>");
			if (perms.hasPermission(player, "pluginlib.warp.show")) Messaging.sendMessage(player, cGray+"List warps for another player: "+cYell+"/warp show <player>");
			if (perms.hasPermission(player, "pluginlib.warp.to")) Messaging.sendMessage(player, cGray+"Warp to others warps: "+cYell+"/warp to"+cAqua+" <warp-name>");
			return true;
		}
		// can stays null when the provider does not implement CanWarpProvider. Every location
		// check below is then skipped and only permissions decide.
		CanWarpProvider can = null;
		if (provider instanceof CanWarpProvider) can = (CanWarpProvider) provider;
		// A one-argument "list" or "info" is matched before the warp-name branch, so a warp named
		// "list" or "info" can't be reached with /warp <name>. Creating a warp called "list" is
		// refused below.
		if (num==1 && args[0].equalsIgnoreCase("list")){
			if (!perms.hasPermission(player, "pluginlib.warp.list")) {
				player.sendMessage(ChatColor.DARK_RED + "You don't have permission.");
				return false;
			}
			// The caller's own name is passed as the owner to list, with "/warp " as the command
			// prefix. Compare the show branch, which passes another name with "/warp to ".
			Warp.sendWarpList(player, player.getName(), provider.getWarpCollection(), "/warp ");
			return true;
		}
		else if (num==1 && args[0].equalsIgnoreCase("info")){
			if (!perms.hasPermission(player, "pluginlib.warp.info")) {
				player.sendMessage(ChatColor.DARK_RED + "You don't have permission.");
				return false;
			}
			Warp.sendWarpSummary(player, provider.getWarpCollection());
			return true;
		}
		else if (num==1){
			if (!perms.hasPermission(player, "pluginlib.warp.warp")) {
				player.sendMessage(ChatColor.DARK_RED + "You don't have permission.");
				return false;
			}
			// canWarpFrom is asked before the name is looked up, so a player standing where
			// warping is forbidden gets that message even for an unknown name.
			Map<String, WarpLocation> warpMap = provider.getWarpMap();
			if (can != null){
				if (!can.canWarpFrom(player)){
					player.sendMessage(ChatColor.DARK_RED + "You are not allowed to warp from there.");
					return false;
				}
				// Map keys are trimmed and lower-cased, so " Home " looks up "home". An unknown
				// name leaves warp null, which skips canWarpTo.
				WarpLocation warp = warpMap.get(args[0].trim().toLowerCase());
				if (warp != null && !can.canWarpTo(player, warp)){
					player.sendMessage(ChatColor.DARK_RED + "You are not allowed to warp to that place.");
					return false;
				}
			}
			// The raw args[0] is passed on, not the normalised key used for the check above.
			Warp.warp(player, args[0], warpMap, provider.getTeleMan());
			return true;
		}
		else if (num==2){
			// warpName stays untrimmed. Map lookups in this branch normalise it themselves, while
			// calls into Warp get it as typed.
			String warpName = args[1];
			if (args[0].equalsIgnoreCase("set")){
				// private warp.
				if (!perms.hasPermission(player, "pluginlib.warp.set.private")){
					player.sendMessage(ChatColor.DARK_RED + "You don't have permission.");
					return false;
				}
				// The comparison ignores case, so "LIST" is refused as well.
				if (args[1].equalsIgnoreCase("list")){
					player.sendMessage(ChatColor.DARK_RED + "The name '"+args[1]+"' is reserved.");
					return false;
				}
				// The duplicate test uses the normalised key, so "Home" is refused when "home"
				// already exists.
				if (provider.getWarpMap().containsKey(warpName.trim().toLowerCase())){
					player.sendMessage(ChatColor.DARK_RED + "The warp '"+warpName+"' already exists, "+ChatColor.YELLOW+"use warp reset or warp delete.");
					return false;
				}
				// Setting a private warp asks only canSetPrivateWarpAt for the player's current
				// location.
				if (can != null && !can.canSetPrivateWarpAt(player, player.getLocation(), warpName)){
					player.sendMessage(ChatColor.DARK_RED + "You are not allowed to set a private warp '"+warpName+"' there.");
					return false;
				}
				// false marks the new warp as private, while the public branch below passes true.
				Warp.setWarp(player, warpName, false, provider.getWarpMap(), provider.getWarpConfig(), provider.getWarpConfigKey());
				return true;
			}
			else if (args[0].equalsIgnoreCase("reset")){
				// Reset looks the warp up before any permission check. The order is existence,
				// then the granted rule, then the reset node chosen by visibility, then the
				// location rule.
				WarpLocation warp = provider.getWarpMap().get(warpName.trim().toLowerCase());
				if (warp == null){
					player.sendMessage(ChatColor.DARK_RED + "That warp does not even exist.");
					return false;
				}
				// The node name is built from the warp's visibility. For example, a granted public
				// warp needs "pluginlib.warp.granted.reset.public" on top of
				// "pluginlib.warp.reset.public" below.
				if (warp.granted && !player.hasPermission("pluginlib.warp.granted.reset."+(warp.isPublic?"public":"private"))){
					player.sendMessage(ChatColor.DARK_RED + "You are not allowed to reset a granted "+(warp.isPublic?"public":"private") + " warp ('"+warpName+"')");
					return false;
				}
				// The node follows the warp's existing visibility, and resetting does not change
				// whether a warp is public.
				String perm;
				if (warp.isPublic) perm = "pluginlib.warp.reset.public";
				else perm = "pluginlib.warp.reset.private";
				if (!perms.hasPermission(player, perm)){
					player.sendMessage(ChatColor.DARK_RED + "You don't have permission.");
					return false;
				}
				if (args[0].equalsIgnoreCase("list")){
					player.sendMessage("warp - the name '"+args[1]+"' is reserved.");
					return false;
				}
				// The same public or private location rule used when setting a warp is applied to
				// the new location.
				if (can != null){
					boolean may;
					if (warp.isPublic) may = can.canSetPublicWarpAt(player, player.getLocation(), warpName);
					else may = can.canSetPrivateWarpAt(player, player.getLocation(), warpName);
					if (!may){
						player.sendMessage(ChatColor.DARK_RED + "You are not allowed to reset the "+(warp.isPublic?"public":"private")+" warp '"+warpName+"' to there.");
						return false;
					}
				}
				Warp.resetWarp(player, warpName, provider.getWarpMap(), provider.getWarpConfig(), provider.getWarpConfigKey());
				return true;
			}
			else if (args[0].equalsIgnoreCase("delete")){
				// Delete checks in this order: the permission node, then existence, then the
				// granted rule for the warp's visibility.
				if (!perms.hasPermission(player, "pluginlib.warp.delete")){
					player.sendMessage(ChatColor.DARK_RED + "You don't have permission.");
					return false;
				}
				WarpLocation warp = provider.getWarpMap().get(warpName.trim().toLowerCase());
				if (warp == null){
					player.sendMessage(ChatColor.DARK_RED + "That warp does not even exist.");
					return false;
				}
				if (warp.granted && !player.hasPermission("pluginlib.warp.granted.delete."+(warp.isPublic?"public":"private"))){
					player.sendMessage(ChatColor.DARK_RED + "You are not allowed to delete a granted  "+(warp.isPublic?"public":"private") + " warp ('"+warpName+"')");
					return false;
				}
				Warp.delWarp(player, warpName, provider.getWarpMap(),  provider.getWarpConfig(), provider.getWarpConfigKey());
				return true;
			}
			else if (args[0].equalsIgnoreCase("remove")){
				if (!perms.hasPermission(player, "pluginlib.warp.remove")){
					player.sendMessage(ChatColor.DARK_RED + "You don't have permission.");
					return false;
				}
				// Only the remove node is checked here. No existence, granted or location check is
				// made before the call to Warp.removeWarp.
				Warp.removeWarp(player, warpName, provider.getWarpMap(), provider.getWarpConfig(), provider.getWarpConfigKey());
				return true;
			}
			else if (args[0].equalsIgnoreCase("info")){
				if (!perms.hasPermission(player, "pluginlib.warp.info")){
					player.sendMessage(ChatColor.DARK_RED + "You don't have permission.");
					return false;
				}
				Warp.warpInfo(player, warpName, provider.getWarpMap());
				return true;
			}
			else if (args[0].equalsIgnoreCase("setowner")){
				if (!perms.hasPermission(player, "pluginlib.warp.setowner")){
					player.sendMessage(ChatColor.DARK_RED + "You don't have permission.");
					return false;
				}
				// With only a warp name given, the caller's own name becomes the new owner. The
				// three-argument form takes it from args[2].
				Warp.setWarpOwner(player, warpName, player.getName(), provider.getWarpMap(), provider.getWarpConfig(), provider.getWarpConfigKey());
				return true;
			}
			else if ( args[0].equalsIgnoreCase("grant")){
				if (!perms.hasPermission(player, "pluginlib.warp.grant")){
					player.sendMessage(ChatColor.DARK_RED + "You don't have permission.");
					return false;
				}
				// true marks the warp as granted, and the ungrant branch passes false. A granted
				// flag makes reset, delete and rename require an extra granted.* node.
				Warp.setGranted(player, warpName, true, provider.getWarpMap(), provider.getWarpConfig(), provider.getWarpConfigKey());
				return true;
			}
			else if ( args[0].equalsIgnoreCase("ungrant")){
				if (!perms.hasPermission(player, "pluginlib.warp.ungrant")){
					player.sendMessage(ChatColor.DARK_RED + "You don't have permission.");
					return false;
				}
				Warp.setGranted(player, warpName, false, provider.getWarpMap(), provider.getWarpConfig(), provider.getWarpConfigKey());
				return true;
			}
			else if (args[0].equalsIgnoreCase("inspect")){
				if (!perms.hasPermission(player, "pluginlib.warp.inspect")){
					player.sendMessage(ChatColor.DARK_RED + "You don't have permission.");
					return false;
				}
				Warp.inspect(player, warpName, provider.getWarpMap());
				return true;
			}
			else if (args[0].equalsIgnoreCase("show")){
				if (!perms.hasPermission(player, "pluginlib.warp.show")){
					player.sendMessage(ChatColor.DARK_RED + "You don't have permission.");
					return false;
				}
				// Lists the warps of the named player rather than the caller. The "/warp to "
				// prefix ties the listed entries to the to subcommand.
				Warp.sendWarpList(player, args[1].trim(), provider.getWarpCollection(), "/warp to ");
				return true;
			}
			else if (args[0].equalsIgnoreCase("to")){
				if (!perms.hasPermission(player, "pluginlib.warp.to")){
					player.sendMessage(ChatColor.DARK_RED + "You don't have permission.");
					return false;
				}
				// Applies the same from and to location checks as the one-argument warp branch.
				if (can != null){
					if (!can.canWarpFrom(player)){
						player.sendMessage(ChatColor.DARK_RED + "You are not allowed to warp from there.");
						return false;
					}
					Map<String, WarpLocation> warpMap = provider.getWarpMap();
					WarpLocation warp = warpMap.get(warpName.trim().toLowerCase());
					if (warp != null && !can.canWarpTo(player, warp)){
						player.sendMessage(ChatColor.DARK_RED + "You are not allowed to warp to that place.");
						return false;
					}
				}
				Warp.to(player, warpName, provider.getWarpMap(), provider.getTeleMan());
				return true;
			}
			else {
				// A two-argument input whose first word matches no subcommand ends here.
				player.sendMessage("warp - unknown input on warp");
				return false;
			}
		}
		else { // args.length greater 2 
			// args[1] is the warp name for every subcommand in this branch.
			String warpName = args[1];
			// "set" only matches with "public" as its third argument. Anything else, such as
			// "/warp set home private", falls through to "bad warp definition".
			if (args[0].equalsIgnoreCase("set") && args[2].equalsIgnoreCase("public")){
				// public warp.
				if (!perms.hasPermission(player, "pluginlib.warp.set.public")){
					player.sendMessage(ChatColor.DARK_RED + "You don't have permission.");
					return false;
				}
				if (args[1].equalsIgnoreCase("list")){
					player.sendMessage(ChatColor.DARK_RED + "The name '"+args[1]+"' is reserved.");
					return false;
				}
				if (provider.getWarpMap().containsKey(warpName.trim().toLowerCase())){
					player.sendMessage(ChatColor.DARK_RED + "The warp '"+warpName+"' already exists, "+ChatColor.YELLOW+"use warp reset or warp delete.");
					return false;
				}
				if (can != null && !can.canSetPublicWarpAt(player, player.getLocation(), warpName)){
					player.sendMessage(ChatColor.DARK_RED + "You are not allowed to set a public warp '"+warpName+"' there.");
					return false;
				}
				Warp.setWarp(player, warpName, true, provider.getWarpMap(), provider.getWarpConfig(), provider.getWarpConfigKey());
				return true;
			}
			else if (args[0].equalsIgnoreCase("share") || args[0].equalsIgnoreCase("tempshare")){
				// tempshare is detected case-insensitively, as the branch is entered.
				final boolean isTempShare = args[0].equalsIgnoreCase("tempshare");
				final String perm = isTempShare ? "pluginlib.warp.tempshare" : "pluginlib.warp.share";
				if (!perms.hasPermission(player, perm)){
					player.sendMessage(ChatColor.DARK_RED + "You don't have permission.");
					return false;
				}
				// Player names start after the warp name for share ("/warp share home a b") and
				// after the time for tempshare ("/warp tempshare home 2h a b"). The HashSet drops
				// repeated names, comparing them case-sensitively.
				final int nameIndex = isTempShare ? 3 : 2;
				final Set<String> names = new HashSet<String>();
				for (int i = nameIndex; i<args.length; i++) names.add(args[i]);
				// This can only happen for tempshare with exactly three arguments, such as "/warp
				// tempshare home 2h". Share always has at least one name once it reaches this
				// branch.
				if (names.isEmpty()){
					player.sendMessage(ChatColor.DARK_RED + "No names set to share with.");
					return false;
				}
				// A value of 0 marks a lasting share. For tempshare, the parsed duration is added
				// to System.currentTimeMillis(), giving an absolute expiry time in milliseconds.
				long ts = 0;  // defaults: not temp share.
				if (isTempShare) try{
					ts = Utils.parseSimpleTime(args[2]) + System.currentTimeMillis();
				} catch (NumberFormatException e){
					// Only a NumberFormatException from parseSimpleTime is turned into this
					// message.
					player.sendMessage(ChatColor.DARK_RED + "Bad time format (number+m or h or d): " + args[2]);
					return false;
				}
				// Existence is checked here only because canShareWarp needs the WarpLocation.
				// Without a CanWarpProvider, the name goes straight to Warp.shareWarp.
				if (can != null){
					WarpLocation warp = provider.getWarpMap().get(warpName.trim().toLowerCase());
					if (warp == null){
						player.sendMessage(ChatColor.DARK_RED + "That warp does not even exist.");
						return false;
					}
					if (!can.canShareWarp(player, warp, names)){
						player.sendMessage(ChatColor.DARK_RED + "You are not allowed to share the warp '"+warpName+"'.");
						return false;
					}
				}
				Warp.shareWarp(player, warpName, names, ts, provider.getWarpMap(), provider.getWarpConfig(), provider.getWarpConfigKey());
				return true;
			}
			else if (args[0].equalsIgnoreCase("unshare")){
				if (!perms.hasPermission(player, "pluginlib.warp.share")){
					player.sendMessage(ChatColor.DARK_RED + "You don't have permission.");
					return false;
				}
				// Only the one name in args[2] is passed, and extra arguments are ignored. The "*"
				// shown in help reaches Warp.unshareWarp unchanged.
				Warp.unshareWarp(player, warpName, args[2], provider.getWarpMap(), provider.getWarpConfig(), provider.getWarpConfigKey());
				return true;
			}
			else if (args[0].equalsIgnoreCase("rename")){
				if (!perms.hasPermission(player, "pluginlib.warp.rename")){
					player.sendMessage(ChatColor.DARK_RED + "You don't have permission.");
					return false;
				}
				// The granted check always runs, as for reset and delete; the existence check and the
				// new-name location check run only when a CanWarpProvider is present.
				WarpLocation warp = provider.getWarpMap().get(warpName.trim().toLowerCase());
				// The granted rule applies only when the old name resolves to a warp. The node is
				// chosen by visibility, as for reset and delete.
				if (warp != null && warp.granted && !player.hasPermission("pluginlib.warp.granted.rename."+(warp.isPublic?"public":"private"))){
					player.sendMessage(ChatColor.DARK_RED + "You are not allowed to rename a granted  "+(warp.isPublic?"public":"private") + " warp ('"+warpName+"')");
					return false;
				}
				if (can != null){
					if (warp == null){
						player.sendMessage(ChatColor.DARK_RED + "That warp does not even exist.");
						return false;
					}
					boolean may;
					// The location rule is checked against the new, trimmed name at the player's
					// current location, matching the rule for setting a warp of that visibility.
					if (warp.isPublic) may = can.canSetPublicWarpAt(player, player.getLocation(), args[2].trim());
					else may = can.canSetPrivateWarpAt(player, player.getLocation(), args[2].trim());
					if (!may){
						player.sendMessage(ChatColor.DARK_RED + "You are not allowed to rename the "+(warp.isPublic?"public":"private")+" warp '"+warpName+"' to '"+args[2].trim()+"' there.");
						return false;
					}
				}
				// The old name is passed as typed and the new name trimmed.
				Warp.renameWarp(player, warpName, args[2].trim(), provider.getWarpMap(), provider.getWarpConfig(), provider.getWarpConfigKey());
				return true;
			}
			else if (args[0].equalsIgnoreCase("setowner")){
				if (!perms.hasPermission(player, "pluginlib.warp.setowner")){
					player.sendMessage(ChatColor.DARK_RED + "You don't have permission.");
					return false;
				}
				// The new owner is args[2] as typed. Further arguments are ignored.
				Warp.setWarpOwner(player, warpName, args[2], provider.getWarpMap(), provider.getWarpConfig(), provider.getWarpConfigKey());
				return true;
			}
			else if ( args[0].equalsIgnoreCase("reown")){
				if (!perms.hasPermission(player, "pluginlib.warp.reown")){
					player.sendMessage(ChatColor.DARK_RED + "You don't have permission.");
					return false;
				}
				// A new owner that is blank after trimming ends the command with false and no
				// message.
				if (args[2].trim().isEmpty()) return false;
				// Both owner names are trimmed before the call. args[1] here is an owner name, not
				// a warp name.
				Warp.switchWarpOwner(player, args[1].trim(), args[2].trim(), provider.getWarpMap(), provider.getWarpConfig(), provider.getWarpConfigKey());
				return true;
			}
			else {
				// Three or more arguments that match no handled subcommand end here.
				player.sendMessage("warp - bad warp definition.");
				return false;
			}
		}
	}

	
	/**
	 * Get tab completion suggestions: usable warps in the player's world, or owned warps for reset.
	 * @param player
	 * @param args
	 * @param provider
	 * @param perms
	 * @return
	 */
	public static List<String> processWarpTabComplete(Player player, String[] args, WarpProvider provider, PermissionProvider perms) {
        // The list is filled in place and sorted before returning. Argument shapes that are not
        // handled return it empty.
        List<String> choices = new ArrayList<String>(20);
        // Only the first word is completed, with warp names, never with subcommand names.
        // Completion requires the basic warp node.
        if (args.length<=1){
        	if (perms.hasPermission(player, "pluginlib.warp.warp")){
	        	// With no arguments the prefix is empty, so every warp passing the other filters
	        	// is offered.
	        	final String arg = args.length==0?"" : args[0].trim().toLowerCase(); 
				// Only warps on the player's current world are offered, with world names compared
				// ignoring case.
				final String worldName = player.getWorld().getName().toLowerCase();
				final String playerName = player.getName().toLowerCase();
	        	for (final WarpLocation warp : provider.getWarpCollection()){
	        		if (warp == null) continue;
	        		if (!worldName.equalsIgnoreCase(warp.worldName)) continue;
	        		// canUse gets the lower-cased player name, so completion offers only warps the
	        		// player may use, not every visible one.
	        		if (!warp.canUse(playerName)) continue;
					// Matching ignores case, but the warp name is added with its stored casing, so
					// typing "ho" offers "Home".
					if (!warp.warpName.toLowerCase().startsWith(arg)) continue;
	        		choices.add(warp.warpName);
	        	}
        	}
        }
        else if (args.length==2 && args[0].equalsIgnoreCase("reset")){
        	// Complete with existing owned
        	fillOwnedWarps(provider.getWarpCollection(), choices, null, player.getName().toLowerCase(), args[1].trim());
        }
        // Completing the second word of reset goes through fillOwnedWarps with a null world, so
        // owned warps on every world are offered. The list is sorted in natural String order,
        // which puts upper-case letters before lower-case ones.
        if (!choices.isEmpty()) Collections.sort(choices);
        return choices;
    }


	/**
	 * For tab complete mostly.
	 * 
	 * @param warps
	 * @param result
	 * @param worldName If not null only include warps on the given world.
	 * @param playerName
	 * @param prefix
	 */
	private static void fillOwnedWarps(Collection<WarpLocation> warps, Collection<String> result, String worldName, String playerName, String prefix) {
		// Each warp name is lower-cased for the comparison, so matching ignores case in both
		// directions.
		prefix = prefix.toLowerCase();
		for (final WarpLocation warp : warps){
    		if (warp == null) continue;
    		// A null worldName turns the world filter off, which is how the reset completion
    		// includes warps on every world.
    		if (worldName != null && !worldName.equalsIgnoreCase(warp.worldName)) continue;
			if (!warp.warpName.toLowerCase().startsWith(prefix)) continue;
    		// Ownership is the only access test here, unlike canUse in the warp-name completion.
    		// Shared warps are therefore not offered for reset.
    		if (warp.isOwner(playerName)) result.add(warp.warpName);
    	}
	}

}
