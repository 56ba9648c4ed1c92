// Stand-in for the rarepebble colour picker (not served here): a small view that holds a colour,
// shows a hue strip (and the colour below it when the preview is on), and lets a touch pick the
// hue from the x position, at full saturation and brightness.
package com.rarepebble.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    private static final int[] HUES = {
            Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED
    };

    private final Paint paint = new Paint();
    private int color = Color.WHITE;
    private boolean showAlpha = true;
    private boolean showHex = true;
    private boolean showPreview = true;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    /**
     * The flag is only stored: this stub draws no alpha slider or hex field, which the real picker
     * shows or hides with these calls.
     */
    public void showAlpha(boolean show) {
        showAlpha = show;
    }

    public void showHex(boolean show) {
        showHex = show;
    }

    public void showPreview(boolean show) {
        showPreview = show;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (120 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stripBottom = showPreview ? getHeight() / 2f : getHeight();
        paint.setShader(new LinearGradient(0, 0, getWidth(), 0, HUES, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), stripBottom, paint);
        paint.setShader(null);
        if (showPreview) {
            paint.setColor(color);
            canvas.drawRect(0, stripBottom, getWidth(), getHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float fraction = getWidth() > 0 ? event.getX() / getWidth() : 0f;
            float hue = Math.max(0f, Math.min(359.9f, fraction * 360f));
            // A touch sets only the hue, at full saturation and value, and keeps the alpha,
            // whereas the real picker also lets saturation, value and alpha be chosen.
            setColor(Color.HSVToColor(Color.alpha(color), new float[] {hue, 1f, 1f}));
        }
        return true;
    }
}
