package standin;

import com.android.volley.RequestQueue;
import com.selvevik.game.api.http.LHRequestQueue;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Set;

/**
 * Runs the stand-in server for a test class, lets the application's start-up requests finish
 * before each test, and lets each test's Volley requests finish after it: Robolectric drops the
 * main looper's pending work between tests, and a Volley request whose delivery is dropped never
 * finishes, holding back every later request for the same URL.
 */
public abstract class AppTestBase {

    protected static GameServer server;
    /** The folder the server serves under /files/. */
    protected static File files;

    @BeforeClass
    public static void startServer() throws Exception {
        files = Files.createTempDirectory("resources").toFile();
        server = new GameServer(GameServer.PORT, files);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void waitForStartUp() throws Exception {
        Await.startUp();
    }

    @After
    public void settle() throws Exception {
        Field field = RequestQueue.class.getDeclaredField("mCurrentRequests");
        field.setAccessible(true);
        Set<?> current = (Set<?>) field.get(LHRequestQueue.fetchSingleQueue(RuntimeEnvironment.getApplication()));
        for (int round = 0; round < 500; round++) {
            Await.pump();
            synchronized (current) {
                if (current.isEmpty()) {
                    return;
                }
            }
        }
    }
}
