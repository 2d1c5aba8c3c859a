/*
 * Checks that auth answers given for key "map" reach only the listener registered under "map": the
 * test expects status 601 with the whole JSON body as message, and -1 with the raw text for a body
 * that is not JSON.
 */
package com.bravavik.android.v1;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** An LBS auth answer reaches the listener registered under its key, with the answer's status. */
@RunWith(RobolectricTestRunner.class)
public class AuthResultTest {

    @Test
    public void theAnswerReachesTheListenerUnderItsKey() {
        List<String> heard = new ArrayList<>();
        AuthManager.getListeners().put("map", (status, message) -> heard.add(status + " " + message));
        // A second key whose listener must stay silent; any call would add "other" to the list.
        AuthManager.getListeners().put("other", (status, message) -> heard.add("other"));
        AuthManager manager = new AuthManager();

        new AuthTokenCallback(manager, "map").a("{\"status\":601,\"message\":\"key error\"}");
        new AuthTokenListener(manager, "map").a("<html>gateway</html>");
        // Draining the main looper runs any delivery posted there before the list is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[601 {\"status\":601,\"message\":\"key error\"}, -1 <html>gateway</html>]", heard.toString());
    }
}
