/*
 * Exercises httpjob and httputils2service against a JDK HttpServer on a free local port rather
 * than the shared backend. The server echoes each request as method, raw query, Content-Type, body
 * length and body, separated by spaces, so a test can read back exactly what was sent. Target
 * stands in for a B4A module whose JobDone collects the finished jobs. done() blocks through
 * AppHost.waitFor until a job appears there, pumping the looper and started services meanwhile.
 * setUp starts main first because every job is initialized with main.processBA.
 */
package br.com.pelvavel.taxisp.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HttpJobTest {
    private HttpServer server;
    private String url;
    private AppHost host;
    private Target target;

    /** A module's JobDone: keeps each finished job (unreleased) for the test to read. */
    public static class Target extends B4AClass.ImplB4AClass {
        final ArrayList<httpjob> done = new ArrayList<>();

        Target(BA parent) {
            // Target gets its own BA, whose parent is the BA passed in and whose owner is this
            // object.
            ba = new BA(parent, this, null, "Target");
            ba.loadHtSubs(getClass());
        }

        /**
         * Returns the empty string as the other subs do, and leaves the job unreleased so its
         * reply can still be read.
         */
        public String _jobdone(httpjob job) {
            done.add(job);
            return "";
        }
    }

    /** Echoes method, query, content type and body; /missing answers 404 with a body; /star.png serves an image. */
    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; url is then built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            // Example: a GET to /a with no query, header or body echoes as "GET null null 0 " with
            // a trailing space. The first test asserts exactly that.
            byte[] reply = path.equals("/star.png") ? RuntimeEnvironment.getApplication().getAssets().open("star-open.png").readAllBytes()
                    : (ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " " + ex.getRequestHeaders().getFirst("Content-Type")
                    + " " + body.length + " " + new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            // The declared length is the reply's byte count, so multi-byte characters are counted
            // as bytes.
            ex.sendResponseHeaders(path.equals("/missing") ? 404 : 200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        host = new AppHost(RuntimeEnvironment.getApplication());
        host.start();
        // Target is parented on main's process BA, which exists only once start has run.
        target = new Target(main.processBA);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private httpjob job() throws Exception {
        httpjob j = new httpjob();
        j._initialize(main.processBA, "J", target);
        return j;
    }

    private httpjob done(httpjob j) throws Exception {
        host.waitFor(() -> target.done.contains(j));
        return j;
    }

    /** Each call goes through httputils2service to the reply file, JobDone reads it, _release deletes it. */
    @Test
    public void everyCallReachesTheServerAndItsReplyTheTarget() throws Exception {
        httpjob j = job();
        j._download(url + "/a");
        // No query, no Content-Type and zero body bytes give three nulls or zeros, then an empty
        // body.
        assertEquals("GET null null 0 ", done(j)._getstring());
        assertTrue(j._success);
        j._release();
        // _release must delete the reply file named after the job's task id in the temp folder.
        assertFalse(new java.io.File(httputils2service._tempfolder, j._taskid).exists());

        j = job();
        j._download2(url + "/a", new String[]{"q", "a b&c", "city", "São Paulo"});
        // Example: the pairs are form-encoded: space becomes +, & becomes %26, and ã becomes its
        // UTF-8 bytes %C3%A3.
        assertEquals("GET q=a+b%26c&city=S%C3%A3o+Paulo null 0 ", done(j)._getstring());

        j = job();
        j._poststring(url + "/a", "name=Ana&x=ç");
        // name=Ana&x=ç has 12 characters but 13 UTF-8 bytes, since ç takes two. _getstring2 with
        // UTF8 decodes it back.
        assertEquals("POST null application/x-www-form-urlencoded 13 name=Ana&x=ç", done(j)._getstring2("UTF8"));

        j = job();
        j._postbytes(url + "/a", new byte[]{65, 66});
        // The stream reads the reply's content and is closed once read.
        InputStream in = (InputStream) done(j)._getinputstream().getObject();
        assertEquals("POST null application/x-www-form-urlencoded 2 AB", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        in.close();

        j = job();
        j._download(url + "/star.png");
        assertEquals(48, ((android.graphics.Bitmap) done(j)._getbitmap().getObject()).getWidth());
    }

    /** _postfile sends a small file from memory, a 1,000,000-byte one as a stream, and refuses the assets. */
    @Test
    public void postFileSendsSmallAndLargeFilesAndRefusesAssets() throws Exception {
        String dir = Common.File.getDirInternal();
        // The two sizes are one byte apart, one on each side of the point where _postfile switches
        // from sending from memory to streaming. Both must arrive whole.
        Common.File.WriteString(dir, "small.txt", "x".repeat(999_999));
        Common.File.WriteString(dir, "large.txt", "y".repeat(1_000_000));
        httpjob small = job(), large = job(), asset = job();
        small._postfile(url + "/a", dir, "small.txt");
        large._postfile(url + "/a", dir, "large.txt");
        asset._postfile(url + "/a", Common.File.getDirAssets(), "waiting.gif");
        assertTrue(done(small)._getstring().startsWith("POST null application/x-www-form-urlencoded 999999 xxx"));
        assertTrue(done(large)._getstring().startsWith("POST null application/x-www-form-urlencoded 1000000 yyy"));
        // Half a second of clock time lets the asset job finish if it could. It must never reach
        // JobDone and should only log the refusal.
        host.advance(500);
        assertFalse(target.done.contains(asset));
        assertTrue(ShadowLog.getLogsForTag("B4A").stream().anyMatch(l -> l.msg.equals("Cannot send files from the assets folder.")));
    }

    /** An error status completes the job unsuccessfully, with the reply's body as its message. */
    @Test
    public void anErrorReplyGivesItsBodyAsTheMessage() throws Exception {
        httpjob j = job();
        // /missing answers 404 with the echo as its body, which becomes _errormessage while
        // _success stays false.
        j._poststring(url + "/missing", "a=1");
        done(j);
        assertFalse(j._success);
        assertEquals("POST null application/x-www-form-urlencoded 3 a=1", j._errormessage);
        // With the server stopped the connection is refused, and the error message must contain
        // ConnectException. The message is also the assertion's failure text.
        server.stop(0);
        j = job();
        j._download(url + "/a");
        done(j);
        assertFalse(j._success);
        assertTrue(j._errormessage, j._errormessage.contains("ConnectException"));
    }
}
