/*
 * Mutable pair of a header name and its value, filled through setters and returned by the
 * specified-header lookups.
 */
package org.fenbelia.bkj;

/**
 * ヘッダ項目の名前と値。
 */
public class HeaderInfo {

	private String name;
	private String value;

	/** @return ヘッダ項目名 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** @return ヘッダ項目値 */
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
