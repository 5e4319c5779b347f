/*
 * Shows RxBus routing posts to methods annotated with RxBusReact. A post reaches a method only
 * when both its tag and its value class match, and the tag is passed as the second argument.
 * unregister stops all further delivery to the listener.
 */
package syt.qingplus.tv.base.rxbus;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RxBusTest {

    static class Listener {
        final List<String> got = new ArrayList<>();

        @RxBusReact(clazz = String.class, tag = "words")
        public void onWords(String word, String tag) {
            got.add(tag + ":" + word);
        }

        /**
         * clazz is Integer while the parameter is int, and post(3, "stage") is still delivered, so
         * the boxed value reaches the primitive parameter.
         */
        @RxBusReact(clazz = Integer.class, tag = "stage")
        public void onStage(int stage, String tag) {
            got.add(tag + ":" + stage);
        }
    }

    @Test
    public void deliversByTagAndClassUntilUnregistered() {
        RxBus bus = RxBus.getDefault();
        Listener listener = new Listener();
        bus.register(listener);
        bus.post("hello", "words");
        bus.post(3, "stage");
        // A String on the stage tag, an Integer on the words tag and a post to an unknown tag are
        // all dropped, leaving only the two matching posts.
        bus.post("hello", "stage");
        bus.post(4, "words");
        bus.post("other", "nobody");
        assertEquals(java.util.Arrays.asList("words:hello", "stage:3"), listener.got);

        bus.unregister(listener);
        bus.post("again", "words");
        assertEquals(2, listener.got.size());
    }
}
