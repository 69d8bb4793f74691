/*
 * Records which mails the user tags from the mail list's context menu, stores each tag as a
 * tab-separated record in BkTagDB, and shows those records in an SWT window or a Swing list.
 * menuInit registers command IDs and builds the main and list-view menus. commandAction then maps
 * an incoming ID to opening a window or to adding or removing one tag on every mail it gathers
 * from the client. Each add or remove rewrites the X-BkTag-Tags header and sends a colour key
 * sequence for the current mail. Tag names, colours and key intervals come from a properties file
 * in start and are saved in exit. The list-view menuInit must run before a tag command so that
 * fchecked describes the current mail.
 */
package org.fenbelia.bkj.bktag;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.fenbelia.bkj.BKC;
import org.fenbelia.bkj.BkAPI;
import org.fenbelia.bkj.BkCommand;
import org.fenbelia.bkj.BkCommandListener;
import org.fenbelia.bkj.BkEventAdapter;
import org.fenbelia.bkj.FoundMailInfo;
import org.fenbelia.bkj.HeaderInfo;
import org.fenbelia.bkj.WinAPI;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.internal.win32.MENUITEMINFO;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.internal.win32.TCHAR;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Serves as the plug-in's event adapter and as the command listener for every ID it registers;
 * actionPerformed opens a new mail with an empty mailto address and logs any failure.
 */
public class BkTagBkEventAdapter extends BkEventAdapter implements BkCommandListener, ActionListener {
	/**
	 * Replaced in start by the user.home system property when present; propfile and csvfile are
	 * appended to it, giving paths such as <home>\conf\bktag.properties.
	 */
	String basedir = "C:\\Program Files\\RimArts\\B2\\PlugIns\\BkJava";
	final String propfile = "\\conf\\bktag.properties";
	final String csvfile = "\\data\\bktag-data.csv";
	/**
	 * These SWT widgets stay null until the first SWT command and are reset to null in exit, which
	 * is how commandAction and updateTable tell whether the window is open.
	 */
	Shell shell = null;
	MySwing myswing = null;
	Text text = null;
	Table table = null;
	Menu menuBar = null;
	Combo combo = null;
	TableColumn col1, col2, col3, col4;

	/**
	 * Handle of the first list-view menu seen; while it is 0, menuInit registers the list-view
	 * commands, so that registration happens once.
	 */
	int hMenuSub = 0;

	BkTagDB myDB = null;
	MySendKeys mySK = new MySendKeys();
	Logger logger = Logger.getLogger("bkj.bktag");

	/**
	 * Sixteen default names, overwritten by bktag.tag1 to bktag.tag16; the index into this array
	 * is the tag number stored in records and the index of the matching context command.
	 */
	String[] tags = { "Respond", "Action", "Hold", "Waiting", "Save", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16" };
	/**
	 * Colour number per tag, expected in 1 to 16, used as colorNames[colors[i] - 1] in menus and
	 * passed to sendKeys; the first tag defaults to 2 and the last to 1.
	 */
	int[] colors = { 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 1 };
	/**
	 * Indexed by colour number minus one, so a colour number outside 1 to 16 throws when the
	 * context menu is built.
	 */
	final String[] colorNames = { "自動", // 0
			"茶色", // 1
			"緑", // 2
			"オリーブ", // 3
			"紺", // 4
			"紫", // 5
			"青緑", // 6
			"灰色", // 7
			"銀色", // 8
			"赤", // 9
			"黄緑", // 10
			"黄", // 11
			"青", // 12
			"赤紫", // 13
			"水色", // 14
			"白" }; // 15
	/**
	 * Four delays loaded from bktag.interval1 to bktag.interval4 and handed unchanged to sendKeys
	 * with each colour.
	 */
	int[] keyInterval = { 10, 20, 20, 0 };
	int swtMenuCommand = 0;
	int swingMenuCommand = 0;
	int contextMenuCommand = 0;
	/**
	 * One registered command ID per tag; commandAction matches an incoming ID against these to
	 * find the tag index.
	 */
	int[] contextMenuCommands = new int[tags.length];
	/**
	 * Whether each tag is on the current mail, rebuilt by menuInit each time the list-view menu
	 * opens; commandAction reads it to choose between removing and adding the chosen tag.
	 */
	boolean[] fchecked = new boolean[tags.length];

	/** BkTag の開始。
	 * @see org.fenbelia.bkj.BkEventAdapter#start()
	 */
	public void start() {

		// user.home is normally set, so the hard-coded basedir only applies when it is absent.
		String base = System.getProperty("user.home");
		if (base != null) {
			basedir = base;
		}

		// The store is created before the properties are read, so it exists even when the
		// properties file is missing.
		myDB = new BkTagDB(basedir + csvfile);
		Properties prop = new Properties();
		try {
			InputStream is = new FileInputStream(basedir + propfile);
			prop.load(is);
			is.close();
			// Keys are one-based: bktag.tag3 and bktag.color3 set tags[2] and colors[2], and
			// absent keys keep the defaults. A non-numeric colour or interval throws
			// NumberFormatException, which neither catch block handles.
			for (int i = 0; i < tags.length; i++) {
				String name = prop.getProperty("bktag.tag" + (i + 1));
				String color = prop.getProperty("bktag.color" + (i + 1));
				if (name != null)
					tags[i] = name;
				if (color != null)
					colors[i] = Integer.parseInt(color);
			}

			for (int i = 0; i < keyInterval.length; i++) {
				String msec = prop.getProperty("bktag.interval" + (i + 1));
				if (msec != null)
					keyInterval[i] = Integer.parseInt(msec);
			}
		} catch (FileNotFoundException e) {
			// A missing file leaves every default in place; exit writes the file back, which
			// creates it when the conf folder exists.
			logger.info(stacktrace(e));
			e.printStackTrace();
		} catch (IOException e) {
			logger.info(stacktrace(e));
		}
	}

	/** BkTag の終了。
	 * @see org.fenbelia.bkj.BkEventAdapter#exit()
	 */
	public int exit() {

		// Every tag, colour and interval is written, so the saved file holds the full key set even
		// if it was loaded with only some keys.
		Properties prop = new Properties();
		for (int i = 0; i < tags.length; i++) {
			prop.setProperty("bktag.tag" + (i + 1), tags[i]);
			prop.setProperty("bktag.color" + (i + 1), String.valueOf(colors[i]));
		}

		for (int i = 0; i < keyInterval.length; i++) {
			prop.setProperty("bktag.interval" + (i + 1), String.valueOf(keyInterval[i]));
		}

		try {
			OutputStream os = new FileOutputStream(basedir + propfile);
			prop.store(os, "BkTag properties");
			os.close();
		} catch (FileNotFoundException e) {
			logger.info(stacktrace(e));
		} catch (IOException e) {
			logger.info(stacktrace(e));
		}

		// Disposing the display also ends the SWT window; the fields are nulled so the event loop
		// in commandAction, which tests shell, stops and a later command builds a new window.
		if (shell != null) {
			Display display = shell.getDisplay();
			if (!display.isDisposed()) {
				text = null;
				table = null;
				menuBar = null;
				display.dispose();
				display = null;
				shell = null;
			}
		}

		// The Swing list is closed and dropped so the next list command builds a fresh one.
		if (myswing != null) {
			myswing.closeSwing();
			myswing = null;
		}
		return 0;
	}

	public void openFolder(String folderID) {
	}

	/** メールの追加。
	 * 指定したフォルダ(folderID) のメール(mailID)に指定したタグ(tagIndex)を付けて DB に下記の内容を追加する。
	 * メールID、フォルダID、タグ番号、タグ名、空欄6つ、フォルダ名、件名、差出人、日付の順。
	 * @param mailID
	 * @param folderID
	 * @param tagIndex
	 */
	public void addMail(String mailID, String folderID, int tagIndex) {
		// An empty ID is ignored, and when isDuplicative reports that the mail already has this
		// tag, nothing is stored a second time.
		if (mailID.equals("")) { return; }
		if (myDB.isDuplicative(mailID, tagIndex)) { return; }
		// データの保存
		String header = BkAPI.getSource(mailID);
		// An absent From or Subject is stored as an empty field.
		HeaderInfo fromHeader = BkAPI.getSpecifiedHeader("From", 0);
		HeaderInfo subjectHeader = BkAPI.getSpecifiedHeader("Subject", 0);
		String from = fromHeader == null ? "" : fromHeader.getValue();
		String subject = subjectHeader == null ? "" : subjectHeader.getValue();
		// subjectSrc is the raw header text from the source, while subject is the value from the
		// API; only the raw form is tested for the charset marker.
		String subjectSrc = getMailHeader("Subject", header);
		// As a regex the '?' marks make '=', 'R' and 'B' optional, so any raw Subject containing
		// "EUC-K" matches; subject and from are then turned back into SJIS bytes and read as
		// EUC-KR, and an unsupported charset leaves both unchanged.
		if (subjectSrc.matches(".*=?EUC-KR?B?.*")) {
			try {
				subject = new String(subject.getBytes("SJIS"),"EUC_KR");
				from = new String(from.getBytes("SJIS"),"EUC_KR");
			} catch (UnsupportedEncodingException e) {
				logger.info(stacktrace(e));
			}
		}
		String date = getMailHeader("Date", header);
		// Date をフォーマット
		date = date.replaceAll("^\\s+", "").replaceAll("^..., ", "");
		// A value of the form "day-name, d MMM yyyy HH:mm:ss zone" becomes "yyyy/MM/dd HH:mm:ss"
		// in the default time zone; parse reads from the start, so text after the zone is ignored,
		// and on ParseException the trimmed text is stored as is.
		try {
			DateFormat format = new SimpleDateFormat("d MMM yyyy HH:mm:ss Z", Locale.US);
			Date date1 = format.parse(date);
			format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			date = format.format(date1);
		} catch (ParseException e) {
			logger.info(stacktrace(e));
		}
		// Counting tabs in the record appended next, the folder name lands at field 10 and the
		// date at field 13, the indices updateTable reads; the trailing "_" keeps split("\t") from
		// dropping empty trailing fields, so field 13 exists even when the date is empty.
		String folder = BkAPI.getFolderDisplayName(folderID);
		// タブ区切りの1行として DB に追加
		myDB.addData(mailID + "\t" + folderID + "\t" + tagIndex + "\t" + tags[tagIndex] + "\t\t\t\t\t\t" + "\t"
				+ folder + "\t" + subject + "\t" + from + "\t" + date + "\t\t\t\t\t\t" + "_");
		// The header and colour are refreshed for whichever mail is current, not for mailID, so
		// callers make mailID current first, as commandAction does.
		updateBkTagHeader(myDB.getTagsfromMailID(BkAPI.getCurrentMail()));
	}

	/** 色の状態をカレントメールに変更。
	 * @param mailID
	 * @param tagIndex
	 */
	private void updateColorLabel(String mailID, int tagIndex) {
		int color;
		// -1 means the mail has no tags left, and colour number 1 is sent in that case.
		if (tagIndex == -1) {
			color = 1;
		}
		else {
			color = colors[tagIndex];
		}
		// mailID is not passed on; only the colour number and the interval array reach sendKeys.
		mySK.sendKeys(color, keyInterval);
	}

	public void openMail(String mailID) {
	}

	/** メールのヘッダー情報の取得。
	 * @param header ヘッダの項目(From|Subject|etc..)
	 * @param headers メール内のヘッダを列挙した文字列
	 * @return ヘッダ情報
	 */
	private String getMailHeader(String header, String headers) {
		String ret = "";
		// The header name is used as a regex, matched case-insensitively, and the first occurrence
		// wins. The value excludes the line break but keeps the leading space. This returns an
		// empty string when the header is absent.
		Pattern ptn = Pattern.compile(header + ":([^\r\n]+)", Pattern.CASE_INSENSITIVE);
		Matcher match = ptn.matcher(headers);
		if (match.find()) {
			ret = match.group(1);
		}
		return ret;
	}

	public void actionPerformed(ActionEvent e){
		try{
			// Any failure of composeMail is logged instead of being thrown back to the event
			// source.
			BkAPI.composeMail("mailto:");
		}catch(Exception ex){
			logger.info(stacktrace(ex));
		}
	}

	public void commandAction(BkCommand command) {

		// The Swing list is built once and shown for tag 0; later commands only show it again if
		// it is hidden.
		if (command.getCommandID() == swingMenuCommand) {
			if (myswing == null) {
				myswing = new MySwing();
				myswing.setProp(myDB, tags, colors);
				myswing.initialize();
				myswing.setVisible(true);
				myswing.updateTable(0);
			} else if (!myswing.isVisible()) {
				myswing.setVisible(true);
			}
		}

		if (command.getCommandID() == swtMenuCommand) {
			if (shell == null) {
				// A new Display is created here and the event loop below runs inside this call, so
				// commandAction does not return until the window is disposed or exit clears shell.
				Display display = new Display();
				shell = new Shell(display, SWT.SHELL_TRIM);
				shell.setText("BkTag [v0.3]");
				shell.setLayout(new RowLayout(SWT.VERTICAL));

				shell.addShellListener(new ShellListener() {
					public void shellActivated(ShellEvent e) {
					}

					// Closing the window runs the whole exit, which saves the properties and
					// closes the Swing list as well as disposing the display.
					public void shellClosed(ShellEvent e) {
						logger.info("window close");
						exit();
					}

					public void shellDeactivated(ShellEvent e) {
					}

					public void shellDeiconified(ShellEvent e) {
					}

					public void shellIconified(ShellEvent e) {
					}
				});

				/*
				 * メニュー
				 */
				menuBar = new Menu(shell, SWT.BAR);
				shell.setMenuBar(menuBar);

				MenuItem menuItem1 = new MenuItem(menuBar, SWT.CASCADE);
				menuItem1.setText("更新/削除メニュー");
				Menu submenu = new Menu(menuItem1);
				menuItem1.setMenu(submenu);

				MenuItem menuItem1_1 = new MenuItem(submenu, SWT.PUSH);
				menuItem1_1.setText("表示を更新");
				menuItem1_1.addSelectionListener(new SelectionListener() {
					public void widgetDefaultSelected(SelectionEvent arg0) {
					}

					public void widgetSelected(SelectionEvent event) {
						// The combo index is the tag index because the combo is filled from tags
						// in order.
						updateTable(combo.getSelectionIndex());
					}
				});

				MenuItem menuItem1_8 = new MenuItem(submenu, SWT.PUSH);
				menuItem1_8.setText("リストから強制的に削除(非推奨)");
				menuItem1_8.addSelectionListener(new SelectionListener() {
					public void widgetDefaultSelected(SelectionEvent arg0) {
					}

					public void widgetSelected(SelectionEvent event) {
						deleteMail();
					}
				});

				// Items are added in tag order, so item i is tag i, and updateTable selects the
				// item for the tag it shows.
				combo = new Combo(shell, SWT.READ_ONLY);
				for (int i = 0; i < tags.length; i++) {
					combo.add(tags[i]);
				}
				combo.addSelectionListener(new SelectionListener() {
					public void widgetDefaultSelected(SelectionEvent arg0) {
					}

					public void widgetSelected(SelectionEvent evt) {
						String tagName = ((Combo) evt.widget).getText();
						// When two tags share a name, the first matching index is shown.
						for (int i = 0; i < tags.length; i++) {
							if (tags[i].equals(tagName)) {
								updateTable(i);
								break;
							}
						}
					}
				});

				table = new Table(shell, SWT.FULL_SELECTION | SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
				table.setHeaderVisible(true);
				table.setLinesVisible(true);
				table.addMouseListener(new MouseListener() {
					public void mouseDoubleClick(MouseEvent e) {
						// Double-clicking a row jumps to that mail. The stored position the row
						// carries is resolved against the tag selected in the combo.
						int index = table.getSelectionIndex();
						if (index == -1)
							return;
						index = ((Integer) table.getItem(index).getData()).intValue();
						int tagIndex = combo.getSelectionIndex();
						String mailid = myDB.searchMailIDfromTable(index, tagIndex);
						if (mailid != null)
							BkAPI.setCurrentMail(mailid);
					}

					public void mouseDown(MouseEvent arg0) {
					}

					public void mouseUp(MouseEvent arg0) {
					}
				});

				/*
				 * Table カラムエントリ
				 */
				String cols[] = new String[] { "フォルダ", "件名", "差出人", "送信日時" };

				col1 = new TableColumn(table, SWT.LEFT);
				col1.setText(cols[0]);
				col1.setWidth(150);
				col1.addSelectionListener(new SelectionListener() {
					public void widgetDefaultSelected(SelectionEvent e) {
					}

					public void widgetSelected(SelectionEvent e) {
						// All four column listeners share this body, so the clicked column comes
						// from the event source, not from which listener runs.
						int colIndex;
						if (e.getSource() == col1) {
							colIndex = 0;
						} else if (e.getSource() == col2) {
							colIndex = 1;
						} else if (e.getSource() == col3) {
							colIndex = 2;
						} else if (e.getSource() == col4) {
							colIndex = 3;
						} else {
							return;
						}
						// SWT tables do not sort themselves. Rows are copied out with their stored
						// positions, sorted by the clicked column as plain strings, then disposed
						// and recreated in the new order.
						TableItem[] items = table.getItems();
						Object[] array = new Object[items.length];
						for (int i = 0; i < items.length; i++) {
							array[i] = new String[] { items[i].getText(0),
									items[i].getText(1),
									items[i].getText(2),
									items[i].getText(3),
									String.valueOf(items[i].getData()) };
						}
						Arrays.sort(array, new Comparator() {
							public boolean equals(Object o1) {
								return false;
							}

							public int compare(Object o1, Object o2) {
								String s1 = ((String[]) o1)[colIndex];
								String s2 = ((String[]) o2)[colIndex];
								// compareTo orders by UTF-16 code units, ascending only, so a
								// second click gives the same order; the date column sorts
								// chronologically because addMail writes zero-padded yyyy/MM/dd
								// HH:mm:ss, while an unparsed date sorts by its raw text.
								return s1.compareTo(s2);
							}
						});
						for (int i = 0; i < items.length; i++) {
							items[i].dispose();
							// Each new item is appended after the old items not yet disposed, so
							// when the loop ends only the new items remain, in sorted order, each
							// carrying its position from field 4 again.
							items[i] = new TableItem(table, SWT.NULL);
							String strs[] = (String[]) array[i];
							items[i].setText(strs);
							items[i].setData(Integer.valueOf(strs[4]));
						}
						table.redraw();
					}
				});

				col2 = new TableColumn(table, SWT.LEFT);
				col2.setText(cols[1]);
				col2.setWidth(150);
				// Same copy, sort and rebuild as col1's listener, reached from the subject column.
				col2.addSelectionListener(new SelectionListener() {
					public void widgetDefaultSelected(SelectionEvent e) {
					}

					public void widgetSelected(SelectionEvent e) {
						int colIndex;
						if (e.getSource() == col1) {
							colIndex = 0;
						} else if (e.getSource() == col2) {
							colIndex = 1;
						} else if (e.getSource() == col3) {
							colIndex = 2;
						} else if (e.getSource() == col4) {
							colIndex = 3;
						} else {
							return;
						}
						TableItem[] items = table.getItems();
						Object[] array = new Object[items.length];
						for (int i = 0; i < items.length; i++) {
							array[i] = new String[] { items[i].getText(0),
									items[i].getText(1),
									items[i].getText(2),
									items[i].getText(3),
									String.valueOf(items[i].getData()) };
						}
						Arrays.sort(array, new Comparator() {
							public boolean equals(Object o1) {
								return false;
							}

							public int compare(Object o1, Object o2) {
								String s1 = ((String[]) o1)[colIndex];
								String s2 = ((String[]) o2)[colIndex];
								return s1.compareTo(s2);
							}
						});
						for (int i = 0; i < items.length; i++) {
							items[i].dispose();
							items[i] = new TableItem(table, SWT.NULL);
							String strs[] = (String[]) array[i];
							items[i].setText(strs);
							items[i].setData(Integer.valueOf(strs[4]));
						}
						table.redraw();
					}
				});

				col3 = new TableColumn(table, SWT.LEFT);
				col3.setText(cols[2]);
				col3.setWidth(150);
				// Same copy, sort and rebuild as col1's listener, reached from the sender column.
				col3.addSelectionListener(new SelectionListener() {
					public void widgetDefaultSelected(SelectionEvent e) {
					}

					public void widgetSelected(SelectionEvent e) {
						int colIndex;
						if (e.getSource() == col1) {
							colIndex = 0;
						} else if (e.getSource() == col2) {
							colIndex = 1;
						} else if (e.getSource() == col3) {
							colIndex = 2;
						} else if (e.getSource() == col4) {
							colIndex = 3;
						} else {
							return;
						}
						TableItem[] items = table.getItems();
						Object[] array = new Object[items.length];
						for (int i = 0; i < items.length; i++) {
							array[i] = new String[] { items[i].getText(0),
									items[i].getText(1),
									items[i].getText(2),
									items[i].getText(3),
									String.valueOf(items[i].getData()) };
						}
						Arrays.sort(array, new Comparator() {
							public boolean equals(Object o1) {
								return false;
							}

							public int compare(Object o1, Object o2) {
								String s1 = ((String[]) o1)[colIndex];
								String s2 = ((String[]) o2)[colIndex];
								return s1.compareTo(s2);
							}
						});
						for (int i = 0; i < items.length; i++) {
							items[i].dispose();
							items[i] = new TableItem(table, SWT.NULL);
							String strs[] = (String[]) array[i];
							items[i].setText(strs);
							items[i].setData(Integer.valueOf(strs[4]));
						}
						table.redraw();
					}
				});

				col4 = new TableColumn(table, SWT.LEFT);
				col4.setText(cols[3]);
				col4.setWidth(150);
				// Same copy, sort and rebuild as col1's listener, reached from the date column.
				col4.addSelectionListener(new SelectionListener() {
					public void widgetDefaultSelected(SelectionEvent e) {
					}

					public void widgetSelected(SelectionEvent e) {
						int colIndex;
						if (e.getSource() == col1) {
							colIndex = 0;
						} else if (e.getSource() == col2) {
							colIndex = 1;
						} else if (e.getSource() == col3) {
							colIndex = 2;
						} else if (e.getSource() == col4) {
							colIndex = 3;
						} else {
							return;
						}
						TableItem[] items = table.getItems();
						Object[] array = new Object[items.length];
						for (int i = 0; i < items.length; i++) {
							array[i] = new String[] { items[i].getText(0),
									items[i].getText(1),
									items[i].getText(2),
									items[i].getText(3),
									String.valueOf(items[i].getData()) };
						}
						Arrays.sort(array, new Comparator() {
							public boolean equals(Object o1) {
								return false;
							}

							public int compare(Object o1, Object o2) {
								String s1 = ((String[]) o1)[colIndex];
								String s2 = ((String[]) o2)[colIndex];
								return s1.compareTo(s2);
							}
						});
						for (int i = 0; i < items.length; i++) {
							items[i].dispose();
							items[i] = new TableItem(table, SWT.NULL);
							String strs[] = (String[]) array[i];
							items[i].setText(strs);
							items[i].setData(Integer.valueOf(strs[4]));
						}
						table.redraw();
					}
				});

				// Tag 0 is shown first, which also selects it in the combo.
				updateTable(0);

				shell.pack();
				shell.open();
				// The shellClosed handler calls exit, which sets shell to null, and that ends this
				// loop as well as disposal does.
				while (shell != null && !shell.isDisposed()) {
					if (!display.readAndDispatch()) {
						display.sleep();
					}
				}
				display.dispose();
				display = null;
				shell = null;
			} else {
				if (shell != null) {
					shell.open();
				}
			}
		}
		// Each tag's context command ID is compared; only the matching tag's branch runs, and it
		// returns.
		for (int i = 0; i < tags.length; i++) {
			if (command.getCommandID() == contextMenuCommands[i]) {
				ArrayList mails = new ArrayList();
				int pos = -1;
				while (true) {
					// Positions are fed back until getNextMail reports -1, and all IDs are
					// gathered before any mail is made current.
					FoundMailInfo fmi = BkAPI.getNextMail(0x200, pos, true);
					pos = fmi.getPosition();
					if (pos == -1) {
						break;
					}
					mails.add(fmi.getMailID());
				}
				// fchecked was filled for the mail current when the menu opened, so that one
				// choice, removal or addition, is applied to every gathered mail.
				if (fchecked[i]) {
					for (int j = 0; j < mails.size(); j++) {
						String mailID = mails.get(j).toString();
						// Making each mail current lets updateBkTagHeader and the colour keys act
						// on that mail.
						BkAPI.setCurrentMail(mailID);
						myDB.removeData(BkAPI.getCurrentMail(), i);
						updateBkTagHeader(myDB.getTagsfromMailID(BkAPI.getCurrentMail()));
					}
					// The Swing list is given the tag index negated.
					if (myswing != null) myswing.updateTable(-i);
					return;
				}
				// addMail itself skips mails that already carry tag i.
				for (int j = 0; j < mails.size(); j++) {
					String mailID = mails.get(j).toString();
					BkAPI.setCurrentMail(mailID);
					addMail(BkAPI.getCurrentMail(), BkAPI.getCurrentFolder(), i);
				}
				if (myswing != null) myswing.updateTable(-i);
				return;
			}
		  }

	}

	/** 選択したメールをリストから削除。
	 */
	protected void deleteMail() {
		int index = table.getSelectionIndex();
		if (index == -1)
			return;
		index = ((Integer) table.getItem(index).getData()).intValue();
		int tagIndex = combo.getSelectionIndex();
		// The row is removed by the stored position it carries, which a sort keeps.
		myDB.removeData(index, tagIndex);
		updateBkTagHeader(myDB.getTagsfromMailID(BkAPI.getCurrentMail()));
		// The table is rebuilt so row positions again match the store's order for this tag.
		updateTable(tagIndex);
	}

	/** 特定のヘッダに付けるタグの情報を整理して出力する。
	 * @param tags 付加されているタグのインデックスの string
	 */
	public void updateBkTagHeader(String[] tags) {
		// null means the mail has no tags, so the header is cleared and colour 1 is sent.
		if (tags == null) {
			BkAPI.setSpecifiedHeader("X-BkTag-Tags", "");
			updateColorLabel(BkAPI.getCurrentMail(), -1);
			return;
		}
		// For tag strings {"0", "2"} the header becomes " &1& &3& ", each one-based number wrapped
		// in '&' and followed by a space.
		String s = " ";
		for (int i = 0; i < tags.length; i++) {
			s += "&" + (Integer.parseInt(tags[i]) + 1) + "& ";
		}
		BkAPI.setSpecifiedHeader("X-BkTag-Tags", s);
		// The last entry decides the colour, so with several tags the colour follows whichever tag
		// getTagsfromMailID lists last.
		updateColorLabel(BkAPI.getCurrentMail(), Integer.parseInt(tags[tags.length - 1]));
	}

	/** テーブルの再描画。
	 * @param tagIndex 再描画するタグ番号
	 */
	protected void updateTable(int tagIndex) {
		if (table == null)
			return;
		table.removeAll();
		ArrayList list = myDB.getDatafromTag(tagIndex);
		if (list.size() != 0) {
			for (int i = 0; i < list.size(); i++) {
				String[] array = list.get(i).toString().split("\t");
                TableItem item = new TableItem(table, SWT.NULL);
                // Fields 10 to 13 are folder, subject, sender and date, as laid out by addMail.
                String[] data = { array[10], array[11], array[12], array[13] };
                item.setText(data);
                // The position i within this tag's list is kept as item data; the double-click and
                // delete handlers pass it back to the store with the combo's tag index.
                item.setData(new Integer(i));
			}
		}
		combo.select(tagIndex);
		// pack resizes the window to fit the new rows.
		shell.pack();
		shell.redraw();
	}

	/** 指定した位置にメニューを追加する。
	 * @see org.fenbelia.bkj.BkEventAdapter#menuInit(int, int, int)
	 */
	public void menuInit(int hWnd, int hMenu, int type) {
		try {
			// Two main-menu commands are registered and both get this object as listener, but only
			// the list command is inserted, at position 0 of main submenu 4, with a separator
			// below it at position 1.
			if (type == BKC.MENU_MAIN) {
				swtMenuCommand = BkAPI.registerCommand("BkTagを起動します。", BKC.MENU_MAIN);
				swingMenuCommand = BkAPI.registerCommand("BkTagリストを表示します。", BKC.MENU_MAIN);
				int hToolMenu = WinAPI.GetSubMenu(hMenu, 4);
				insertMenuItem(hToolMenu, "BkTag: BkTagリストの表示 (&Z)", swingMenuCommand);
				insertSeparator(hToolMenu, 1);
				BkAPI.setCommandListener(swtMenuCommand, this);
				BkAPI.setCommandListener(swingMenuCommand, this);
			} else if (type == BKC.MENU_LISTVIEW) {
				// The tag commands are registered only on the first list-view call, but the popup
				// and its check marks are rebuilt on every call.
				if (hMenuSub == 0) {
					hMenuSub = hMenu;
					contextMenuCommand = BkAPI.registerCommand("BkTagへメールを追加します", BKC.MENU_LISTVIEW);
					for (int i = 0; i < tags.length; i++) {
						contextMenuCommands[i] = BkAPI.registerCommand("タグ" + tags[i], BKC.MENU_LISTVIEW);
					}
				}
				int hSubMenu = OS.CreatePopupMenu();
				String mailid = BkAPI.getCurrentMail();
				String[] str = myDB.getTagsfromMailID(mailid);
				// A fresh array is built each time, so a tag removed since the last menu no longer
				// shows as checked.
				fchecked = new boolean[tags.length];
				if (str != null) {
					for (int i = 0; i < str.length; i++) {
						fchecked[Integer.parseInt(str[i])] = true;
					}
				}
				for (int i = 0; i < tags.length; i++) {
					// Tags with an empty name get no item, though their commands stay registered.
					if (!tags[i].equals("")) {
						String and = "&";
						// Only tags 1 to 9 get an '&' mnemonic, one digit each; from 10 on, the
						// number is plain text.
						if (i > 8) {
							and = "";
						}
						insertMenuItemChecked(hSubMenu, and + (i + 1) + ": " +
								tags[i] + " [" + colorNames[colors[i] - 1] + "]",
								contextMenuCommands[i],
								fchecked[i]);
					}
				}
				// The submenu item goes to position 0 of the list menu, and the separator goes
				// below it at position 1.
				insertMenuItemSub(hMenu, "BkTag: タグの追加/削除 (&Q)",
						contextMenuCommand,
						hSubMenu);
				insertSeparator(hMenu, 1);
				BkAPI.setCommandListener(contextMenuCommand, this);
				for (int i = 0; i < tags.length; i++) {
					BkAPI.setCommandListener(contextMenuCommands[i], this);
				}
			}
		} catch (Exception ex) {
			// Exceptions and Errors are both logged, so a failure such as a colour number outside
			// 1 to 16 leaves a partly built menu instead of reaching the client.
			logger.info(stacktrace(ex));
		} catch (Error ex) {
			logger.info(stacktrace(ex));
		}
	}

	/** 例外情報を文字列にして返す。
	 * @param cause
	 * @return String
	 */
	private static String stacktrace(Throwable cause) {
		// The trace is printed into an in-memory writer, and "stacktrace error" is returned if
		// that fails.
		try {
			final StringWriter sw = new StringWriter();
			final PrintWriter pw = new PrintWriter(sw);
			cause.printStackTrace(pw);
			return sw.toString();
		} catch (Exception e) {
			return "stacktrace error";
		}
	}

	/** メニューを追加。
	 * @param hMenu メニューハンドル
	 * @param menuName メニュー名
	 * @param commandID コマンドシンボル
	 */
	private void insertMenuItem(int hMenu, String menuName, int commandID) {
		// The label is copied into a zeroed process-heap buffer of characters times TCHAR.sizeof
		// bytes, with the terminator included by the true flag; dwTypeData points at it, and it is
		// freed after InsertMenuItem.
		int hHeap = OS.GetProcessHeap();
		TCHAR buffer = new TCHAR(0, menuName, true);
		int byteCount = buffer.length() * TCHAR.sizeof;
		int pszText = OS.HeapAlloc(hHeap, OS.HEAP_ZERO_MEMORY, byteCount);
		OS.MoveMemory(pszText, buffer, byteCount);

		MENUITEMINFO info = new MENUITEMINFO();
		info.cbSize = MENUITEMINFO.sizeof;
		info.fMask = OS.MIIM_ID | OS.MIIM_STATE | OS.MIIM_TYPE;
		info.wID = commandID;
		info.fType = OS.MFT_STRING;
		info.dwTypeData = pszText;
		// Position 0 with byPosition true puts the item at the top of the menu.
		OS.InsertMenuItem(hMenu, 0, true, info);

		if (pszText != 0) {
			OS.HeapFree(hHeap, 0, pszText);
		}
	}

	/** チェック付きメニューを追加。
	 * @param hMenu メニューハンドル
	 * @param menuName メニュー名
	 * @param commandID コマンドシンボル
	 * @param fchecked チェックをつける場合は true
	 */
	private void insertMenuItemChecked(int hMenu, String menuName, int commandID, boolean fchecked) {
		MENUITEMINFO minfo = new MENUITEMINFO();
		OS.GetMenuItemInfo(hMenu, commandID, false, minfo);
		int hHeap = OS.GetProcessHeap();
		TCHAR buffer = new TCHAR(0, menuName, true);
		int byteCount = buffer.length() * TCHAR.sizeof;
		int pszText = OS.HeapAlloc(hHeap, OS.HEAP_ZERO_MEMORY, byteCount);
		OS.MoveMemory(pszText, buffer, byteCount);

		MENUITEMINFO info = new MENUITEMINFO();
		info.cbSize = MENUITEMINFO.sizeof;
		info.fMask = OS.MIIM_ID | OS.MIIM_STATE | OS.MIIM_TYPE;
		info.wID = commandID;
		info.fType = OS.MFT_STRING;
		// fState alone decides whether the item shows a check mark.
		info.fState = fchecked ? OS.MFS_CHECKED : OS.MFS_UNCHECKED;
		info.dwTypeData = pszText;
		// With byPosition false, commandID names the existing item to insert before rather than a
		// position.
		OS.InsertMenuItem(hMenu, commandID, false, info);

		if (pszText != 0) {
			OS.HeapFree(hHeap, 0, pszText);
		}
	}

	/** サブメニュー付きのメニューを追加。
	 * @param hMenu メニューハンドル
	 * @param menuName メニュー名
	 * @param commandID コマンドシンボル
	 * @param hSubMenu サブメニュー
	 */
	private void insertMenuItemSub(int hMenu, String menuName, int commandID, int hSubMenu) {
		int hHeap = OS.GetProcessHeap();
		TCHAR buffer = new TCHAR(0, menuName, true);
		int byteCount = buffer.length() * TCHAR.sizeof;
		int pszText = OS.HeapAlloc(hHeap, OS.HEAP_ZERO_MEMORY, byteCount);
		OS.MoveMemory(pszText, buffer, byteCount);

		MENUITEMINFO info = new MENUITEMINFO();
		info.cbSize = MENUITEMINFO.sizeof;
		// MIIM_SUBMENU makes hSubMenu the popup that opens from this item.
		info.fMask = OS.MIIM_ID | OS.MIIM_STATE | OS.MIIM_TYPE | OS.MIIM_SUBMENU;
		info.wID = commandID;
		info.fType = OS.MFT_STRING;
		info.dwTypeData = pszText;
		info.hSubMenu = hSubMenu;
		OS.InsertMenuItem(hMenu, 0, true, info);

		if (pszText != 0) {
			OS.HeapFree(hHeap, 0, pszText);
		}
	}

	/** セパレータの追加。
	 * @param hMenu メニューハンドル
	 * @param position 挿入位置
	 */
	private void insertSeparator(int hMenu, int position) {
		MENUITEMINFO info = new MENUITEMINFO();
		info.cbSize = MENUITEMINFO.sizeof;
		// Only the type is set, so the separator carries no ID or text.
		info.fMask = OS.MIIM_TYPE;
		info.fType = OS.MFT_SEPARATOR;
		OS.InsertMenuItem(hMenu, position, true, info);
	}

}
