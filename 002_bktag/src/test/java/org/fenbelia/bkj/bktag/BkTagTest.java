/*
 * Tests the BkTag plug-in through BkHost on the HostFixture mails: loading with and without its
 * properties and CSV files under the fixture home, the Tools and context menus, tagging and
 * untagging selected mails through the per-tag commands, the older-version colour path, saving on
 * exit, and opening a compose window. The CSV is read back directly to check what the plug-in
 * wrote.
 */
package org.fenbelia.bkj.bktag;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;

import org.fenbelia.bkj.BkJava;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bkhost.BkHost;
import bkhost.HostFixture;

class BkTagTest {
	@TempDir
	File dir;
	File props, csv;

	@BeforeEach
	void setUp() throws Exception {
		HostFixture.load(dir);
		// The plug-in's settings file and tag-data file under the fixture home, written before
		// load() or read after a command.
		props = new File(dir, "home\\conf\\bktag.properties");
		csv = new File(dir, "home\\data\\bktag-data.csv");
	}

	private BkTagBkEventAdapter load() throws Exception {
		return (BkTagBkEventAdapter) BkHost.loadPlugin("org.fenbelia.bkj.bktag.BkTagBkEventHandlerFactory");
	}

	/**
	 * Selects the given mails and then renders the context menu as indented text, so tests can
	 * match labels, check marks and command IDs.
	 */
	private String menu(String... ids) {
		BkHost.select(ids);
		return BkHost.menu(BkHost.contextMenu(), "");
	}

	/**
	 * Sends the command of 0-based tag index tag as if it came from the list view.
	 */
	private void fire(BkTagBkEventAdapter a, int tag) {
		BkJava.commandAction(BkHost.HWND_LIST, a.contextMenuCommands[tag]);
	}

	private List<String> rows() throws Exception {
		return Files.readAllLines(csv.toPath());
	}

	private static String row(String id, String subject, String from, String date) {
		// Expected CSV line for tag index 1 (Action) on an \Inbox mail: 20 fields ending in "_".
		return id + "\t\\Inbox\t1\tAction\t\t\t\t\t\t\tInbox\t" + subject + "\t" + from + "\t" + date + "\t\t\t\t\t\t_";
	}

	/** Start without files keeps the defaults; with them it reads tags, colours, intervals and tag rows. */
	@Test
	void start() throws Exception {
		BkTagBkEventAdapter a = load();
		// With no files, tag 1 has its default label and colour and is not checked.
		assertTrue(menu("1001").contains("\n    &1: Respond [茶色] #" + a.contextMenuCommands[0] + "\n"));
		Files.write(props.toPath(), "bktag.tag1=Urgent\nbktag.color1=10\nbktag.interval1=5\n".getBytes());
		Files.write(csv.toPath(), "1001\t\\Inbox\t0\n".getBytes());
		a = load();
		// The props line renames tag 1 and sets its colour and interval. The CSV row then checks
		// that tag for 1001.
		assertTrue(menu("1001").contains("\n    [x] &1: Urgent [赤] #" + a.contextMenuCommands[0] + "\n"));
		assertEquals(5, a.keyInterval[0]);
	}

	/** Both commands are registered and the list item and a separator top the Tools menu. */
	@Test
	void mainMenu() throws Exception {
		BkTagBkEventAdapter a = load();
		// Reads BkHost's private commands map by reflection to see the label the plug-in
		// registered for each command.
		Field f = BkHost.class.getDeclaredField("commands");
		f.setAccessible(true);
		Map<?, ?> commands = (Map<?, ?>) f.get(null);
		assertEquals("BkTagを起動します。 (menu 0)", commands.get(a.swtMenuCommand));
		assertEquals("BkTagリストを表示します。 (menu 0)", commands.get(a.swingMenuCommand));
		String m = BkHost.menu(BkHost.mainMenu, "");
		assertTrue(m.contains("&Tools\n    BkTag: BkTagリストの表示 (&Z) #" + a.swingMenuCommand + "\n    --------\n    &Options..."), m);
	}

	/** The context submenu lists the 16 tags, checks the current mail's tags and disables none. */
	@Test
	void contextMenu() throws Exception {
		Files.write(csv.toPath(), "1001\t\\Inbox\t0\n1002\t\\Inbox\t1\n1001\t\\Inbox\t2\n".getBytes());
		BkTagBkEventAdapter a = load();
		int[] c = a.contextMenuCommands;
		String m = menu("1001");
		assertTrue(m.startsWith("BkTag: タグの追加/削除 (&Q) #" + a.contextMenuCommand + "\n    [x] &1: Respond [茶色] #" + c[0]
				+ "\n    &2: Action [緑] #" + c[1] + "\n    [x] &3: Hold [オリーブ] #" + c[2] + "\n"), m);
		assertTrue(m.contains("\n    10: 10 [黄緑] #" + c[9] + "\n"), m);
		// Tag 16 is the last submenu entry, before a separator and the host's own Reply item. The
		// split count confirms exactly 16 entries.
		assertTrue(m.matches("(?s).*\n    16: 16 \\[自動\\] #" + c[15] + "\n--------\n&Reply #\\d+\n"), m);
		assertEquals(16, m.split("\n    ").length - 1);
		assertFalse(m.contains("(disabled)"));
	}

	/** Tagging the selected mails writes a row each, the X-BkTag-Tags header and the colour label; a mail without Subject and Date too. */
	@Test
	void tag() throws Exception {
		TimeZone tz = TimeZone.getDefault();
		// The default time zone is set to the fixture's +09:00 offset so the written times match
		// the mail headers, and the finally block restores it.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+09:00"));
		BkTagBkEventAdapter a = load();
		try {
			menu("1001", "1002");
			fire(a, 1);
		} finally {
			TimeZone.setDefault(tz);
		}
		// One row is written per selected mail, each with subject, sender and a formatted date.
		assertEquals(2, rows().size());
		assertEquals(Set.of(row("1001", "Meeting", "Alice <alice@example.com>", "2026/12/07 09:15:00"),
				row("1002", "Invoice", "Bob <bob@example.com>", "2026/12/08 14:30:00")), Set.copyOf(rows()));
		for (String id : new String[] { "1001", "1002" }) {
			// The header lists the tag by its 1-based number between "&" marks and is placed above
			// From.
			assertTrue(BkHost.mail(id).source.startsWith("X-BkTag-Tags:  &2& \r\nFrom: "), id);
			assertEquals("008000", BkHost.mail(id).colour);
		}
		// With Subject and Date removed from 2001, its row keeps those fields empty and records
		// \Work as its folder.
		BkHost.mail("2001").source = "From: Carol <carol@example.com>\r\n\r\nFriday.\r\n";
		menu("2001");
		fire(a, 1);
		assertEquals("2001\t\\Work\t1\tAction\t\t\t\t\t\t\tWork\t\tCarol <carol@example.com>\t\t\t\t\t\t\t_", rows().get(2));
	}

	/** Below version 2.40 the colour label arrives by keys posted to the list view. */
	@Test
	void tagOldVersion() throws Exception {
		BkTagBkEventAdapter a;
		// The version is read at load time, so the property only needs to be set while loading.
		System.setProperty("bkhost.version", "2.31.00");
		try {
			a = load();
		} finally {
			System.clearProperty("bkhost.version");
		}
		menu("1001");
		fire(a, 1);
		// Polls up to 60 times at 50 ms, about 3 s, because this colour label arrives later than
		// the command returns.
		for (int i = 0; i < 60 && BkHost.mail("1001").colour.isEmpty(); i++) {
			Thread.sleep(50);
		}
		assertEquals("3", BkHost.mail("1001").colour);
	}

	/** A checked tag removes its row; the header keeps the other tags, with none left it is emptied and the colour reset. */
	@Test
	void untag() throws Exception {
		BkTagBkEventAdapter a = load();
		menu("1001");
		fire(a, 0);
		menu("1001");
		// 1001 now has tags 1 and 3, so there are two rows and the header lists both.
		fire(a, 2);
		assertEquals(2, rows().size());
		assertTrue(BkHost.mail("1001").source.startsWith("X-BkTag-Tags:  &1& &3& \r\n"));
		assertEquals("008080", BkHost.mail("1001").colour);
		assertTrue(menu("1001").contains("\n    [x] &3: Hold"));
		// Firing the checked tag 3 again removes it and leaves tag 1 in the header and the CSV.
		fire(a, 2);
		assertEquals(1, rows().size());
		assertTrue(rows().get(0).startsWith("1001\t\\Inbox\t0\t"));
		assertTrue(BkHost.mail("1001").source.startsWith("X-BkTag-Tags:  &1& \r\n"));
		assertEquals("000080", BkHost.mail("1001").colour);
		menu("1001");
		// Removing the last tag leaves an empty CSV and an empty header value, and resets the
		// colour.
		fire(a, 0);
		assertEquals(List.of(), rows());
		assertTrue(BkHost.mail("1001").source.startsWith("X-BkTag-Tags: \r\nFrom: "));
		assertEquals("000000", BkHost.mail("1001").colour);
	}

	/** Exit writes all tags, colours and intervals to bktag.properties. */
	@Test
	void exit() throws Exception {
		load().exit();
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(props)) {
			p.load(in);
		}
		// Saving on exit writes 36 properties, and unchanged defaults are saved too.
		assertEquals(36, p.size());
		assertEquals("Save", p.getProperty("bktag.tag5"));
		assertEquals("1", p.getProperty("bktag.color16"));
		assertEquals("20", p.getProperty("bktag.interval2"));
	}

	/** actionPerformed opens a compose window through composeMail. */
	@Test
	void newMail() throws Exception {
		// actionPerformed ignores its event here, so null is enough to open one compose window.
		load().actionPerformed(null);
		assertEquals(1, BkHost.composeWindows.size());
	}
}
