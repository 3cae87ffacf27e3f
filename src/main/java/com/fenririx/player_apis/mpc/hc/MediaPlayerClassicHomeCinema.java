package com.fenririx.player_apis.mpc.hc;

import com.fenririx.player_apis.FileInfo;
import com.fenririx.player_apis.MediaPlayerApi;
import com.fenririx.player_apis.TimeCode;
import com.fenririx.player_apis.WMCommand;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Controls MPC-HC over its web interface: status from variables.html, commands through
 * command.html?wm_command=N, listings and opening through browser.html, the info line from
 * info.html. The web interface asks for no password, so the password is kept but never sent.
 */
public class MediaPlayerClassicHomeCinema extends MediaPlayerApi {

    private static final String COMMAND_PARAM_NAME = "wm_command";
    private static final String PATH_PARAM_NAME = "path";

    public MediaPlayerClassicHomeCinema(String address, int port, String password) {
        super(address, port, password);
        variableEndPoint = baseURI + "/variables.html";
        commandEndPoint = baseURI + "/command.html";
        infoEndPoint = baseURI + "/info.html";
        okHttpClient = new OkHttpClient.Builder()
                .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .build();
        // Hrefs of the listing, e.g. "/browser.html?path=C%3A%5CMusic", are appended to baseURI
        // as they are. Without a path MPC-HC lists its starting folder.
        mBrowserRootUriPath = "/browser.html";
    }

    @Override
    public List<FileInfo> browse(FileInfo directory) throws IOException {
        if(!directory.isDirectory()){
            throw new IllegalArgumentException("Argument must be a directory");
        }
        List<FileInfo> fileInfoList = browse(directory.getHref());
        for(FileInfo fInfo : fileInfoList){
            if(fInfo.getFileName().equals("..")){
                return fileInfoList;
            }
        }
        // No ".." listed: one goes first, to the folder above. "C:\Music\Rock" gives "C:\Music\",
        // "C:\" gives the empty path (drive list). A listing without a path gets none.
        String path = HttpUrl.get(baseURI + directory.getHref()).queryParameter(PATH_PARAM_NAME);
        if(path != null && !path.isEmpty()){
            path = path.replaceAll("[\\\\/]+$", "");
            String parentPath = path.substring(0,
                    Math.max(path.lastIndexOf('\\'), path.lastIndexOf('/')) + 1);
            HttpUrl parentUrl = HttpUrl.get(baseURI + mBrowserRootUriPath).newBuilder()
                    .addQueryParameter(PATH_PARAM_NAME, parentPath).build();
            fileInfoList.add(0, new FileInfo("..", mBrowserRootUriPath + "?" + parentUrl.encodedQuery(),
                    "Directory", "0", "0", true));
        }
        return fileInfoList;
    }

    /**
     * Reads browser.html's table, one row per entry:
     * {@code <tr class="dir|file"><td><a href="/browser.html?path=...">name</a></td><td>type</td>
     * <td>size</td><td>date</td></tr>}.
     */
    @Override
    protected List<FileInfo> browse(String hrefPath) throws IOException {
        Document doc = Jsoup.parse(get(baseURI + hrefPath).body().string());
        List<FileInfo> fileInfoList = new ArrayList<>();
        for(Element row : doc.select("tr:has(td a)")){
            Elements cells = row.select("td");
            Element link = cells.first().selectFirst("a");
            fileInfoList.add(new FileInfo(link.text(), link.attr("href"), cells.get(1).text(),
                    cells.get(2).text(), cells.get(3).text(), row.hasClass("dir")));
        }
        return fileInfoList;
    }

    @Override
    public void openFile(FileInfo file) throws IOException {
        if(file.isDirectory()){
            throw new IllegalArgumentException("Argument must be a file");
        }
        // Following a file's browser link makes MPC-HC open it (a playlist too).
        get(baseURI + file.getHref()).body().close();
    }

    @Override
    public void execute(WMCommand command, KeyValuePair... args) throws IOException {
        // Each pair becomes an extra query parameter, e.g. wm_command=-2&volume=40.
        HttpUrl.Builder builder = HttpUrl.get(commandEndPoint).newBuilder()
                .addQueryParameter(COMMAND_PARAM_NAME, String.valueOf(command.getValue()));
        for(KeyValuePair keyValuePair : args){
            builder.addQueryParameter(keyValuePair.getKey(), keyValuePair.getValue());
        }
        get(builder.build().toString()).body().close();
    }

    /**
     * MPC-HC gives position and duration in milliseconds; they are turned into seconds, as the
     * VLC client gives them. The file name is cut from the file path.
     */
    @Override
    public Map<String, String> getVariables() throws IOException, JSONException {
        Map<String, String> variables = super.getVariables();
        variables.put(VARIABLES_POSITION,
                String.valueOf(Long.parseLong(variables.get(VARIABLES_POSITION)) / 1000));
        variables.put(VARIABLES_DURATION,
                String.valueOf(Long.parseLong(variables.get(VARIABLES_DURATION)) / 1000));
        String filePath = variables.get(VARIABLES_FILE_PATH);
        variables.put(VARIABLES_FILE_NAME, filePath.substring(
                Math.max(filePath.lastIndexOf('\\'), filePath.lastIndexOf('/')) + 1));
        return variables;
    }

    // MPC-HC's state: -1 nothing open, 0 stopped, 1 paused, 2 playing.
    @Override
    public boolean isPlaying() throws IOException, JSONException {
        return getVariables().get(VARIABLES_STATE).equals("2");
    }

    @Override
    public boolean isPaused() throws IOException, JSONException {
        return getVariables().get(VARIABLES_STATE).equals("1");
    }

    @Override
    public boolean isStopped() throws IOException, JSONException {
        return getVariables().get(VARIABLES_STATE).equals("0");
    }

    @Override
    public boolean isClosed() throws IOException, JSONException {
        return getVariables().get(VARIABLES_STATE).equals("-1");
    }

    @Override
    public String getInfo() throws IOException {
        // One line, e.g. "« MPC-HC v1.7.13 • movie.mkv • 00:01:05/00:42:00 • 350 MB »".
        return Jsoup.parse(get(infoEndPoint).body().string()).body().text();
    }

    @Override
    public String getVersion() throws IOException {
        // "1.7.13" from the info line; empty when it names no version.
        Matcher matcher = Pattern.compile("v(\\d+(\\.\\d+)*)").matcher(getInfo());
        return matcher.find() ? matcher.group(1) : "";
    }

    @Override
    public void setVolume(int level) throws IOException {
        execute(WMCommand.SET_VOLUME, new KeyValuePair("volume", String.valueOf(level)));
    }

    @Override
    public void seek(TimeCode timeCode) throws IOException {
        execute(WMCommand.SEEK, new KeyValuePair("position", String.format("%02d:%02d:%02d",
                timeCode.getHours(), timeCode.getMinutes(), timeCode.getSeconds())));
    }

    /**
     * MPC-HC's web interface has no repeat command.
     */
    @Override
    public void toggleRepeatMode() throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void nextSubtitles() throws IOException {
        execute(WMCommand.NEXT_SUBTITLE);
    }
}
