package me.talsalin.bpl.darktrace.example;

import java.util.List;

import me.talsalin.bpl.darktrace.test.Test;
import me.talsalin.bpl.darktrace.utils.Utils;

import org.bukkit.World;
import org.bukkit.block.Block;

/**
 * The library's example: calls the utilities on the words given to it and prints what they return.
 * Usage: DarktraceExample PREFIX WORD [WORD...]
 */
public class DarktraceExample {

	/**
	 * Needs a prefix and at least one word, so the word list below is never empty.
	 */
	public static void main(final String[] args) {
		if (args.length < 2) {
			System.out.println("Usage: DarktraceExample PREFIX WORD [WORD...]");
			return;
		}
		// subList(1, args.length) skips the prefix, so words holds args[1] onward.
		final List<String> words = Utils.listFromArray(args).subList(1, args.length);
		System.out.println("findNameByPrefix(" + args[0] + "): " + Utils.findNameByPrefix(args[0], words));
		System.out.println("sortedStrings: " + Utils.sortedStrings(words));
		System.out.println("join: " + Utils.join(words));
		// Probes one index below zero and one past the end, so both wrap paths show; with three
		// words these are -1 and 4.
		System.out.println("getValidIndex(" + words.size() + ", -1): " + Utils.getValidIndex(words.size(), -1)
				+ ", getValidIndex(" + words.size() + ", " + (words.size() + 1) + "): " + Utils.getValidIndex(words.size(), words.size() + 1));
		for (final String word : words) {
			System.out.println(word + ": itemIdFromKey " + Utils.itemIdFromKey(word) + ", for the console '" + Utils.formatForConsole(word) + "'");
		}
		// A world of the stand-in server: a flat plain, open sky above the grass at y 63.
		final World world = new World("example");
		final Block grass = world.getBlockAt(0, 63, 0);
		final Block stone = world.getBlockAt(0, 30, 0);
		System.out.println("highest adjacent light level: grass " + Utils.getMaxAdjactantLightLevel(grass) + ", buried stone " + Utils.getMaxAdjactantLightLevel(stone));
		System.out.println("stress test chat lines: " + Test.stdStressTest().formatForChat().size());
	}
}
