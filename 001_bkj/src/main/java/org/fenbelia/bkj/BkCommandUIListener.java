package org.fenbelia.bkj;

/**
 * コマンドのUI状態に関するリスナ。
 * コマンドUI状態リスナを実装するアプリケーションは必ずこのインターフェースを実装します。
 * あるコマンドUIを登録したウィンドウで対応するUIのメニュー、ツールバーなどが表示されるタイミングで、当該コマンドIDに対して BkAPI#setCommandUIListener で登録されているリスナの commandUIAction メソッドが呼び出されます。
 * Javaアプリケーションは返値を使用し、メニューなどの使用可否、チェックON/OFFの状態を決めます。
 * @see BkAPI#registerUICallback
 * @see BkAPI#setCommandUIListener
 */
public interface BkCommandUIListener {
	/**
	 * メニュー表示時などにこのコールバックが呼び出されます。
	 * このメソッドの返値によってメニューの使用可否・チェックON/OFF状態を決定します。
	 * @param command 対象コマンドのコマンドIDを格納した <code>BkCommand</code> オブジェクト
	 * @return コマンドのUIフラグの状態。<code>BKC.BKMENU_CMDUI_DISABLED</code>および<code>BKC.BKMENU_CMDUI_CHECKED</code> の組み合わせ
	 */
	public int commandUIAction(BkCommand command);
}
