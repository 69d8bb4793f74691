/*
 * Integer codes shared with the host mail client: menu kinds, bitmap, icon and toolbar IDs, send
 * and filter return codes, filter action kinds, message status bits, compose window modes and menu
 * UI flags. Bitmap, icon and toolbar IDs sit in the separate ranges 1–10, 101–107 and 201–204, so
 * no two image IDs collide.
 */
package org.fenbelia.bkj;

/**
 * Becky!のホストアプリケーション向けJavaインターフェースの定数を定義します。
 */
public class BKC {

	/** メニューの種類を表す定数 */
	/* メインメニュー */
	public static final int MENU_MAIN = 0;
	/* ListView */
	public static final int MENU_LISTVIEW = 1;
	/* TreeView */
	public static final int MENU_TREEVIEW = 2;
	/* View */
	public static final int MENU_MSGVIEW = 3;
	/* Edit */
	public static final int MENU_MSGEDIT = 4;
	/* TaskTray */
	public static final int MENU_TASKTRAY = 5;
	/* Compose ウィンドウ共通 */
	public static final int MENU_COMPOSE = 10;
	/* Compose ウィンドウ・Edit */
	public static final int MENU_COMPEDIT = 11;
	/* Compose ウィンドウ・引用 */
	public static final int MENU_COMPREF = 12;

	/** IDで指定可能なビットマップの種類を表す定数 */
	public static final int BITMAP_ADDRESSBOOKICON = 1;	/* アドレスブックアイコン */
	public static final int BITMAP_ADDRESSPERSON = 2;	/* アドレスブック「person」ビットマップ */
	public static final int BITMAP_ANIMATION = 3;		/* 「いやし」アニメ用ビットマップ(複数) */
	public static final int BITMAP_FOLDERCOLOR = 4;		/* Listビュー用フォルダ色ビットマップ */
	public static final int BITMAP_FOLDERICON = 5;		/* Treeビュー用フォルダアイコン */
	public static final int BITMAP_LISTICON = 6;		/* Listビュー用アイコンビットマップ */
	public static final int BITMAP_PRIORITYSTAMP = 7;	/* Listビュー用優先度スタンプ */
	public static final int BITMAP_RULETREEICON = 8;	/* ルール設定用アイコン */
	public static final int BITMAP_TEMPLATEFOLDER = 9;	/* テンプレートフォルダアイコン */
	public static final int BITMAP_WHATSNEWLIST = 10;	/* 「新着メール」リスト用 */

	/** IDで指定可能なアイコンの種類を表す定数 */
	public static final int ICON_ADDRESSBOOK     = 101;	/* アドレスブック */
	/**
	 * Small animation frames come in pairs: 102 and 103 for one animation, 106 and 107 for the
	 * new-arrival one.
	 */
	public static final int ICON_ANIMATION1_SMALL= 102;	/* 「いやし」アニメ用1(小) */
	public static final int ICON_ANIMATION2_SMALL= 103;	/* 「いやし」アニメ用2(小) */
	public static final int ICON_COMPOSEFRAME    = 104;	/* Composeウィンドウ用 */
	public static final int ICON_MAINFRAME       = 105;	/* メインウィンドウ用 */
	public static final int ICON_NEWARRIVAL1_SMALL=106;	/* 「新着あり」アニメ用1(小) */
	public static final int ICON_NEWARRIVAL2_SMALL=107;	/* 「新着あり」アニメ用2(小) */

	/** IDで指定可能なツールバーの種類を表す定数 */
	public static final int TOOLBAR_ADDRESSBOOK = 201;	/* アドレスブック用 */
	/**
	 * Toolbar IDs count up from 201 without gaps, ending at 204.
	 */
	public static final int TOOLBAR_COMPOSEFRAME= 202;	/* Composeウィンドウ用 */
	public static final int TOOLBAR_HTMLEDITOR  = 203;	/* HTMLメールエディタEditView用 */
	public static final int TOOLBAR_MAINFRAME   = 204;	/* メインウィンドウ用 */

	/** (BeforeSendイベントでの)OnSendの戻り値を表す定数 */
	/**  Becky!に処理をさせずにここで終了する(送信処理をしない) */
	public static final int ONSEND_ERROR = -1;
	/** 処理済み(優先度の高い変換処理で処理済み) -> Becky!では残りの変換処理をしない */
	public static final int ONSEND_PROCESSED = -2;

	/** フィルタの戻り値を表す定数 */
	/** Becky!のフィルタ設定内容で処理する */
	public static final int FILTER_DEFAULT = 0;
	/** JavaScript内での処理を最優先とし、Becky!のフィルタ設定内容を無視する */
	public static final int FILTER_PASS = 1;
	/** 処理済み。Becky!での処理無し */
	public static final int FILTER_DONE = 2;
	/** 次のフィルタを実行する */
	public static final int FILTER_NEXT = 3;

	/** フィルタのアクション種別を表す定数 */
	public static final int ACTION_NOTHING=-1;
	/** フォルダへ移動 */
	public static final int ACTION_MOVEFOLDER=0;
	/** カラーラベル */
	public static final int ACTION_COLORLABEL=1;
	/** ステータスフラグのセット */
	public static final int ACTION_SETFLAG=2;
	/** 効果音 */
	public static final int ACTION_SOUND=3;
	/** 外部プログラムの実行 */
	public static final int ACTION_RUNEXE=4;
	/** 自動返信 */
	public static final int ACTION_REPLY=5;
	/** 自動転送 */
	public static final int ACTION_FORWARD=6;
	/** サーバに残す */
	public static final int ACTION_LEAVESERVER=7;
	/** ヘッダ追加 */
	public static final int ACTION_ADDHEADER=8;

	/** メールのステータスフラグを表すbit値の定義 */
	public static final int MESSAGE_READ=1;
	/**
	 * Each status flag is its own bit, so getStatus can report several at once: read plus replied
	 * gives 1 | 4 = 5, and status & MESSAGE_REPLIED is then nonzero.
	 */
	public static final int MESSAGE_FORWARDED=2;
	public static final int MESSAGE_REPLIED=4;
	public static final int MESSAGE_ATTACHMENT=8;
	/**
	 * The bits 16 through 128 have no name here, so PARTIAL and REDIRECT start at 256.
	 */
	public static final int MESSAGE_PARTIAL=256;
	public static final int MESSAGE_REDIRECT=512;

	/** 作成ウィンドウ表示モード COMPOSE_MODE_XXXX */
	public static final int COMPOSE_MODE_COMPOSE1 = 0; // 新規１（テキスト本文）
	/**
	 * Modes group in threes, new 0–2, reply 5–7, forward 10–12, and the offset inside a group
	 * picks text 0, rich 1 or selection 2.
	 */
	public static final int COMPOSE_MODE_COMPOSE2 = 1; // 新規２（リッチ形式）
	public static final int COMPOSE_MODE_COMPOSE3 = 2; // 新規３（選択表示）
	public static final int COMPOSE_MODE_TEMPLATE = 3; // テンプレート
	/**
	 * Reply starts at 5, not 4, so REPLY2 = 5 + 1 = 6; 4 is no mode.
	 */
	public static final int COMPOSE_MODE_REPLY1 =5; // 返信1（テキスト本文）
	public static final int COMPOSE_MODE_REPLY2 =6; // 返信2（リッチ形式）
	public static final int COMPOSE_MODE_REPLY3 =7; // 返信3（選択表示）
	/**
	 * Forward starts at 10, leaving 8 and 9 unassigned.
	 */
	public static final int COMPOSE_MODE_FORWARD1 =10; // 転送1（テキスト本文）
	public static final int COMPOSE_MODE_FORWARD2 =11; // 転送2（リッチ形式）
	/**
	 * FORWARD3 = 10 + 2 = 12 is the highest mode value.
	 */
	public static final int COMPOSE_MODE_FORWARD3 =12; // 転送3（選択表示）

	
	/** BKMENUINFO.cmdUiFlag 用flag */
	public final static int BKMENU_CMDUI_DISABLED  = 1;
	/**
	 * A BkCommandUIListener ORs these bits: 3 marks a command disabled and checked, 0 leaves it
	 * enabled and unchecked.
	 */
	public final static int BKMENU_CMDUI_CHECKED   = 2;

}
