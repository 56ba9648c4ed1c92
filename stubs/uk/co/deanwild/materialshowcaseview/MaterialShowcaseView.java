// Stand-in for MaterialShowcaseView (not served here): a plain dark translucent full-screen overlay
// with the title, content and dismiss texts, added to the activity's decor view after a delay.
// singleUse(id) records in SharedPreferences that the showcase was shown, so it is shown only once.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialShowcaseView extends FrameLayout {
    private static final String PREFS_NAME = "material_showcase_shown";

    private final TextView titleView;
    private final TextView contentView;
    private final TextView dismissView;
    private View target;
    private boolean dismissOnTouch;
    private boolean dismissOnTargetTouch;

    MaterialShowcaseView(Activity activity) {
        super(activity);
        // The mask here is a plain fill over the whole window, with no hole; MaterialShowcaseView
        // cuts a highlighted shape out of its mask around the target.
        setBackgroundColor(0xDD000000);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        titleView = new TextView(activity);
        contentView = new TextView(activity);
        dismissView = new TextView(activity);
        column.addView(titleView);
        column.addView(contentView);
        column.addView(dismissView);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dismissView.setOnClickListener(v -> dismiss());
    }

    private void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (dismissOnTouch || (dismissOnTargetTouch && touchesTarget(event))) {
                dismiss();
            }
        }
        return true;
    }

    private boolean touchesTarget(MotionEvent event) {
        if (target == null) {
            return false;
        }
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = event.getX();
        float y = event.getY();
        return x >= at[0] && x < at[0] + target.getWidth() && y >= at[1] && y < at[1] + target.getHeight();
    }

    public static class Builder {
        private final Activity activity;
        private final MaterialShowcaseView view;
        private int delay;
        private String singleUseId;

        public Builder(Activity activity) {
            this.activity = activity;
            this.view = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            // In this stub the target serves only the hit test in touchesTarget; nothing is drawn
            // around it and the texts are not placed relative to it, unlike MaterialShowcaseView.
            view.target = target;
            return this;
        }

        public Builder setTitleText(int resId) {
            view.titleView.setText(activity.getString(resId));
            return this;
        }

        public Builder setContentText(CharSequence text) {
            view.contentView.setText(text);
            return this;
        }

        public Builder setDismissText(CharSequence text) {
            view.dismissView.setText(text);
            return this;
        }

        public Builder setMaskColour(int colour) {
            view.setBackgroundColor(colour);
            return this;
        }

        public Builder setTitleTextColor(int textColour) {
            view.titleView.setTextColor(textColour);
            return this;
        }

        public Builder setContentTextColor(int textColour) {
            view.contentView.setTextColor(textColour);
            return this;
        }

        public Builder setDismissTextColor(int textColour) {
            view.dismissView.setTextColor(textColour);
            return this;
        }

        public Builder setDismissStyle(Typeface dismissStyle) {
            view.dismissView.setTypeface(dismissStyle);
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            view.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder setDismissOnTargetTouch(boolean dismissOnTargetTouch) {
            view.dismissOnTargetTouch = dismissOnTargetTouch;
            return this;
        }

        public Builder setDelay(int delayInMillis) {
            delay = delayInMillis;
            return this;
        }

        public Builder singleUse(String showcaseID) {
            singleUseId = showcaseID;
            return this;
        }

        /** After the delay, adds the overlay unless a single-use showcase with its id was shown. */
        public MaterialShowcaseView show() {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (singleUseId != null) {
                    SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
                    if (prefs.getBoolean(singleUseId, false)) {
                        return;
                    }
                    prefs.edit().putBoolean(singleUseId, true).apply();
                }
                ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }, delay);
            return view;
        }
    }
}
