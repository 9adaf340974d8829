package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toolbar;

import com.welmevel.assistant.common.activity.IntentActivity;

/**
 * Input and page helpers of the other version.
 */
public class InputUtils {

    public static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Opens IntentActivity on the layout, each key with the value of the same index as a string
     * extra. The toolbar and the menu belong to the page's title bar; IntentActivity shows
     * neither, so they are not passed on.
     */
    public static void startPage(Activity activity, Activity current, Toolbar toolbar, String[] keys,
                                 String[] values, int layoutResId, int menuResId) {
        Intent intent = IntentActivity.getStartIntent(activity, layoutResId);
        // A null keys array starts the page with the layout only.
        if (keys != null) {
            for (int i = 0; i < keys.length; i++) {
                // values must be at least as long as keys, with values[i] paired to keys[i].
                intent.putExtra(keys[i], values[i]);
            }
        }
        activity.startActivity(intent);
    }
}
