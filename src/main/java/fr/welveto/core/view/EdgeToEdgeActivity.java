/*
 * Lets the activity's content extend under the status bar, with steps that depend on the API
 * level. API 19 and 20 get a translucent status bar. API 19 and later lay out in fullscreen-stable
 * mode. API 21 and later clear translucency and paint the bar transparent.
 */
package fr.welveto.core.view;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import org.jetbrains.annotations.Nullable;

public abstract class EdgeToEdgeActivity extends BaseDialogActivity {
    @SuppressWarnings("ConstantConditions")
    private void setWindowFlag(int bit, boolean flag) {
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        if (flag) {
            params.flags |= bit;
        } else {
            params.flags &= ~bit;
        }
        win.setAttributes(params);
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only API 19 and 20 lack a settable status-bar colour, so the translucent flag is their
        // way to see through it.
        if (19 <= Build.VERSION.SDK_INT &&  Build.VERSION.SDK_INT <= 20) {
            setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // setStatusBarColor has no visible effect while the translucent flag is on, so the flag is
        // cleared first.
        if (Build.VERSION.SDK_INT >= 21) {
            setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
