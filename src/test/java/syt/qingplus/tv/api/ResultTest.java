/*
 * Checks how Result.parse reads the envelope. ret and msg come from head, and data comes back as
 * text. A missing head gives ret -1 while data is still read, and input that is not JSON gives ret
 * -1 and null data.
 */
package syt.qingplus.tv.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {

    @Test
    public void parsesTheEnvelope() {
        Result ok = Result.parse("{\"head\":{\"ret\":0,\"msg\":\"ok\"},\"data\":{\"a\":1}}");
        assertTrue(ok.OK());
        assertEquals("ok", ok.getMsg());
        // An object under data is returned as compact JSON text, not as a parsed object.
        assertEquals("{\"a\":1}", ok.getData());

        Result noHead = Result.parse("{\"data\":\"x\"}");
        assertFalse(noHead.OK());
        assertEquals(-1, noHead.getRet());
        assertEquals("x", noHead.getData());

        Result broken = Result.parse("<html>");
        assertEquals(-1, broken.getRet());
        assertNull(broken.getData());
    }
}
