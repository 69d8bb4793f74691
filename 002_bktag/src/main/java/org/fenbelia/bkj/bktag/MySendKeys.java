package org.fenbelia.bkj.bktag;

import java.util.logging.Logger;

import org.fenbelia.bkj.BkAPI;

/**
 * SendKeys Class; uses processMail on newer Becky! versions, posted window messages otherwise. 
 *
 */
public class MySendKeys {
	
	private int hWnd = 0;
	Logger	logger = Logger.getLogger("bkj.mysendkeys");
	private boolean flagProcessMail = false;

	/**
	 * Constructor of MySendKeys Class.
	 */
	MySendKeys() {
		// A handle of 0 means the list view was not found; then the posted-message path does
		// nothing.
		hWnd = BkAPI.getWindowHandles().getHWNDList();
		if( hWnd == 0 ) {
			logger.info("SysListView32 was not found!");
		}
		// The version's dots are removed and compared as a number, e.g. "2.40.00" gives 24000.
		String version = BkAPI.getVersion().replaceAll("\\.", "");
		if( Integer.parseInt(version) >= 24000 ) {
			flagProcessMail = true;
		}
	} 

	/**
	 * Send keys according to flag of Beckyversion.
	 * 
	 * @param inputcolor
	 * @param inputmsec
	 */
	public void sendKeys(int inputcolor, int[] inputmsec) {
		// Newer versions set the color through processMail; older ones simulate menu keys on a
		// background thread.
		if( flagProcessMail ) {
			new SetColor().changeColor(inputcolor);
		} else {
			if( hWnd != 0 ) {
				PostMsg pm = new PostMsg();
				pm.setProp(inputcolor, hWnd, inputmsec);
				pm.start();
			}
		}
	} 
}
