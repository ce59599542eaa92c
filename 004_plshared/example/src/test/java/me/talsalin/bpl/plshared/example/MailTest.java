/*
 * Drives /mail as players through the Console on the test database, with the mail table cleared
 * before each test. Mail to an offline but known player is stored and announced when that player
 * joins. Mail is numbered from the newest, and deleted mail keeps its number in the inbox. An op
 * may show another player's mail.
 */
package me.talsalin.bpl.plshared.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.bukkit.stub.Console;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MailTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Console console;

	@Before
	public void start() throws IOException {
		console = EconomyTest.startOnTestDatabase(folder.getRoot());
		// Cleared so mail from earlier runs does not enter the counts.
		console.getServer().getPluginManager().getPlugin("PlsharedExample").getDatabase().createSqlUpdate("DELETE FROM pluginlib_mail").execute();
		// bob is known from then on; the notice of his join finds him gone.
		console.run("join alice", "join bob", "quit bob", "tick 21");
	}

	@After
	public void stop() {
		console.stop();
	}

	private List<String> mail(final String sender, final String args) {
		// Runs /mail as the named player; empty args give the bare command.
		return console.run("cmd " + sender + " mail " + args);
	}

	@Test
	public void sendNoticeReadReplyDeleteInbox() {
		// bob is offline but has played before, so he can be sent mail, while nobody never joined
		// and is refused.
		assertEquals(Arrays.asList("[alice] \u00a77 Mail sent to bob."), mail("alice", "send bob hi there"));
		assertEquals(Arrays.asList("[alice] \u00a7cThe recipient is not known: nobody"), mail("alice", "send nobody hi"));
		console.run("join bob");
		// The join notice arrives after the delay and counts bob's one mail.
		assertEquals(Arrays.asList("[bob] \u00a78[Mail] \u00a77You have \u00a7a1\u00a77 mail (\u00a7e/mail\u00a77)."), console.run("tick 21"));
		// The second reply line holds the selected mail's text: none after a bare /mail, then the
		// newest after read.
		assertEquals("[bob] \u00a77(No mail selected.)", mail("bob", "").get(1));
		assertEquals("[bob] \u00a77hi there", mail("bob", "read").get(1));
		// The reply goes to the sender of the mail just read, and alice, being online, is told at
		// once.
		assertEquals(Arrays.asList("[alice] \u00a78[Mail] \u00a7abob\u00a77 has just sent you a mail. (\u00a7e/mail\u00a77).", "[bob] \u00a77 Mail sent to alice."),
				mail("bob", "reply thanks"));
		// A number alone selects and shows that mail.
		assertEquals("[alice] \u00a77thanks", mail("alice", "1").get(1));
		assertEquals(Arrays.asList("[bob] \u00a77Deleted mail (alice)."), mail("bob", "delete 1"));
		// The deleted mail keeps its place, struck through.
		assertEquals(Arrays.asList("[bob] \u00a77Page 1/1:", "[bob] \u00a77(1) \u00a74\u00a7m[DELETED]"), mail("bob", "inbox"));
		assertEquals(11, mail("bob", "help").size());
	}

	@Test
	public void deleteKeepsNumbering() {
		mail("alice", "send bob one");
		mail("alice", "send bob two");
		mail("alice", "send bob three");
		console.run("join bob");
		mail("bob", "");
		// The newest comes first: 1 three, 2 two, 3 one.
		assertEquals(Arrays.asList("[bob] \u00a77Deleted mail (alice)."), mail("bob", "delete 2"));
		// Each id is answered on its own line: 2 is already deleted and only 3 mails exist.
		assertEquals(Arrays.asList("[bob] \u00a74Mail already deleted: 2", "[bob] \u00a7cInvalid mail id: 4"), mail("bob", "delete 2 4"));
		final List<String> inbox = mail("bob", "inbox");
		// After the page title and mail 1, the third entry is the deleted mail 2, while mail 3
		// still belongs to alice.
		assertEquals("[bob] \u00a77(2) \u00a74\u00a7m[DELETED]", inbox.get(2));
		assertTrue(inbox.get(3).startsWith("[bob] \u00a77(3) \u00a7aalice"));
		assertEquals("[bob] \u00a77one", mail("bob", "3").get(1));
		// The * form deletes everything, so the following bare /mail finds no mail.
		assertEquals(Arrays.asList("[bob] \u00a77All mail deleted."), mail("bob", "delete *"));
		assertEquals("[bob] \u00a78[Mail] \u00a77You have no mail, command reference: \u00a7e/mail help", mail("bob", "").get(0));
	}

	@Test
	public void addReplyAndShowRefusals() {
		// add appends to a mail already being sent, so it needs a recipient from an earlier send.
		assertEquals(Arrays.asList("[alice] \u00a7cNo recipient set to send mail to."), mail("alice", "add more"));
		mail("alice", "");
		mail("alice", "send bob first");
		assertEquals(Arrays.asList("[alice] \u00a77 Mail sent to bob."), mail("alice", "add more"));
		console.run("join bob");
		// bob has not read any mail yet, so reply has no target.
		assertEquals(Arrays.asList("[bob] \u00a7cYou don't have a message selected to reply to."), mail("bob", "reply x"));
		// Showing another player's mail needs a permission that op grants.
		assertEquals(Arrays.asList("[bob] \u00a74You don't have permission."), mail("bob", "show alice"));
		console.run("op bob");
		assertEquals(Arrays.asList("[bob] \u00a7eShow mail for: \u00a7aalice", "[bob] \u00a78[Mail] \u00a77You have no mail, command reference: \u00a7e/mail help"),
				mail("bob", "show alice"));
	}
}
