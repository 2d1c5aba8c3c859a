/*
 * Custom View that draws a gray ring with a yellow arc on top, plus the centered text
 * "reawardCnt/max". The arc's sweep is _current out of a fixed 100, not out of _max. Size comes
 * only from the measured width, so the drawing assumes a square view. setCurrent and setReawardCnt
 * redraw at once, while setMax waits for the next redraw.
 */
package com.fn.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgress extends View {
    private final static String TAG = "MyCircleProgress";
    private float _width;
    private int _current = 0;   //当前进度
    private int _max = 0;   //最大进度
    /**
     * Used both as stroke width and as inset, so the stroke stays inside the view bounds.
     */
    private float _arcWidth = 8;
    private int _reawardCnt = 0;

    public CircleProgress(Context context) {
        this(context, null);
    }

    private Paint _paint = new Paint();
    private RectF _rectF;
    private Rect _rect;

    public int getCurrent() {
        return _current;
    }

    public int getMax() {
        return _max;
    }

    public int getReawardCnt() {
        return _reawardCnt;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        _paint.setStyle(Paint.Style.STROKE);
        _paint.setStrokeWidth(_arcWidth);
        _paint.setColor(Color.GRAY);
        // Strokes are centered on the path, so the radius is reduced by _arcWidth.
        canvas.drawCircle(_width / 2, _width / 2, _width / 2 - _arcWidth, _paint);
        _paint.setColor(Color.YELLOW);
        // Insetting by _arcWidth on each side gives the same radius as the gray ring, (width −
        // 2·arcWidth)/2.
        _rectF.set(_arcWidth, _arcWidth, _width - _arcWidth, _width - _arcWidth);
        // Angle 90 is 6 o'clock and the sweep runs clockwise. The math is integer: _current 25
        // gives 9000/100 = 90 degrees.
        canvas.drawArc(_rectF, 90, 360 * _current / 100, false, _paint);

        String sProg = _reawardCnt + "/" + _max;

        // Style is still STROKE from above, so the text is drawn as a hairline outline.
        _paint.setStrokeWidth(0);
        _paint.setTextSize(26);
        _paint.getTextBounds(sProg, 0, sProg.length(), _rect);
        _paint.setColor(Color.YELLOW);
        // Integer division happens before the float conversion. On a 200-wide view with 40x20 text
        // bounds, the text is drawn at (80, 110), with the baseline lowered by half the height to
        // center it vertically.
        float fReduceX = (_rect.width()) / 2;
        float fReduceY = (_rect.height()) / 2;
        canvas.drawText(sProg, (_width / 2) - fReduceX, (_width / 2) + fReduceY, _paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is ignored, so every drawing coordinate is based on width only.
        _width = getMeasuredWidth();
    }

    public void setCurrent(int current) {
        this._current = current;
        invalidate();
    }

    public void setMax(int max) {
        // No invalidate here, so a new max appears only on the next redraw.
        this._max = max;
    }

    public void setReawardCnt(int _reawardCnt) {
        this._reawardCnt = _reawardCnt;
        invalidate();
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        _paint.setAntiAlias(true);
        _rectF = new RectF();
        _rect = new Rect();
    }
}
