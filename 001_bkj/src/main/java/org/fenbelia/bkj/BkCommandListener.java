package org.fenbelia.bkj;

/**
 * Becky!メニュー選択時のイベントに関するリスナ。
 * コマンドイベントリスナを実装するアプリケーションは必ずこのインターフェースを実装する必要があります。
 * あるコマンドIDのコマンドが発行されたときに、当該コマンドIDに対して setCommandListener で登録されているリスナの commandAction メソッドが呼び出されます。
 * @see BkAPI#registerCommand
 * @see BkAPI#setCommandListener
 */
public interface BkCommandListener {

	/**
	 * Becky!のメニュー実行時に呼び出すメソッド
	 * @param command Becky!イベントのオブジェクト
	 */
	public void commandAction(BkCommand command);

}
