package org.fenbelia.bkj;

/**
 * ブリッジDLLが提供するWin32 APIの呼び出し。
 */
public class WinAPI {

	/**
	 * メニューの指定位置にあるサブメニューのハンドルを取得します。
	 * @param hMenu メニューハンドル
	 * @param nPos サブメニューの位置
	 * @return サブメニューのハンドル。ない場合は0
	 */
	public static native int GetSubMenu(int hMenu, int nPos);
}
