/*
 * JUnit tests that drive BkAPI and BkJava against BkHost as HostFixture loads it. Before each
 * test, HostFixture writes two mails into \Inbox and one into \Work, plus a home folder, inside a
 * fresh temporary folder. Each test calls the API and checks what comes back in the bkj result
 * types, or what BkHost then holds for a mail, a compose window or the message texts. The BkJava
 * listener tables are static and outlive a test, so the command tests remove the listeners they
 * set.
 */
package org.fenbelia.bkj;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bkhost.BkHost;
import bkhost.HostFixture;

class BkAPITest {

	/**
	 * JUnit creates a new folder for every test, so each test gets its own mailbox and home.
	 */
	@TempDir
	File dir;

	@BeforeEach
	void setUp() throws Exception {
		// Every test starts from the three fixture mails written anew. Assertions such as 1001
		// being in \Inbox and 2001 being outside the current folder depend on this.
		HostFixture.load(dir);
	}

	/**
	 * Records every void callback it overrides as its name followed by its arguments. For example,
	 * menuInit(1, 2, 3) adds "menuInit123". Methods it does not override keep the BkEventAdapter
	 * defaults.
	 */
	public static class Rec extends BkEventAdapter {
		final List<String> calls = new ArrayList<>();
		public void start() { calls.add("start"); }
		public void menuInit(int a, int b, int c) { calls.add("menuInit" + a + b + c); }
		public void openFolder(String f) { calls.add("openFolder" + f); }
		public void openMail(String m) { calls.add("openMail" + m); }
		public void everyMinute() { calls.add("everyMinute"); }
		public void openCompose(int a, int b) { calls.add("openCompose" + a + b); }
		public void retrieve(String a, String b) { calls.add("retrieve" + a + b); }
		public void finishRetrieve(int n) { calls.add("finishRetrieve" + n); }
	}

	/**
	 * Ignores the properties and returns a new Rec. The events test creates it by passing
	 * RecFactory.class.getName() to getEventHandler.
	 */
	public static class RecFactory extends BkEventHandlerFactory {
		public BkEventHandler createEventHandler(Hashtable p) { return new Rec(); }
	}

	/** The host loads a plug-in by its factory class; reflective errors propagate. */
	@Test
	void loadPlugin() throws Exception {
		// Loading the BkTag factory by name must return the BkTag adapter class.
		BkEventHandler h = BkJava.getEventHandler("org.fenbelia.bkj.bktag.BkTagBkEventHandlerFactory", new Hashtable());
		assertEquals("org.fenbelia.bkj.bktag.BkTagBkEventAdapter", h.getClass().getName());
		// String is a real class but not a factory, so the cast fails. An unknown name fails while
		// the class is being resolved.
		assertThrows(ClassCastException.class, () -> BkJava.getEventHandler("java.lang.String", new Hashtable()));
		assertThrows(ClassNotFoundException.class, () -> BkJava.getEventHandler("org.fenbelia.NoSuchFactory", new Hashtable()));
	}

	/** Registered commands reach their listener with the ID (low word) and hWnd. */
	@Test
	void commands() {
		BkCommand[] got = new BkCommand[1];
		int id = BkAPI.registerCommand("One", BKC.MENU_MAIN, c -> got[0] = c);
		// The high word 5 must not affect dispatch. The listener still sees id and the hWnd
		// exactly as sent.
		BkJava.commandAction(BkHost.HWND_LIST, (5 << 16) | id);
		assertEquals(id, got[0].getCommandID());
		assertEquals(BkHost.HWND_LIST, got[0].getHWND());
		// Registered without a listener, the command still gets an ID different from the first
		// one.
		int id2 = BkAPI.registerCommand("Two", BKC.MENU_LISTVIEW);
		assertNotEquals(id, id2);
		List<Integer> seen = new ArrayList<>();
		BkAPI.setCommandListener(id2, c -> seen.add(c.getCommandID()));
		// A plain lParam, with a zero high word, also carries the ID.
		BkJava.commandAction(BkHost.HWND_MAIN, id2);
		assertEquals(List.of(id2), seen);
		assertTrue(BkAPI.removeCommandListener(id2));
		// The second removal returns false because the entry is already gone.
		assertFalse(BkAPI.removeCommandListener(id2));
		BkJava.commandAction(BkHost.HWND_MAIN, id2);
		// Once removed, the listener receives nothing more, so seen keeps its single entry.
		assertEquals(1, seen.size());
		// Cleans up the static listener table for the tests that follow.
		BkAPI.removeCommandListener(id);
	}

	/** UI callbacks only for registered commands; the host gets the listener's flags. */
	@Test
	void commandUI() {
		int id = BkAPI.registerCommand("UI", BKC.MENU_MAIN);
		// A UI callback can be registered only for an ID the host knows. id + 100 was never
		// registered, so it is refused.
		assertTrue(BkAPI.registerUICallback(id));
		assertFalse(BkAPI.registerUICallback(id + 100));
		// The listener returns the flags only when it receives this ID, and 9 otherwise. Getting 3
		// back therefore shows both that the low word was decoded and that the flags passed
		// through unchanged.
		BkAPI.setCommandUIListener(id, c -> c.getCommandID() == id ? BKC.BKMENU_CMDUI_CHECKED | BKC.BKMENU_CMDUI_DISABLED : 9);
		assertEquals(3, BkJava.commandUIAction(BkHost.HWND_MAIN, (7 << 16) | id));
		assertTrue(BkAPI.removeCommandUIListener(id));
		// With the UI listener gone, the host receives 0.
		assertEquals(0, BkJava.commandUIAction(BkHost.HWND_MAIN, id));
	}

	/** Host facts. */
	@Test
	void hostFacts() throws Exception {
		// The host reads its version from the bkhost.version property. Once the property is
		// cleared, the default value comes back.
		System.setProperty("bkhost.version", "2.31.00");
		assertEquals("2.31.00", BkAPI.getVersion());
		System.clearProperty("bkhost.version");
		assertEquals("2.50.00", BkAPI.getVersion());
		WindowHandles w = BkAPI.getWindowHandles();
		assertEquals(BkHost.HWND_MAIN, w.getHWNDMain());
		assertEquals(BkHost.HWND_TREE, w.getHWNDTree());
		assertEquals(BkHost.HWND_LIST, w.getHWNDList());
		assertEquals(BkHost.HWND_VIEW, w.getHWNDView());
		// The data folder is the absolute mailbox path with a trailing separator.
		assertEquals(new File(dir, "mailbox").getAbsolutePath() + File.separator, BkAPI.getDataFolder());
		assertEquals(System.getProperty("user.dir"), BkAPI.getBasePath());
		File temp = new File(BkAPI.getTempFolder());
		assertTrue(temp.isDirectory());
		// getTempFileName creates a real file whose name starts with the prefix, inside the temp
		// folder. Canonical paths keep the parent comparison free of link or short-name
		// differences.
		File f = new File(BkAPI.getTempFileName("bkj"));
		assertTrue(f.isFile());
		assertEquals(temp.getCanonicalFile(), f.getParentFile().getCanonicalFile());
		assertTrue(f.getName().startsWith("bkj"));
	}

	/** Navigation, getNextMail walks, setSel and connect. */
	@Test
	void navigation() {
		// The current mailbox is reported as "/mailbox", and setting the same value keeps it.
		assertEquals("/mailbox", BkAPI.getCurrentMailBox());
		BkAPI.setCurrentMailBox("/mailbox");
		assertEquals("/mailbox", BkAPI.getCurrentMailBox());
		BkAPI.setCurrentFolder("\\Inbox");
		assertEquals("\\Inbox", BkAPI.getCurrentFolder());
		assertEquals("Work", BkAPI.getFolderDisplayName("\\Work"));
		// Setting a mail in \Work also moves the current folder to \Work. The unknown ID 9999 is
		// ignored, so 2001 stays current.
		BkAPI.setCurrentMail("2001");
		BkAPI.setCurrentMail("9999");
		assertEquals("2001", BkAPI.getCurrentMail());
		assertEquals("\\Work", BkAPI.getCurrentFolder());
		BkAPI.setCurrentFolder("\\Inbox");
		// A walk started before the first position (-3) finds position 1. Feeding each returned
		// position back gives 1 for 1001, then 2 for 1002, then -1 after the last mail.
		FoundMailInfo a = BkAPI.getNextMail(0, -3, false), b = BkAPI.getNextMail(0, a.getPosition(), false);
		assertEquals(List.of(1, "1001", 2, "1002", -1), List.of(a.getPosition(), a.getMailID(), b.getPosition(), b.getMailID(),
				BkAPI.getNextMail(0, b.getPosition(), false).getPosition()));
		BkAPI.setSel("1002", true);
		// After setSel on 1002, a walk with flag 0x200 from position 0 returns only 1002 at
		// position 2, and the next call gives -1.
		FoundMailInfo s = BkAPI.getNextMail(0x200, 0, false);
		assertEquals(List.of(2, "1002", -1), List.of(s.getPosition(), s.getMailID(), BkAPI.getNextMail(0x200, 2, false).getPosition()));
		assertFalse(BkAPI.connect(false));
		assertTrue(BkAPI.connect(true));
	}

	/** appendMessage, moveSelectedMessages, nextUnread. */
	@Test
	void movingMail() {
		// At the start, nextUnread reports that nothing was found.
		assertFalse(BkAPI.nextUnread(true, false));
		// appendMessage copies 1001 into \Work and returns true. It returns false for a folder
		// that does not exist.
		assertTrue(BkAPI.appendMessage("\\Work", "1001"));
		assertFalse(BkAPI.appendMessage("\\Nope", "1001"));
		BkAPI.setCurrentFolder("\\Work");
		// The copy lands after 2001 at position 2, and its source matches the original.
		FoundMailInfo copy = BkAPI.getNextMail(0, 1, false);
		assertEquals(2, copy.getPosition());
		assertEquals(BkAPI.getSource("1001"), BkAPI.getSource(copy.getMailID()));
		// Starting from 1002, the first two nextUnread calls succeed, with the first one landing
		// on 2001. The third finds nothing.
		BkAPI.setCurrentMail("1002");
		assertTrue(BkAPI.nextUnread(true, false));
		assertEquals("2001", BkAPI.getCurrentMail());
		assertTrue(BkAPI.nextUnread(true, false));
		assertFalse(BkAPI.nextUnread(true, false));
		BkAPI.setCurrentFolder("\\Inbox");
		BkAPI.setSel("1001", true);
		// Only the selected 1001 moves, and 1002 stays in \Inbox. Because selectMoveMessage is
		// true, the current folder follows the mail to \Work. A folder that does not exist gives
		// false.
		assertTrue(BkAPI.moveSelectedMessages("\\Work", true));
		assertEquals("\\Work", BkHost.mail("1001").folder);
		assertEquals("\\Work", BkAPI.getCurrentFolder());
		assertEquals("\\Inbox", BkHost.mail("1002").folder);
		assertFalse(BkAPI.moveSelectedMessages("\\Nope", false));
	}

	/** Status flags, -1 outside the current folder. */
	@Test
	void status() {
		BkAPI.setCurrentFolder("\\Inbox");
		// With onoff 1, the bits are set and the new flags are returned. With onoff 0, READ is
		// cleared and REPLIED stays.
		assertEquals(BKC.MESSAGE_READ | BKC.MESSAGE_REPLIED, BkAPI.setStatus("1001", BKC.MESSAGE_READ | BKC.MESSAGE_REPLIED, 1));
		assertEquals(BKC.MESSAGE_REPLIED, BkAPI.setStatus("1001", BKC.MESSAGE_READ, 0));
		assertEquals(BKC.MESSAGE_REPLIED, BkAPI.getStatus("1001"));
		// 2001 is not in the current folder \Inbox, so both get and set give -1.
		assertEquals(-1, BkAPI.getStatus("2001"));
		assertEquals(-1, BkAPI.setStatus("2001", BKC.MESSAGE_READ, 1));
	}

	/** processMail actions; BkException for an unknown mail. */
	@Test
	void processMail() throws Exception {
		// The colour label and folder are stored exactly as passed. The SETFLAG parameter "8"
		// becomes the integer status 8.
		BkAPI.processMail("1001", BKC.ACTION_COLORLABEL, "000080");
		BkAPI.processMail("1001", BKC.ACTION_MOVEFOLDER, "\\Work");
		BkAPI.processMail("1001", BKC.ACTION_SETFLAG, "8");
		BkHost.Mail m = BkHost.mail("1001");
		assertEquals(List.of("000080", "\\Work", 8), List.of(m.colour, m.folder, m.status));
		// An unknown mail ID raises BkException instead of being ignored.
		assertThrows(BkException.class, () -> BkAPI.processMail("9999", BKC.ACTION_COLORLABEL, "1"));
	}

	/** Source, headers, texts, charsets and setMessageText. */
	@Test
	void readWriteMail() throws Exception {
		// The fixture files use LF line endings, but getSource returns CRLF.
		assertTrue(BkAPI.getSource("1002").startsWith("From: Bob <bob@example.com>\r\nSubject: Invoice\r\n"));
		BkAPI.setSource("2001", BkAPI.getSource("2001").replace("Friday.", "Monday."));
		// setSource stores the edited text, which keeps CRLF endings.
		assertTrue(BkHost.mail("2001").source.endsWith("\r\n\r\nMonday.\r\n"));
		String h = BkAPI.getHeader("1001");
		// The header block ends at its last header line, with no trailing line break and no body.
		assertTrue(h.startsWith("From: Alice") && h.endsWith("charset=us-ascii") && !h.contains("See you"), h);
		// The specified-header calls act on the current mail, so 1002 is made current first.
		BkAPI.setCurrentMail("1002");
		// Index 1 is the second Received header, and index 2 is past the last one, so null. Index
		// -1 gives the first one.
		assertEquals("second", BkAPI.getSpecifiedHeader("Received", 1).getValue());
		assertNull(BkAPI.getSpecifiedHeader("Received", 2));
		assertEquals("first", BkAPI.getSpecifiedHeader("Received", -1).getValue());
		// Setting Received replaces the first occurrence and keeps the second. X-New did not
		// exist, so it is added at the top of the source.
		BkAPI.setSpecifiedHeader("Received", "third");
		BkAPI.setSpecifiedHeader("X-New", "v");
		assertTrue(BkHost.mail("1002").source.startsWith("X-New: v\r\nFrom: Bob"));
		assertEquals("third", BkAPI.getSpecifiedHeader("Received", 0).getValue());
		assertEquals("second", BkAPI.getSpecifiedHeader("Received", 1).getValue());
		// Part index -1 reads the first part, and index 1 reads the second (HTML) part.
		MailTextInfo t0 = BkAPI.getText(-1), t1 = BkAPI.getText(1);
		assertEquals(List.of("First part", "text/plain", "<p>Second part</p>", "text/html"),
				List.of(t0.getText(), t0.getMimeType(), t1.getText(), t1.getMimeType()));
		// setText replaces only part 1. The first part and its boundary line stay in the source.
		BkAPI.setText(1, "<p>X</p>");
		assertEquals("<p>X</p>", BkAPI.getText(1).getText());
		assertTrue(BkHost.mail("1002").source.contains("First part\r\n--b1\r\n"));
		// Index -2 gives the charset of 1002's first part. 2001 has no charset, so the result is
		// null.
		CharsetInfo c = BkAPI.getCharset("1002", -2);
		assertEquals(50220, c.getCodePage());
		assertEquals("iso-2022-jp", c.getName());
		assertNull(BkAPI.getCharset("2001", 0));
		File f = new File(dir, "text.txt");
		Files.writeString(f.toPath(), "本文 text", StandardCharsets.UTF_8);
		// The text file is read as UTF-8 and stored under index 2. The string overload stores its
		// text under -1.
		BkAPI.setMessageText(2, f.getAbsolutePath());
		BkAPI.setMessageText("plain");
		assertEquals(Map.of(2, "本文 text", -1, "plain"), BkHost.messageTexts);
	}

	/** Compose window: mailto URI, headers, text, source, charset, attachment. */
	@Test
	void compose() throws Exception {
		// A null URI and the uppercase "MAILTO:" scheme are both rejected, and no compose window
		// is opened.
		assertThrows(BkException.class, () -> BkAPI.composeMail(null));
		assertThrows(BkException.class, () -> BkAPI.composeMail("MAILTO:x"));
		assertTrue(BkHost.composeWindows.isEmpty());
		// The returned handle is the key of the new window in composeWindows.
		int h = BkAPI.composeMail("mailto:a@example.com?subject=Hi&body=Hello");
		assertTrue(BkHost.composeWindows.containsKey(h));
		// To comes from the URI address, and Subject and body come from the query. Cc is absent,
		// so null.
		assertEquals("a@example.com", BkAPI.compGetSpecifiedHeader(h, "To", 0).getValue());
		assertEquals("Hi", BkAPI.compGetSpecifiedHeader(h, "Subject", -1).getValue());
		assertNull(BkAPI.compGetSpecifiedHeader(h, "Cc", 0));
		assertEquals("Hello", BkAPI.compGetText(h, 0).getText());
		// A window opened from a mailto URI has no charset yet.
		assertNull(BkAPI.compGetCharset(h, 0));
		BkAPI.compSetSpecifiedHeader(h, "Subject", "Re");
		// compGetHeader has no trailing CRLF. compGetSource adds a blank line and the body after
		// the header.
		assertEquals("To: a@example.com\r\nSubject: Re", BkAPI.compGetHeader(h));
		BkAPI.compSetText(h, 0, "Bye");
		assertEquals("To: a@example.com\r\nSubject: Re\r\n\r\nBye", BkAPI.compGetSource(h));
		// compSetSource replaces the whole message, so the charset now comes from its
		// Content-Type.
		BkAPI.compSetSource(h, "To: b@example.com\r\nContent-Type: text/plain; charset=utf-8\r\n\r\nBody");
		CharsetInfo c = BkAPI.compGetCharset(h, -1);
		assertEquals(List.of(65001, "utf-8"), List.of(c.getCodePage(), c.getName()));
		File f = new File(dir, "att.bin");
		byte[] data = "attachment data \u00ff".getBytes(StandardCharsets.UTF_8);
		Files.write(f.toPath(), data);
		// Attaching with an empty webId makes the message multipart/mixed, with the file name in a
		// parameter and the bytes in MIME Base64. The text part is still readable at index 0.
		BkAPI.compAttachFile(h, f.getAbsolutePath(), "");
		String src = BkAPI.compGetSource(h);
		assertTrue(src.contains("Content-Type: multipart/mixed") && src.contains("filename=\"att.bin\""), src);
		assertTrue(src.contains(Base64.getMimeEncoder().encodeToString(data)), src);
		MailTextInfo t = BkAPI.compGetText(h, 0);
		assertEquals(List.of("Body", "text/plain"), List.of(t.getText(), t.getMimeType()));
	}

	/** Base64 and quoted-printable round trips on files, serializeRcpts. */
	@Test
	void converters() throws Exception {
		byte[] data = new byte[300];
		// Because 7 is odd, the first 256 values cover every byte. For example, i = 73 gives 511,
		// which casts to 0xFF, so quoted-printable must produce "=FF".
		for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);
		File bin = new File(dir, "a.bin"), txt = new File(dir, "a.txt"), out = new File(dir, "b.bin");
		Files.write(bin.toPath(), data);
		// In both directions the first path is the binary file and the second is the text. encode
		// decides whether the binary is read or written.
		assertTrue(BkAPI.b64Convert(bin.getPath(), txt.getPath(), true));
		assertEquals(Base64.getMimeEncoder().encodeToString(data), Files.readString(txt.toPath()));
		assertTrue(BkAPI.b64Convert(out.getPath(), txt.getPath(), false));
		assertArrayEquals(data, Files.readAllBytes(out.toPath()));
		// out is deleted so the quoted-printable decode has to write the file again.
		Files.delete(out.toPath());
		assertTrue(BkAPI.qpConvert(bin.getPath(), txt.getPath(), true));
		assertTrue(Files.readString(txt.toPath()).contains("=FF"));
		assertTrue(BkAPI.qpConvert(out.getPath(), txt.getPath(), false));
		assertArrayEquals(data, Files.readAllBytes(out.toPath()));
		// A missing input file makes the converter return false.
		assertFalse(BkAPI.b64Convert(new File(dir, "none").getPath(), txt.getPath(), true));
		// Display names come back quoted. A name that is already quoted and contains a comma stays
		// one recipient.
		assertEquals("\"Alice\" <a@example.com>, \"Bob, Jr\" <b@example.com>",
				BkAPI.serializeRcpts("Alice <a@example.com>, \"Bob, Jr\" <b@example.com>"));
	}

	/** Every event reaches the handler; BkEventAdapter's defaults. */
	@Test
	void events() throws Exception {
		BkEventHandler h = BkJava.getEventHandler(RecFactory.class.getName(), new Hashtable());
		Map<String, Object> results = new HashMap<>();
		// Calls every BkEventHandler method by reflection. An int parameter gets its 1-based
		// position and a String gets "s" plus its 0-based index, so each recorded call shows which
		// argument went where.
		for (Method m : BkEventHandler.class.getMethods()) {
			Object[] args = new Object[m.getParameterCount()];
			for (int i = 0; i < args.length; i++) args[i] = m.getParameterTypes()[i] == int.class ? (Object) (i + 1) : "s" + i;
			Object r = m.invoke(h, args);
			if (m.getReturnType() != void.class) results.put(m.getName(), r);
		}
		// Comparing as a set checks the names. The size check of 8 then rules out duplicate calls.
		assertEquals(Set.of("start", "menuInit123", "openFolders0", "openMails0", "everyMinute", "openCompose12",
				"retrieves0s1", "finishRetrieve1"), Set.copyOf(((Rec) h).calls));
		assertEquals(8, ((Rec) h).calls.size());
		// The int methods default to 0 and both beforeFilter methods to null. Map.of rejects null
		// values, so those two entries are added with put.
		Map<String, Object> defaults = new HashMap<>(Map.of("exit", 0, "outGoing", 0, "keyDispatch", 0, "send", 0, "dragDrop", 0));
		defaults.put("beforeFilter", null);
		defaults.put("beforeFilter2", null);
		assertEquals(defaults, results);
	}
}
