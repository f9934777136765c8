/*
 * ViewPager whose finger swiping stays off until setSwipeable(true). While swiping is disabled,
 * both touch hooks return false, so drags are neither intercepted from children nor used to move
 * pages.
 */
package caldavex.haotef;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    /**
     * False by default, so a pager built by either constructor starts unswipeable; setSwipeable
     * can change this at any time.
     */
    private boolean swipeEnabled = false;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev){
        if (this.swipeEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev){
        if (this.swipeEnabled) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    public void setSwipeable(boolean enabled) {
        this.swipeEnabled = enabled;
    }

}
