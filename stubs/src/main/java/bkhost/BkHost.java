/*
 * Stand-in for the host mail client (Becky!): it answers the bridge's bk_* calls from a mailbox
 * kept in memory, owns the main window, tree, list and view handles and the main menu, loads a
 * plug-in through BkJava and reads typed commands. The C library of stubs/ (bkbridge.c) stands
 * in for the bridge DLL and calls the static methods of the same names here.
 */
package bkhost;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.net.QuotedPrintableCodec;
import org.eclipse.swt.internal.win32.MENUITEMINFO;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.internal.win32.TCHAR;
import org.fenbelia.bkj.BKC;
import org.fenbelia.bkj.BkEventHandler;
import org.fenbelia.bkj.BkException;
import org.fenbelia.bkj.BkJava;
import org.fenbelia.bkj.StringResult;
import org.fenbelia.bkj.WindowHandles;

public class BkHost {

	public static final int HWND_MAIN = 0x100, HWND_TREE = 0x101, HWND_LIST = 0x102, HWND_VIEW = 0x103;
	private static final Pattern BLANK = Pattern.compile("\r?\n\r?\n");
	private static final Map<String, Integer> CODE_PAGES = Map.of("iso-2022-jp", 50220, "shift_jis", 932,
			"euc-jp", 51932, "utf-8", 65001, "us-ascii", 20127, "iso-8859-1", 28591);

	static {
		System.load(new File(System.getProperty("bkhost.lib", "stubs/target/libbkbridge.so")).getAbsolutePath());
	}

	/** A mail of the mailbox. */
	public static class Mail {
		public String id, folder, source, colour = "";
		public int status;
		public boolean selected;
	}

	public static int mainMenu;
	public static BkEventHandler handler;
	public static Map<Integer, String> messageTexts;
	public static Map<Integer, String> composeWindows;
	private static File root, temp;
	private static Map<String, List<Mail>> folders;
	private static Map<Integer, String> commands;
	private static List<Integer> uiCallbacks;
	private static String currentFolder, currentMail;
	private static int nextID, keyState, downKeys;
	private static boolean connected;

	/** Reads the mailbox: each subfolder a folder, each file a mail named by its ID. */
	public static synchronized void load(File mailbox) throws IOException {
		root = mailbox;
		temp = Files.createTempDirectory("bkhost").toFile();
		folders = new LinkedHashMap<>();
		commands = new LinkedHashMap<>();
		uiCallbacks = new ArrayList<>();
		messageTexts = new HashMap<>();
		composeWindows = new HashMap<>();
		currentFolder = currentMail = "";
		nextID = 33000;
		connected = false;
		File[] dirs = mailbox.listFiles(File::isDirectory);
		Arrays.sort(dirs);
		for (File dir : dirs) {
			List<Mail> mails = new ArrayList<>();
			folders.put("\\" + dir.getName(), mails);
			File[] files = dir.listFiles(File::isFile);
			Arrays.sort(files);
			for (File file : files) {
				Mail mail = new Mail();
				mail.id = file.getName();
				mail.folder = "\\" + dir.getName();
				mail.source = Files.readString(file.toPath(), StandardCharsets.UTF_8).replaceAll("\r?\n", "\r\n");
				mails.add(mail);
			}
		}
		mainMenu = OS.CreatePopupMenu();
		for (String name : new String[] { "&File", "&Edit", "&View", "&Message", "&Tools", "&Help" }) {
			int popup = OS.CreatePopupMenu();
			addMenuItem(mainMenu, name, 0, popup);
			if (name.equals("&Tools")) {
				addMenuItem(popup, "&Options...", ++nextID, 0);
			}
		}
	}

	/** Loads the plug-in through BkJava and delivers start and the main menu's menuInit. */
	public static BkEventHandler loadPlugin(String factoryName) throws Exception {
		handler = BkJava.getEventHandler(factoryName, new Hashtable());
		handler.start();
		handler.menuInit(HWND_MAIN, mainMenu, BKC.MENU_MAIN);
		return handler;
	}

	/** A new list view context menu, after the plug-in's menuInit. */
	public static int contextMenu() {
		int popup = OS.CreatePopupMenu();
		addMenuItem(popup, "&Reply", ++nextID, 0);
		handler.menuInit(HWND_LIST, popup, BKC.MENU_LISTVIEW);
		return popup;
	}

	public static synchronized Mail mail(String id) {
		for (List<Mail> mails : folders.values()) {
			for (Mail mail : mails) {
				if (mail.id.equals(id)) return mail;
			}
		}
		return null;
	}

	/** Selects exactly these mails; the first becomes current. */
	public static synchronized void select(String... ids) {
		for (Mail mail : mails()) mail.selected = false;
		bk_SetCurrentMail(ids[0]);
		for (String id : ids) bk_SetSel(id, true);
	}

	/** The list view turns a context menu, 'B' (colour label), n Down keys and Enter into colour n. */
	public static synchronized boolean postMessage(int hWnd, int msg, int wParam, int lParam) {
		if (hWnd < HWND_MAIN || hWnd > HWND_VIEW) return false;
		if (hWnd != HWND_LIST) return true;
		if (msg == 123) {
			keyState = 1;
		} else if (msg == 258 && wParam == 66 && keyState == 1) {
			keyState = 2;
			downKeys = 0;
		} else if (msg == 256 && wParam == 40 && keyState == 2) {
			downKeys++;
		} else if (msg == 256 && wParam == 13 && keyState == 2) {
			keyState = 0;
			if (mail(currentMail) != null) mail(currentMail).colour = String.valueOf(downKeys);
		} else {
			keyState = 0;
		}
		return true;
	}

	public static String bk_GetVersion() {
		// Gives the bkhost.version property or the fixed default 2.50.00, whereas Becky! reports
		// the version actually running.
		return System.getProperty("bkhost.version", "2.50.00");
	}

	public static int bk_GetWindowHandles(WindowHandles handles) {
		handles.setHandles(HWND_MAIN, HWND_TREE, HWND_LIST, HWND_VIEW);
		return 0;
	}

	public static synchronized int bk_RegisterCommand(String label, int menuType) {
		commands.put(++nextID, label + " (menu " + menuType + ")");
		return nextID;
	}

	public static synchronized int bk_RegisterUICallback(int commandID) {
		if (!commands.containsKey(commandID)) return 0;
		uiCallbacks.add(commandID);
		return commandID;
	}

	public static String bk_GetDataFolder() {
		return root.getAbsolutePath() + File.separator;
	}

	public static String bk_GetTempFolder() {
		return temp.getAbsolutePath() + File.separator;
	}

	public static String bk_GetTempFileName(String prefix) {
		try {
			return File.createTempFile(prefix, ".tmp", temp).getAbsolutePath();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static synchronized void bk_SetMessageText(int textIndex, String path) {
		File file = new File(path).isAbsolute() ? new File(path) : new File(root, path);
		try {
			messageTexts.put(textIndex, Files.readString(file.toPath(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			System.out.println("setMessageText: " + e);
		}
	}

	public static synchronized void bk_SetMessageText(String text) {
		messageTexts.put(-1, text);
	}

	public static synchronized boolean bk_Connect(boolean connectCurrentMailbox) {
		connected |= connectCurrentMailbox;
		return connected;
	}

	public static String bk_GetCurrentMailBox() {
		return "/" + root.getName();
	}

	public static void bk_SetCurrentMailBox(String mailBox) {
		// A single mailbox: any other name changes nothing.
	}

	public static synchronized String bk_GetCurrentFolder() {
		return currentFolder;
	}

	public static synchronized void bk_SetCurrentFolder(String folderId) {
		if (folders.containsKey(folderId) && !folderId.equals(currentFolder)) {
			currentFolder = folderId;
			currentMail = "";
		}
	}

	public static synchronized String bk_GetFolderDisplayName(String folderId) {
		return folders.containsKey(folderId) ? folderId.substring(folderId.lastIndexOf('\\') + 1) : "";
	}

	public static synchronized String bk_GetCurrentMail() {
		return currentMail;
	}

	public static synchronized void bk_SetCurrentMail(String mailId) {
		Mail mail = mail(mailId);
		if (mail == null) return;
		bk_SetCurrentFolder(mail.folder);
		currentMail = mailId;
	}

	/** Positions count from 1; the search starts next to ofs (0 an edge); flag 0x200 walks the selected mails. */
	public static synchronized int bk_GetNextMail(int flag, StringResult result, int ofs, boolean back) {
		List<Mail> mails = mails();
		int step = back ? -1 : 1;
		int pos = ofs == 0 ? (back ? mails.size() : 1) : ofs + step;
		for (; pos >= 1 && pos <= mails.size(); pos += step) {
			if ((flag & 0x200) == 0 || mails.get(pos - 1).selected) {
				result.setResult(mails.get(pos - 1).id);
				return pos;
			}
		}
		result.setResult("");
		return -1;
	}

	public static synchronized void bk_SetSel(String mailId, boolean sel) {
		for (Mail mail : mails()) {
			if (mail.id.equals(mailId)) mail.selected = sel;
		}
	}

	/** Copies the mail into the folder under a new ID. */
	public static synchronized boolean bk_AppendMessage(String folderId, String mailId) {
		Mail mail = mail(mailId);
		if (mail == null || !folders.containsKey(folderId)) return false;
		Mail copy = new Mail();
		copy.id = mailId + "-" + (++nextID);
		copy.folder = folderId;
		copy.source = mail.source;
		copy.status = mail.status;
		folders.get(folderId).add(copy);
		return true;
	}

	/** Selects the next unread mail after the current one, in this folder or, if asked, a later one. */
	public static synchronized boolean bk_NextUnread(boolean newFolderIfOutOfUnreadMail, boolean onlyUnreadFolder) {
		List<String> ids = new ArrayList<>(folders.keySet());
		int start = ids.indexOf(currentFolder);
		if (start < 0) return false;
		for (int f = start; f < (newFolderIfOutOfUnreadMail ? ids.size() : start + 1); f++) {
			List<Mail> mails = folders.get(ids.get(f));
			int from = f == start ? mails.indexOf(mail(currentMail)) + 1 : 0;
			for (int i = from; i < mails.size(); i++) {
				if ((mails.get(i).status & BKC.MESSAGE_READ) == 0) {
					bk_SetCurrentMail(mails.get(i).id);
					mails.get(i).status |= BKC.MESSAGE_READ;
					return true;
				}
			}
		}
		return false;
	}

	public static synchronized boolean bk_MoveSelectedMessages(String folderId, boolean selectMoveMessage) {
		if (!folders.containsKey(folderId)) return false;
		for (Mail mail : new ArrayList<>(mails())) {
			if (mail.selected) move(mail, folderId);
		}
		if (selectMoveMessage) bk_SetCurrentFolder(folderId);
		return true;
	}

	public static synchronized int bk_GetStatus(String mailId) {
		Mail mail = inFolder(mailId);
		return mail == null ? -1 : mail.status;
	}

	public static synchronized int bk_SetStatus(String mailId, int status, int onoff) {
		Mail mail = inFolder(mailId);
		if (mail == null) return -1;
		mail.status = onoff != 0 ? mail.status | status : mail.status & ~status;
		return mail.status;
	}

	public static synchronized void bk_ProcessMail(String mailId, int action, String param) throws BkException {
		Mail mail = mail(mailId);
		if (mail == null) throw new BkException("no mail " + mailId);
		if (action == BKC.ACTION_COLORLABEL) {
			mail.colour = param;
		} else if (action == BKC.ACTION_MOVEFOLDER && folders.containsKey(param)) {
			move(mail, param);
		} else if (action == BKC.ACTION_SETFLAG) {
			mail.status |= Integer.parseInt(param);
		} else {
			System.out.println("processMail " + mailId + ": action " + action + " " + param);
		}
	}

	public static synchronized int bk_GetCharSet(String mailId, StringResult result, int partIndex) {
		Mail mail = mail(mailId);
		return charset(mail == null ? "" : mail.source, result, partIndex);
	}

	public static synchronized String bk_GetSource(String mailId) {
		Mail mail = mail(mailId);
		return mail == null ? "" : mail.source;
	}

	public static synchronized void bk_SetSource(String mailId, String source) {
		Mail mail = mail(mailId);
		if (mail != null) mail.source = source;
	}

	public static synchronized String bk_GetHeader(String mailId) {
		return header(bk_GetSource(mailId));
	}

	public static synchronized int bk_GetSpecifiedHeader(String headerName, StringResult result, int index) {
		return specifiedHeader(bk_GetSource(currentMail), headerName, result, index);
	}

	public static synchronized void bk_SetSpecifiedHeader(String headerName, String value) {
		bk_SetSource(currentMail, setHeader(bk_GetSource(currentMail), headerName, value));
	}

	public static synchronized String bk_GetText(StringResult result, int partIndex) {
		return text(bk_GetSource(currentMail), result, partIndex);
	}

	public static synchronized void bk_SetText(int partIndex, String text) {
		bk_SetSource(currentMail, setText(bk_GetSource(currentMail), partIndex, text));
	}

	/** Opens a compose window holding the To, Subject and body of the mailto URI. */
	public static synchronized int bk_ComposeMail(String uri) {
		String[] parts = uri.substring("mailto:".length()).split("\\?", 2);
		Map<String, String> fields = new HashMap<>();
		for (String pair : parts.length > 1 ? parts[1].split("&") : new String[0]) {
			String[] kv = pair.split("=", 2);
			fields.put(kv[0].toLowerCase(), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		// No window appears here: the draft text is kept in composeWindows under the next counter
		// value, which serves as the handle. Becky! opens a real compose window and returns its
		// window handle.
		composeWindows.put(++nextID, "To: " + URLDecoder.decode(parts[0], StandardCharsets.UTF_8) + "\r\nSubject: "
				+ fields.getOrDefault("subject", "") + "\r\n\r\n" + fields.getOrDefault("body", ""));
		System.out.println("compose window " + nextID + " opened");
		return nextID;
	}

	public static synchronized int bk_CompGetCharSet(int handle, StringResult result, int index) {
		return charset(bk_CompGetSource(handle), result, index);
	}

	public static synchronized String bk_CompGetSource(int handle) {
		return composeWindows.getOrDefault(handle, "");
	}

	public static synchronized void bk_CompSetSource(int handle, String source) {
		if (composeWindows.containsKey(handle)) composeWindows.put(handle, source);
	}

	public static synchronized String bk_CompGetHeader(int handle) {
		return header(bk_CompGetSource(handle));
	}

	public static synchronized int bk_CompGetSpecifiedHeader(int handle, String headerName, StringResult result, int index) {
		return specifiedHeader(bk_CompGetSource(handle), headerName, result, index);
	}

	public static synchronized void bk_CompSetSpecifiedHeader(int handle, String headerName, String value) {
		bk_CompSetSource(handle, setHeader(bk_CompGetSource(handle), headerName, value));
	}

	public static synchronized String bk_CompGetText(int handle, StringResult result, int partIndex) {
		return text(bk_CompGetSource(handle), result, partIndex);
	}

	public static synchronized void bk_CompSetText(int handle, int partIndex, String text) {
		bk_CompSetSource(handle, setText(bk_CompGetSource(handle), partIndex, text));
	}

	/** Adds the file as a base64 attachment part, turning the mail into multipart/mixed first; a failure is not returned. */
	public static synchronized void bk_CompAttachFile(int handle, String path, String webId) {
		byte[] data;
		try {
			data = Files.readAllBytes(new File(path).toPath());
		} catch (IOException e) {
			System.out.println("compAttachFile: " + e);
			return;
		}
		String source = bk_CompGetSource(handle);
		String header = header(source);
		String boundary = boundary(header);
		if (boundary == null) {
			boundary = "----bkhost_" + handle;
			String charset = charsetName(header);
			String type = "Content-Type: " + contentType(header) + (charset != null ? "; charset=" + charset : "");
			source = header.replaceAll("(?im)^Content-Type:[^\r\n]*\r?\n?", "").replaceAll("\\s+$", "") + "\r\nContent-Type: multipart/mixed; boundary=\""
					+ boundary + "\"\r\n\r\n--" + boundary + "\r\n" + type + "\r\n\r\n" + body(source) + "\r\n--" + boundary + "--\r\n";
		}
		String name = new File(path).getName();
		String part = "--" + boundary + "\r\nContent-Type: application/octet-stream; name=\"" + name
				+ "\"\r\nContent-Disposition: attachment; filename=\"" + name + "\"\r\nContent-Transfer-Encoding: base64\r\n"
				+ (webId == null || webId.isEmpty() ? "" : "Content-ID: <" + webId + ">\r\n") + "\r\n"
				+ Base64.getMimeEncoder().encodeToString(data) + "\r\n";
		int end = source.lastIndexOf("--" + boundary + "--");
		bk_CompSetSource(handle, source.substring(0, end) + part + source.substring(end));
	}

	/** Binary file (dataPath) to base64 text (secondPath) when encode, the other way otherwise. */
	public static boolean bk_B64Convert(String dataPath, String secondPath, boolean encode) {
		try {
			if (encode) {
				Files.write(new File(secondPath).toPath(), Base64.getMimeEncoder().encode(Files.readAllBytes(new File(dataPath).toPath())));
			} else {
				Files.write(new File(dataPath).toPath(), Base64.getMimeDecoder().decode(Files.readAllBytes(new File(secondPath).toPath())));
			}
			return true;
		} catch (IOException | IllegalArgumentException e) {
			return false;
		}
	}

	/** Binary file (dataPath) to quoted-printable text (secondPath) when encode, the other way otherwise. */
	public static boolean bk_QPConvert(String dataPath, String secondPath, boolean encode) {
		try {
			if (encode) {
				Files.write(new File(secondPath).toPath(), QuotedPrintableCodec.encodeQuotedPrintable(null, Files.readAllBytes(new File(dataPath).toPath())));
			} else {
				Files.write(new File(dataPath).toPath(), QuotedPrintableCodec.decodeQuotedPrintable(Files.readAllBytes(new File(secondPath).toPath())));
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Each address as "name" &lt;address&gt;, joined by ", ". */
	public static String bk_SerializeRcpts(String address) {
		List<String> out = new ArrayList<>();
		for (String one : address.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)")) {
			one = one.trim();
			if (one.isEmpty()) continue;
			int lt = one.indexOf('<');
			String addr = lt < 0 ? one : one.substring(lt + 1, one.indexOf('>', lt));
			String name = lt < 0 ? "" : one.substring(0, lt).trim().replaceAll("^\"|\"$", "");
			out.add("\"" + name + "\" <" + addr + ">");
		}
		return String.join(", ", out);
	}

	/** The handle of the submenu at that position, 0 where there is none. */
	public static int GetSubMenu(int hMenu, int nPos) {
		MENUITEMINFO info = new MENUITEMINFO();
		info.cbSize = MENUITEMINFO.sizeof;
		info.fMask = OS.MIIM_SUBMENU;
		return OS.GetMenuItemInfo(hMenu, nPos, true, info) ? info.hSubMenu : 0;
	}

	/** The menu as text: one item a line, with its ID, check and disabled marks, submenus indented. */
	public static String menu(int hMenu, String indent) {
		StringBuilder out = new StringBuilder();
		for (int i = 0;; i++) {
			int hHeap = OS.GetProcessHeap();
			int block = OS.HeapAlloc(hHeap, OS.HEAP_ZERO_MEMORY, 256 * TCHAR.sizeof);
			MENUITEMINFO info = new MENUITEMINFO();
			info.cbSize = MENUITEMINFO.sizeof;
			info.fMask = OS.MIIM_ID | OS.MIIM_STATE | OS.MIIM_TYPE | OS.MIIM_SUBMENU;
			info.dwTypeData = block;
			info.cch = 256;
			boolean found = OS.GetMenuItemInfo(hMenu, i, true, info);
			TCHAR buffer = new TCHAR(0, 256);
			OS.MoveMemory(buffer, block, 256 * TCHAR.sizeof);
			OS.HeapFree(hHeap, 0, block);
			if (!found) return out.toString();
			if (info.fType == OS.MFT_SEPARATOR) {
				out.append(indent).append("--------\n");
				continue;
			}
			out.append(indent).append((info.fState & OS.MFS_CHECKED) != 0 ? "[x] " : "").append(buffer.toString(0, 256))
					.append(info.wID != 0 ? " #" + info.wID : "").append((info.fState & OS.MFS_DISABLED) != 0 ? " (disabled)" : "")
					.append("\n").append(menu(info.hSubMenu, indent + "    "));
		}
	}

	/** Arguments: the mailbox folder and the plug-in's factory class. */
	public static void main(String[] args) throws Exception {
		load(new File(args[0]));
		loadPlugin(args[1]);
		System.out.println("Commands: folders, folder ID, list, select ID..., menu main, menu list, command ID, ui ID, commands, show ID, event NAME ARGS, quit");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while (true) {
			System.out.print("> ");
			System.out.flush();
			if ((line = in.readLine()) == null) line = "quit";
			String[] words = line.trim().split("\\s+");
			try {
				if (words[0].equals("quit")) {
					handler.exit();
					System.exit(0);
				}
				System.out.print(run(words));
			} catch (Throwable e) {
				e.printStackTrace(System.out);
			}
		}
	}

	private static String run(String[] words) throws Exception {
		StringBuilder out = new StringBuilder();
		String arg = words.length > 1 ? words[1] : "";
		switch (words[0]) {
		case "folders":
			for (String id : folders.keySet()) out.append(id).append("\t").append(folders.get(id).size()).append(" mails\n");
			break;
		case "folder":
			bk_SetCurrentFolder(arg);
			handler.openFolder(arg);
			break;
		case "list":
			List<Mail> mails = mails();
			for (int i = 0; i < mails.size(); i++) {
				Mail m = mails.get(i);
				StringResult subject = new StringResult();
				specifiedHeader(m.source, "Subject", subject, 0);
				out.append(i + 1).append("\t").append(m.id).append(m.id.equals(currentMail) ? " *" : "").append("\t")
						.append(m.selected ? "selected" : "-").append("\tstatus ").append(m.status).append("\tcolour ")
						.append(m.colour.isEmpty() ? "-" : m.colour).append("\t").append(subject.getResult()).append("\n");
			}
			break;
		case "select":
			select(Arrays.copyOfRange(words, 1, words.length));
			handler.openMail(currentMail);
			break;
		case "menu":
			out.append(menu(arg.equals("list") ? contextMenu() : mainMenu, ""));
			break;
		case "command":
			BkJava.commandAction(HWND_MAIN, Integer.parseInt(arg));
			break;
		case "ui":
			out.append(BkJava.commandUIAction(HWND_MAIN, Integer.parseInt(arg))).append("\n");
			break;
		case "commands":
			for (int id : commands.keySet()) {
				out.append(id).append("\t").append(commands.get(id)).append(uiCallbacks.contains(id) ? "\tUI" : "").append("\n");
			}
			break;
		case "show":
			out.append(bk_GetSource(arg)).append("\n");
			break;
		case "event":
			for (Method method : handler.getClass().getMethods()) {
				if (method.getName().equals(arg) && method.getParameterCount() == words.length - 2) {
					Object[] values = new Object[words.length - 2];
					for (int i = 0; i < values.length; i++) {
						Class<?> type = method.getParameterTypes()[i];
						values[i] = type == int.class ? (Object) Integer.valueOf(words[i + 2]) : type == String.class ? words[i + 2] : null;
					}
					Object result = method.invoke(handler, values);
					return method.getReturnType() == void.class ? "" : result + "\n";
				}
			}
			return "no event " + arg + " with " + (words.length - 2) + " arguments\n";
		case "":
			break;
		default:
			out.append("unknown command\n");
		}
		return out.toString();
	}

	private static List<Mail> mails() {
		return folders.getOrDefault(currentFolder, new ArrayList<>());
	}

	private static Mail inFolder(String mailId) {
		Mail mail = mail(mailId);
		return mail != null && mail.folder.equals(currentFolder) ? mail : null;
	}

	private static void move(Mail mail, String folderId) {
		folders.get(mail.folder).remove(mail);
		mail.folder = folderId;
		mail.selected = false;
		folders.get(folderId).add(mail);
	}

	private static void addMenuItem(int hMenu, String text, int id, int hSubMenu) {
		int hHeap = OS.GetProcessHeap();
		TCHAR buffer = new TCHAR(0, text, true);
		int block = OS.HeapAlloc(hHeap, OS.HEAP_ZERO_MEMORY, buffer.length() * TCHAR.sizeof);
		OS.MoveMemory(block, buffer, buffer.length() * TCHAR.sizeof);
		MENUITEMINFO info = new MENUITEMINFO();
		info.cbSize = MENUITEMINFO.sizeof;
		info.fMask = OS.MIIM_ID | OS.MIIM_TYPE | OS.MIIM_SUBMENU;
		info.fType = OS.MFT_STRING;
		info.wID = id;
		info.hSubMenu = hSubMenu;
		info.dwTypeData = block;
		OS.InsertMenuItem(hMenu, Integer.MAX_VALUE, true, info);
		OS.HeapFree(hHeap, 0, block);
	}

	private static String header(String source) {
		Matcher m = BLANK.matcher(source);
		return m.find() ? source.substring(0, m.start()) : source;
	}

	private static String body(String source) {
		Matcher m = BLANK.matcher(source);
		return m.find() ? source.substring(m.end()) : "";
	}

	private static int specifiedHeader(String source, String name, StringResult result, int index) {
		Matcher m = Pattern.compile("(?im)^" + Pattern.quote(name) + ":[ \t]*([^\r\n]*)").matcher(header(source));
		for (int i = 0; m.find(); i++) {
			if (i == index) {
				result.setResult(m.group(1));
				return m.group(1).length();
			}
		}
		return -1;
	}

	private static String setHeader(String source, String name, String value) {
		Matcher m = Pattern.compile("(?im)^" + Pattern.quote(name) + ":[^\r\n]*").matcher(header(source));
		String line = name + ": " + value;
		return m.find() ? source.substring(0, m.start()) + line + source.substring(m.end()) : line + "\r\n" + source;
	}

	private static String contentType(String header) {
		Matcher m = Pattern.compile("(?im)^Content-Type:\\s*([^;\\s]+)").matcher(header);
		return m.find() ? m.group(1).toLowerCase() : "text/plain";
	}

	private static String charsetName(String header) {
		Matcher m = Pattern.compile("(?i)charset=\"?([^\";\\s]+)").matcher(header);
		return m.find() ? m.group(1) : null;
	}

	/** The boundary of a multipart header, null for a single-part mail. */
	private static String boundary(String header) {
		Matcher m = Pattern.compile("(?i)boundary=\"?([^\";\r\n]+)").matcher(header);
		return contentType(header).startsWith("multipart/") && m.find() ? m.group(1) : null;
	}

	/** Header start, body start and body end of the n-th text part; a single-part mail is part 0. */
	private static int[] textPart(String source, int n) {
		String header = header(source);
		int bodyStart = source.length() - body(source).length();
		String boundary = boundary(header);
		if (boundary == null) {
			return n == 0 ? new int[] { 0, bodyStart, source.length() } : null;
		}
		String delimiter = "--" + boundary;
		int pos = source.indexOf(delimiter, bodyStart);
		while (pos >= 0) {
			int start = source.indexOf('\n', pos) + 1;
			int next = source.indexOf(delimiter, start);
			if (start == 0 || next < 0) break;
			int end = source.startsWith("\r\n", next - 2) ? next - 2 : next - 1;
			String part = source.substring(start, end);
			String partHeader = header(part);
			if (contentType(partHeader).startsWith("text/") && !partHeader.matches("(?is).*Content-Disposition:\\s*attachment.*") && n-- == 0) {
				return new int[] { start, end - body(part).length(), end };
			}
			pos = next;
		}
		return null;
	}

	private static int charset(String source, StringResult result, int index) {
		int[] p = textPart(source, index);
		String name = p == null ? null : charsetName(header(source.substring(p[0], p[1])));
		if (name == null) return -1;
		result.setResult(name);
		return CODE_PAGES.getOrDefault(name.toLowerCase(), 0);
	}

	private static String text(String source, StringResult result, int index) {
		int[] p = textPart(source, index);
		if (p == null) {
			result.setResult("");
			return "";
		}
		result.setResult(contentType(header(source.substring(p[0], p[1]))));
		return source.substring(p[1], p[2]);
	}

	private static String setText(String source, int index, String text) {
		int[] p = textPart(source, index);
		return p == null ? source : source.substring(0, p[1]) + text + source.substring(p[2]);
	}
}
