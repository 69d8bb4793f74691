/*
 * Mutable holder for a single string, passed to native calls so the host can write a result into
 * it.
 */
package org.fenbelia.bkj;

/**
 * Becky!が結果の文字列を書き込む出力引数。
 */
public class StringResult {

	private String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
