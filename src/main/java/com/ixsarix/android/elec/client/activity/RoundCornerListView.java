/*
 * A ListView subclass whose three constructors pass straight to ListView and whose touch
 * interception always ends in ListView's own decision.
 */
package com.ixsarix.android.elec.client.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/****************************************************************
 *                              ClassName:RoundCornerListView
 *                              Function: 圆角列表控件
 ****************************************************************/
public class RoundCornerListView extends ListView {

    public RoundCornerListView(Context context) {
        super(context);
    }

    public RoundCornerListView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public RoundCornerListView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:

                int x = (int)event.getX();
                int y = (int)event.getY();
                // pointToPosition gives INVALID_POSITION when the down event hits no row; that
                // break and the fall-through into default both reach the same return below.
                int position = pointToPosition(x,y);
                if(position == INVALID_POSITION){
                    break;
            }

            default:
                break;
        }

        return super.onInterceptTouchEvent(event);
    }

}
