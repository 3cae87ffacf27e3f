package com.fenririx.player_apis;

/**
 * A media position in whole seconds, read from or shown as "hh:mm:ss".
 */
public class TimeCode {
	public static final TimeCode START = new TimeCode(0);

	private final int totalSeconds;

	public TimeCode(int totalSeconds) {
		this.totalSeconds = totalSeconds;
	}

	/**
	 * Parses "hh:mm:ss", e.g. "01:02:05" gives 3725 seconds.
	 */
	public TimeCode(String timeCode) throws TimeCodeException {
		String[] parts = timeCode.split(":");
		if (parts.length != 3)
			throw new TimeCodeException("Not hh:mm:ss: " + timeCode);
		try {
			totalSeconds = Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60
					+ Integer.parseInt(parts[2]);
		} catch (NumberFormatException e) {
			throw new TimeCodeException("Not hh:mm:ss: " + timeCode);
		}
	}

	public static TimeCode plus(TimeCode first, TimeCode second) {
		return new TimeCode(first.totalSeconds + second.totalSeconds);
	}

	/**
	 * Throws TimeCodeException when second is later than first, so no time code goes below zero.
	 */
	public static TimeCode minus(TimeCode first, TimeCode second) throws TimeCodeException {
		int result = first.totalSeconds - second.totalSeconds;
		if (result < 0)
			throw new TimeCodeException("Time code below zero: " + result + " s");
		return new TimeCode(result);
	}

	public int getTotalSeconds() {
		return totalSeconds;
	}

	public int getHours() {
		return totalSeconds / 3600;
	}

	public int getMinutes() {
		return totalSeconds % 3600 / 60;
	}

	public int getSeconds() {
		return totalSeconds % 60;
	}
}
