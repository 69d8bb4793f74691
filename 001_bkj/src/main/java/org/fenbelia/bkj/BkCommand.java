package org.fenbelia.bkj;

/**
 * Becky!メニュー選択時のコマンドイベントを表すオブジェクトです。
 */
public class BkCommand {

	private int hWnd;
	private int lParam;

	/**
	 * 指定された引数を持つBkCommandオブジェクトを構築します。
	 * @param hWnd notifyされたウィンドウのウィンドウハンドル
	 * @param lParam 動作中のメニューIDをlowwordに保持します。
	 */
	public BkCommand(int hWnd, int lParam) {
		this.hWnd = hWnd;
		this.lParam = lParam;
	}
	
	/**
	 * コマンドイベントを取得したIDを返します。
	 * @return コマンドID
	 */
	public int getCommandID() {
		// Only the low 16 bits carry the command ID, and the high word is discarded. For example,
		// lParam 0x00051234 gives 0x1234, which is 4660.
		return lParam & 0xFFFF;
	}

	/**
	 * notifyされたウィンドウのウィンドウハンドルを返します。
	 * @return notifyされたウィンドウのウィンドウハンドル
	 */
	public int getHWND() {
		return hWnd;
	}

	/**
	 * コマンドイベントのlParamを返します。
	 * @return コマンドIDをlowwordに保持するlParam
	 */
	public int getLPARAM() {
		return lParam;
	}

}
