/*
 * A RelativeLayout that always measures itself as a square whose side is the width its parent
 * allows; the height it is offered is ignored.
 */
package com.nordelor.filetransfer.modules.sendself;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

	private Context mContext;	

	public SquareRelativeLayout(Context context) {
		super(context);
		init(context);
	}

	public SquareRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context)
	{
		mContext = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With a minimum of 0, getDefaultSize returns the spec size for AT_MOST and EXACTLY, and 0
		// for UNSPECIFIED.
		int w = getDefaultSize(0, widthMeasureSpec);
		int h = getDefaultSize(0, heightMeasureSpec);

		setMeasuredDimension(w, h);

		int childWidthSize = getMeasuredWidth();	

		// Measure as a square whose side is the measured width
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(
				childWidthSize, MeasureSpec.EXACTLY);

		// Passes the same EXACTLY spec for both dimensions; for example, a width of 300px lays out
		// the children in a 300 by 300 square.
		super.onMeasure(heightMeasureSpec, heightMeasureSpec);
	}
}
