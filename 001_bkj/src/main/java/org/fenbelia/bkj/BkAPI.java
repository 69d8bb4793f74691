package org.fenbelia.bkj;

import java.util.logging.Logger;

/**
 * Becky!の各種機能を呼び出すためのAPIを提供します。
 */
public class BkAPI {

	/**
	 * Becky!のバージョン文字列を取得します。
	 * @return バージョン文字列
	 */
	public static String getVersion() {
		return BkJava.bk_GetVersion();
	}

	/**
	 * 各種ウィンドウのウィンドウハンドルを取得します。
	 * @return 各種ウィンドウのウィンドウハンドルを格納したWindowHandles
	 */
	public static WindowHandles getWindowHandles() {
		WindowHandles handles = new WindowHandles();
		// The native call fills the handles object in place. A return of 0 means success.
		int result = BkJava.bk_GetWindowHandles(handles);
		if (result == 0) {
			return handles;
		} else {
			// Any nonzero result gives null rather than a partly filled object, so callers must
			// check for null.
			return null;
		}
	}

	/**
	 * Becky!のメインウィンドウのメニューへ独自のメニューを追加し、そのメニューに対応するコマンドIDを取得します。
	 * @param label メニュー表示文字列
	 * @param menuType 追加先のメニュー種別を表す定数。BKC.MENU_XXXX から適宜選択します。
	 * @return 追加したメニューに対するコマンドID
	 */
	public static int registerCommand(String label, int menuType) {
		int commandID=BkJava.bk_RegisterCommand(label, menuType);
		// The ID is logged at FINEST, which is hidden unless that logger is set to its most
		// verbose level.
		Logger.getLogger(BkJava.LOGGER_NAME).finest("commandID="+commandID);
		return commandID;
	}
	
	/**
	 * Becky!のメインウィンドウのメニューへ独自のメニューを追加し、そのメニューに対応するコマンドIDを取得します。
	 *併せて、メニューの実行時をnotifyするリスナをコマンド単位で追加します。
	 * @param label メニュー表示文字列
	 * @param menuType 追加先のメニュー種別を表す定数。BKC.MENU_XXXX から適宜選択します。
	 * @param commandListener 呼び出されるBkCommandListenerオブジェクト
	 * @return 追加したメニューに対するコマンドID
	 */
	public static int registerCommand(String label, int menuType, BkCommandListener commandListener) {
		// Registering must come first, because the listener is keyed by the command ID that
		// registration returns.
		int commandID=registerCommand(label, menuType);
		setCommandListener(commandID, commandListener);
		return commandID;
	}
	
	/**
	 * あるコマンドIDへのBkCommandListenerを設定します。
	 * @param commandID BkCommandListenerを設定するコマンドID
	 * @param listener 設定するBkCommandListenerオブジェクト
	 */
	public static void setCommandListener(int commandID, BkCommandListener listener) {
		BkJava.setCommandListener(commandID, listener);
	}

	/**
	 * あるコマンドIDに設定されたBkCommandListenerを削除します。
	 * @param commandID 対象となるコマンドID
	 * @return 既存のBkCommandListenerを削除したときはtrueを、
	 *         もともと設定されていなかったときはfalseを返します。
	 */
	public static boolean removeCommandListener(int commandID) {
		return BkJava.removeCommandListener(commandID);
	}

	/**
	 * 登録済みのコマンドに対して、UI状態の変更を入手するイベントとリスナを登録します。
	 * 登録前に、BkAPI.registerCommandでコマンドが登録されている必要があります。
	 * @param commandID UI状態の変更を入手するコマンドID
	 * @return 登録に成功したときはtrueを、失敗したときはfalseを返します。
	 */
	public static boolean registerUICallback(int commandID) {
		// Success means the native side returned the same command ID that was passed in. Any other
		// value, including another valid ID, counts as failure.
		if (BkJava.bk_RegisterUICallback(commandID) != commandID) {
			return false;	// 登録失敗
		}
		return true;
	}

	/**
	 * あるコマンドIDに対して、UI状態の変更を入手するリスナを設定します。
	 * 登録前に、該当するコマンドIDに対してBkAPI.registerUICallbackが登録されている必要があります。
	 * @param commandID UI状態の変更を入手するコマンドID
	 * @param listener 設定するBkCommandUIListenerオブジェクト
	 */
	public static void setCommandUIListener(int commandID, BkCommandUIListener listener) {
		BkJava.setCommandUIListener(commandID, listener);
	}

	/**
	 * あるコマンドIDに設定されたBkCommandUIListenerを削除します。
	 * @param commandID 対象となるコマンドID
	 * @return 既存のBkCommandUIListenerを削除したときはtrueを、
	 *         もともと設定されていなかったときはfalseを返します。
	 */
	public static boolean removeCommandUIListener(int commandID) {
		return BkJava.removeCommandUIListener(commandID);
	}

	/**
	 * Becky!のデータフォルダを取得します。
	 * @return データフォルダの絶対パス文字列
	 */
	public static String getDataFolder() {
		return BkJava.bk_GetDataFolder();
	}

	/**
	 * Becky!本体が格納されているフォルダを取得します。
	 * @return パス文字列
	 */
	public static String getBasePath() {
		return BkJava.getBasePath();
	}

	/**
	 * Becky!の現在の一時ファイル用作業フォルダを取得します。
	 * @return 一時ファイル作業フォルダの絶対パス文字列
	 */
	public static String getTempFolder() {
		return BkJava.bk_GetTempFolder();
	}

	/**
	 * Becky!の現在の一時ファイル名を取得します。
	 * @param prefix 一時ファイル名のプリフィクス文字列
	 * @return 一時ファイルの絶対パス
	 */
	public static String getTempFileName(String prefix) {
		return BkJava.bk_GetTempFileName(prefix);
	}

	/**
	 * データフォルダ以下のテキストファイルをテキストエンコードごとロードし、
	 * アプリケーションが保持する文字列(String)オブジェクトに格納します。
	 * これにより、テキスト編集エンコードを一定のまま、Javaアプリケーション内で処理することができます。
	 * @param textIndex 読み込んだ文字列を保存するインデックス。0から用意されている数値の範囲内。
	 * @param path データフォルダからの相対パスか、絶対パス。
	 */
	public static void setMessageText(int textIndex, String path) {
		BkJava.bk_SetMessageText(textIndex, path);
	}

	/**
	 * Javaアプリケーション内にセットされたメッセージテキストを、Becky!内部で処理されます。
	 * テキストは、Javaのモジュールより取り出された文字列であり、
	 * Becky!本体へ渡される時にMIMEの設定値に従いエンコードされます。
	 * @param text Becky!本体へ渡すテキスト文字列
	 */
	public static void setMessageText(String text) {
		BkJava.bk_SetMessageText(text);
	}

	/**
	 * POP/IMAPサーバへ接続します。
	 * @param connectCurrentMailbox サーバへ接続し、カレントメールボックスの新着を取得します。
	 * false を指定すると、このメソッドを呼び出した時点で既に接続されているかどうかを判定のみするメソッドとなります。
	 * @return Becky!から返された接続結果
	 */
	public static boolean connect(boolean connectCurrentMailbox) {
		return BkJava.bk_Connect(connectCurrentMailbox);
	}
	
	/**
	 * Becky!で現在選択されているメールボックスを取得します。
	 * 未選択に該当する値はありません。
	 * @return パス付メールボックス; 例)/Mail
	 */
	public static String getCurrentMailBox() {
		return BkJava.bk_GetCurrentMailBox();
	}
	
	/**
	 * Becky!で選択対象とするメールボックスを変更します。
	 * @param mailBox パス付のメールボックス； 例) /Mail
	 */
	public static void setCurrentMailBox(String mailBox) {
		BkJava.bk_SetCurrentMailBox(mailBox);
	}
	
	/**
	 * Becky!で現在選択されているフォルダIDを取得します。
	 * @return フォルダID文字列。\Inbox\aaa など
	 */
	public static String getCurrentFolder() {
		return BkJava.bk_GetCurrentFolder();
	}
	
	/**
	 * Becky!で選択対象とするフォルダを変更します。
	 * @param folderId フォルダID； 例)\Inbox\aaa
	 */
	public static void setCurrentFolder(String folderId) {
		BkJava.bk_SetCurrentFolder(folderId);
	}

	/**
	 * 渡されたフォルダIDに対するフォルダ表示名を取得します。
	 * @param folderId フォルダID； 例) \Inbox\aaa
	 * @return フォルダ表示名； 例) aaa
	 */
	public static String getFolderDisplayName(String folderId) {
		return BkJava.bk_GetFolderDisplayName(folderId);
	}

	/**
	 * Becky!で現在選択されているメールIDを取得します。
	 * @return メールID; 例) 106169846308594
	 */
	public static String getCurrentMail() {
		return BkJava.bk_GetCurrentMail();
	}
	
	/**
	 * Becky!で選択対象とするメールを変更します。
	 * @param mailId メールID; 例) 106169846308594
	 */
	public static void setCurrentMail(String mailId) {
		BkJava.bk_SetCurrentMail(mailId);
	}

	/**
	 * Becky!で次の選択位置のメールIDを取得します。
	 * 新着メールを順次表示するなど、処理の対象とするメール列挙を目的に使用します
	 * @param flag 取得対象とするフラグ値。
	 * @param ofs 検索開始位置／新たに選択されたメールのIndex。負の値は0として扱います。
	 * @param back trueを設定した場合は、選択位置から逆順に調べる。falseは順方向。
	 * @return メールIndex(選択位置）とID
	 */
	public static FoundMailInfo getNextMail(int flag, int ofs, boolean back) {
		// Negative start offsets are clamped to 0 before they reach the native call.
		if (ofs < 0)
			ofs = 0;
		StringResult result = new StringResult();
		// The return value is the position index. The mail ID comes back through the result
		// holder, not through the return value.
		int startIndex = BkJava.bk_GetNextMail(flag, result, ofs, back);
		FoundMailInfo mailInfo = new FoundMailInfo();
		mailInfo.setPosition(startIndex);
		mailInfo.setMailID(result.getResult());
		return mailInfo;
	}
	
	/**
	 * Becky!のビューウィンドウでリストビューに表示されたメールをIDで指定してにチェックをONにします。
	 * @param mailId チェックするメールID、文字列
	 * @param sel チェックをON/OFFします
	 */
	public static void setSel(String mailId, boolean sel) {
		BkJava.bk_SetSel(mailId, sel);
	}
	
	/**
	 * 指定したメールを指定したフォルダに複製します。
	 * @param folderId コピー先フォルダID（文字列）
	 * @param mailId コピー対象メールID（文字列）
	 * @return 正常にセットされたときは true；フォルダIDが存在しないときは false を返します。
	 */
	public static boolean appendMessage(String folderId, String mailId) {
		return BkJava.bk_AppendMessage(folderId, mailId);
	}

	/**
	 * Becky!にてカレントフォルダ上の、カレントメールの次の未読メールを選択します。
	 * 実行にあたっては、Becky!のキー操作「スペース」の動作を模倣します。
	 * @param newFolderIfOutOfUnreadMail カレントフォルダ上での、次の未読メールへの選択移動が出来ない場合、次の新着を含むフォルダへ自動的に移動します。
	 * @param onlyUnreadFolder 上記フォルダ移動を行う場合において、未読メールを含むフォルダに限定します。
	 * @return 対象となる新着メールがあり、カレントメールが設定された場合は true を、新着を含むフォルダがなかった・キャンセルされた、などの場合は false を返します。
	 */
	public static boolean nextUnread(boolean newFolderIfOutOfUnreadMail, boolean onlyUnreadFolder) {
		return BkJava.bk_NextUnread(newFolderIfOutOfUnreadMail, onlyUnreadFolder);
	}

	/**
	 * Becky!で選択されたメールを指定したフォルダに移動します。
	 * @param folderId 移動先のフォルダID（文字列）
	 * @param selectMoveMessage 実行後にメールの移動先フォルダをカレントフォルダとして移動
	 * @return 正常に完了したら true であり、フォルダIDが存在しない・操作できないフォルダなどは false を返します。
	 */
	public static boolean moveSelectedMessages(String folderId, boolean selectMoveMessage) {
		return BkJava.bk_MoveSelectedMessages(folderId, selectMoveMessage);
	}

	/**
	 * 指定されたIDのメールのステータスフラグを取得します。
	 * @param mailId 状態を取得するメールのID（文字列）
	 * @return ステータス値を0以上の整数値で返します。
	 *         -1は指定IDのメールがカレントフォルダに無いことを示します。
	 */
	public static int getStatus(String mailId) {
		return BkJava.bk_GetStatus(mailId);
	}

	/**
	 * 指定されたIDのメールのステータスフラグをセットします。
	 * @param mailId 状態をセットするメールのID（文字列）
	 * @param status 変更対象とするステータス値を0以上の整数値で渡します
	 * @param onoff セットした結果としての ON/OFF値(1(true)/0(false))
	 * @return セットした結果の状態をstatus同様の値で返します。
	 *         ただしその時点でフォルダ上に存在しない場合は -1 を返します。
	 */
	public static int setStatus(String mailId, int status, int onoff) {
		return BkJava.bk_SetStatus(mailId, status, onoff);
	}

	/**
	 * 指定されたメールに対して、Becky!のフィルタと同様の「フィルタアクション」を行います。
	 * この関数での命令はすべて即時にBecky!のスレッドに対して操作命令として発信され、順次Becky!本体内で処理されます。
	 * @param mailId 対象となるメールのID
	 * @param action 実行するフィルタアクションを表すBKC.ACTION_XXXX定数を選択します。
	 * @param param 各アクションの種別ごとに必要な付随情報を文字列として与えます。
	 * @throws BkException 指定されたメールが存在しない場合など、コマンド処理ができない場合
	 */
	public static void processMail(String mailId, int action, String param) throws BkException {
		BkJava.bk_ProcessMail(mailId, action, param);
	}

	/**
	 * 指定されたメールのCharSetを調べ、その結果に応じたcodepageとcharsetの情報を提供します。
	 * CharSetオブジェクトのnameに文字列としてcharsetの表記を取得できます。
	 * @param mailId 対象となるメールのID
	 * @param partIndex MIMEパート部分のインデックス番号
	 * @return 指定されたメールから取得した文字コードの情報。取得できない場合はnullを返します。
	 */
	public static CharsetInfo getCharset(String mailId, int partIndex) {
		// A negative part index is treated as the first part.
		if (partIndex < 0) {
			partIndex = 0;
		}
		StringResult result = new StringResult();
		int codePage = BkJava.bk_GetCharSet(mailId, result, partIndex);
		// A negative code page means no charset could be determined. In that case the caller gets
		// null instead of a half-filled CharsetInfo.
		if (codePage < 0)
			return null;
		CharsetInfo charset = new CharsetInfo();
		charset.setCodePage(codePage);
		// The charset name arrives through the out parameter filled during the native call above.
		charset.setName(result.getResult());
		return charset;
	}

	/**
	 * 指定したメールのソースを取得します。
	 * @param mailId 対象メールID
	 * @return 指定したメールのソースを表す文字列
	 */
	public static String getSource(String mailId) {
		return BkJava.bk_GetSource(mailId);
	}
	
	/**
	 * 指定したメールのソースをセットします。
	 * @param mailId 対象メールID
	 * @param source ソースを表す文字列
	 */
	public static void setSource(String mailId, String source) {
		BkJava.bk_SetSource(mailId, source);
	}
	
	/**
	 * 指定したメールのヘッダだけを取得します。
	 * @param mailId 対象メールID
	 * @return ヘッダを表す文字列
	 */
	public static String getHeader(String mailId) {
		return BkJava.bk_GetHeader(mailId);
	}

	/**
	 * 指定したメールの指定したヘッダ項目値を取得します。
	 * 同じ項目が複数記述されている場合は、出現位置順序で「index」により指定します。
	 * @param headerName 取得するヘッダ項目名
	 * @param index 取得するインデックス、出現順
	 * @return 指定されたヘッダ項目。存在しない場合はnullを返します。
	 */
	public static HeaderInfo getSpecifiedHeader(String headerName, int index) {
		// Negative occurrence indexes select the first occurrence of the header.
		if (index < 0) {
			index = 0;
		}
		StringResult result = new StringResult();
		int length = BkJava.bk_GetSpecifiedHeader(headerName, result, index);
		// A negative length means the header is absent, and null is returned. The name in the
		// result is the caller's argument, not a value read back from the mail.
		if (length < 0)
			return null;
		HeaderInfo header = new HeaderInfo();
		header.setName(headerName);
		header.setValue(result.getResult());
		return header;
	}

	/**
	 * 指定したメールの指定したヘッダ項目値をセットします。
	 * 同じ項目が複数指定されている場合は最初に出現したヘッダ項目値を置き換えます。
	 * 指定したヘッダ項目がなければ新規に最初に追加します。
	 * @param headerName セットするヘッダ項目名
	 * @param value セットするヘッダ項目値
	 */
	public static void setSpecifiedHeader(String headerName, String value) {
		BkJava.bk_SetSpecifiedHeader(headerName, value);
	}

	/**
	 * 指定したパートの本文を取得します。
	 * シングルファイルの場合はインデックスを0指定するか省略します。
	 * 複数パートから構成される場合、添付以外の最初の本文が「0」になります。
	 * @param partIndex 取得するパートのインデックス番号
	 * @return 本文文字列とMIMEのメディアタイプを返すMailTextInfo型オブジェクト
	 */
	public static MailTextInfo getText(int partIndex) {
		// Negative part indexes fall back to 0, the first non-attachment body part.
		if (partIndex < 0) {
			partIndex = 0;
		}
		StringResult result = new StringResult();
		// The body text is the return value, and the MIME media type comes through the result
		// holder. The two are set separately on the returned object.
		String text = BkJava.bk_GetText(result, partIndex);
		MailTextInfo textInfo = new MailTextInfo();
		textInfo.setText(text);
		textInfo.setMimeType(result.getResult());
		return textInfo;
	}

	/**
	 * 指定したパートの本文をセットします。
	 * シングルファイルの場合はインデックスを0指定します。
	 * 複数パートから構成される場合、添付以外の最初の本文が「0」になります。
	 * @param partIndex セットするパートのインデックス番号
	 * @param text セットする本文文字列
	 */
	public static void setText(int partIndex, String text) {
		BkJava.bk_SetText(partIndex, text);
	}

	/**
	 * mailto: URI方式やインターネットショートカットの起動とほぼ同様の動作で、
	 * 新規作成画面を開きます。
	 * 実行元が、Becky!の通信中・IMAPサーバで確認中など特定の状態にあるとき、
	 * この関数からコールされる新規作成ウィンドウの、次の処理が中断される場合があります。
	 * @param uri URIプロトコル形式のデータ mailto:"to@example.com?subject=題名&body=本文"
	 * @return 0を返した場合は新規作成処理が中断された場合、ウィンドウハンドルを返した場合は、Windowsの新規作成・送信処理を待つ必要が無くなった状態を表します
	 * @throws BkException uriがnullの場合、または"mailto:"で始まらない場合
	 */
	public static int composeMail(String uri) throws BkException {
		// These checks run before any native call, so bad input fails with BkException and Becky!
		// is never reached.
		if (uri == null) {
			throw new BkException("引数はnullにすることはできません。");
		}
		// startsWith is case-sensitive. A URI beginning with "MAILTO:" or " mailto:" is rejected.
		if (!uri.startsWith("mailto:")) {
			throw new BkException("引数は\"mailto:\"で始まる必要があります。");
		}
		return BkJava.bk_ComposeMail(uri);
	}

	/**
	 * 作成ウィンドウで編集中のメールの、指定添付ファイルまたは画像のcharsetを取得します。
	 * @param handle ウィンドウハンドル
	 * @param index 対象の添付ファイル/画像のインデックス
	 * @return パートまたは表示されている画像オブジェクトのcharset情報。取得できない場合はnullを返します。
	 */
	public static CharsetInfo compGetCharset(int handle, int index) {
		// Negative attachment or image indexes are clamped to 0.
		if (index < 0) {
			index = 0;
		}
		StringResult result = new StringResult();
		int codePage = BkJava.bk_CompGetCharSet(handle, result, index);
		// As with getCharset, a negative code page returns null.
		if (codePage < 0)
			return null;
		CharsetInfo charset = new CharsetInfo();
		charset.setCodePage(codePage);
		charset.setName(result.getResult());
		return charset;
	}
	/**
	 * 作成ウィンドウで編集中のメールのソースを取得します。
	 * @param handle 作成ウィンドウのハンドル
	 * @return ソースを表す文字列
	 */
	public static String compGetSource(int handle) {
		return BkJava.bk_CompGetSource(handle);
	}

	/**
	 * 作成ウィンドウで編集中のメールのソースをセットします。
	 * @param handle 作成ウィンドウのハンドル
	 * @param source ソースを表す文字列
	 */
	public static void compSetSource(int handle, String source) {
		BkJava.bk_CompSetSource(handle, source);
	}

	/**
	 * 指定した作成ウィンドウで編集中のメールのヘッダ項目だけを取得します。
	 * @param handle 作成ウィンドウのハンドル
	 * @return 取得されたヘッダ一覧の文字列
	 */
	public static String compGetHeader(int handle) {
		return BkJava.bk_CompGetHeader(handle);
	}

	/**
	 * 作成ウィンドウで編集中のメールの指定したヘッダ項目値を取得します。
	 * 重複する複数のヘッダ項目がある場合のインデックス順序はメール本体と同一です。
	 * @param handle 作成ウィンドウのハンドル
	 * @param headerName 取得するヘッダ項目名
	 * @param index 取得するインデックス、出現順
	 * @return 指定されたヘッダ項目。存在しない場合はnullを返します。
	 */
	public static HeaderInfo compGetSpecifiedHeader(int handle, String headerName, int index) {
		// Negative occurrence indexes select the first matching header in the compose window.
		if (index < 0) {
			index = 0;
		}
		StringResult result = new StringResult();
		int length = BkJava.bk_CompGetSpecifiedHeader(handle, headerName, result, index);
		// A negative length means the header was not found. The header name in the result is the
		// one passed in.
		if (length < 0)
			return null;
		HeaderInfo header = new HeaderInfo();
		header.setName(headerName);
		header.setValue(result.getResult());
		return header;
	}

	/**
	 * 作成ウィンドウで編集中のメールの指定したヘッダ項目値をセットします。
	 * 同じ項目が複数指定されている場合は最初に出現したヘッダ項目値を置き換えます。
	 * 指定したヘッダ項目がなければ新規に最初に追加します。
	 * @param handle 作成ウィンドウのハンドル
	 * @param headerName セットするヘッダ項目名
	 * @param value セットするヘッダ項目値
	 */
	public static void compSetSpecifiedHeader(int handle, String headerName, String value) {
		BkJava.bk_CompSetSpecifiedHeader(handle, headerName, value);
	}

	/**
	 * 作成ウィンドウで編集中のメールの指定したパートの本文を取得します。
	 * @param handle 作成ウィンドウのハンドル
	 * @param partIndex 取得するパート(MimeID)のインデックス番号
	 * @return 本文文字列とMIMEのメディアタイプを返すMailTextInfo型オブジェクト
	 */
	public static MailTextInfo compGetText(int handle, int partIndex) {
		// Negative part indexes become 0 before the native call.
		if (partIndex < 0) {
			partIndex = 0;
		}
		StringResult result = new StringResult();
		// The text is returned directly, and the media type arrives via the result holder.
		String text = BkJava.bk_CompGetText(handle, result, partIndex);
		MailTextInfo textInfo = new MailTextInfo();
		textInfo.setText(text);
		textInfo.setMimeType(result.getResult());
		return textInfo;
	}

	/**
	 * 作成ウィンドウ上で編集中のメールの、指定したパートの本文文字列をセットします。
	 * @param handle 作成ウィンドウのハンドル
	 * @param partIndex セットするパート(MimeID)のインデックス番号
	 * @param text セットする本文文字列
	 */
	public static void compSetText(int handle, int partIndex, String text) {
		BkJava.bk_CompSetText(handle, partIndex, text);
	}

	/**
	 * 作成ウィンドウ上で編集中のメールへ外部にあるファイルを添付します。
	 * ０バイトのファイルを渡した場合などの状態で添付が失敗しても失敗は返しません。
	 * @param handle 作成ウィンドウのハンドル
	 * @param path 添付するファイルのファイルパス文字列。絶対パスとしてください。メール作成ウィンドウからファイルを選択するときのパス指定形式と同様です。
	 * @param webId 作成ウィンドウのエディタがHTMLモードのときに、本文から添付ファイルを参照する場合に使用できるIDを表す文字列。
	 *              本文の<img>タグ内で参照する場合、srcにcid:ZZZZの形式で記述します。
	 *              ※ "<" と ">" の文字を含めないでください。+--+<ZZZZ>のように、ZZZZが<>の文字で囲まれている場合、
	 *              後半の>が余分に追加された異常なファイル名となって添付されます。(本文に含まれず添付だけされます)
	 */
	public static void compAttachFile(int handle, String path, String webId) {
		BkJava.bk_CompAttachFile(handle, path, webId);
	}
	
	/**
	 * エンコード済みのデータを、BASE64にエンコード／デコードを行います。
	 * @param dataPath 操作バイナリデータのファイルパス[フルパスを指定]
	 * @param secondPath 操作の結果出力されるテキストファイルのファイルパス[フルパスを指定]
	 * @param encode 変換の方向。TRUE:バイナリ -> Text変換。FALSE:Text -> バイナリ変換。
	 * @return 変換に成功した場合は true。失敗した場合は false。
	 */
	public static boolean b64Convert(String dataPath, String secondPath, boolean encode) {
		return BkJava.bk_B64Convert(dataPath, secondPath, encode);
	}
	
	/**
	 * エンコード済みのデータを、QuotedPrintableにエンコード／デコードを行います。
	 * @param dataPath 対象データ、あるいはテキストファイルのファイルパス[フルパスを指定]
	 * @param secondPath 対象データ、あるいはテキストファイルのファイルパス[フルパスを指定]
	 * @param encode 変換の方向。TRUE:バイナリ -> Text変換。FALSE:Text -> バイナリ変換。
	 * @return 変換に成功した場合は true。失敗した場合は false。
	 */
	public static boolean qpConvert(String dataPath, String secondPath, boolean encode) {
		return BkJava.bk_QPConvert(dataPath, secondPath, encode);
	}

	/**
	 * 複数のアドレスを包含した文字列をBecky!のアドレス書式で区切り文字列として返します。
	 * 書式は「"名前1" <user1@mail.example>, "名前2" <user2@mail.example>」と出力され、出力文字はMIMEの文字色に従います。
	 * @param address 複数のアドレスを含むメール書式文字列。
	 *                「"名前1" <user1@mail.example>, "名前2" <user2@mail.example>」のような、
	 *                Becky!のアドレス書式でわたしてください。
	 * @return 区切られたアドレスの文字列
	 */
	public static String serializeRcpts(String address) {
		return BkJava.bk_SerializeRcpts(address);
	}
	
}
