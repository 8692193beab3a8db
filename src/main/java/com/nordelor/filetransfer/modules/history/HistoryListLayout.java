/*
 * A list row layout that slides its file info panel sideways with a Scroller to reveal a hidden
 * slide menu. scrollRight shows the menu and animates the panel's scroll X up to the menu width.
 * scrollLeft animates it back to zero and hides the menu once the animation ends. scrollBack
 * resets everything at once without animating. computeScroll drives each animation frame, and
 * getMenuRect reports where the menu lies so the list can limit touches to it.
 */
package com.nordelor.filetransfer.modules.history;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.nordelor.filetransfer.R;

public class HistoryListLayout extends RelativeLayout {

    private View mCleanupView;
    private View mDeleteView;
    private View mSlideView;
    private View mFileInfoView;
    private View mMenuView;

    private View cleanupBtn;
    private View deleteBtn;
    
    private ImageView mFileIconView;
    private TextView mFileNameView;
    private TextView mFileSizeView;
    private TextView mFileBelongView;
    private TextView mFileFromView;
    
    /**
     * Set by scrollLeft so computeScroll knows the running animation is a close and must hide the
     * menu when it stops.
     */
    private boolean scrollLeft = false;

    private Scroller scroller;

    public Context mContext;

    public HistoryListLayout(Context context) {
        super(context);
        mContext = context;
    }

    public HistoryListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public HistoryListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mCleanupView = findViewById(R.id.cleanup_btn);
        mDeleteView = findViewById(R.id.delete_btn);
        mSlideView = findViewById(R.id.slide_view);
        mFileInfoView = findViewById(R.id.file_info_layout);
        
        mFileIconView = (ImageView)findViewById(R.id.iv_icon);
        mFileNameView = (TextView)findViewById(R.id.tv_name);
        mFileSizeView = (TextView)findViewById(R.id.tv_size);
        mFileBelongView = (TextView)findViewById(R.id.file_classify);
        mFileFromView = (TextView)findViewById(R.id.tv_from);
        mMenuView = findViewById(R.id.menu_btn);
        
        cleanupBtn = findViewById(R.id.cleanup_btn);
        deleteBtn = findViewById(R.id.delete_btn);
        
        // The menu starts hidden; only scrollRight makes it visible.
        mSlideView.setVisibility(View.INVISIBLE);
        scroller = new Scroller(mContext);
    }

    public int getMenuTop() {
    	// The vertical bounds come from this layout's parent view. The horizontal bounds in
    	// getMenuLeft and getMenuRight come from the slide view's own position inside its parent.
    	return ((View) getParent()).getTop();
    }
    public int getMenuBottom() {
    	return ((View) getParent()).getBottom();
    }
    
    public int getMenuLeft() {
    	return mSlideView.getLeft();
    }
    public int getMenuRight() {
    	return mSlideView.getRight();
    }
    public Rect getMenuRect() {
    	Log.i("AppFragmentTest", "Rect " + getMenuLeft() + ", " + getMenuTop() + ", " + getMenuRight() + ", " + getMenuBottom());
    	
    	return new Rect(getMenuLeft(), getMenuTop(), getMenuRight(), getMenuBottom());
    }

    public void scrollRight () {
    	mSlideView.setVisibility(View.VISIBLE);
        // Scrolls only by what is left to reach the menu width, so a half-open row finishes
        // opening. For example, with a 200 px menu already scrolled 50 px, the offset is 150 and
        // the scroll runs 150 ms, one millisecond per pixel.
        int offsetx = mSlideView.getWidth() - mFileInfoView.getScrollX();
        scroller.startScroll(mFileInfoView.getScrollX(), 0, offsetx, 0, Math.abs(offsetx));
        // Requests a redraw so that computeScroll runs and starts stepping the Scroller.
        postInvalidate();
    }

    public void scrollLeft () {
        int offsetx = - mFileInfoView.getScrollX();
        scroller.startScroll(mFileInfoView.getScrollX(), 0, offsetx, 0, Math.abs(offsetx));
        scrollLeft = true;
        postInvalidate();
    }

    public void scrollBack () {
        // Jumps straight to the closed position and hides the menu, without using the Scroller.
        mFileInfoView.scrollTo(0, 0);
        mSlideView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void computeScroll() {
        if (scroller != null && scroller.computeScrollOffset()) {
            // A positive scroll X moves the info panel's content left, uncovering the menu. Each
            // frame posts another redraw until the Scroller finishes.
            mFileInfoView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else if (scrollLeft) {
            // Hide the slide menu once the scroll back has finished
            if (mSlideView.getVisibility() == View.VISIBLE) {
                mSlideView.setVisibility(View.INVISIBLE);
            }
            scrollLeft = false;
        }
        
    }
}
