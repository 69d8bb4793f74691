package org.fenbelia.bkj.bktag;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Logger;

import org.eclipse.swt.internal.win32.OS;

/**
 * Thread that sets the color label by posting window messages to the mail list. 
 *
 */
class PostMsg extends Thread {
	
	Logger	logger = Logger.getLogger("bkj.mysendkeys");
	private int color = 0;
	private int hWnd  = 0;
	private int[] msec; 
	
	public void run() {
		// msec holds at least four delays: before the menu, before "B", before the Down keys, and
		// between each Down.
		sleep(msec[0]);
		// The steps must run in this order; each pause lets the menu appear before the next key.
		OS.PostMessage(hWnd,123 ,-1,-1);	// RightClick

		sleep(msec[1]);
		OS.PostMessage(hWnd,258 ,66, 0);	// B 

		sleep(msec[2]);
		// Pressing Down color times selects the menu entry at that position.
		for( int i = 0; i < color; i++ ) {
			OS.PostMessage(hWnd,256 ,40,0);		// Down
			sleep(msec[3]);
		}

		OS.PostMessage(hWnd,256 ,13,0);		// Enter
	}

	/**
	 * initialize properties. 
	 * 
	 * @param inputcolor
	 * @param inputhWnd
	 * @param inputmsec
	 */
	public void setProp(int inputcolor, int inputhWnd, int[] inputmsec) {
		color = inputcolor;
		hWnd  = inputhWnd;
		msec  = inputmsec;
	}

	private void sleep(int time) {
		try{
			Thread.sleep(time);				
		} catch( InterruptedException e ) {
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
