/*
 * Maps the remote's generic commands onto the values this player's HTTP interface takes in its
 * "command" query parameter. Each constant holds the string that is sent, and the static map,
 * filled once when the enum loads, is what VlcHttpClient.execute looks up. Three constants share
 * "key", so for those the action is chosen by a separate "val" parameter that the caller adds,
 * such as "loop" or "subtitle-track".
 */
package com.fenririx.player_apis.vlc;

import com.fenririx.player_apis.WMCommand;

import java.util.EnumMap;
import java.util.Map;

public enum VlcCommand {
    SET_VOLUME("volume"),
    SEEK("seek"),
    PLAY_PAUSE("pl_pause"),//toggle playback
    PLAY("pl_forceresume"),
    PAUSE("pl_forcepause"),
    STOP("pl_stop"),
    NEXT_FILE("pl_next"),
    PREVIOUS_FILE("pl_previous"),
    /**
     * NEXT_AUDIO, NEXT_SUBTITLE and TOGGLE_REPEAT all send "key", so getValue alone does not tell
     * them apart; the hotkey name goes in the request's "val" parameter.
     */
    NEXT_AUDIO("key"),
    NEXT_SUBTITLE("key"),
    OPEN_FILE("in_play"),
    TOGGLE_REPEAT("key"),
    FULLSCREEN("fullscreen"),
    EMPTY_PLAYLIST("pl_empty");

    /**
     * Keyed by WMCommand and filled in the static block below; get returns null for any WMCommand
     * that is not put there.
     */
    public static final Map<WMCommand, VlcCommand> wmCommandToVlcCommand;

    static {
        wmCommandToVlcCommand = new EnumMap<>(WMCommand.class);
        wmCommandToVlcCommand.put(WMCommand.SET_VOLUME, SET_VOLUME);
        wmCommandToVlcCommand.put(WMCommand.SEEK, SEEK);
        wmCommandToVlcCommand.put(WMCommand.PLAY_PAUSE, PLAY_PAUSE);
        wmCommandToVlcCommand.put(WMCommand.PLAY, PLAY);
        wmCommandToVlcCommand.put(WMCommand.PAUSE, PAUSE);
        wmCommandToVlcCommand.put(WMCommand.STOP, STOP);
        wmCommandToVlcCommand.put(WMCommand.NEXT_FILE, NEXT_FILE);
        wmCommandToVlcCommand.put(WMCommand.PREVIOUS_FILE, PREVIOUS_FILE);
        wmCommandToVlcCommand.put(WMCommand.NEXT_AUDIO, NEXT_AUDIO);
        wmCommandToVlcCommand.put(WMCommand.NEXT_SUBTITLE, NEXT_SUBTITLE);
        wmCommandToVlcCommand.put(WMCommand.OPEN_FILE, OPEN_FILE);
        wmCommandToVlcCommand.put(WMCommand.TOGGLE_REPEAT, TOGGLE_REPEAT);
        wmCommandToVlcCommand.put(WMCommand.FULLSCREEN, FULLSCREEN);
        wmCommandToVlcCommand.put(WMCommand.EMPTY_PLAYLIST, EMPTY_PLAYLIST);
    }

    private String mValue;

    VlcCommand(String value) {
        mValue = value;
    }

    public String getValue(){
        return mValue;
    }
}
