/*
 * Adapts a JTextArea to Appendable so progress and result text can be written through the standard
 * append calls.
 */
package com.melnenix.cognos.securitymanager;

import java.io.IOException;

import javax.swing.JTextArea;

public class TextAreaAppender implements Appendable {
	private final JTextArea _textArea;

	public TextAreaAppender(final JTextArea textArea) {
		this._textArea = textArea;
	}

	/**
	 * Returns this so calls can chain; nothing here throws IOException despite the signature.
	 */
	public Appendable append(final CharSequence csq) throws IOException {
		_textArea.append(csq.toString());
		_textArea.repaint();
		return this;
	}

	public Appendable append(final CharSequence csq, final int start,
			final int end) throws IOException {
		_textArea.append(csq.subSequence(start, end).toString());
		_textArea.repaint();
		return this;
	}

	public Appendable append(final char c) throws IOException {
		_textArea.append(String.valueOf(c));
		_textArea.repaint();
		return this;
	}
}
