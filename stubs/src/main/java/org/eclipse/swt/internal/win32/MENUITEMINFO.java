/*
 * Stand-in for SWT's Windows-only MENUITEMINFO structure, so that BkTag runs on Linux.
 */
package org.eclipse.swt.internal.win32;

public class MENUITEMINFO {

	/** Size of the structure with 32-bit handles. */
	public static final int sizeof = 48;

	public int cbSize;
	public int fMask;
	public int fType;
	public int fState;
	public int wID;
	public int hSubMenu;
	public int dwTypeData;
	public int cch;
}
