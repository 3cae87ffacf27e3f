package com.fenririx.player_apis;

/**
 * Remote commands. The value is MPC-HC's wm_command number; 0 marks a command MPC-HC's web
 * interface has no number for (VLC maps every command in VlcCommand).
 */
public enum WMCommand {
	PLAY_PAUSE(889),
	PLAY(887),
	PAUSE(888),
	STOP(890),
	CLOSE(804),
	VOLUME_MUTE(909),
	FULLSCREEN(830),
	NEXT_AUDIO(952),
	NEXT_SUBTITLE(954),
	NEXT_FILE(920),
	PREVIOUS_FILE(919),
	// Web interface only: -2 takes a "volume" parameter, -1 a "position" or "percent" parameter.
	SET_VOLUME(-2),
	SEEK(-1),
	JUMP_FORWARD_MEDIUM(902),
	JUMP_BACKWARD_MEDIUM(901),
	OPEN_FILE(0),
	TOGGLE_REPEAT(0),
	EMPTY_PLAYLIST(0);

	private final int mValue;

	WMCommand(int value) {
		mValue = value;
	}

	public int getValue() {
		return mValue;
	}
}
