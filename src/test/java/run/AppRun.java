package run;

import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvilio.aligames.MainActivity;
import com.dalvilio.aligames.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.SdkRig;
import support.Wait;

/**
 * Runs the app in its host, Robolectric, against the server stand-in: launches MainActivity,
 * presses each button in turn and prints the result line as the screen shows it.
 * Started by the README's run command; not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        // With no singletons named, only PaySDKCoreService and the vendor loader state are
        // cleared.
        SdkRig rig = new SdkRig(MainActivity.class);
        TextView line = (TextView) ((ViewGroup) rig.activity.findViewById(R.id.loginBtn).getParent()).getChildAt(0);
        press(rig, line, R.id.loginBtn, "login");
        press(rig, line, R.id.payBtn, "pay");
        press(rig, line, R.id.gameBtn, "game");
        press(rig, line, R.id.infoBtn, "info");
        press(rig, line, R.id.logoutBtn, "logout");
        press(rig, line, R.id.exitBtn, "exit");
        rig.stop();
    }

    private static void press(SdkRig rig, TextView line, int id, String name) {
        String before = line.getText().toString();
        rig.activity.findViewById(id).performClick();
        // Each press waits up to 3 s for the line to change. If it never changes, the unchanged
        // line is printed and nothing fails.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end && before.equals(line.getText().toString())) {
            Wait.settle();
        }
        System.out.println("[app] " + name + ": " + line.getText());
    }
}
