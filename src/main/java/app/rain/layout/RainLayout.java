/*
 * Animates falling DropView children: every layout pass adds each drop's speed to its RainInfo
 * top, so speed 3 takes top 100 to 103, and a drop whose top reaches the screen height is
 * destroyed. The drops map, filled by addView and refreshed in onLayout, lets dispatchTouchEvent
 * hit-test drop rectangles. onDraw requests layout and invalidation again, so drawing and layout
 * drive each other in a loop. A RainCallback hears onRaining and onRainEnd.
 */
package app.rain.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import app.rain.model.RainInfo;
import app.rain.model.callback.RainCallback;

import com.kuaiyou.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class RainLayout extends RelativeLayout {
    //添加雨滴回调
    private RainCallback callback;
    //是否开始落雨滴的标志
    private Boolean rainStarted = true;

    private Context context;
    /**
     * Keys are the drops' RainInfo objects; values hold each drop's latest top.
     */
    private Map<RainInfo, Integer> drops = new HashMap<RainInfo, Integer>();


    public RainLayout(Context context) {
        super(context);
        this.context = context;
        this.setBackgroundColor(0x00000000);
    }

    //获取屏幕高度
    private int getScreenHeight() {
        //调用当前上下文资源的显示信息,然后获取它的height数据
        return this.context.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public void addView(View child) {
        // Only the single-argument addView is overridden, so drops added through other overloads
        // are not recorded here.
        if (child instanceof DropView) {
            //DropView生成下落元素的时候，需要调用这个方法，它会获取下落元素的位置信息
            RainInfo info = ((DropView) child).getRainInfo();
            //将获取到的位置信息存储在drops里面
            drops.put(info, info.getTop());
        }
        super.addView(child);
    }

    //触摸点落在任一下落物范围内时消费该事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);
        for (RainInfo rainInfo : drops.keySet()) {
            // A point strictly inside any drop's rectangle, for example x 50 with left 40 and
            // width 20, is consumed even if no child handled it.
            if (ev.getX() > rainInfo.getLeft()
                    && ev.getX() < rainInfo.getLeft() + rainInfo.getSize().getWidth()
                    && ev.getY() > rainInfo.getTop()
                    && ev.getY() < rainInfo.getTop() + rainInfo.getSize().getHeight()) {
                return true;
            }
        }

        return result;
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //重新点位
        requestLayout();
        //更新界面
        this.postInvalidate();

    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        Boolean flag = false;
        //遍历所有的下落画面
        for (int i = 0; i < this.getChildCount(); i++) {

            RainInfo info = null;
            // A child that is not a DropView stops the loop, so drops after it are not moved this
            // pass.
            if (this.getChildAt(i) instanceof DropView) {
                //获取下落物信息
                info = ((DropView) this.getChildAt(i)).getRainInfo();
            }

            if (info == null) {
                break;
            }
            //根据rainInfo.getSpeed()获取下落速度
            //设置目前下落的位置信息
            info.setTop(info.getTop() + 1 * info.getSpeed());
            //判断动画是否开始
            if (rainStarted) {

                // flag is always false, so onRaining fires once, on the first pass that reaches a
                // DropView.
                rainStarted = flag;
                if (this.callback != null) {
                    this.callback.onRaining();
                }
            }

            //当前下落TOP大于屏幕高度，自动销毁
            if (info.getTop() >= this.getScreenHeight()) {

                ((DropView) this.getChildAt(i)).Destroy();
                this.removeViewAt(i);
                drops.remove(info);

                // Fires onRainEnd when the removed drop had been the last child; i-- then revisits
                // index i, which now holds the next child.
                if (i == this.getChildCount()) {
                    rainStarted = flag;
                    if (this.callback != null) {
                        this.callback.onRainEnd();
                    }
                }
                i--;
                continue;
            }

            drops.get(info).intValue();
            info.getTop();

            drops.put(info, new Integer(info.getTop()));

        }



    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        LogUtils.logInfo("onWindowFocusChanged" + hasWindowFocus);
    }

    public void setRainCallback(RainCallback callback) {
        this.callback = callback;
    }


}
