/*
 * Drives the simpleconfigeditor command through a stub console against a temporary server folder
 * and compares its exact output lines. Before each test a small YAML file is written under
 * plugins/test and a fresh console is started; after each test it is stopped. The tests cover a
 * whole load, get, set, save and clear session, tab completion of sub-commands, paths, types and
 * files, refusal of bad values, refusal of paths outside the plugins folder and of bad YAML, and
 * the dropping of a player's session when the player quits.
 */
package me.talsalin.bpl.sce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.stub.Console;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SimpleConfigEditorTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Console console;

	/**
	 * Runs as the console; file paths given to the command are relative to the plugins folder, so
	 * test/a.yml means plugins/test/a.yml.
	 */
	private List<String> sce(final String args) {
		return console.run("cmd console simpleconfigeditor " + args);
	}

	@Before
	public void start() throws IOException {
		// A section x with the keys y and name, and a list with two items, which the get checks
		// below expect.
		Console.write(folder.getRoot(), "plugins/test/a.yml", "x:\n  y: 1\n  name: hi\nlist:\n- a\n- b\n");
		console = Console.start(folder.getRoot());
	}

	@After
	public void stop() {
		console.stop();
	}

	@Test
	public void loadGetSetSaveClear() {
		assertEquals(Arrays.asList("[console] YAML file loaded (4 entries, lists counted once)."), sce("load test/a.yml"));
		assertEquals(Arrays.asList("[console] Keys:", "[console] y  name", "[console] (Section with 2 keys.)"), sce("get x"));
		assertEquals(Arrays.asList("[console] List:", "[console] a  b", "[console] (List with 2 entries.)"), sce("get list"));
		// Getting a scalar shows the value and then its Java type; the YAML 1 loads as an Integer.
		assertEquals(Arrays.asList("[console] Value: ", "[console] 1", "[console] (java.lang.Integer)"), sce("get x.y"));
		assertEquals(Arrays.asList("[console] Integer value set."), sce("set x.y int 5"));
		// Saving under a new name writes the whole session, so the untouched x.name is still there
		// next to the changed x.y.
		assertEquals(Arrays.asList("[console] Saved YAML to file: test/b.yml"), sce("save test/b.yml"));
		final YamlConfiguration saved = YamlConfiguration.loadConfiguration(new File(folder.getRoot(), "plugins/test/b.yml"));
		assertEquals(5, saved.getInt("x.y"));
		assertEquals("hi", saved.getString("x.name"));
		// Saving without a path writes back to the loaded file.
		sce("set s str two words");
		sce("save");
		assertEquals("two words", YamlConfiguration.loadConfiguration(new File(folder.getRoot(), "plugins/test/a.yml")).getString("s"));
		assertEquals(Arrays.asList("[console] Session cleared."), sce("clear"));
		// After clear, every command that needs a loaded file reports that no session is open.
		assertEquals(Arrays.asList("[console] No session open."), sce("get x"));
	}

	@Test
	public void tabCompletesSubCommandsPathsTypesAndFiles() {
		sce("load test/a.yml");
		// The prefix s matches the sub-commands set and save only.
		assertEquals(Arrays.asList("tab: [set, save]"), console.run("tab console simpleconfigeditor s"));
		// Path completion offers the typed prefix itself and then the full dotted paths of the
		// keys below it.
		assertEquals(Arrays.asList("tab: [x., x.y, x.name]"), console.run("tab console simpleconfigeditor get x."));
		// File names complete one folder at a time: te only gives the folder test, and test/ gives
		// that folder again along with the file inside it.
		assertEquals(Arrays.asList("tab: [test]"), console.run("tab console simpleconfigeditor load te"));
		assertEquals(Arrays.asList("tab: [test/, test/a.yml]"), console.run("tab console simpleconfigeditor load test/"));
		// After a path, the type names complete; after bool, its values complete.
		assertEquals(Arrays.asList("tab: [bool]"), console.run("tab console simpleconfigeditor set x.y b"));
		assertEquals(Arrays.asList("tab: [true]"), console.run("tab console simpleconfigeditor set x.y bool t"));
	}

	@Test
	public void setRefusesBadValuesForEachType() {
		sce("load test/a.yml");
		// The usage line that a malformed set prints after any error of its own.
		final String usage = "[console] set PATH TYPE CONTENT | set PATH null . TYPE may be str(ing), bool(ean), int(eger), double";
		// int refuses a decimal instead of cutting it to a whole number.
		assertEquals(Arrays.asList("[console] Bad value for Integer: 3.5"), sce("set x.y int 3.5"));
		assertEquals(Arrays.asList("[console] Bad value for Boolean: maybe"), sce("set x.z bool maybe"));
		// Boolean values are read without regard to case.
		assertEquals(Arrays.asList("[console] Boolean value set."), sce("set x.z bool TRUE"));
		assertEquals(Arrays.asList("[console] Bad value for Double: x"), sce("set x.d double x"));
		// The type null with content gets an error line and then the usage; an unknown type such
		// as float gets only the usage.
		assertEquals(Arrays.asList("[console] Can not specify a value with null.", usage), sce("set x.y null 3"));
		assertEquals(Arrays.asList(usage), sce("set x.y float 3"));
		// Setting null removes the value, and get then reports no content.
		assertEquals(Arrays.asList("[console] Set to null."), sce("set x.y null"));
		assertEquals(Arrays.asList("[console] No content (null)."), sce("get x.y"));
	}

	@Test
	public void refusesPathsOutsidePluginsAndKeepsSessionOnBadYaml() throws IOException {
		// The unclosed flow list makes this file unparsable YAML.
		Console.write(folder.getRoot(), "plugins/test/bad.yml", "a: [unclosed\n");
		Console.write(folder.getRoot(), "outside.yml", "a: 1\n");
		sce("load test/a.yml");
		// A path that climbs out of plugins with ../ is refused, for load and for save alike.
		assertEquals(Arrays.asList("[console] Not inside the plugins folder: ../outside.yml"), sce("load ../outside.yml"));
		assertEquals(Arrays.asList("[console] Bad YAML content (see console/log): test/bad.yml"), sce("load test/bad.yml"));
		// The failed loads leave the earlier session in place, so get x still sees the section
		// from a.yml.
		assertEquals("[console] (Section with 2 keys.)", sce("get x").get(2));
		assertEquals(Arrays.asList("[console] Not inside the plugins folder: ../x.yml"), sce("save ../x.yml"));
	}

	@Test
	public void playerSessionIsDroppedOnQuit() {
		console.run("join bob");
		// Without op, bob is refused for lacking permission.
		assertTrue(console.run("cmd bob simpleconfigeditor load test/a.yml").get(0).contains("permission"));
		console.run("op bob", "cmd bob simpleconfigeditor load test/a.yml");
		assertEquals("[bob] (Section with 2 keys.)", console.run("cmd bob simpleconfigeditor get x").get(2));
		// Quitting drops bob's session, even though a player of the same name joins again right
		// away.
		console.run("quit bob", "join bob");
		assertEquals(Arrays.asList("[bob] No session open."), console.run("cmd bob simpleconfigeditor get x"));
	}
}
