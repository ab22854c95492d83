/*
 * Checks that DialogInfo.showInfo opens a new, showing 关于我们 dialog on each call, and that each
 * dialog's 关闭 button closes only that dialog.
 */
package cn.galsavo.core.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import support.Views;

@RunWith(RobolectricTestRunner.class)
public class DialogInfoTest {

    @Test
    public void aboutUsShowsAndEachCloseButtonDismissesItsOwnDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogInfo info = new DialogInfo();
        info.showInfo(activity);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(Views.find(dialog, "关于我们") != null);
        // a quick second tap opens another one over it
        info.showInfo(activity);
        // The second call yields a separate Dialog, so closing the first must leave this one
        // showing.
        Dialog second = ShadowDialog.getLatestDialog();
        ((Button) Views.find(dialog, "关闭")).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(second.isShowing());
        ((Button) Views.find(second, "关闭")).performClick();
        assertFalse(second.isShowing());
    }
}
