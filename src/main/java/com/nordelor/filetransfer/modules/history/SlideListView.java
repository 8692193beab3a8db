/*
 * A ListView that, while a touchable rect is set, treats a touch starting outside that rect as a
 * request to cancel it. setTouchableRect stores the rect and notifies the listener. The next such
 * touch is intercepted and routed to onTouchEvent, where it cancels the rect and is consumed, so
 * the rows below never get it.
 */
package com.nordelor.filetransfer.modules.history;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class SlideListView extends ListView {

	private boolean isPartTouchable = false;
	
	private Rect mRect;
	
    private OnTouchableChangeListener mListener = null;
    public SlideListView(Context context) {
        super(context);
    }

    public SlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
       
    }

    public SlideListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
       
    }

    public void setOnTouchableChangeListener(OnTouchableChangeListener listener) {
    	mListener = listener;
    }
    
    public void setTouchableRect(Rect rect) {
    	if (mListener != null)
    		mListener.onSetTouchableRect();
        mRect = rect;
        isPartTouchable = true;
    }
    
    public void cancelTouchableRect() {
    	isPartTouchable = false;
        if (mListener != null) {
            mListener.onCancelTouchableRect();
        }
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	// While a menu is open, swallow touches that land outside its rect
    	if(isPartTouchable && mRect != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
    		float x = ev.getX();
    		float y = ev.getY();
    		
    		if (!mRect.contains((int)x, (int)y)) {
    			// Intercepting sends this event and the rest of the gesture to onTouchEvent, which
    			// cancels the rect.
    			return true;
    		}
    	}
    	
    	return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	// The first event that reaches the list while the rect is set cancels it and is consumed;
    	// once the flag is cleared, later events go to ListView as usual.
    	if (isPartTouchable) {
    		cancelTouchableRect();
    		return true;
    	} else {
    		return super.onTouchEvent(ev);
    	}
    	
    }
    
    public interface OnTouchableChangeListener {
    	public void onSetTouchableRect();
    	public void onCancelTouchableRect();
    }
}
