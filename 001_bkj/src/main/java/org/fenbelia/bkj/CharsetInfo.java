/*
 * Mutable pair of a codepage number and its charset name, filled through setters and returned by
 * the charset lookups.
 */
package org.fenbelia.bkj;

/**
 * 文字コードの情報(codepageとcharset名)。
 */
public class CharsetInfo {

	private int codePage;
	private String name;

	/** @return codepage */
	public int getCodePage() {
		return codePage;
	}

	public void setCodePage(int codePage) {
		this.codePage = codePage;
	}

	/** @return charset名 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
