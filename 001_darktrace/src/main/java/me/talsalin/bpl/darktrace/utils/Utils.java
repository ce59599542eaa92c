package me.talsalin.bpl.darktrace.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Utils {
	
	/**
	 * Strip color from string, if sender is not a player.
	 * @param sender
	 * @param entries
	 */
	public static void sendEntries(CommandSender sender, Collection<String> entries){
		for ( final String entry : entries ) {
			if ( sender instanceof Player ) sender.sendMessage(entry);
			else sender.sendMessage(formatForConsole(entry));
		}
	}
	
	/**
	 * Get a list of elements from an array.
	 * @param <T>
	 * @param a
	 * @return
	 */
	public static <T> List<T> listFromArray(final T[] a){
		final List<T> res = new ArrayList<T>(a.length);
		for (T x: a)  res.add(x);
		return res;
	}
	
	
	/**
	 * Get the highest light level of adjacent blocks (no diagonal).
	 * @param block
	 * @return
	 */
	public static byte getMaxAdjactantLightLevel(final Block block) {
		// Starts from the block's own level, so the result is never below it.
		byte res = block.getLightLevel();
		
		// Checks only the six face-sharing neighbours, not diagonals.
		for (BlockFace face: orthogonalFaces){
			final byte level = block.getRelative(face).getLightLevel();
			if (level > res) res = level;
		}
		return res;
	}
	
	
	public static BlockFace[] orthogonalFaces = new BlockFace[]{
		BlockFace.DOWN, 
		BlockFace.UP, 
		BlockFace.NORTH, 
		BlockFace.SOUTH, 
		BlockFace.WEST, 
		BlockFace.EAST, 
	}; 
	
	/**
	 * Find an entry by prefix (equals also favored).
	 * @param prefix
	 *            the prefix of the username.
	 * @param ref
	 *            e.g. all member names or all online player names.
	 * @return
	 */
	public static String findNameByPrefix(String prefix, final Collection<String> ref) {
		String out = null;
		prefix = prefix.toLowerCase();
		int minDiff = 1000;
		final int l = prefix.length();
		// The shortest matching name wins, so an exact match (diff 0) beats longer ones. On equal
		// length the first one iterated is kept.
		for (final String n : ref) {
			if (n.toLowerCase().startsWith(prefix)) {
				final int diff = n.length() - l;
				// Names 1000 or more characters longer than the prefix are never chosen. Returns
				// null if nothing matches.
				if (diff < minDiff) {
					out = n;
					minDiff = diff;
				}
			}
		}
		return out;
	}
	
	/**
	 * Get a valid index, wrapping around a collection-size.
	 * @param size
	 * @param index
	 * @return
	 */
	public static int getValidIndex(final int size, int index) {
		// This should be optimized if used for large values and bottlenecks etc.
		while (index < size){
			// Lifts negative indices into range first, e.g. size 5, index -3 becomes 2 and then 7.
			index += size;
		}
		// Brings large indices back below size, e.g. 7 becomes 2. A size of zero or less never
		// ends these loops.
		while (index >= size){
			index -= size;
		}
		return index;
	}
	
	/**
	 * Create a list of the provided strings, sorted ignoring case.
	 * @param items
	 * @return
	 */
	public static List<String> sortedStrings(Collection<String> items) {
		final Map<String, String> lcmap = new HashMap<String, String>();
		final List<String> list = new ArrayList<String>(items.size());
		for (String item : items) {
			// The item after a NUL keeps strings that differ only in case apart, each in its own
			// case.
			final String lc = item.toLowerCase() + '\0' + item;
			lcmap.put(lc, item);
			list.add(lc);
		}
		Collections.sort(list);
		final List<String> out = new ArrayList<String>(list.size());
		for (String lc : list){
			out.add(lcmap.get(lc));
		}
		return out;
	}
	
	/**
	 * Create a sorted list from the provided integers.
	 * @param items
	 * @return
	 */
	public static List<Integer> sorted(Collection<Integer> items) {
		List<Integer> list = new ArrayList<Integer>(items.size());
		for (Integer item : items) {
			list.add(item);
		}
		// Sorts a copy, so the input collection keeps its order.
		Collections.sort(list);
		return list;
	}
	
	/**
	 * A fast String join implementation.
	 * @param parts
	 * @return String
	 */
	public static final String join(final Collection<String> parts){
		final StringBuilder b = new StringBuilder();
		for (final String p : parts) b.append(p);
		return b.toString();
	}
	
	/**
	 * Strip all color codes.
	 * @param msg
	 * @return
	 */
	public static String formatForConsole(String msg) {
		return ChatColor.stripColor(msg);
	}
	
	
	/**
	 * Version that strips color codes if necessary.
	 * @param sender
	 * @param msg
	 */
	public static void send(final CommandSender sender, String msg){
		// Only players get color codes; consoles and other senders get stripped text.
		if ( !(sender instanceof Player)) msg = formatForConsole(msg);
		sender.sendMessage(msg);
	}
	
	
	/**
	 * Sort the input if doSort is true.
	 * @param input
	 * @param doSort
	 * @return
	 */
	public static final Collection<Integer> maybeSorted(final Collection<Integer> input, final boolean doSort){
		// Returns the input itself when not sorting, so changes to it show through.
		return doSort? sorted(input) : input;
	}
	
	
	/**
	 * Parse the id from a key prefixed with bl_, bc_ or bi_.
	 * @param key
	 * @return The id, or -1 if none could be parsed.
	 */
	public static int itemIdFromKey(String key){
		int itemId = -1;
		if ( key.startsWith("bl_") || key.startsWith("bc_") || key.startsWith("bi_")){
			try{
				// The three-character prefix is cut off, e.g. "bl_12" gives 12. A signed value
				// such as "bl_-5" gives -5, so -1 is ambiguous.
				itemId = Integer.parseInt(key.substring(3));
			}
			catch (final NumberFormatException e){
				
			}
		}
		return itemId;
	}
	
	

}
