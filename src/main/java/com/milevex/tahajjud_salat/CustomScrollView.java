/*
 * Keeps this scroll view from taking drags that run mostly sideways, so its children can handle
 * them. It sums horizontal movement, and one third of vertical movement, since the last press.
 * Once the horizontal sum is larger it declines to intercept; otherwise ScrollView makes its usual
 * decision.
 */
package com.milevex.tahajjud_salat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    private float xDistance, yDistance, lastX, lastY;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new press resets both totals, so the direction is judged for each gesture
                // from where it started.
                xDistance = yDistance = 0f;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();
                xDistance += Math.abs(curX - lastX);
                // Vertical movement is divided by 3. A drag of 30 px across and 60 px down counts
                // as 30 against 20, so it stays with the children.
                yDistance += Math.abs(curY - lastY)/3;
                lastX = curX;
                lastY = curY;
                // mostly horizontal movement is left to the children
                if (xDistance > yDistance) {
                    return false;
                }
        }
        // Vertical-leaning moves and all other actions get ScrollView's own interception logic,
        // which decides when scrolling begins.
        return super.onInterceptTouchEvent(ev);
    }
}
