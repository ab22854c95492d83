/*
 * Presses the sample activity's login button and then its pay button. After each press it reads
 * the result line on screen until it shows the logged-in fusion user, and then the order waiting
 * to be paid.
 */
package com.dalvilio.aligames;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galsavo.core.common.PandaCenterView;
import cn.valnonix.paysdk.core.PandaSDK;
import support.SdkRig;
import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private SdkRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new SdkRig(MainActivity.class, PandaSDK.class, PandaCenterView.class);
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    private String line() {
        // The result line is taken to be the first child of the login button's parent layout.
        ViewGroup root = (ViewGroup) rig.activity.findViewById(R.id.loginBtn).getParent();
        return ((TextView) root.getChildAt(0)).getText().toString();
    }

    @Test
    public void loginThenPayShowsTheFusionUserAndTheWaitingOrder() {
        rig.activity.findViewById(R.id.loginBtn).performClick();
        Wait.until(() -> line().startsWith("登录成功 F"));
        rig.activity.findViewById(R.id.payBtn).performClick();
        // Waits only for the prefix, then matches the full line, so a wrong order text still
        // reports what was shown.
        Wait.until(() -> line().startsWith("WAITTOPAY"));
        assertTrue(line(), line().matches("WAITTOPAY onCreateOrderSucc UC\\w+"));
    }
}
