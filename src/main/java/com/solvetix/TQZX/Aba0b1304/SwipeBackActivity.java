package com.solvetix.TQZX.Aba0b1304;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 右滑返回：a fling to the right, longer than it is high, finishes the activity. Touches still
 * reach the views as usual.
 */
public class SwipeBackActivity extends Activity {
    private GestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Needs e1, a rightward move of more than 100 px, and more horizontal travel than
                // vertical. For example, dx 150 and dy 80 finish; dx 150 and dy 200 do not.
                if (e1 != null && e2.getX() - e1.getX() > 100
                        && Math.abs(e2.getX() - e1.getX()) > Math.abs(e2.getY() - e1.getY())) {
                    finish();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event first. Its result is ignored, so the views still receive
        // each touch.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
