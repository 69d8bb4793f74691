/*
 * Stand-in for the Windows menu, heap and message calls of SWT's Windows-only OS class, so that
 * BkTag runs on Linux. Menus and heap blocks live in memory by handle; posted messages go to the
 * host stand-in's windows.
 */
package org.eclipse.swt.internal.win32;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bkhost.BkHost;

public class OS {

	public static final int HEAP_ZERO_MEMORY = 0x8;
	public static final int MIIM_STATE = 0x1;
	public static final int MIIM_ID = 0x2;
	public static final int MIIM_SUBMENU = 0x4;
	public static final int MIIM_TYPE = 0x10;
	public static final int MFT_STRING = 0x0;
	public static final int MFT_SEPARATOR = 0x800;
	public static final int MFS_UNCHECKED = 0x0;
	public static final int MFS_DISABLED = 0x3;
	public static final int MFS_CHECKED = 0x8;

	private static final Map<Integer, List<MENUITEMINFO>> menus = new HashMap<>();
	private static final Map<Integer, char[]> heap = new HashMap<>();
	private static int nextHandle = 0x1000;

	public static synchronized int CreatePopupMenu() {
		menus.put(++nextHandle, new ArrayList<>());
		return nextHandle;
	}

	/**
	 * The process heap is a fixed value here, and HeapAlloc and HeapFree ignore it.
	 */
	public static int GetProcessHeap() {
		return 1;
	}

	/**
	 * Blocks always start zeroed, whether or not HEAP_ZERO_MEMORY is passed, unlike Windows, which
	 * zeroes only with that flag. Odd byte counts round down to whole characters.
	 */
	public static synchronized int HeapAlloc(int hHeap, int dwFlags, int dwBytes) {
		heap.put(++nextHandle, new char[dwBytes / TCHAR.sizeof]);
		return nextHandle;
	}

	public static synchronized boolean HeapFree(int hHeap, int dwFlags, int lpMem) {
		return heap.remove(lpMem) != null;
	}

	public static synchronized void MoveMemory(int Destination, TCHAR Source, int Length) {
		System.arraycopy(Source.chars, 0, heap.get(Destination), 0, Length / TCHAR.sizeof);
	}

	public static synchronized void MoveMemory(TCHAR Destination, int Source, int Length) {
		System.arraycopy(heap.get(Source), 0, Destination.chars, 0, Length / TCHAR.sizeof);
	}

	/** Inserts a copy of the item before the given position or command; past the end it appends. */
	public static synchronized boolean InsertMenuItem(int hMenu, int uItem, boolean fByPosition, MENUITEMINFO lpmii) {
		List<MENUITEMINFO> items = menus.get(hMenu);
		if (items == null) return false;
		MENUITEMINFO item = new MENUITEMINFO();
		item.fType = (lpmii.fMask & MIIM_TYPE) != 0 ? lpmii.fType : MFT_STRING;
		item.fState = (lpmii.fMask & MIIM_STATE) != 0 ? lpmii.fState : 0;
		item.wID = (lpmii.fMask & MIIM_ID) != 0 ? lpmii.wID : 0;
		item.hSubMenu = (lpmii.fMask & MIIM_SUBMENU) != 0 ? lpmii.hSubMenu : 0;
		if ((lpmii.fMask & MIIM_TYPE) != 0 && lpmii.fType == MFT_STRING && heap.containsKey(lpmii.dwTypeData)) {
			// Windows copies MFT_STRING text, so the caller may free its block afterwards.
			char[] text = heap.get(lpmii.dwTypeData);
			item.dwTypeData = HeapAlloc(0, 0, text.length * TCHAR.sizeof);
			System.arraycopy(text, 0, heap.get(item.dwTypeData), 0, text.length);
		}
		int index = fByPosition ? Math.min(uItem, items.size()) : indexOf(items, uItem);
		items.add(index < 0 ? items.size() : index, item);
		return true;
	}

	/** Reads an item back: its type, state, ID, submenu, and its text into dwTypeData (cch characters). */
	public static synchronized boolean GetMenuItemInfo(int hMenu, int uItem, boolean fByPosition, MENUITEMINFO lpmii) {
		List<MENUITEMINFO> items = menus.get(hMenu);
		int index = items == null ? -1 : fByPosition ? uItem : indexOf(items, uItem);
		if (index < 0 || index >= items.size()) return false;
		MENUITEMINFO item = items.get(index);
		if ((lpmii.fMask & MIIM_TYPE) != 0) {
			lpmii.fType = item.fType;
			char[] text = item.dwTypeData != 0 ? heap.get(item.dwTypeData) : new char[1];
			if (heap.containsKey(lpmii.dwTypeData)) {
				char[] buffer = heap.get(lpmii.dwTypeData);
				System.arraycopy(text, 0, buffer, 0, Math.min(Math.min(text.length, lpmii.cch), buffer.length));
			}
			lpmii.cch = text.length - 1;
		}
		if ((lpmii.fMask & MIIM_STATE) != 0) lpmii.fState = item.fState;
		if ((lpmii.fMask & MIIM_ID) != 0) lpmii.wID = item.wID;
		if ((lpmii.fMask & MIIM_SUBMENU) != 0) lpmii.hSubMenu = item.hSubMenu;
		return true;
	}

	/** Hands the message to the host stand-in's window; false where there is no such window. */
	public static boolean PostMessage(int hWnd, int Msg, int wParam, int lParam) {
		return BkHost.postMessage(hWnd, Msg, wParam, lParam);
	}

	private static int indexOf(List<MENUITEMINFO> items, int id) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).wID == id) return i;
		}
		return -1;
	}
}
