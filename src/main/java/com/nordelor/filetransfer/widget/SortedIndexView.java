/*
 * An empty View subclass that can be built only with a context and XML attributes.
 */
package com.nordelor.filetransfer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Description:alphabet index view
 */
public class SortedIndexView extends View {

    public SortedIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
