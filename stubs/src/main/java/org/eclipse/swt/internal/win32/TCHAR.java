/*
 * Stand-in for SWT's Windows-only TCHAR (a UTF-16 character buffer), so that BkTag runs on Linux.
 */
package org.eclipse.swt.internal.win32;

public class TCHAR {

	/** Bytes per character (UTF-16). */
	public static final int sizeof = 2;

	char[] chars;

	/** A buffer of the string's characters, ended by a zero when terminate is true. */
	public TCHAR(int codePage, String string, boolean terminate) {
		chars = (terminate ? string + "\0" : string).toCharArray();
	}

	/** An empty buffer of the given number of characters. */
	public TCHAR(int codePage, int length) {
		chars = new char[length];
	}

	public int length() {
		return chars.length;
	}

	/** The characters from start, up to length or the first zero. */
	public String toString(int start, int length) {
		String s = new String(chars, start, length);
		int end = s.indexOf('\0');
		return end < 0 ? s : s.substring(0, end);
	}
}
