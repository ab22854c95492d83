package support;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Finds the views a person would press or fill in, by the text or hint they show.
 */
public final class Views {

    private Views() {
    }

    public static View find(Dialog dialog, String text) {
        return find(dialog.getWindow().getDecorView(), text);
    }

    public static View find(View root, String text) {
        return find(root, text, false);
    }

    private static View find(View root, String text, boolean clickable) {
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))
                && (!clickable || root.hasOnClickListeners())) {
            return root;
        }
        if (root instanceof EditText && text.equals(String.valueOf(((EditText) root).getHint()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text, clickable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Presses the view showing text in the latest dialog. */
    public static void press(String text) {
        View view = find(latest().getWindow().getDecorView(), text, true);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        view.performClick();
    }

    /** Types into the field of the latest dialog whose hint is hint. */
    public static void type(String hint, String value) {
        View view = find(latest(), hint);
        if (!(view instanceof EditText)) {
            throw new AssertionError("no field hints " + hint);
        }
        ((EditText) view).setText(value);
    }

    /** The newest dialog still showing, passing over loading spinners. */
    public static Dialog latest() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog.isShowing() && !(dialog instanceof ProgressDialog)) {
                return dialog;
            }
        }
        throw new AssertionError("no dialog is showing");
    }

    /** Closes every dialog, as a person leaving the screen would. */
    public static void closeAll() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
    }
}
