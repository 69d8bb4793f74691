package org.fenbelia.bkj;

/**
 * Becky!のJavaスクリプトイベントに関するインターフェース
 */
public interface BkEventHandler {

	/**
	 * Becky! の起動が完了した時点で呼び出します
	 */
	public void start();
	/**
	 * Becky! 終了時に呼び出します。
	 * @return 0(常に)
	 */
	public int exit();
	/**
	 * menuId種類のメニューが初期化されるときに呼び出します。
	 * @param menuId 初期化中のメニュー種別を表すBKC.MENU_XXXX定数。BKC.MENU_MAIN以外は、id引数で指すウィンドウにフォーカスを変更してからの動作になります。
	 * @param idLowWord ウィンドウ状態変化のID(通知種別)詳細はGetForegroundWnd.htmlを参照
	 * @param idHighWord 各ウィンドウの主要な数値
	 */
	public void menuInit(int menuId, int idLowWord, int idHighWord);
	/**
	 * folder指定のフォルダが開かれるときに呼び出します。
	 * @param folder 翻訳前のフォルダID文字列
	 */
	public void openFolder(String folder);
	/**
	 * mailID指定のメールが開かれるときに呼び出します。
	 * @param mailID メールID
	 */
	public void openMail(String mailID);
	/**
	 * Becky!のタイマの1分更新動作で呼び出します。
	 */
	public void everyMinute();
	/**
	 * 作成ウィンドウが開かれるときに呼び出します。
	 * @param commandId BKC.MENU_COMPREF,MENU_COMPOSE,MENU_COMPEDITのいずれか
	 * @param handle ウィンドウハンドル(HWND)
	 */
	public void openCompose(int commandId, int handle);
	/**
	 * 送信実行時に呼び出します。
	 * @param type ONSEND_PROCESSED , ONSEND_ERROR, 0(MessageIDの状態)のいずれか
	 * @param idMailWork Becky!のメール保持領域を操作するためのID
	 * @return 0
	 */
	public int outGoing(int type, int idMailWork);
	/**
	 * 該当のEditBoxにフォーカスがあるときに特定のキーを処理し、Becky! への通過を遮断します。
	 * @param key Virtual-Key Codeの番号
	 * @param idLowWord ウィンドウ状態変化のID(通知種別)詳細はGetForegroundWnd.htmlを参照
	 * @param idHighWord 各ウィンドウの主要な数値
	 * @return 自前で処理を済ました場合は1；Becky!で処理して良い場合は0を返してください。
	 */
	public int keyDispatch(int key, int idLowWord, int idHighWord);
	/**
	 * Becky! での新着メールの処理を割り込ませます。
	 * @param type 値が "before" の場合、メールを取得する前に呼び出される
	 * @param idMailWork メールID
	 */
	public void retrieve(String type, String idMailWork);
	/**
	 * outgoingのJavaScriptから呼び出せるキューイング(送信控え)処理
	 * @param idMailWork メールID
	 * @return outgoingイベント終了時にBecky!内の送信処理を行う場合は1。奪う場合は0
	 */
	public int send(String idMailWork);
	/**
	 * Becky! の新着メール到着後の処理を割り込み
	 * @param mailnum 取得された新着メール数
	 */
	public void finishRetrieve(int mailnum);
	/**
	 * Becky!のフォルダ移動との連動で何かを行います。
	 * @param idMailWork メールID(1つのみ)
	 * @param folder 移動先フォルダのID
	 * @param buttonNo 0:通常のドラッグ・ドロップ 1:右ボタンによるドロップ
	 * @param flag Becky!独自のフラグ
	 * @return フォルダ移動を許可してよい場合は5；ダメな場合は0を返してください。
	 */
	public int dragDrop(String idMailWork, String folder, int buttonNo, int flag);

	/**
	 * メールのフィルタ処理で呼び出します。
	 * @param mailId フィルタ動作の対象になるメールのID
	 * @return 上書きするフィルタ動作の内容(JavaScript内)
	 */
	public FilterActionValue beforeFilter(String mailId);
	
	/**
	 * メールのフィルタ処理で呼び出します。
	 * @param mailId メールのID
	 * @param folder 拡張仕様、予約済み
	 * @return 上書きするフィルタ動作の内容
	 */
	public FilterActionValue beforeFilter2(String mailId, String folder);
}
