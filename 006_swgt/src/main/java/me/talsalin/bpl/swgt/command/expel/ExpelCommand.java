/*
 * Handles the expel command: a player standing in WorldGuard regions they own or belong to sends
 * named players in the same world to the world spawn. The sender's regions at their location are
 * first sorted into owned, membered and other sets. Each named player's regions at their own
 * location are then checked against those sets to decide whether that player may be moved. The
 * number of moved players is reported back to the sender.
 */
package me.talsalin.bpl.swgt.command.expel;

import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class ExpelCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command command, String alias, String[] args) {
		if ( !(sender instanceof Player) ){
			sender.sendMessage("Expect a player: /expel");
			return true;
		}
		// With no names given, returning false makes Bukkit show the command's usage text.
		if ( args.length == 0 ) return false;
		final Player keeper = (Player) sender;
		final World world = keeper.getWorld();
		final WorldGuardPlugin wg = getWorldGuard();
		final RegionManager man = wg.getRegionManager(world);
		final ApplicableRegionSet set = man.getApplicableRegions(keeper.getLocation());
		final Set<String> nonVanilla = new HashSet<String>();
		final Set<String> owner = new HashSet<String>();
		final Set<String> member = new HashSet<String>();
		final LocalPlayer localKeeper = wg.wrapPlayer(keeper);
		for ( ProtectedRegion region : set ){
			if ( region.isOwner(localKeeper)) owner.add(region.getId());
			else if ( region.isMember(localKeeper)) member.add( region.getId() );
			else  nonVanilla.add(region.getId());
		}
		// The && binds first, so this rejects a sender who stands in no region, or who neither
		// owns nor is a member of any region here.
		if ( set.size() == 0 || member.isEmpty() && owner.isEmpty() ){
			keeper.sendMessage(ChatColor.RED + "You must be on your ground to expel others from it.");
			return true;
		}
		final List<ProtectedRegion> expel = new ArrayList<ProtectedRegion>();
		int expelled = 0;
		for ( String n : args){
			expel.clear();
			Player player = Bukkit.getPlayerExact(n);
			// Names must match an online player exactly, be in the sender's world and be visible
			// to the sender; any other name is skipped without a message.
			if ( player == null || !player.isOnline() || !player.getWorld().equals(world) || !keeper.canSee(player)) continue;
			ApplicableRegionSet otherSet = man.getApplicableRegions(player.getLocation());
			boolean mightExpel = false; // If set is vanilla, leave out.
			boolean canNotExpel = false; // If set contains a region that the expelling player can't expel, leave out.
			LocalPlayer localPlayer = wg.wrapPlayer(player);
			for ( ProtectedRegion region : otherSet ){
				final String rid = region.getId();
				final boolean isOwner = region.isOwner(localPlayer);
				final boolean isMember = region.isMember(localPlayer);
				// Example: the sender owns a, and the target is a member of a and b. Region a
				// passes because the sender owns it, but b stops the expel.
				if ( isOwner || isMember && !owner.contains(rid)){
					// Owners can't be expelled, members only from regions the expelling player owns.
					canNotExpel = true;
					break;
				}
				// A target only becomes a candidate once at least one of its regions is owned or
				// membered by the sender.
				if ( owner.contains(rid) || member.contains(rid) ) mightExpel = true;
				else if  ( isMember ){
					canNotExpel = true;
					break;
				}
			}
			if ( mightExpel && !canNotExpel && !player.hasPermission("swgt.bypass.expel")){
				player.teleport(world.getSpawnLocation()); // TODO: strategy for this ?
				player.sendMessage(ChatColor.YELLOW+"You have been sent off a ground owned by "+keeper.getName()+".");
				expelled ++;
			}
		}
		// The count covers only players actually teleported, so skipped names are not counted.
		if ( expelled == 0) keeper.sendMessage(ChatColor.YELLOW+ "No players to expel.");
		else keeper.sendMessage(ChatColor.YELLOW+ "Expelled " + expelled + " player" + (expelled==1 ? "" : "s") + ".");
		return true;
	}
	
	private static WorldGuardPlugin getWorldGuard() {
		Plugin temp = Bukkit.getServer().getPluginManager().getPlugin("WorldGuard");
		if (temp == null) return null;
		return (WorldGuardPlugin) temp;
	}

}
