package support;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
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
        List<View> found = all(root, text, new ArrayList<View>());
        // The first match in depth-first order, with a parent ahead of its children; null when
        // nothing matches.
        return found.isEmpty() ? null : found.get(0);
    }

    private static List<View> all(View root, String text, List<View> found) {
        // An EditText is a TextView, so its text is tried first and its hint only when the text
        // differs.
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            found.add(root);
        } else if (root instanceof EditText && text.equals(String.valueOf(((EditText) root).getHint()))) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                all(group.getChildAt(i), text, found);
            }
        }
        return found;
    }

    /** The views of a type in the latest dialog, in layout order. */
    public static <T extends View> List<T> ofType(Class<T> type) {
        return ofType(latest().getWindow().getDecorView(), type);
    }

    public static <T extends View> List<T> ofType(View root, Class<T> type) {
        return ofType(root, type, new ArrayList<T>());
    }

    private static <T extends View> List<T> ofType(View root, Class<T> type, List<T> found) {
        // The root itself counts when it is of the type.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                ofType(group.getChildAt(i), type, found);
            }
        }
        return found;
    }

    /** Presses what shows text in the latest dialog: the view, or the row around it that takes the press. */
    public static void press(String text) {
        for (View view : all(latest().getWindow().getDecorView(), text, new ArrayList<View>())) {
            // Hidden matches are passed over. From a shown match the walk climbs to the first
            // ancestor with a click listener, and the first match that has one is pressed.
            for (View v = view.isShown() ? view : null; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    v.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("nothing to press shows " + text);
    }

    /** Types into the field of the latest dialog whose hint is hint. */
    public static void type(String hint, String value) {
        // Text is matched before hints, so a TextView showing the hint text is found first and
        // ends in the error.
        View view = find(latest(), hint);
        if (!(view instanceof EditText)) {
            throw new AssertionError("no field hints " + hint);
        }
        ((EditText) view).setText(value);
    }

    /** The newest dialog still showing, passing over loading spinners. */
    public static Dialog latest() {
        // Newest last. Dismissed dialogs can stay in this list, so each one is checked for
        // isShowing.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            // Loading spinners are passed over so that the dialog under them is found.
            if (dialog.isShowing() && !(dialog instanceof ProgressDialog)) {
                return dialog;
            }
        }
        throw new AssertionError("no dialog is showing");
    }

    /** Whether a dialog showing now shows text. */
    public static boolean shows(String text) {
        // Looks at every showing dialog, not only the latest.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && find(dialog, text) != null) {
                return true;
            }
        }
        return false;
    }

    /** Closes every dialog, as a person leaving the screen would. */
    public static void closeAll() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
    }
}
