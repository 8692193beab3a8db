/*
 * Grid whose height measurement is replaced so that it reports the full height of its rows; width
 * stays as the parent gives it.
 */
package com.nordelor.filetransfer.modules.sendself;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class AdaptToScrollGridView extends GridView {

	public AdaptToScrollGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public AdaptToScrollGridView(Context context) {
		super(context);
	}
	
	public AdaptToScrollGridView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	  
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // MAX_VALUE >> 2 is the largest size that fits beside the two MeasureSpec mode bits;
	    // AT_MOST lets the rows take what they need.
	    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);  
	    super.onMeasure(widthMeasureSpec, expandSpec);   
	}  

}
