package me.talsalin.bpl.sce;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.MemoryConfiguration;

public class Util {
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <O extends Object> String join(final Collection<O> input, final String link) {
		// Initial capacity is at least 300 chars, e.g. 50 items reserve 500.
		final StringBuilder builder = new StringBuilder(Math.max(300, input.size() * 10));
		boolean first = true;
		for (final O obj : input) {
			if (!first) {
				builder.append(link);
			}
			builder.append(obj.toString());
			first = false;
		}
		return builder.toString();
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <O extends Object> String join(final O[] input, final String link) {
		return join(Arrays.asList(input), link);
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <O extends Object> String join(final O[] input, final int startIndex, final String link) {
		// A startIndex past the array length throws; one equal to the length yields an empty
		// string.
		return join(Arrays.copyOfRange(input, startIndex, input.length), link);
	}
	
	/**
	 * Merely copies all values set in source to target. May not be null.
	 * Each native type is copied as it is: String, Double, Integer; a section becomes a new section
	 * of target, so the copy shares no section with source.
	 * @param source
	 * @param target
	 * @return Count of entries copied (items in list counted as one).
	 */
	public static int copyConfig(final MemoryConfiguration source, final MemoryConfiguration target) {
		int n = 0;
		// getValues(true) lists sections as well as leaves, each section before its contents, so
		// sections count towards n too; a whole list is one value.
		for (final Map.Entry<String, Object> entry : source.getValues(true).entrySet()) {
			if (entry.getValue() instanceof ConfigurationSection) target.createSection(entry.getKey());
			else target.set(entry.getKey(), entry.getValue());
			n ++;
		}
		return n;
	}
	
	/**
	 * Fetch list of relevant config paths. This counts particularly for MemoryConfigurationSection type content.
	 * However the sibling YamlConfiguration seems to map direct sub values inside a List as keys in the
	 * sub-ConfigurationSection.
	 * @param config
	 * @param input
	 * @return
	 */
	public static List<String> tabCompleteConfigPath(final MemoryConfiguration config, final String input) {
		final Set<String> keys = config.getValues(true).keySet();
		// All relevant to include full matches needed + if input is a strict ConfigurationSection-path, directly add sub values.
		final Object value = config.get(input);
		// If the input names a section, only its direct children are offered, plus the input
		// itself.
		if (value instanceof ConfigurationSection) {
			// Strict, only add sub keys.
			final List<String> output = new LinkedList<String>();
			final String prefix;
			// Empty input means the root: offer top-level keys without a prefix, and do not add ""
			// itself.
			if (input.isEmpty()) {
				prefix = "";
			}
			else {
				// Avoid a doubled dot when the input already ends with one.
				prefix = input.charAt(input.length() - 1) == '.' ? input : (input + ".");
				output.add(input);
			}
			for (final String key : ((ConfigurationSection) value).getKeys(false)) {
				output.add(prefix + key);
			}
			return output;
		}
		else {
			// LinkedHashSet drops prefixes repeated by sibling keys and keeps their first-seen
			// order.
			final Set<String> matches = new LinkedHashSet<String>();
			// Iterate over all keys.
			final int length = input.length();
			for (final String key : keys) {
				if (key.startsWith(input)) {
					if (input.equals(key)) {
						matches.add(key);
						continue;
					}
					// Dots are searched from past the input, so only longer dotted prefixes are
					// collected. Example: input "a", key "a.b.c" gives "a.b". A full key is only
					// added when it equals the input.
					int index = length + 1;
					int nextDot;
					while ((nextDot = key.indexOf('.', index)) != -1) {
						index = nextDot;
						final String ref = key.substring(0, index);
						// Only prefixes that resolve to a value are offered.
						if (config.get(ref) != null) {
							matches.add(ref);
						}
						// Advance index.
						index = Math.max(ref.length(), index + 1);
					}
				}
			}
			return new ArrayList<String>(matches);
		}
	}
	
	public static boolean equalsAny(final String input, final String[] reference, final boolean ignoreCase) {
		for (int i = 0; i < reference.length; i++) {
			if (ignoreCase) {
				if (input.equalsIgnoreCase(reference[i])) {
					return true;
				}
			}
			else {
				if (input.equals(reference[i])) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Fill with a single match, first matching.
	 * Suitable for fixed subcommands, not parameters.
	 * @param input
	 * @param variantArrays
	 * @param ignoreCase
	 * @return
	 */
	public static List<String> tabCompleteFirst(final String input, final String[][] variantArrays, final boolean ignoreCase) {
		// With ignoreCase both the input and each alias are lowercased before the prefix test.
		final String ref = ignoreCase ? input.toLowerCase() : input; 
		final List<String> output = new LinkedList<String>();
		for (int i = 0; i < variantArrays.length; i++) {
			final String[] variant = variantArrays[i];
			for (int k = 0; k < variant.length; k++) {
				if ((ignoreCase ? variant[k].toLowerCase() : variant[k]).startsWith(ref)) {
					output.add(variant[k]);
					// Only the first matching alias per variant is offered, so each variant
					// appears at most once.
					break;
				}
			}
		}
		return output;
	}
	
	/**
	 * Fill in slash-separated subpaths for the given base dir.
	 * @param base
	 * @param input
	 * @return
	 */
	public static List<String> tabCompleteSubPath(final File base, final String input) {
		final List<String> output = new LinkedList<String>();
		File ref = new File(base, input);
		// Inputs such as "../x" that normalize to outside base get no completions.
		if (!isInside(base, ref)) {
			return output;
		}
		if (ref.exists() && ref.isDirectory()) {
			// The given path exists.
			output.add(input);
			// Offers directories and .yml files only.
			addRelativePaths(output, ref, input, true, ".yml");
			return output;
		}
		else {
			// Consider is a file, try prefixed completion.
			final String parentInput = input.substring(0, input.length() - ref.getName().length());
			ref = new File(base, parentInput);
			if (isInside(base, ref) && ref.exists() && ref.isDirectory()) {
				final List<String> refOutput = new LinkedList<String>();
				addRelativePaths(refOutput, ref, parentInput, true, ".yml");
				final String prefix = input.substring(parentInput.length());
				for (final String path : refOutput) {
					// Match on the last name only; the output keeps the parent part of the path.
					ref = new File(path);
					if (ref.getName().startsWith(prefix)) {
						output.add(ref.getPath());
					}
				}
				return output;
			}
			else {
				// Give up.
				return output;
			}
		}
	}
	
	private static boolean isInside(final File base, final File file) {
		final Path basePath = base.toPath().toAbsolutePath().normalize();
		// Path.startsWith compares whole name elements, so "plugins2" does not count as inside
		// "plugins".
		return file.toPath().toAbsolutePath().normalize().startsWith(basePath);
	}
	
	/**
	 * 
	 * @param output
	 * @param base
	 * @param pathPrefix
	 * @param addDirectories
	 * @param fileSuffixes If not empty, only add files with these suffixes (case-sensitive). 
	 */
	public static void addRelativePaths(final List<String> output, final File base, final String pathPrefix, final boolean addDirectories, final String ... fileSuffixes) {
		// base.list() gives null for a non-directory; both callers check isDirectory first.
		for (final String name : base.list()) {
			final File file = new File(base, name);
			// new File("", name) would make the path absolute ("/name").
			final String path = pathPrefix.isEmpty() ? name : new File(pathPrefix, name).getPath();
			if (addDirectories && file.isDirectory()) {
				output.add(path);
			}
			else if (file.isFile()) {
				if (fileSuffixes.length > 0) {
					boolean match = false;
					for (final String ext : fileSuffixes) {
						if (name.endsWith(ext)) {
							match = true;
							break;
						}
					}
					if (!match) {
						continue;
					}
				}
				output.add(path);
			}
		}
	}

}
