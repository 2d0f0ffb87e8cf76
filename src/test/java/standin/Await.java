package standin;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Test helpers: pump the main looper, wait for a request at the stand-in server, trap System.exit. */
public final class Await {

    private Await() {
    }

    public static void pump() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Pumps until the server has received a request whose path ends with pathEnd and whose key is value. */
    public static GameServer.Received request(GameServer server, String pathEnd, String key, String value) {
        for (int round = 0; round < 500; round++) {
            pump();
            for (GameServer.Received r : requests(server, pathEnd)) {
                if (value.equals(r.params.get(key))) {
                    return r;
                }
            }
        }
        fail("no request to " + pathEnd + " with " + key + "=" + value + "; received " + server.received());
        return null;
    }

    /** As request(server, pathEnd, "uid", uid), and the request must carry a valid sign. */
    public static GameServer.Received signed(GameServer server, String pathEnd, String uid) {
        GameServer.Received r = request(server, pathEnd, "uid", uid);
        assertTrue(r.toString(), r.signed);
        return r;
    }

    public static List<GameServer.Received> requests(GameServer server, String pathEnd) {
        List<GameServer.Received> found = new ArrayList<GameServer.Received>();
        for (GameServer.Received r : server.received()) {
            if (r.path.endsWith(pathEnd)) {
                found.add(r);
            }
        }
        return found;
    }

    /**
     * Pumps until the application's start-up thread has made the statistics client and fetched the
     * page data (which needs the server up), so that no test races it.
     */
    public static void startUp() throws Exception {
        final File pages = new File(RuntimeEnvironment.getApplication().getFilesDir(), "permisspage.xml");
        until(new Callable<Boolean>() {
            public Boolean call() {
                return pages.length() > 0;
            }
        });
    }

    /** Pumps until the condition holds. */
    public static void until(Callable<Boolean> condition) throws Exception {
        for (int round = 0; round < 500; round++) {
            pump();
            if (condition.call()) {
                return;
            }
        }
        fail("condition never held");
    }

    /** Runs the work and returns the status it passed to System.exit, or null when it did not exit. */
    @SuppressWarnings("removal")
    public static Integer exitStatus(Runnable work) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitTrapped(status);
            }
        });
        try {
            work.run();
            return null;
        } catch (RuntimeException e) {
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t instanceof ExitTrapped) {
                    return ((ExitTrapped) t).status;
                }
            }
            throw e;
        } finally {
            System.setSecurityManager(previous);
        }
    }

    private static final class ExitTrapped extends SecurityException {
        final int status;

        ExitTrapped(int status) {
            this.status = status;
        }
    }
}
