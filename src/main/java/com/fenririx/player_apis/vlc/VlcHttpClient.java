/*
 * Drives a media player over its HTTP interface. Commands and status share one URL,
 * "requests/status.json" under the base URI, and directory listings use "/requests/browse.json".
 * execute turns a WMCommand into a GET with command=<VlcCommand value> plus any key/value pairs,
 * and setVolume, seek, openFile, toggleRepeatMode and nextSubtitles all go through it.
 * getVariables reads the status JSON into a string map keyed by the base class's constants,
 * converting state, times and volume to the remote's scales. browse(FileInfo) fetches a listing
 * and puts a ".." entry in front when the player's listing has none.
 */
package com.fenririx.player_apis.vlc;

import com.fenririx.player_apis.FileInfo;
import com.fenririx.player_apis.MediaPlayerApi;
import com.fenririx.player_apis.TimeCode;
import com.fenririx.player_apis.TimeCodeException;
import com.fenririx.player_apis.WMCommand;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import org.json.JSONException;
import org.json.JSONObject;

public class VlcHttpClient extends MediaPlayerApi {

    private static final String COMMAND_PARAM_NAME = "command";

    public VlcHttpClient(String ipAddress, int port, String password) {
        super(ipAddress, port, password);
        // pathSegments is used by execute's URL builder; commandEndPoint and infoEndPoint hold the
        // same full status URL, which getVariables fetches.
        pathSegments = "requests/status.json";
        commandEndPoint = baseURI + "/" + pathSegments;
        infoEndPoint = commandEndPoint;
        // Both timeouts are 3 s. On a 401 the authenticator retries the request once with basic
        // auth: an empty user name and the stored password.
        okHttpClient = new OkHttpClient.Builder()
                .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .authenticator(new Authenticator() {
                    @Override
                    public Request authenticate(Route route, Response response) throws IOException {
                        // Both lines print to standard output on every challenge, before the retry
                        // decision is made.
                        System.out.println("Authenticating for response: " + response);
                        System.out.println("Challenges: " + response.challenges());
                        // The password is read from the outer instance when the challenge arrives,
                        // not copied when the client is built. A request that already carried it
                        // was refused, so the 401 stands.
                        if (response.request().header("Authorization") != null) {
                            return null;
                        }
                        String credential = Credentials.basic("", VlcHttpClient.this.password);
                        return response.request().newBuilder()
                                .header("Authorization", credential)
                                .build();
                    }
                }).build();
        // A directory href is appended, encoded, after "dir=" to form the listing URL.
        mBrowserRootUriPath = "/requests/browse.json?dir=";
    }

    /**
     * Builder with the same basic-auth retry, once per request, but default timeouts. The caller
     * adds any other settings and builds it.
     */
    public static OkHttpClient.Builder getVlcOkHttpClientBuilder(final String pass){
        // Unlike the constructor's client, this one captures pass when the builder is created, so
        // a later change to a password field does not reach it.
        return new OkHttpClient.Builder()
                .authenticator(new Authenticator() {
                    @Override
                    public Request authenticate(Route route, Response response) throws IOException {
                        System.out.println("Authenticating for response: " + response);
                        System.out.println("Challenges: " + response.challenges());
                        if (response.request().header("Authorization") != null) {
                            return null;
                        }
                        String credential = Credentials.basic("", pass);
                        return response.request().newBuilder()
                                .header("Authorization", credential)
                                .build();
                    }
                });
    }

    @Override
    public List<FileInfo> browse(FileInfo directory) throws IOException, JSONException {
        // A non-directory is rejected before any request is sent.
        if(!directory.isDirectory()){
            throw new IllegalArgumentException("Argument must be a directory");
        }
        // VLC decodes %XX in the query but takes '+' as is, so spaces go as %20.
        List<FileInfo> fileInfoList = browse(mBrowserRootUriPath
                + URLEncoder.encode(directory.getHref(), "UTF-8").replace("+", "%20"));
        // The listing already has a parent entry if any item is named ".." or has an href ending
        // in "/.."; the loop stops at the first match.
        boolean hasParentFolder = false;
        for(int i = 0; i < fileInfoList.size(); i++){
            FileInfo fInfo = fileInfoList.get(i);
            if(fInfo.getFileName().equals("..") || fInfo.getHref().endsWith("/..")){
                hasParentFolder = true;
                break;
            }
        }
        //add a ".." entry when the listing has none
        if(!hasParentFolder){
            // An empty href is the root listing, which gets no parent entry.
            if(!directory.getHref().equals("")) {
                String dirPath = directory.getHref();
                int segmentsCount = dirPath.length() - dirPath.replaceAll("[/]", "").length(); //number of '/' characters
                String parentDirectoryPath = "";
                if(dirPath.length() > 3) {//paths of three or fewer characters lead to the root listing
                    // With a trailing slash, "/home/user/videos/" has 4 slashes: the first cut
                    // gives "/home/user/videos" and the second gives "/home/user". "C:/Movies/"
                    // has 2: the cuts give "C:/Movies" and then "C:", which is shorter than 3 and
                    // becomes "".
                    if (segmentsCount > 1) {
                        String pathWithoutLastSegment = dirPath
                                .substring(0, dirPath.lastIndexOf('/'));
                        parentDirectoryPath = pathWithoutLastSegment
                                .substring(0, pathWithoutLastSegment.lastIndexOf('/'));
                        if(parentDirectoryPath.length() < 3){
                            parentDirectoryPath = "";
                        }
                    } else if (segmentsCount == 1) {
                        // A single slash keeps everything before it, e.g. "Movies/" gives "Movies"
                        // and "/tmp" gives "".
                        parentDirectoryPath = dirPath.substring(0, dirPath.lastIndexOf('/'));
                    }
                }
                FileInfo parentFileInfo = new FileInfo("..", parentDirectoryPath,
                        "dir", "0", "0", true);
                // Inserted at index 0 so the parent entry heads the list; an empty
                // parentDirectoryPath makes it lead to the root listing.
                fileInfoList.add(0, parentFileInfo);
            }
        }
        return fileInfoList;
    }

    /**
     * Sends request for browsing the directory specified in the dirAbsolutePath argument.
     * @param dirAbsolutePath path appended to the host base URI
     * @return FileInfo list containing files and directories from the specified path
     */
    @Override
    protected List<FileInfo> browse(String dirAbsolutePath) throws IOException, JSONException {
        // dirAbsolutePath must begin with "/" and already carry its encoded query, since it is
        // joined to baseURI as is.
        Response response = get(baseURI + dirAbsolutePath);
        // OkHttp's ResponseBody.string() reads the whole body and closes it, so no finally block
        // is needed here.
        String rawJson = response.body().string();
        return FileInfo.fromJson(rawJson);
    }

    @Override
    public void openFile(FileInfo file) throws IOException {
        if(file.isDirectory()){
            throw new IllegalArgumentException("Argument must be a file");
        }
        // For a playlist file the current playlist is cleared by its own request first, so two
        // requests go out in that order.
        if(file.isPlaylist()){
            execute(WMCommand.EMPTY_PLAYLIST);
        }
        execute(WMCommand.OPEN_FILE, new KeyValuePair("input", "file:///" + file.getHref()));
    }

    @Override
    public void execute(WMCommand command, KeyValuePair... args) throws IOException {
        // Each call resolves the player's command string through the enum's static map.
        VlcCommand vlcCommand = VlcCommand.wmCommandToVlcCommand.get(command);
        // addPathSegments splits "requests/status.json" on '/', and addQueryParameter
        // percent-encodes names and values; setVolume(50), for example, yields
        // "?command=volume&val=160.0".
        HttpUrl.Builder builder = new HttpUrl.Builder()
                .scheme(SCHEME)
                .host(hostAddress)
                .port(hostPort)
                .addPathSegments(pathSegments)
                .addQueryParameter(COMMAND_PARAM_NAME, vlcCommand.getValue());
        // Pairs are appended in the order given, after "command"; a repeated key is sent once for
        // each pair.
        for(KeyValuePair keyValuePair : args){
            builder.addQueryParameter(keyValuePair.getKey(), keyValuePair.getValue());
        }
        HttpUrl url = builder.build();
        Request request = new Request.Builder().url(url).get().build();
        Response response = null;
        //using global okHttpClient
        try{
            response = okHttpClient.newCall(request).execute();
            // Any status outside 200 to 299 is reported as an IOException, which is raised only
            // after the authenticator's single retry has also failed.
            if (!response.isSuccessful()) throw new IOException("Unexpected code: " + response);
        }
        finally{
            // The body is closed on success and on failure, which returns the connection to the
            // client's pool; response stays null only if the call itself threw.
            if(response != null)
                response.body().close();
        }
    }

    @Override
    public String getInfo() throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<String, String> getVariables() throws IOException, JSONException{
        Response response = null;
        Map<String, String> variables;
        JSONObject jsonRoot, jsonMeta;
        // Reading and parsing happen inside the try, so the body is closed even when a JSON key is
        // missing and a JSONException propagates.
        try {
            response = get(infoEndPoint);
            String responseJson = response.body().string();
            jsonRoot = new JSONObject(responseJson);
            JSONObject jsonInfo = jsonRoot.getJSONObject("information");
            JSONObject jsonCategory = jsonInfo.getJSONObject("category");
            jsonMeta = jsonCategory.getJSONObject("meta");
        } finally {
            if(response != null){
                response.body().close();
            }
        }
        variables = new HashMap<>();
        //file name
        String fileAbsoluteHref = jsonMeta.getString("filename");
        // The name is the text after the last '/'; with no '/' lastIndexOf gives -1, so the whole
        // string is kept.
        String fileName = fileAbsoluteHref.substring(fileAbsoluteHref.lastIndexOf('/') + 1);
        variables.put(VARIABLES_FILE_NAME, fileName);
        //state
        switch (jsonRoot.getString("state")) {
            case "stopped":
                variables.put(VARIABLES_STATE, "0");
                break;
            case "paused":
                variables.put(VARIABLES_STATE, "1");
                break;
            default:
                variables.put(VARIABLES_STATE, "2");
                break;
        }
        //position
        int positionInSeconds = jsonRoot.getInt("time");
        variables.put(VARIABLES_POSITION, String.valueOf(positionInSeconds));
        // Example: 3725 s gives 1 hour, remainder 125, then 2 minutes and 5 seconds, so
        // "01:02:05"; hours are not capped at two digits, so 360000 s gives "100:00:00".
        int hours = positionInSeconds / 3600;
        int remainder = positionInSeconds % 3600;
        int minutes = remainder / 60;
        int seconds = remainder % 60;
        variables.put(VARIABLES_POSITION_STRING, String.format("%02d:%02d:%02d", hours, minutes, seconds));
        //duration
        int lengthInSeconds = jsonRoot.getInt("length");
        variables.put(VARIABLES_DURATION, String.valueOf(lengthInSeconds));
        // Same split as the position; the local variables are reused for the length.
        hours = lengthInSeconds / 3600;
        remainder = lengthInSeconds % 3600;
        minutes = remainder / 60;
        seconds = remainder % 60;
        variables.put(VARIABLES_DURATION_STRING, String.format("%02d:%02d:%02d", hours, minutes, seconds));
        //volume
        int volume = jsonRoot.getInt("volume");
        /*Scales VLC volume down by 3.2, so that 320 becomes 100 */
        variables.put(VARIABLES_VOLUME_LEVEL, String.valueOf((int)Math.round(volume / 3.2)));
        return variables;
    }

    @Override
    public boolean isPlaying() throws IOException, JSONException{
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isPaused() throws IOException, JSONException{
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isStopped() throws IOException, JSONException{
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isClosed() throws IOException, JSONException{
        throw new UnsupportedOperationException();
    }

    @Override
    public void setVolume(int newVolume) throws IOException {
        // Clamped to 0 to 100 first, so -5 becomes 0 and 150 becomes 100.
        newVolume = newVolume < 0 ? 0 : newVolume > 100 ? 100 : newVolume;
        // The inverse of the scaling in getVariables: 100 is sent as "320.0" and 50 as "160.0".
        execute(WMCommand.SET_VOLUME, new KeyValuePair("val", Double.toString(newVolume * 3.2)));
    }

    @Override
    public void seek(TimeCode timeCode) throws IOException, TimeCodeException, JSONException {
        // A time past the end of the media is replaced by the duration, so the request never asks
        // for a point beyond it; the value is sent as a count of whole seconds.
        if(timeCode.getTotalSeconds() > getDuration().getTotalSeconds()){
            timeCode = getDuration();
        }
        execute(WMCommand.SEEK, new KeyValuePair("val",
                String.valueOf(timeCode.getTotalSeconds())));
    }

    /**
     * Changes vlc repeat mode using key shortcut
     */
    @Override
    public void toggleRepeatMode() throws IOException{
        // Goes out as command=key&val=loop, so the player acts as though that hotkey had been
        // pressed.
        execute(WMCommand.TOGGLE_REPEAT, new KeyValuePair("val", "loop"));
    }

    @Override
    public void nextSubtitles() throws IOException {
        // Same hotkey route as toggleRepeatMode, with "subtitle-track" as the key name.
        execute(WMCommand.NEXT_SUBTITLE, new KeyValuePair("val", "subtitle-track"));
    }

    @Override
    public String getVersion() throws IOException{
        throw new UnsupportedOperationException();
    }
}
