/*
 * Checks that the loader builds the vendor SDK as a dynamic proxy only once per process, and that
 * the default UCGameSdk answers a login with a non-empty session id. The answer arrives as an
 * event on a registered receiver. The main looper is drained after init and again after login, so
 * events posted to it reach the receiver before the assertions run.
 */
package cn.uc.gamesdk.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.gundam.sdk.shell.ISdk;
import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkLoaderTest {

    @Test
    public void loadsTheSdkOnceAndItsLoginAnswersWithASessionId() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ISdk sdk = SdkLoader.getInstance().getSdk(activity.getApplication());
        assertNotNull(sdk);
        assertTrue(Proxy.isProxyClass(sdk.getClass()));
        // Asking a second time must return the identical object, so the loader keeps what it built
        // on the first call.
        assertSame(sdk, SdkLoader.getInstance().getSdk(activity.getApplication()));

        final List<String> sessions = new ArrayList<String>();
        UCGameSdk.defaultSdk().registerSDKEventReceiver(new SDKEventReceiver() {
            // Event 4 is delivered to this private method through its annotation rather than
            // through an overridden interface method.
            @Subscribe(event = 4)
            private void onLoginSucc(String sid) {
                sessions.add(sid);
            }
        });
        UCGameSdk.defaultSdk().initSdk(activity, new SDKParams());
        shadowOf(Looper.getMainLooper()).idle();
        UCGameSdk.defaultSdk().login(activity, null);
        shadowOf(Looper.getMainLooper()).idle();

        // The count must be exactly one, so a second delivery of the login event would fail the
        // test as surely as none.
        assertEquals(1, sessions.size());
        assertTrue(sessions.get(0).length() > 0);
    }
}
