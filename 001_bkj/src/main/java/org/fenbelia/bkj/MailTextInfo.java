/*
 * Mutable pair of a body text and its MIME media type, filled through setters and returned by the
 * text getters.
 */
package org.fenbelia.bkj;

/**
 * 本文文字列とMIMEのメディアタイプ。
 */
public class MailTextInfo {

	private String text;
	private String mimeType;

	/** @return 本文文字列 */
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/** @return MIMEのメディアタイプ */
	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
}
