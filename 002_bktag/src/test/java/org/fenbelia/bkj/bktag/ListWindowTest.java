/*
 * Drives the plug-in's Swing tag list window end to end against the in-memory host. Each test
 * starts from a fresh @TempDir, one seeded tag store row and cleared window preferences. It tags
 * two host mails through the list context menu and opens the window through the main-menu command.
 * It then acts on the window only on the Swing event thread and checks the table, the status
 * label, the host's current mail and the tag store file. Modal dialogs are opened with
 * invokeLater, so the test thread stays free to find them through dialog() and close them.
 */
package org.fenbelia.bkj.bktag;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.*;
import javax.swing.table.JTableHeader;

import org.fenbelia.bkj.BkAPI;
import org.fenbelia.bkj.BkJava;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bkhost.BkHost;
import bkhost.HostFixture;

class ListWindowTest {
	@TempDir
	File dir;
	BkTagBkEventAdapter adapter;
	MySwing win;
	JTable table;
	JComboBox<?> combo;

	@BeforeEach
	void open() throws Exception {
		HostFixture.load(dir);
		// Seeds the tag store with one row for mail 9999 with subject Gone. clickSelectsMail
		// expects this row under the combo's second entry and expects the host not to find that
		// mail. Field 16 of a row is the flag that flagAndDeleteAfterSort reads back, and it is
		// empty here.
		Files.writeString(csv().toPath(), "9999\t\\Inbox\t1\tAction\t\t\t\t\t\t\tInbox\tGone\tDave\t2026/12/01 00:00:00\t\t\t\t\t\t_\n");
		// Clears saved bounds and column widths, so each test starts from defaults and
		// closingSavesBounds sees only what its own close writes.
		Preferences.userNodeForPackage(MySwing.class).clear();
		adapter = (BkTagBkEventAdapter) BkHost.loadPlugin("org.fenbelia.bkj.bktag.BkTagBkEventHandlerFactory");
		// Mails 1001 and 1002 are selected, with 1001 current, before the first context command
		// runs; the tests expect both to be listed under the first tag.
		BkHost.select("1001", "1002");
		BkHost.contextMenu();
		BkJava.commandAction(BkHost.HWND_LIST, adapter.contextMenuCommands[0]);
		// The window opens only after the tagging, and adapter.myswing holds it for the lookups
		// below.
		BkJava.commandAction(BkHost.HWND_MAIN, adapter.swingMenuCommand);
		win = adapter.myswing;
		// find walks depth first in component order, so get(0) is the first table or combo reached
		// from the frame.
		table = find(win, JTable.class).get(0);
		combo = find(win, JComboBox.class).get(0);
	}

	@AfterEach
	void close() throws Exception {
		// Disposes every window on the event thread, including any dialog a failed test left open,
		// so dialog() in the next test cannot match a stale one.
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) w.dispose();
		});
	}

	/** The window lists the tags with colour names and the tagged mails with their count. */
	@Test
	void opensWithTagsAndRows() {
		assertTrue(win.isVisible());
		assertEquals(16, combo.getItemCount());
		assertEquals("1: Respond [茶色]", combo.getItemAt(0));
		assertEquals("16: 16 [自動]", combo.getItemAt(15));
		assertEquals(0, combo.getSelectedIndex());
		// Invoice comes before Meeting, and ☆ marks an unflagged row. date() renders the expected
		// time in the test machine's zone, so the check does not depend on where it runs.
		assertEquals(List.of(List.of("☆", "Inbox", "Invoice", "Bob <bob@example.com>", date("2026-12-08T14:30+09:00")),
				List.of("☆", "Inbox", "Meeting", "Alice <alice@example.com>", date("2026-12-07T09:15+09:00"))), rows());
		assertEquals("2件のメールがあります", label());
	}

	/** A row click makes its mail current; a mail the host no longer has is reported. */
	@Test
	void clickSelectsMail() throws Exception {
		// Row 0 is Invoice, mail 1002; a successful click sets the status label to a single space.
		click(0, 1);
		assertEquals("1002", BkAPI.getCurrentMail());
		assertEquals(" ", label());
		// Index 1 is the second tag, which holds only the seeded row for 9999.
		SwingUtilities.invokeAndWait(() -> combo.setSelectedIndex(1));
		assertEquals("Gone", table.getValueAt(0, 2));
		assertEquals("1件のメールがあります", label());
		// The host has no mail 9999, so the current mail stays 1002 and the label shows the
		// not-found message instead.
		click(0, 1);
		assertEquals("1002", BkAPI.getCurrentMail());
		assertEquals("メールが見つかりません", label());
	}

	/** After a header click sorts, the flag column toggles ★ on the row clicked and saves it; delete removes that row. */
	@Test
	void flagAndDeleteAfterSort() throws Exception {
		// Header column 3 is the sender; Alice sorts before Bob, so Meeting (1001) moves to view
		// row 0.
		sortBySender();
		assertEquals(List.of("Meeting", "Invoice"), List.of(table.getValueAt(0, 2), table.getValueAt(1, 2)));
		// Clicking the flag cell of view row 0 toggles 1001 and writes F into field 16 of its
		// store row. Afterwards Meeting is back at row 1, so the sort does not survive the flag
		// change.
		click(0, 0);
		assertEquals("1001", BkAPI.getCurrentMail());
		assertEquals(List.of("Meeting", "★"), List.of(table.getValueAt(1, 2), table.getValueAt(1, 0)));
		assertEquals("F", csvRow("1001")[16]);
		assertEquals("", csvRow("1002")[16]);
		// Row 1 is Meeting again, so this second toggle writes N rather than emptying the field.
		click(1, 0);
		assertEquals("N", csvRow("1001")[16]);
		sortBySender();
		// Re-sorting puts Meeting at view row 0. The delete is expected to remove 1001, the mail
		// shown there, and not 1002 at model row 0; the rows for 1002 and 9999 stay in the file.
		SwingUtilities.invokeAndWait(() -> {
			table.changeSelection(0, 1, false, false);
			item("リストから強制的に削除[非推奨] (D)").doClick();
		});
		assertNull(csvRow("1001"));
		assertNotNull(csvRow("1002"));
		assertNotNull(csvRow("9999"));
		assertEquals("Invoice", table.getValueAt(0, 2));
		assertEquals("1件のメールがあります", label());
	}

	/** Refresh rebuilds the table from the tag store. */
	@Test
	void refresh() throws Exception {
		// Removes 1001 from the first tag directly in the store, bypassing the window, so only the
		// refresh can make the table drop it.
		adapter.myDB.removeData("1001", 0);
		SwingUtilities.invokeAndWait(() -> item("表示を更新 (R)").doClick());
		assertEquals(List.of("Invoice"), List.of(table.getValueAt(0, 2)));
		assertEquals("1件のメールがあります", label());
	}

	/**
	 * The about box shows the version; the tag settings dialog keeps the tags on Cancel and renames on OK, and
	 * reopens with a tag selected; under an unnamed tag the flag click keeps the chosen tag listed.
	 */
	@Test
	void dialogs() throws Exception {
		// Uses invokeLater because the about box is modal: showing it blocks its caller until it
		// closes, and the test thread must stay free to find and close it.
		SwingUtilities.invokeLater(() -> item("BkTagについて (A)").doClick());
		JOptionPane about = find(dialog("BkTagについて"), JOptionPane.class).get(0);
		assertTrue(about.getMessage().toString().startsWith("BkTag Ver0.6\n"));
		// Setting the pane's value ends its modal dialog.
		SwingUtilities.invokeAndWait(() -> about.setValue(JOptionPane.OK_OPTION));
		rename("Later", "キャンセル");
		assertEquals("Respond", adapter.tags[0]);
		assertEquals("1: Respond [茶色]", combo.getItemAt(0));
		rename("Urgent", "OK");
		assertEquals("Urgent", adapter.tags[0]);
		assertEquals("1: Urgent [茶色]", combo.getItemAt(0));
		assertEquals(16, combo.getItemCount());
		// An empty name leaves the first tag unnamed. The combo then starts at tag 2, so index 0
		// now selects tag 2 and its row for 9999.
		rename("", "OK");
		assertEquals("2: Action [緑]", combo.getItemAt(0));
		// The flag click on that row is expected to keep index 0 selected and the Gone row listed,
		// now marked ★.
		click(0, 0);
		assertEquals(List.of(0, "★", "Gone"), List.of(combo.getSelectedIndex(), table.getValueAt(0, 0), table.getValueAt(0, 2)));
	}

	/** Closing the window saves its bounds and column widths. */
	@Test
	void closingSavesBounds() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			win.setSize(640, 420);
			table.getColumnModel().getColumn(2).setPreferredWidth(123);
		});
		// Polls up to 50 times 20 ms for the new size to take effect, then waits a little longer
		// before sending the close event.
		for (int i = 0; i < 50 && !win.getSize().equals(new java.awt.Dimension(640, 420)); i++) Thread.sleep(20);
		Thread.sleep(200);
		// Sends a WINDOW_CLOSING event rather than calling dispose(), so the window's own close
		// handling runs and stores its state.
		SwingUtilities.invokeAndWait(() -> win.dispatchEvent(new WindowEvent(win, WindowEvent.WINDOW_CLOSING)));
		assertFalse(win.isVisible());
		Preferences p = Preferences.userNodeForPackage(MySwing.class);
		// Keys count columns from 1: column index 2 is saved as col3, and col1 holds 20 for the
		// flag column. The defaults 0 and -1 make a missing key fail the check.
		assertEquals(640, p.getInt("bktag_0030_dimw", 0));
		assertEquals(420, p.getInt("bktag_0030_dimh", 0));
		assertEquals(win.getX(), p.getInt("bktag_0030_locx", -1));
		assertEquals(123, p.getInt("bktag_0030_col3", 0));
		assertEquals(20, p.getInt("bktag_0030_col1", 0));
	}

	/**
	 * Opens the tag settings dialog and checks that it opens with the first tag selected. It
	 * renames that tag through the inner edit dialog and closes the settings dialog with the given
	 * button. Each modal opener uses invokeLater for the same reason as the about box.
	 */
	void rename(String name, String button) throws Exception {
		SwingUtilities.invokeLater(() -> item("タグの設定 (T)").doClick());
		JDialog d = dialog("タグの設定");
		JList<?> list = find(d, JList.class).get(0);
		assertEquals(0, list.getSelectedIndex());
		SwingUtilities.invokeLater(() -> button(d, "タグ名の編集").doClick());
		JDialog in = dialog("タグ名の編集");
		SwingUtilities.invokeAndWait(() -> {
			find(in, JTextField.class).get(0).setText(name);
			// Takes the OK label from UIManager so the lookup matches the look and feel's text.
			button(in, UIManager.getString("OptionPane.okButtonText")).doClick();
		});
		// Polls up to 2 seconds until the list shows the new name, e.g. 1: Urgent [茶色], before the
		// outer button is pressed.
		for (int i = 0; i < 100 && !list.getModel().getElementAt(0).equals("1: " + name + " [茶色]"); i++) Thread.sleep(20);
		SwingUtilities.invokeLater(() -> button(d, button).doClick());
		for (int i = 0; i < 100 && d.isShowing(); i++) Thread.sleep(20);
		// Runs an empty task on the event thread to wait out the events the close queued, so
		// callers assert on the updated combo.
		SwingUtilities.invokeAndWait(() -> {});
	}

	void sortBySender() throws Exception {
		JTableHeader h = table.getTableHeader();
		Rectangle r = h.getHeaderRect(3);
		// The point lies 5 pixels inside column 3's header cell, so the header maps the click to
		// that column.
		SwingUtilities.invokeAndWait(() -> h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 5, r.y + 5, 1, false)));
	}

	File csv() {
		// The tag store file that open() seeds and csvRow() reads back.
		return new File(dir, "home\\data\\bktag-data.csv");
	}

	String[] csvRow(String id) throws Exception {
		for (String line : Files.readAllLines(csv().toPath())) {
			// The limit -1 keeps trailing empty fields, so index 16 exists even when the flag is
			// empty. Matching on the ID plus a tab stops 1001 from matching a row for 10010.
			if (line.startsWith(id + "\t")) return line.split("\t", -1);
		}
		// null means there is no row for the ID, which the delete checks assert.
		return null;
	}

	void click(int row, int col) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// The selection set here decides the cell. The event's point stays at (1,1) in every
			// call, yet click(1, 0) in flagAndDeleteAfterSort acts on row 1.
			table.changeSelection(row, col, false, false);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		});
	}

	List<List<Object>> rows() {
		List<List<Object>> rows = new ArrayList<>();
		for (int r = 0; r < table.getRowCount(); r++) {
			List<Object> row = new ArrayList<>();
			for (int c = 0; c < table.getColumnCount(); c++) row.add(table.getValueAt(r, c));
			rows.add(row);
		}
		return rows;
	}

	static String date(String iso) {
		// For example, 2026-12-08T14:30+09:00 in a UTC zone gives 2026/12/08 05:30:00.
		return ZonedDateTime.parse(iso).withZoneSameInstant(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("uuuu/MM/dd HH:mm:ss"));
	}

	String label() {
		// The status label is taken as the third child of the content pane, so this depends on the
		// window's layout order.
		return ((JLabel) win.getContentPane().getComponent(2)).getText();
	}

	JMenuItem item(String text) {
		for (int i = 0; i < win.getJMenuBar().getMenuCount(); i++) {
			for (Component c : win.getJMenuBar().getMenu(i).getMenuComponents()) {
				// Returns the first item with exactly this text across all menus, or null if there
				// is none, which then fails at the caller's doClick.
				if (((JMenuItem) c).getText().equals(text)) return (JMenuItem) c;
			}
		}
		return null;
	}

	static JButton button(Container c, String text) {
		// get() throws when no button has the text, so the test fails at that point.
		return find(c, JButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}

	static JDialog dialog(String title) throws Exception {
		// Polls up to 250 times 20 ms, about 5 seconds, for a showing dialog with this title.
		// Hidden dialogs are skipped, so one closed earlier does not match.
		for (int i = 0; i < 250; i++) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof Dialog && title.equals(((Dialog) w).getTitle())) return (JDialog) w;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no dialog " + title);
	}

	static <T> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<>();
		// Depth-first: the children of a match are searched too, and the results keep component
		// order.
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) found.add(type.cast(child));
			if (child instanceof Container) found.addAll(find((Container) child, type));
		}
		return found;
	}
}
