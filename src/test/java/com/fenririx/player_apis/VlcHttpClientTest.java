/*
 * Checks the VLC HTTP client against a MockWebServer on the loopback address, queueing responses
 * in the order the client makes its requests. Status comes from /requests/status.json and is
 * mapped into the same keys the MPC-HC client returns, so callers see one format. Commands go as
 * query parameters on the status page, while browse uses /requests/browse.json.
 */
package com.fenririx.player_apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.fenririx.player_apis.vlc.VlcHttpClient;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class VlcHttpClientTest {
    private MockWebServer server;
    private VlcHttpClient client;

    @Before
    public void setUp() throws IOException {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        client = new VlcHttpClient("127.0.0.1", server.getPort(), "pw");
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    /**
     * Only time varies; length 3725 and volume 256 are fixed, so their mapped values are the same
     * in every test.
     */
    private void enqueueStatus(int time) {
        server.enqueue(new MockResponse().setBody("{\"state\":\"paused\",\"time\":" + time
                + ",\"length\":3725,\"volume\":256,\"information\":{\"category\":{\"meta\":"
                + "{\"filename\":\"/media/song.mp3\"}}}}"));
    }

    @Test
    public void readsStatus() throws Exception {
        enqueueStatus(65);
        Map<String, String> variables = client.getVariables();
        assertEquals("/requests/status.json", server.takeRequest().getPath());
        // VLC's paused state maps to "1", and seconds become hh:mm:ss: 65 is 00:01:05 and 3725 is
        // 01:02:05.
        assertEquals("1", variables.get("state"));
        assertEquals("00:01:05", variables.get("positionstring"));
        assertEquals("01:02:05", variables.get("durationstring"));
        // Volume 256 becomes 80, and setVolume(50) below sends 160.0: both fit a factor of 3.2
        // between the app's scale and VLC's.
        assertEquals("80", variables.get("volumelevel"));
        // The file name is the last part of meta.filename.
        assertEquals("song.mp3", variables.get("file"));
    }

    @Test
    public void setsVolumeScaledToVlc() throws Exception {
        server.enqueue(new MockResponse());
        client.setVolume(50);
        assertEquals("/requests/status.json?command=volume&val=160.0", server.takeRequest().getPath());
    }

    @Test
    public void browseAddsParentEntry() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"element\":[{\"type\":\"file\",\"name\":\"a.mp3\","
                + "\"path\":\"/home/a & b+c #d/a.mp3\",\"size\":100,\"modification_time\":1}]}"));
        List<FileInfo> list = client.browse(new FileInfo("a & b+c #d", "/home/a & b+c #d/", "dir", "0", "0", true));
        // VLC decodes %XX but keeps '+', so a space goes as %20
        assertEquals("/requests/browse.json?dir=%2Fhome%2Fa%20%26%20b%2Bc%20%23d%2F", server.takeRequest().getPath());
        assertEquals("..", list.get(0).getFileName());
        // The parent is the folder's path with its trailing slash and last part removed, while
        // file hrefs keep VLC's raw path.
        assertEquals("/home", list.get(0).getHref());
        assertEquals("/home/a & b+c #d/a.mp3", list.get(1).getHref());
    }

    @Test
    public void opensPlaylistAfterEmptyingPlaylist() throws Exception {
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());
        client.openFile(new FileInfo("list.m3u", "/media/list.m3u", "file", "0", "0", false));
        // The playlist is emptied before the file is added, so two responses are queued.
        assertEquals("/requests/status.json?command=pl_empty", server.takeRequest().getPath());
        assertEquals("file:////media/list.m3u",
                server.takeRequest().getRequestUrl().queryParameter("input"));
    }

    @Test
    public void jumpSeeksFromCurrentPosition() throws Exception {
        enqueueStatus(60);
        enqueueStatus(60);
        server.enqueue(new MockResponse());
        client.jump(10);
        // jump reads the status twice before seeking, so two status pages are queued and skipped;
        // 60 + 10 = 70.
        server.takeRequest();
        server.takeRequest();
        assertEquals("/requests/status.json?command=seek&val=70", server.takeRequest().getPath());
    }

    @Test
    public void jumpBackPastStartSeeksToStartAndThrows() throws Exception {
        enqueueStatus(3);
        enqueueStatus(3);
        server.enqueue(new MockResponse());
        try {
            // 3 - 5 is below zero: the client seeks to 0 and then throws.
            client.jump(-5);
            fail();
        } catch (TimeCodeException expected) {
            server.takeRequest();
            server.takeRequest();
            assertEquals("/requests/status.json?command=seek&val=0", server.takeRequest().getPath());
        }
    }

    @Test(expected = IOException.class)
    public void non2xxAnswerThrows() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        client.getVariables();
    }
}
