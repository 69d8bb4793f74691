/*
 * Turns a one-based color number into a hex string and applies it as the color label of the
 * current mail through BkAPI.processMail, logging any BkException.
 */
package org.fenbelia.bkj.bktag;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Logger;

import org.fenbelia.bkj.BKC;
import org.fenbelia.bkj.BkAPI;
import org.fenbelia.bkj.BkException;

/**
 * Sets the color label of the current mail through BkAPI.processMail. 
 *
 */
class SetColor {
	
	Logger	logger = Logger.getLogger("bkj.setcolor");
	private String colors[] = {
			"000000","000080","008000","008080",
			"800000","800080","808000","808080",
			"C0C0C0","0000FF","00FF00","00FFFF",
			"FF0000","FF00FF","FFFF00","FFFFFF"
	};
	
	public void changeColor( int incolor ) {
		// The input must be 1 to 16, because index 0 is the first table entry: 1 selects "000000"
		// and 16 selects "FFFFFF".
		int color = incolor - 1;
		try {
			BkAPI.processMail(BkAPI.getCurrentMail(), BKC.ACTION_COLORLABEL, colors[color]);
		} catch( BkException e ) {
			logger.info(stacktrace(e));
		}
	}

	private static String stacktrace(Throwable cause) {
		try {
			StringWriter sw = new StringWriter();
			PrintWriter  pw = new PrintWriter(sw);
			cause.printStackTrace(pw);
			return sw.toString();
		} catch (Exception ex){
			return "stacktrace error";
		}
	}
		
}
