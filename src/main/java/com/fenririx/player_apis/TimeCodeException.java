/*
 * Checked, message-only exception raised by time code handling and seeking.
 */
package com.fenririx.player_apis;

public class TimeCodeException extends Exception {
	private static final long serialVersionUID = -4510604601242231041L;

	public TimeCodeException(String message) {
		super(message);
	}
}
