/*
 * Connects the native bridge DLL to Java plug-in code, and the bridge calls its public static
 * methods. getEventHandler turns a factory class name into the plug-in's event handler.
 * commandAction and commandUIAction take the command ID from lParam and look up a listener in one
 * of two static tables. The package-private set and remove methods fill those tables, so a
 * listener must be set for an ID before the host's callback for that ID arrives; until then the
 * command is dropped or its UI state is 0. The native bk_ methods go back into the host.
 */
package org.fenbelia.bkj;

import java.util.Hashtable;

/**
 * Becky!のブリッジDLLとJavaをつなぐクラス。
 * bk_XXXX メソッドはブリッジDLLが実装し、エントリポイントはブリッジDLLから呼び出されます。
 */
public class BkJava {

	/** BkAPIが使用するロガー名 */
	public static final String LOGGER_NAME = "bkj";

	/**
	 * Maps a boxed command ID to the BkCommandListener for that ID. It is a raw Hashtable, so
	 * reads need a cast. A second put for the same ID replaces the earlier listener, so each ID
	 * has at most one listener. The table is static and shared by every handler in the JVM.
	 */
	private static Hashtable commandListeners = new Hashtable();
	/**
	 * Same layout as commandListeners, holding the BkCommandUIListener per command ID that
	 * commandUIAction asks for menu state.
	 */
	private static Hashtable commandUIListeners = new Hashtable();

	/**
	 * プラグインのイベントハンドラを生成します。ブリッジDLLから呼び出されます。
	 * @param factoryName BkEventHandlerFactoryのクラス名
	 * @param properties プラグインのプロパティ
	 * @return イベントハンドラ
	 * @throws Exception クラスが見つからない、BkEventHandlerFactoryでないなどの場合
	 */
	public static BkEventHandler getEventHandler(String factoryName, Hashtable properties) throws Exception {
		// Nothing here catches reflective or cast failures, so they reach the caller. The tests
		// expect ClassNotFoundException for an unknown class and ClassCastException for a class
		// that is not a factory.
		return BkEventHandlerFactory.getFactory(factoryName).createEventHandler(properties);
	}

	/**
	 * コマンドを登録済みのBkCommandListenerへ渡します。ブリッジDLLから呼び出されます。
	 * @param hWnd notifyされたウィンドウのウィンドウハンドル
	 * @param lParam コマンドIDをlowwordに保持するlParam
	 */
	public static void commandAction(int hWnd, int lParam) {
		// BkCommand takes the command ID from the low word of lParam. For example, lParam (5 <<
		// 16) | id gives back id, with the 5 in the high word ignored.
		BkCommand command = new BkCommand(hWnd, lParam);
		// Boxing with Integer.valueOf matches the keys stored by setCommandListener, so an int ID
		// finds its entry.
		BkCommandListener listener = (BkCommandListener) commandListeners.get(Integer.valueOf(command.getCommandID()));
		// With no listener registered for the ID, the command is dropped without notice and the
		// host gets nothing back.
		if (listener != null) {
			listener.commandAction(command);
		}
	}

	/**
	 * コマンドのUI状態を登録済みのBkCommandUIListenerに問い合わせます。ブリッジDLLから呼び出されます。
	 * @param hWnd notifyされたウィンドウのウィンドウハンドル
	 * @param lParam コマンドIDをlowwordに保持するlParam
	 * @return BKC.BKMENU_CMDUI_XXXX の組み合わせ。リスナがない場合は0
	 */
	public static int commandUIAction(int hWnd, int lParam) {
		BkCommand command = new BkCommand(hWnd, lParam);
		BkCommandUIListener listener = (BkCommandUIListener) commandUIListeners.get(Integer.valueOf(command.getCommandID()));
		// 0 carries no BKMENU_CMDUI flag, so a command without a UI listener reports no special
		// state.
		if (listener == null) {
			return 0;
		}
		// The listener's value goes back unchanged. CHECKED | DISABLED arrives at the host as 3.
		return listener.commandUIAction(command);
	}

	/**
	 * Replaces any listener already set for commandID. Hashtable rejects a null value, so passing
	 * null throws NullPointerException rather than clearing the entry.
	 */
	static void setCommandListener(int commandID, BkCommandListener listener) {
		commandListeners.put(Integer.valueOf(commandID), listener);
	}

	/**
	 * Returns true only when a listener was present, so removing the same ID a second time returns
	 * false.
	 */
	static boolean removeCommandListener(int commandID) {
		return commandListeners.remove(Integer.valueOf(commandID)) != null;
	}

	static void setCommandUIListener(int commandID, BkCommandUIListener listener) {
		commandUIListeners.put(Integer.valueOf(commandID), listener);
	}

	/**
	 * Returns true only when a UI listener was removed. After that, commandUIAction answers 0 for
	 * this ID.
	 */
	static boolean removeCommandUIListener(int commandID) {
		return commandUIListeners.remove(Integer.valueOf(commandID)) != null;
	}

	static String getBasePath() {
		// The JVM working directory is read again on every call, so a later change to user.dir
		// shows here.
		return System.getProperty("user.dir");
	}

	/**
	 * The bridge DLL implements these methods. Calling one before that library is bound to the JVM
	 * throws UnsatisfiedLinkError.
	 */
	static native String bk_GetVersion();
	static native int bk_GetWindowHandles(WindowHandles handles);
	static native int bk_RegisterCommand(String label, int menuType);
	static native int bk_RegisterUICallback(int commandID);
	static native String bk_GetDataFolder();
	static native String bk_GetTempFolder();
	static native String bk_GetTempFileName(String prefix);
	static native void bk_SetMessageText(int textIndex, String path);
	static native void bk_SetMessageText(String text);
	static native boolean bk_Connect(boolean connectCurrentMailbox);
	static native String bk_GetCurrentMailBox();
	static native void bk_SetCurrentMailBox(String mailBox);
	static native String bk_GetCurrentFolder();
	static native void bk_SetCurrentFolder(String folderId);
	static native String bk_GetFolderDisplayName(String folderId);
	static native String bk_GetCurrentMail();
	static native void bk_SetCurrentMail(String mailId);
	/**
	 * Calls that take a StringResult, such as this one and the charset, header and text getters
	 * below, return a second string by having the host write it into that object.
	 */
	static native int bk_GetNextMail(int flag, StringResult result, int ofs, boolean back);
	static native void bk_SetSel(String mailId, boolean sel);
	static native boolean bk_AppendMessage(String folderId, String mailId);
	static native boolean bk_NextUnread(boolean newFolderIfOutOfUnreadMail, boolean onlyUnreadFolder);
	static native boolean bk_MoveSelectedMessages(String folderId, boolean selectMoveMessage);
	static native int bk_GetStatus(String mailId);
	static native int bk_SetStatus(String mailId, int status, int onoff);
	static native void bk_ProcessMail(String mailId, int action, String param) throws BkException;
	static native int bk_GetCharSet(String mailId, StringResult result, int partIndex);
	static native String bk_GetSource(String mailId);
	static native void bk_SetSource(String mailId, String source);
	static native String bk_GetHeader(String mailId);
	static native int bk_GetSpecifiedHeader(String headerName, StringResult result, int index);
	static native void bk_SetSpecifiedHeader(String headerName, String value);
	static native String bk_GetText(StringResult result, int partIndex);
	static native void bk_SetText(int partIndex, String text);
	static native int bk_ComposeMail(String uri);
	static native int bk_CompGetCharSet(int handle, StringResult result, int index);
	static native String bk_CompGetSource(int handle);
	static native void bk_CompSetSource(int handle, String source);
	static native String bk_CompGetHeader(int handle);
	static native int bk_CompGetSpecifiedHeader(int handle, String headerName, StringResult result, int index);
	static native void bk_CompSetSpecifiedHeader(int handle, String headerName, String value);
	static native String bk_CompGetText(int handle, StringResult result, int partIndex);
	static native void bk_CompSetText(int handle, int partIndex, String text);
	static native void bk_CompAttachFile(int handle, String path, String webId);
	static native boolean bk_B64Convert(String dataPath, String secondPath, boolean encode);
	static native boolean bk_QPConvert(String dataPath, String secondPath, boolean encode);
	static native String bk_SerializeRcpts(String address);
}
