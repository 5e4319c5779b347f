package syt.qingplus.tv.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import stubserver.StubServer;

/**
 * Starts the stand-in server, with fresh state, on the port the app's host settings name.
 */
public class StubServerRule extends ExternalResource {
    private StubServer server;

    @Override
    protected void before() throws Throwable {
        server = new StubServer(Integer.getInteger("stub.port"), new File("stubs/data"));
        server.start();
    }

    @Override
    protected void after() {
        server.stop();
    }

    public StubServer server() {
        return server;
    }

    /** Runs the main looper until the condition holds; the app's HTTP answers arrive there. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
