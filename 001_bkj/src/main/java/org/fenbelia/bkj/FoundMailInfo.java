/*
 * Mutable pair of a mail position and a mail ID found by a getNextMail walk. A position of -1
 * means no mail was found.
 */
package org.fenbelia.bkj;

/**
 * getNextMailで見つかったメールの位置とID。
 */
public class FoundMailInfo {

	private int position;
	private String mailID;

	/** @return メールの位置。見つからない場合は-1 */
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/** @return メールID */
	public String getMailID() {
		return mailID;
	}

	public void setMailID(String mailID) {
		this.mailID = mailID;
	}
}
