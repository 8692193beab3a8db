/*
 * Draws a vertical column of 28 index characters ('@', A to Z, '#') and turns touches on it into
 * character selections. Construction sets up a density-scaled paint and a popup hint. onDraw
 * splits the view height into equal cells, one per character. onTouchEvent maps a touch's y to the
 * same cell, shows that character in the popup and reports it with its index to the registered
 * listener. The popup stays up while the finger is down or moving; any other action dismisses it
 * and clears the touching flag.
 */
package com.nordelor.filetransfer.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordelor.filetransfer.R;

/**
 * Alphabet index side bar.
 *
 */
public class SideBar extends View {
    /**
     * Item touch listener.
     */
    public interface OnItemClickListener {
        /**
         * @param alphabet alphabet
         * @param position index of the alphabet
         */
        void onAlphabetClick(char alphabet, int position);
    }

    private Context context;

    private TextView hintView;

    private PopupWindow window;

    private OnItemClickListener listener;

    private int paddingTop;

    private int paddingBottom;

    /**
     * Screen density relative to 160 dpi, so 480 dpi gives 3.0; it scales the popup, the hint's
     * minimum size and the paint's text size.
     */
    private float dpiRate;

    private Paint paint;

    private char[] alphabetArray;

    /**
     * True from a down or move event until the next other action; read through isTouching().
     */
    private boolean mTouching;

    public SideBar(Context context) {
        super(context);
        init(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The context must be an Activity, because it is cast to one to read display metrics. At 480
     * dpi the popup becomes 210 by 210 px and the index text 36 px.
     */
    private void init(Context context) {
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        alphabetArray = new char[]{'@', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
                'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U',
                'V', 'W', 'X', 'Y', 'Z', '#'};

        this.context = context;
        paddingTop = 0;
        paddingBottom = 3;
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(outMetrics);
        dpiRate = outMetrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
        hintView = buildTextView();
        window = new PopupWindow(hintView, (int) (70 * dpiRate),
                (int) (70 * dpiRate));
        paint = new Paint();
        paint.setTextSize((int) (12 * dpiRate));
        paint.setTextAlign(Align.CENTER);
        paint.setColor(context.getResources().getColor(R.color.COLOR_BLUE));
        paint.setAntiAlias(true);
    }

    private TextView buildTextView() {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setMinWidth((int) (dpiRate * 70));
        textView.setMinHeight((int) (dpiRate * 70));
        // This overload takes scaled pixels, so the hint letter is not multiplied by dpiRate like
        // the sizes above.
        textView.setTextSize(50);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundResource(R.drawable.bg_tab_hint);
        return textView;
    }

    public void setHintViewBackground(int resId) {
        hintView.setBackgroundResource(resId);
    }

    /**
     * Whether this view is being touched.
     *
     * @return if view is touched.
     */
    public boolean isTouching() {
        return mTouching;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // get the index of alphabet array.
        int idx = (int) event.getY() / (getHeight() / alphabetArray.length);

        // Cells are height / 28 pixels by integer division, so a height of 840 gives 30-pixel
        // cells and y = 95 gives index 3, 'C'. A finger dragged past the bottom or far enough
        // above the top gives an index out of range, so it is clamped to the last or first
        // character.
        if (idx >= alphabetArray.length) {
            idx = alphabetArray.length - 1;
        } else if (idx < 0) {
            idx = 0;
        }
        // The listener fires on every down and move event, so it is called repeatedly with the
        // same character while the finger stays within one cell.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE) {
            char alphabet = alphabetArray[idx];
            window.showAtLocation(this, Gravity.CENTER, 0, 0);
            hintView.setText(alphabet + "");
            if (listener != null) {
                listener.onAlphabetClick(alphabet, idx);
            }
            mTouching = true;
        } else {
            window.dismiss();
            mTouching = false;
        }
        // Returning true claims the whole gesture, so later move and up events keep reaching this
        // view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Uses the same cell height as onTouchEvent, so drawn characters line up with touched
        // cells. Each baseline sits at the bottom of its cell (30, 60, 90 for 30-pixel cells),
        // centered horizontally.
        int height = getHeight() / alphabetArray.length;
        float x = getWidth() / 2;
        for (int i = 0; i < alphabetArray.length; i += 1) {
            int y = i * height;
            canvas.drawText(String.valueOf(alphabetArray[i]), x,
                    y + height,
                    paint);
        }

        super.onDraw(canvas);
    }

    /**
     * Sets the listener notified when an alphabet is touched.
     *
     * @param listener Called with the touched alphabet and its index.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
