/*
 * Abstract base for controlling a media player over HTTP. The constructor builds an http base URI
 * from address and port, while okHttpClient and the endpoint fields are never assigned here, so a
 * subclass must set them before get, getVariables or anything built on them runs. Simple commands
 * each become one execute call with a WMCommand. State queries fetch the variables page, parse it
 * as HTML and read elements by id. Derived operations such as setMute and jump read the current
 * state first and then send a command, so each makes two or more requests.
 */
package com.fenririx.player_apis;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public abstract class MediaPlayerApi {
	public static final int CONNECT_TIMEOUT = 3000;
	public static final int READ_TIMEOUT = 3000;
	public static final String SCHEME = "http";

	public static final String VARIABLES_STATE = "state";
	public static final String VARIABLES_STATE_STRING = "statestring";
	public static final String VARIABLES_POSITION = "position";
	public static final String VARIABLES_POSITION_STRING = "positionstring";
	public static final String VARIABLES_DURATION = "duration";
	public static final String VARIABLES_DURATION_STRING = "durationstring";
	public static final String VARIABLES_VOLUME_LEVEL = "volumelevel";
	public static final String VARIABLES_MUTED = "muted";	
	public static final String VARIABLES_PLAYBACK_RATE = "playbackrate";
	public static final String VARIABLES_FILE_PATH = "filepath";
	public static final String VARIABLES_FILE_NAME = "file";

	/**
	 * Element ids that getVariables reads; VARIABLES_FILE_NAME is not in this list, so the
	 * returned map has no entry for it.
	 */
	public static final String[] VARIABLE_IDS = { VARIABLES_STATE, VARIABLES_STATE_STRING, VARIABLES_POSITION, VARIABLES_POSITION_STRING, VARIABLES_DURATION, VARIABLES_DURATION_STRING, VARIABLES_VOLUME_LEVEL, VARIABLES_MUTED, VARIABLES_PLAYBACK_RATE, VARIABLES_FILE_PATH };
	
	protected int hostPort;
	protected String hostAddress;
	protected String password;
	
	protected OkHttpClient okHttpClient;
	protected String baseURI;
	/**
	 * Path handed to browse(String) by the no-argument browse(); empty unless a subclass changes
	 * it.
	 */
	protected String mBrowserRootUriPath = "";
	protected String pathSegments;

	protected String infoEndPoint;
	protected String variableEndPoint;
	protected String commandEndPoint;

	public MediaPlayerApi(String address, int port, String password) {
		this.hostPort = port;
		this.hostAddress = address;
		this.password = password;
	
		baseURI = SCHEME + "://" + address + ":" + Integer.toString(port);
	}

	public static class KeyValuePair {
		private final String key;
		private final String value;

		public KeyValuePair(String key, String value) {
			this.key = key;
			this.value = value;
		}

		public String getKey() {
			return key;
		}

		public String getValue() {
			return value;
		}
	}

	protected abstract List<FileInfo> browse(String path) throws IOException, JSONException;
	public abstract List<FileInfo> browse(FileInfo parentFolder) throws IOException, JSONException;
	public List<FileInfo> browse() throws IOException, JSONException {
		return this.browse(mBrowserRootUriPath);
	}
	public abstract void openFile(FileInfo fileToOpen) throws IOException;

	public abstract boolean isPlaying() throws IOException, JSONException;

	public abstract boolean isPaused() throws IOException, JSONException;

	public abstract boolean isStopped() throws IOException, JSONException;

	public abstract boolean isClosed() throws IOException, JSONException;

	public Map<String, String> getVariables() throws IOException, JSONException {
		// The whole body is read into a string before parsing, so the response is consumed here.
		Document doc = Jsoup.parse(get(variableEndPoint).body().string());

		Map<String, String> result = new HashMap<String, String>();
		for(String variableId : VARIABLE_IDS) {
			// Every listed id must exist in the page, because getElementById returns null for a
			// missing id and text() would then throw.
			result.put(variableId, doc.getElementById(variableId).text());
		}
		
		return result;
	}

	public abstract String getInfo() throws IOException;

	protected Response get(String url) throws IOException {
		Request request = new Request.Builder().url(url).build();

		Response response = okHttpClient.newCall(request).execute();
		// A non-success status closes the response before throwing, so callers only ever receive
		// successful responses, which they must close or consume themselves.
		if (!response.isSuccessful()) {
			response.close();
			throw new IOException("Unexpected code: " + response);
		}
		return response;
	}

	public abstract String getVersion() throws IOException;

	public abstract void execute(WMCommand command, KeyValuePair... parameters) throws IOException;

	public void toggleMute() throws IOException {
		execute(WMCommand.VOLUME_MUTE);
	}

	public boolean isMuted() throws IOException, JSONException {
		// Only the exact text "1" counts as muted; any other value, such as "0", reads as not
		// muted.
		return getVariables().get(VARIABLES_MUTED).equals("1");
	}

	public void setMute(boolean mute) throws IOException, JSONException {
		boolean isMuted = isMuted();
		// Mute is changed by toggling, so the toggle is sent only when the current state differs
		// from the request; for example, muted with mute=false sends one toggle, while muted with
		// mute=true sends nothing.
		if ((isMuted && !mute) || (!isMuted && mute)) {
			toggleMute();
		}
	}

	public abstract void setVolume(int level) throws IOException;

	public void play() throws IOException {
		execute(WMCommand.PLAY);
	}

	public void pause() throws IOException {
		execute(WMCommand.PAUSE);
	}

	public void togglePlayPause() throws IOException {
		execute(WMCommand.PLAY_PAUSE);
	}

	public void stop() throws IOException {
		execute(WMCommand.STOP);
	}

	public void close() throws IOException {
		execute(WMCommand.CLOSE);
	}
	
	public int getVolume() throws IOException, JSONException {		
		// Throws NumberFormatException if the volume text is not a plain integer.
		return Integer.valueOf(getVariables().get(VARIABLES_VOLUME_LEVEL));
	}
	
	public void seekToStart() throws IOException, TimeCodeException, JSONException {
		seek(TimeCode.START);
	}
	
	public abstract void seek(TimeCode position) throws IOException, TimeCodeException, JSONException;
	
	public void jump(int seconds) throws IOException, TimeCodeException, JSONException {
		TimeCode newPosition = null;
		
		// Zero or positive values move forward from the current position, and negative values move
		// back by their absolute value.
		if (seconds >= 0) {
			newPosition = TimeCode.plus(getPosition(), new TimeCode(seconds));
		} else {
			// Both getPosition and minus run inside the try, so a TimeCodeException from either
			// one first seeks to the start and is then rethrown. In that case the final seek below
			// is not reached.
			try {
				newPosition = TimeCode.minus(getPosition(), new TimeCode(Math.abs(seconds)));
			} catch(TimeCodeException e) {
				seek(TimeCode.START);
				throw e;
			}
		}
		
		seek(newPosition);
	}
	
	public void toggleFullscreen() throws IOException {
		execute(WMCommand.FULLSCREEN);
	}
	
	public abstract void toggleRepeatMode() throws IOException;
	
	public void nextAudioTrack() throws IOException {
		// Sends the extra parameter val=audio-track along with the command.
		execute(WMCommand.NEXT_AUDIO, new KeyValuePair("val", "audio-track"));
	}
	
	public abstract void nextSubtitles() throws IOException;
	
	public void nextFile() throws IOException {
		execute(WMCommand.NEXT_FILE);
	}
	
	public void previousFile() throws IOException {
		execute(WMCommand.PREVIOUS_FILE);
	}
	
	public TimeCode getPosition() throws IOException, TimeCodeException, JSONException {
		// Uses the string form of the position, which the TimeCode constructor parses; the same
		// pattern is used for the duration below.
		return new TimeCode(getVariables().get(VARIABLES_POSITION_STRING));
	}
	
	public TimeCode getDuration() throws IOException, TimeCodeException, JSONException {
		return new TimeCode(getVariables().get(VARIABLES_DURATION_STRING));
	}
}
