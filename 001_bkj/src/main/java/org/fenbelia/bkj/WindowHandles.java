package org.fenbelia.bkj;

/**
 * Becky!の各種ウィンドウのウィンドウハンドル。
 */
public class WindowHandles {

	/**
	 * All four handles are set together by setHandles and stay 0 until then.
	 */
	private int hwndMain;
	private int hwndTree;
	private int hwndList;
	private int hwndView;

	/** @return メインウィンドウのハンドル */
	public int getHWNDMain() {
		return hwndMain;
	}

	/** @return ツリービューのハンドル */
	public int getHWNDTree() {
		return hwndTree;
	}

	/** @return リストビューのハンドル */
	public int getHWNDList() {
		return hwndList;
	}

	/** @return メッセージビューのハンドル */
	public int getHWNDView() {
		return hwndView;
	}

	/**
	 * 各ウィンドウのハンドルを設定します。
	 * @param main メインウィンドウ
	 * @param tree ツリービュー
	 * @param list リストビュー
	 * @param view メッセージビュー
	 */
	public void setHandles(int main, int tree, int list, int view) {
		hwndMain = main;
		hwndTree = tree;
		hwndList = list;
		hwndView = view;
	}
}
