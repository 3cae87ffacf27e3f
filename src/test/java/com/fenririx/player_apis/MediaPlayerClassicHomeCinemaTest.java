/*
 * Checks the MPC-HC client's requests and parsing against a MockWebServer on the loopback address.
 * Each test queues canned responses in order, calls one client method, then pops the recorded
 * requests with takeRequest to compare their paths. A call that makes two requests, such as jump,
 * consumes two queued responses in that order. The shared enqueueVariables page lets a test choose
 * only the position text.
 */
package com.fenririx.player_apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenririx.player_apis.mpc.hc.MediaPlayerClassicHomeCinema;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MediaPlayerClassicHomeCinemaTest {
    private MockWebServer server;
    private MediaPlayerClassicHomeCinema client;

    @Before
    public void setUp() throws IOException {
        server = new MockWebServer();
        // Port 0 lets the system pick a free port, which the client then gets from getPort.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        client = new MediaPlayerClassicHomeCinema("127.0.0.1", server.getPort(), "");
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    /**
     * The raw position stays 65500 in every call while positionstring varies, so the jump tests
     * show that the current position is read from positionstring.
     */
    private void enqueueVariables(String positionString) {
        server.enqueue(new MockResponse().setBody("<html><body><p id=\"file\">song.mp3</p>"
                + "<p id=\"filepath\">C:\\Music\\song.mp3</p><p id=\"state\">2</p>"
                + "<p id=\"statestring\">Playing</p><p id=\"position\">65500</p>"
                + "<p id=\"positionstring\">" + positionString + "</p><p id=\"duration\">180000</p>"
                + "<p id=\"durationstring\">00:03:00</p><p id=\"volumelevel\">70</p>"
                + "<p id=\"muted\">0</p><p id=\"playbackrate\">1</p></body></html>"));
    }

    @Test
    public void readsStatusFromVariablesPage() throws Exception {
        enqueueVariables("00:01:05");
        Map<String, String> variables = client.getVariables();
        assertEquals("/variables.html", server.takeRequest().getPath());
        assertEquals("2", variables.get("state"));
        // Position and duration come back as whole seconds: 00:01:05 gives 65, and 00:03:00 (or
        // 180000) gives 180.
        assertEquals("65", variables.get("position"));
        assertEquals("180", variables.get("duration"));
        assertEquals("70", variables.get("volumelevel"));
        assertEquals("song.mp3", variables.get("file"));
    }

    @Test
    public void setsVolumeThroughCommandPage() throws Exception {
        server.enqueue(new MockResponse());
        client.setVolume(40);
        assertEquals("/command.html?wm_command=-2&volume=40", server.takeRequest().getPath());
    }

    @Test
    public void browseReadsTableAndAddsParentEntry() throws Exception {
        server.enqueue(new MockResponse().setBody("<table><tr><th>Name</th></tr>"
                + "<tr class=\"dir\"><td><a href=\"/browser.html?path=C%3a%5cMusic%5cRock%5cLive\">Live</a></td>"
                + "<td>Directory</td><td>&nbsp;</td><td>2020.01.01</td></tr>"
                + "<tr class=\"file\"><td><a href=\"/browser.html?path=C%3a%5cMusic%5cRock%5ca.mp3\">a.mp3</a></td>"
                + "<td>MP3</td><td>3 MB</td><td>2020.01.01</td></tr></table>"));
        FileInfo rock = new FileInfo("Rock", "/browser.html?path=C%3a%5cMusic%5cRock", "Directory", "", "", true);
        List<FileInfo> list = client.browse(rock);
        assertEquals("/browser.html?path=C%3a%5cMusic%5cRock", server.takeRequest().getPath());
        // Three entries: the header row with th cells yields none, and a parent entry is put
        // first.
        assertEquals(3, list.size());
        assertEquals("..", list.get(0).getFileName());
        // The parent href is Rock's path with its last part removed and the trailing backslash
        // kept, re-encoded with uppercase hex.
        assertEquals("/browser.html?path=C%3A%5CMusic%5C", list.get(0).getHref());
        assertTrue(list.get(1).isDirectory());
        assertEquals("a.mp3", list.get(2).getFileName());
        assertTrue(list.get(2).isMediaOrPlaylist());
    }

    @Test
    public void opensFileThroughItsBrowserLink() throws Exception {
        server.enqueue(new MockResponse());
        // Opening a file requests its href as given, with no extra parameters.
        client.openFile(new FileInfo("a.mp3", "/browser.html?path=C%3a%5ca.mp3", "MP3", "", "", false));
        assertEquals("/browser.html?path=C%3a%5ca.mp3", server.takeRequest().getPath());
    }

    @Test
    public void jumpSeeksFromCurrentPosition() throws Exception {
        enqueueVariables("00:01:05");
        server.enqueue(new MockResponse());
        client.jump(10);
        // Skips the variables request; the second request is the seek to 65 + 10 = 75 s, that is
        // 00:01:15 with its colons encoded.
        server.takeRequest();
        assertEquals("/command.html?wm_command=-1&position=00%3A01%3A15", server.takeRequest().getPath());
    }

    @Test
    public void jumpBackPastStartSeeksToStartAndThrows() throws Exception {
        enqueueVariables("00:00:03");
        server.enqueue(new MockResponse());
        try {
            // 3 - 5 would fall below zero: the client still seeks to 00:00:00 and then throws
            // TimeCodeException.
            client.jump(-5);
            fail();
        } catch (TimeCodeException expected) {
            server.takeRequest();
            assertEquals("/command.html?wm_command=-1&position=00%3A00%3A00", server.takeRequest().getPath());
        }
    }

    @Test(expected = IOException.class)
    public void non2xxAnswerThrows() throws Exception {
        // A 500 reply must surface as IOException rather than being parsed.
        server.enqueue(new MockResponse().setResponseCode(500));
        client.togglePlayPause();
    }
}
