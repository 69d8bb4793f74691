/*
 * Drives the plug-in's SWT list window. open() tags 1001 and 1002 with the first context command
 * and 2001 with the second. It then runs the window command on a thread of its own and polls until
 * the shell is visible. Every widget access goes through ui(), which runs it on the display's
 * thread. close() closes the shell there, expects the command thread to end within 10 seconds and
 * fails on any throwable that thread caught.
 */
package org.fenbelia.bkj.bktag;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TableItem;
import org.fenbelia.bkj.BkAPI;
import org.fenbelia.bkj.BkJava;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bkhost.BkHost;
import bkhost.HostFixture;

class SwtWindowTest {
	@TempDir
	File dir;
	BkTagBkEventAdapter adapter;
	Thread thread;
	/**
	 * volatile, so the test thread sees a throwable stored by the command thread.
	 */
	volatile Throwable thrown;

	@BeforeEach
	void open() throws Exception {
		HostFixture.load(dir);
		adapter = (BkTagBkEventAdapter) BkHost.loadPlugin("org.fenbelia.bkj.bktag.BkTagBkEventHandlerFactory");
		BkHost.select("1001", "1002");
		BkHost.contextMenu();
		BkJava.commandAction(BkHost.HWND_LIST, adapter.contextMenuCommands[0]);
		BkHost.select("2001");
		BkHost.contextMenu();
		BkJava.commandAction(BkHost.HWND_LIST, adapter.contextMenuCommands[1]);
		thread = new Thread(() -> {
			try {
				BkJava.commandAction(BkHost.HWND_MAIN, adapter.swtMenuCommand);
			} catch (Throwable t) {
				thrown = t;
			}
		});
		thread.start();
		// Polls up to 500 times 20 ms; the null check comes first because ui() needs the shell's
		// display.
		for (int i = 0; i < 500 && (adapter.shell == null || !ui(() -> adapter.shell.isVisible())); i++) Thread.sleep(20);
	}

	@AfterEach
	void close() throws Exception {
		adapter.shell.getDisplay().syncExec(() -> adapter.shell.close());
		// The command thread is expected to end once the shell is closed.
		thread.join(10000);
		assertFalse(thread.isAlive());
		assertNull(thrown, () -> "command thread: " + thrown);
	}

	/** The window lists the tags in the combo and the rows of the tag picked there. */
	@Test
	void listsTagsAndRows() throws Exception {
		// Combo entries are the bare tag names, unlike the numbered Swing entries. Rows have no
		// flag column, so column 1 is the subject.
		assertEquals(Arrays.asList(adapter.tags), ui(() -> Arrays.asList(adapter.combo.getItems())));
		assertEquals("Respond", ui(() -> adapter.combo.getText()));
		assertEquals(List.of(List.of("Inbox", "Invoice", "Bob <bob@example.com>", ListWindowTest.date("2026-12-08T14:30+09:00")),
				List.of("Inbox", "Meeting", "Alice <alice@example.com>", ListWindowTest.date("2026-12-07T09:15+09:00"))), ui(this::rows));
		List<List<String>> rows = ui(() -> {
			adapter.combo.select(1);
			// SWT's select() sends no Selection event, so the listener is fired by hand.
			adapter.combo.notifyListeners(SWT.Selection, new Event());
			return rows();
		});
		assertEquals(List.of(List.of("Work", "Release", "Carol <carol@example.com>", ListWindowTest.date("2026-12-09T18:00+09:00"))), rows);
	}

	/** A column click sorts and refresh restores the stored order; after a sort, double-click selects the row's mail and delete drops that row. */
	@Test
	void sortRefreshSelectDelete() throws Exception {
		assertEquals(List.of("Meeting", "Invoice"), ui(() -> {
			// col3 is the sender column: Alice sorts before Bob, which puts Meeting first; the
			// refresh below restores Invoice, Meeting.
			adapter.col3.notifyListeners(SWT.Selection, new Event());
			return subjects();
		}));
		assertEquals(List.of("Invoice", "Meeting"), ui(() -> {
			menuItem("表示を更新").notifyListeners(SWT.Selection, new Event());
			return subjects();
		}));
		ui(() -> {
			adapter.col3.notifyListeners(SWT.Selection, new Event());
			adapter.table.setSelection(0);
			// After the re-sort row 0 is Meeting, so the double-click makes 1001 current and the
			// delete below removes it.
			adapter.table.notifyListeners(SWT.MouseDoubleClick, new Event());
			return null;
		});
		assertEquals("1001", BkAPI.getCurrentMail());
		assertEquals(List.of("Invoice"), ui(() -> {
			menuItem("リストから強制的に削除(非推奨)").notifyListeners(SWT.Selection, new Event());
			return subjects();
		}));
		String csv = Files.readString(new File(dir, "home\\data\\bktag-data.csv").toPath());
		// Reads the store file directly: the row for 1001 is gone, while 1002 and 2001, under two
		// different tags, remain.
		assertFalse(csv.contains("1001\t"));
		assertTrue(csv.contains("1002\t") && csv.contains("2001\t"));
	}

	<T> T ui(Supplier<T> task) {
		AtomicReference<T> result = new AtomicReference<>();
		// syncExec blocks until the task has run on the display thread, and the AtomicReference
		// carries its result back.
		adapter.shell.getDisplay().syncExec(() -> result.set(task.get()));
		return result.get();
	}

	List<List<String>> rows() {
		List<List<String>> rows = new ArrayList<>();
		for (TableItem item : adapter.table.getItems()) {
			rows.add(List.of(item.getText(0), item.getText(1), item.getText(2), item.getText(3)));
		}
		return rows;
	}

	List<String> subjects() {
		return rows().stream().map(r -> r.get(1)).toList();
	}

	MenuItem menuItem(String text) {
		// Only the first menu of the bar is searched; returns null when no item has the text.
		for (MenuItem item : adapter.shell.getMenuBar().getItems()[0].getMenu().getItems()) {
			if (item.getText().equals(text)) return item;
		}
		return null;
	}
}
