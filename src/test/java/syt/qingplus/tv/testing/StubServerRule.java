package syt.qingplus.tv.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;
import syt.qingplus.tv.api.Result;
import syt.qingplus.tv.api.ValidationHttpResponseHandler;
import syt.qingplus.tv.base.rxbus.RxBus;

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
        // Screens a test left open stay registered on the app-wide bus; the next test starts
        // without them, as a new process would.
        Map<?, ?> registered = ReflectionHelpers.getField(RxBus.getDefault(), "subscriptions");
        for (Object subscriber : new ArrayList<>(registered.keySet())) {
            RxBus.getDefault().unregister(subscriber);
        }
    }

    public StubServer server() {
        return server;
    }

    /** Sends a token-carrying request through the app and waits for its answer. */
    public static Result call(Consumer<ValidationHttpResponseHandler> request) {
        Result[] answer = {null};
        request.accept(new ValidationHttpResponseHandler() {
            @Override
            public void onComplete(Result result) {
                answer[0] = result;
            }
        });
        await(() -> answer[0] != null);
        return answer[0];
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
