package com.fenririx.player_apis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of a player's directory listing. The href is what the player's browser takes back:
 * a path for VLC, a "/browser.html?path=..." link for MPC-HC. Stored as JSON with Gson, so every
 * field is plain data.
 */
public class FileInfo {
	private static final List<String> MEDIA_EXTENSIONS = Arrays.asList("3gp", "aac", "ac3", "aiff",
			"amr", "ape", "asf", "avi", "divx", "dts", "flac", "flv", "m2ts", "m4a", "m4v", "mid",
			"mka", "mkv", "mov", "mp2", "mp3", "mp4", "mpeg", "mpg", "mts", "oga", "ogg", "ogm", "ogv",
			"opus", "rm", "rmvb", "ts", "vob", "wav", "webm", "wma", "wmv");
	private static final List<String> PLAYLIST_EXTENSIONS = Arrays.asList("asx", "cue", "m3u",
			"m3u8", "mpcpl", "pls", "wpl", "xspf");

	private final String fileName;
	private final String href;
	private final String type;
	private final String size;
	private final String modificationTime;
	private final boolean directory;

	public FileInfo(String fileName, String href, String type, String size, String modificationTime,
			boolean directory) {
		this.fileName = fileName;
		this.href = href;
		this.type = type;
		this.size = size;
		this.modificationTime = modificationTime;
		this.directory = directory;
	}

	/**
	 * Reads VLC's browse.json: {"element":[{"name":..,"path":..,"type":"dir"|"file",..},..]}. The
	 * list is mutable, so a ".." entry can be put in front.
	 */
	public static List<FileInfo> fromJson(String json) throws JSONException {
		JSONArray elements = new JSONObject(json).getJSONArray("element");
		List<FileInfo> result = new ArrayList<FileInfo>();
		for (int i = 0; i < elements.length(); i++) {
			JSONObject element = elements.getJSONObject(i);
			String type = element.getString("type");
			result.add(new FileInfo(element.getString("name"), element.getString("path"), type,
					element.optString("size"), element.optString("modification_time"),
					type.equals("dir")));
		}
		return result;
	}

	public String getFileName() {
		return fileName;
	}

	public String getHref() {
		return href;
	}

	public String getType() {
		return type;
	}

	public boolean isDirectory() {
		return directory;
	}

	public boolean isPlaylist() {
		return !directory && PLAYLIST_EXTENSIONS.contains(getExtension());
	}

	public boolean isMediaOrPlaylist() {
		return !directory && (MEDIA_EXTENSIONS.contains(getExtension()) || isPlaylist());
	}

	private String getExtension() {
		return fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
	}
}
