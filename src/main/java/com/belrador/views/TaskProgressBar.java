/*
 * Runs a floating, draggable widget that shows a circular progress badge and can widen into a bar
 * with a title and description. The touch listener moves the view by rewriting its left and top
 * margins within bounds taken from expandWidth, and reports short taps to a TaskProgressListener.
 * The setCoinMode, setCoinText* and setExpand* methods swap drawables, text and looping animations
 * on the child views. tryProgressBarExpand animates the bar's width between 46dp and expandWidth
 * and can schedule an automatic collapse. onMeasure always forces the width to expandWidth. The
 * child views are looked up in onFinishInflate, so every other method needs inflation to have
 * finished first.
 */
package com.belrador.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrador.R;
import com.belrador.utils.UiUtils;
import com.belrador.utils.StringUtils;

public class TaskProgressBar extends RelativeLayout {
	/**
	 * Callbacks fired from the touch listener on a short tap: a tap inside circleLayout calls
	 * onExpandClick, and a tap elsewhere inside expandLayout calls onCircleClick.
	 */
	public interface TaskProgressListener{
        void onExpandClick();
        void onCircleClick();
    }

    /**
     * Values accepted by setCoinMode. They are private, so callers pass these numbers directly.
     */
    private static final int MODE_COIN_START = 0x00;
	private static final int MODE_COIN_PROGRESS = 0x01;
	private static final int MODE_COIN_DAILY = 0x02;
	private static final int MODE_GIFT = 0x04;
	private static final int MODE_COIN_REFRESH = 0x05;
	private static final int MODE_COIN_BOX = 0x07;

	private static final int PROGRESS_BAR_BACKGROUND_NORMAL = 0x00;
    private static final int PROGRESS_BAR_BACKGROUND_GRAPHITE = 0x01;
    private static final int PROGRESS_BAR_BACKGROUND_PINK = 0x02;

	/**
	 * -1 matches no mode, so the first setCoinMode call after construction or hide() always
	 * applies its drawables.
	 */
	private int coinMode = -1;

	private RelativeLayout expandLayout;

	private RelativeLayout circleLayout;

	private TextView titleView;

	private TextView descView;

	private ImageView progressBgView;

	private ImageView progressFgView;

	private WindowsLoad windowsLoad;
	private CircleProgressView circleProgressView;
	private TextView coinTextView;

	/**
	 * The last value passed to setProgressBarBackground, used only to skip repeated calls.
	 */
	private int progressBarBackground = PROGRESS_BAR_BACKGROUND_NORMAL;
	/**
	 * True while setExpandTips has a delayed reveal posted. Further setExpandTips calls are
	 * ignored until it runs.
	 */
	private boolean tipsPending = false;

	public TaskProgressBar(Context context) {
		super(context);
	}

	public TaskProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TaskProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public TaskProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Also the exact width that onMeasure forces, so changing it resizes the view at its next
	 * measure.
	 */
	private int expandWidth;// 展开宽度
	/**
	 * Rightmost allowed left margin: screen width minus the view width, which keeps the view's
	 * right edge on screen.
	 */
	private int maxLeftMargin;
	/**
	 * Stored positive. When collapsed, the left margin may go down to its negative, leaving only
	 * the last 46dp of the view on screen.
	 */
	private int minLeftMargin;
	/**
	 * -1 means not computed yet. The first move event fills it in and it is kept afterwards.
	 */
	private int maxTopMargin = -1;
	private int touchOffsetX;// touch点在控件中的偏移值X
	private int touchOffsetY;// touch点在控件中的偏移值Y
	private int touchDownRawX;
	private int touchDownRawY;
	/**
	 * Largest distance in px between the finger and the down point during the current gesture.
	 */
	private int dragDistance = 0;
	private long touchDownTime = 0;

	/**
	 * Stops every looping animation and drops coinMode to -1, so setCoinMode reapplies its
	 * drawables on the next call.
	 */
	public void hide() {
		setVisibility(GONE);
		cancelCoinTextAnim();
		coinMode = -1;
		if (descScaleAnimation != null) {
			descScaleAnimation.cancel();
			descScaleAnimation = null;
			descView.clearAnimation();
		}
		if (shakeAnimation != null) {
			shakeAnimation.cancel();
			shakeAnimation = null;
		}
		if (coinScaleAnimation != null) {
			coinScaleAnimation.cancel();
			coinScaleAnimation = null;
		}
		if (coinPulseAnimation != null) {
			coinPulseAnimation.cancel();
			coinPulseAnimation = null;
			coinTextView.clearAnimation();
		}
		progressFgView.clearAnimation();
	}

	/**
	 * Tells whether the bar is open from the visibility of expandLayout alone. During a collapse
	 * it stays true until the width clamps to 46dp.
	 */
	public boolean isProgressBarExpand() {
		return expandLayout.getVisibility() == VISIBLE;
	}

	public boolean isShow() {
		return getVisibility() == VISIBLE;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	/**
	 * Finds the children by id. Every field here is used without null checks elsewhere, so the
	 * layout must contain all of them.
	 */
	private void initViews() {
		expandWidth = UiUtils.getScreenWidth(getContext()) - UiUtils.dpToPx(60);
		expandLayout = (RelativeLayout) findViewById(UiUtils.getResId(R.id.ym_belrador_progressBar_Expand_ll, "ym_belrador_progressBar_Expand_ll", "id"));
		circleLayout = (RelativeLayout) findViewById(UiUtils.getResId(R.id.ym_belrador_circleProgress_ll, "ym_belrador_circleProgress_ll", "id"));
		titleView = (TextView) findViewById(UiUtils.getResId(R.id.ym_belrador_title_tv, "ym_belrador_title_tv", "id"));
		descView = (TextView) findViewById(UiUtils.getResId(R.id.ym_belrador_des_tv, "ym_belrador_des_tv", "id"));
		progressBgView = (ImageView) findViewById(UiUtils.getResId(R.id.ym_belrador_circleProgressBg_iv, "ym_belrador_circleProgressBg_iv","id"));
		progressFgView = (ImageView) findViewById(UiUtils.getResId(R.id.ym_belrador_circleProgressFg_iv, "ym_belrador_circleProgressFg_iv", "id"));
		windowsLoad = (WindowsLoad) findViewById(UiUtils.getResId(R.id.ym_belrador_circleProgressLoad, "ym_belrador_circleProgressLoad", "id"));
		circleProgressView = (CircleProgressView) findViewById(UiUtils.getResId(R.id.ym_belrador_circleProgress, "ym_belrador_circleProgress", "id"));
		coinTextView = (TextView) findViewById(UiUtils.getResId(R.id.ym_belrador_circle_coin_tv, "ym_belrador_circle_coin_tv", "id"));

		// Example with a 1080px screen at density 3: expandWidth = 1080 - 180 = 900, maxLeftMargin
		// = 180, minLeftMargin = 900 - 138 = 762.
		maxLeftMargin = UiUtils.getScreenWidth(getContext()) - expandWidth;
		minLeftMargin = expandWidth - UiUtils.dpToPx(46);

		// Events are handled only when the bar is open or the finger is on the circle. Returning
		// false otherwise lets touches on the empty part of the collapsed view pass through.
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				int rawX = (int) event.getRawX();
				int rawY = (int) event.getRawY();
				switch (action & MotionEvent.ACTION_MASK) {
					// The circle test uses the release point, so a collapsed drag that ends off
					// the circle is not consumed.
					case MotionEvent.ACTION_UP:
						if (isProgressBarExpand() || isTouchInside(circleLayout, (int) event.getRawX(), (int) event.getRawY())){
							if (System.currentTimeMillis() - touchDownTime < ViewConfiguration.getLongPressTimeout() && dragDistance < UiUtils.dpToPx(5)) {//如果抬起点与按下点距离不超过5dp，且按下时间小于长按时间，则认为是点击
								// The circle is tested first, so a tap on the circle calls
								// onExpandClick even when it lies inside expandLayout.
								if (isTouchInside(circleLayout, (int) event.getRawX(), (int) event.getRawY())){
									if (listener != null) {
										listener.onExpandClick();
									}
								} else if (isTouchInside(expandLayout, (int) event.getRawX(), (int) event.getRawY())){
									if (listener != null) {
										listener.onCircleClick();
									}
								}
							}
							break;
						} else {
							return false;
						}
					// The casts below need the parent to supply the RelativeLayout.LayoutParams
					// type.
					case MotionEvent.ACTION_MOVE: {
						if(isProgressBarExpand() || isTouchInside(circleLayout, (int) event.getRawX(), (int) event.getRawY())){

						}else{
							return false;
						}
						int distance = (int) Math.hypot(rawX - touchDownRawX, rawY - touchDownRawY);//两点间的距离
						if (distance > dragDistance) {//记录按下到抬起的整个过程中，移动点到按下点最远的距离
							dragDistance = distance;
						}
						LayoutParams lp1 = (LayoutParams) v
								.getLayoutParams();
						// Subtracting the offset stored at ACTION_DOWN keeps the grabbed point
						// under the finger.
						int left = rawX - touchOffsetX;
						int top = rawY - touchOffsetY;
						// With the numbers above, left is clamped to 0..180 while open and to
						// -762..180 while collapsed.
						if (left > maxLeftMargin) {
							left = maxLeftMargin;
						} else if (left < (isProgressBarExpand() ? 0 : -minLeftMargin)) {
							left = (isProgressBarExpand() ? 0 : -minLeftMargin);
						}
						if (top < 0) {
							top = 0;
						} else {
							// Parent height minus navigation bar minus circle height keeps the
							// circle above the navigation bar.
							if (maxTopMargin == -1) {
								View parent = (View) getParent();
								maxTopMargin = parent.getHeight()
									- UiUtils.getNavigationBarHeight(getContext())
									- circleLayout.getHeight();
							}
							if (top > maxTopMargin) {
								top = maxTopMargin;
							}
						}
						lp1.leftMargin = left;
						lp1.topMargin = top;
						v.setLayoutParams(lp1);
					}
						break;
					// Resets the gesture state that ACTION_MOVE and ACTION_UP read.
					case MotionEvent.ACTION_DOWN: {
						if(isProgressBarExpand() || isTouchInside(circleLayout,  (int) event.getRawX(), (int) event.getRawY())){

						}else{
							return false;
						}
						touchDownTime=System.currentTimeMillis();
						LayoutParams lp2 = (LayoutParams) v
								.getLayoutParams();// 获取layout参数
						touchOffsetX = rawX - lp2.leftMargin;
						touchOffsetY = rawY - lp2.topMargin;
						touchDownRawX = rawX;
						touchDownRawY = rawY;
						dragDistance = 0;
					}
						break;
					// Other actions, such as cancel or extra pointers, are not consumed.
					default:
						return false;
				}
				return true;
			}
		});
	}


	/**
	 * Hit-tests in screen coordinates with the measured size, edges included, so it matches the
	 * raw event coordinates. A null view never matches.
	 */
	private boolean isTouchInside(View view, int x, int y) {
		if(view==null) {
			return false;
		}

		int[] location = new int[2];
		view.getLocationOnScreen(location);

		int viewX = location[0];
		int viewY = location[1];

		//获取控件宽高
		int width = view.getMeasuredWidth();
		int height = view.getMeasuredHeight();

		return y >= viewY && y <= (viewY + height)
				&& x >= viewX && x <= (viewX + width);
	}

	/**
	 * Ignores the width the parent offers and always measures exactly expandWidth wide. The height
	 * spec is passed through.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(
				MeasureSpec.makeMeasureSpec(expandWidth, MeasureSpec.EXACTLY),
				heightMeasureSpec);
	}

	/**
	 * A repeated mode returns at once and leaves running animations as they are. An unknown mode
	 * is stored but changes nothing visible.
	 */
	public void setCoinMode(int mode) {
		if (coinMode == mode) {
			return;
		}
		coinMode = mode;

		if (mode == MODE_COIN_START){
			progressBgView.setImageResource(UiUtils.getResId(R.drawable.ym_belrador_progress_bg, "ym_belrador_progress_bg", "drawable"));
			progressFgView.setAnimation(null);
			progressFgView.setVisibility(View.GONE);
		} else if (mode == MODE_COIN_PROGRESS){
			progressBgView.setImageResource(UiUtils.getResId(R.drawable.ym_belrador_progress_bg2, "ym_belrador_progress_bg2", "drawable"));
			progressFgView.setAnimation(null);
			progressFgView.setVisibility(View.GONE);
		} else if (mode == MODE_COIN_DAILY) {
			progressBgView.setImageResource(UiUtils.getResId(R.drawable.ym_belrador_progress_bg3, "ym_belrador_progress_bg3", "drawable"));
			progressFgView.setAnimation(null);
			progressFgView.setVisibility(View.GONE);
		} else if (mode == MODE_GIFT) {
			progressBgView.setImageResource(UiUtils.getResId(R.drawable.ym_belrador_progress_bg5, "ym_belrador_progress_bg5", "drawable"));
			progressFgView.setAnimation(null);
			progressFgView.setVisibility(View.GONE);
		} else if (mode == MODE_COIN_REFRESH) {
			progressBgView.setImageResource(UiUtils.getResId(R.drawable.ym_belrador_progress_bg3, "ym_belrador_progress_bg3", "drawable"));
			progressFgView.setImageResource(UiUtils.getResId(R.drawable.ym_belrador_progress_fg6, "ym_belrador_progress_fg6", "drawable"));
			progressFgView.setVisibility(View.VISIBLE);
			// Loops forever, moving the image 8px left and right in 300ms swings.
			shakeAnimation = new TranslateAnimation(-8f, 8f, 0, 0);
			shakeAnimation.setInterpolator(new OvershootInterpolator());
			shakeAnimation.setDuration(300);
			shakeAnimation.setRepeatCount(TranslateAnimation.INFINITE);
			shakeAnimation.setRepeatMode(TranslateAnimation.REVERSE);
			progressFgView.startAnimation(shakeAnimation);
			// The new animation has already replaced the scale on the view, so only the stale
			// field is cancelled here.
			if (coinScaleAnimation != null) {
				coinScaleAnimation.cancel();
				coinScaleAnimation = null;
			}
		} else if (mode == MODE_COIN_BOX) {
			progressBgView.setImageResource(UiUtils.getResId(R.drawable.ym_belrador_progress_bg3, "ym_belrador_progress_bg3", "drawable"));
			progressFgView.setImageResource(UiUtils.getResId(R.drawable.ym_belrador_progress_fg7, "ym_belrador_progress_fg7", "drawable"));
			progressFgView.setVisibility(View.VISIBLE);
			// Pulses between 90% and 110% around the image's centre, 300ms each way.
			coinScaleAnimation = new ScaleAnimation(0.9f, 1.1f, 0.9f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			coinScaleAnimation.setDuration(300);
			coinScaleAnimation.setRepeatCount(ScaleAnimation.INFINITE);
			coinScaleAnimation.setRepeatMode(ScaleAnimation.REVERSE);
			progressFgView.startAnimation(coinScaleAnimation);
			if (shakeAnimation != null) {
				shakeAnimation.cancel();
				shakeAnimation = null;
			}
		}
	}

	/**
	 * Only the graphite and pink values change the drawable. Any other value is recorded and
	 * leaves the current background in place.
	 */
	public void setProgressBarBackground(int progressBarBackground) {
		if (this.progressBarBackground == progressBarBackground) {
			return;
		}
		this.progressBarBackground = progressBarBackground;
		if (progressBarBackground == PROGRESS_BAR_BACKGROUND_GRAPHITE) {
			expandLayout.setBackgroundResource(UiUtils.getResId(R.drawable.ym_belrador_progressbar_expand_bg2, "ym_belrador_progressbar_expand_bg2", "drawable"));
		} else if (progressBarBackground == PROGRESS_BAR_BACKGROUND_PINK) {
			expandLayout.setBackgroundResource(UiUtils.getResId(R.drawable.ym_belrador_progressbar_expand_bg3, "ym_belrador_progressbar_expand_bg3", "drawable"));
		} else {
			return;
		}
	}

	private TranslateAnimation shakeAnimation;
	public void setProgress(float progress) {
		circleProgressView.setProgress(progress);
	}

	private ScaleAnimation coinScaleAnimation;
	private ScaleAnimation descScaleAnimation;
	private ScaleAnimation coinPulseAnimation;
	private AnimatorSet coinTextAnimSet;

	/**
	 * The field is cleared before cancel because cancelling fires onAnimationEnd, and both
	 * listeners in setCoinTextWithAnim bail out when they see the field no longer points to their
	 * set.
	 */
	private void cancelCoinTextAnim() {
		if (coinTextAnimSet != null) {
			AnimatorSet animSet = coinTextAnimSet;
			coinTextAnimSet = null;
			animSet.cancel();
			// A cancel can stop midway through a fade, so alpha is restored to fully opaque.
			coinTextView.setAlpha(1f);
		}
	}

	/**
	 * An empty string hides the coin text. Otherwise it hides the foreground image and shows bold
	 * 14dip text. The pulse started by setCoinTextWithAnim is left running.
	 */
	public void setCoinText(String coinText) {
		cancelCoinTextAnim();
		if(StringUtils.isNotEmpty(coinText)) {
			progressFgView.setAnimation(null);
			progressFgView.setVisibility(View.GONE);
			coinTextView.setVisibility(View.VISIBLE);
			coinTextView.setPadding(0,0,0,0);
			TextPaint textPaint = coinTextView.getPaint();
			if(textPaint!=null) {
				textPaint.setFakeBoldText(true);
			}
			coinTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
			coinTextView.setText(coinText);
		} else {
			coinTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Leaves visibility alone and stops the pulse, unlike the one-argument version.
	 */
	public void setCoinText(String coinText,int textColor) {
		cancelCoinTextAnim();
		coinTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
		coinTextView.setTextColor(textColor);
		coinTextView.setText(coinText);
		if (coinPulseAnimation != null) {
			coinPulseAnimation.cancel();
			coinPulseAnimation = null;
			coinTextView.clearAnimation();
		}
	}

	/**
	 * Fades out over 300ms, swaps in the new 12dip text and colour, fades in over 300ms, then
	 * pulses the text every 500ms until cancelled.
	 */
	public void setCoinTextWithAnim(final String coinText, final int textColor) {
		cancelCoinTextAnim();
		ObjectAnimator fadeOut = ObjectAnimator.ofFloat(coinTextView, "alpha", 1f, 0f);
		fadeOut.setDuration(300);
		fadeOut.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// A null field means this set was cancelled, so the text is not swapped.
				if (coinTextAnimSet == null) {
					return;
				}
				coinTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
				coinTextView.setTextColor(textColor);
				coinTextView.setText(coinText);
			}
		});
		ObjectAnimator fadeIn = ObjectAnimator.ofFloat(coinTextView, "alpha", 0f, 1f);
		fadeIn.setDuration(300);
		AnimatorSet animSet = new AnimatorSet();
		animSet.playSequentially(fadeOut, fadeIn);
		animSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Only the set that is still current starts the pulse.
				if (animation != coinTextAnimSet) {
					return;
				}
				coinTextAnimSet = null;
				coinPulseAnimation = new ScaleAnimation(0.9f, 1.1f, 0.9f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				coinPulseAnimation.setDuration(500);
				coinPulseAnimation.setRepeatCount(ScaleAnimation.INFINITE);
				coinPulseAnimation.setRepeatMode(ScaleAnimation.REVERSE);
				coinTextView.startAnimation(coinPulseAnimation);
			}
		});
		coinTextAnimSet = animSet;
		animSet.start();
	}

	/**
	 * Null hides the text. Otherwise it shows small 8dip, non-bold text with a 3dp bottom padding.
	 */
	public void setCoinSpannedText(SpannableString coinSpanString) {
		cancelCoinTextAnim();
		if(coinSpanString!=null) {
			progressFgView.setAnimation(null);
			progressFgView.setVisibility(View.GONE);
			coinTextView.setVisibility(View.VISIBLE);
			coinTextView.setPadding(0, 0, 0, UiUtils.dpToPx(3));
			TextPaint textPaint = coinTextView.getPaint();
			if (textPaint != null) {
				textPaint.setFakeBoldText(false);
			}
			coinTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f);
			coinTextView.setText(coinSpanString);
		} else {
			coinTextView.setVisibility(View.GONE);
		}
	}

	public void setExpandTitle(String title) {
		if(StringUtils.isEmpty(title)) {
			titleView.setVisibility(View.GONE);
		}else {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
		}

	}

	/**
	 * Also sets the title size: 14sp alone, or 12sp when a description shares the bar. Any
	 * description pulse is always stopped.
	 */
	public void setExpandDesc(String desc) {
		if(StringUtils.isEmpty(desc)) {
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
			descView.setVisibility(View.GONE);
		}else {
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
			descView.setVisibility(View.VISIBLE);
			descView.setText(desc);
		}
		if (descScaleAnimation != null) {
			descScaleAnimation.cancel();
			descScaleAnimation = null;
			descView.clearAnimation();
		}
	}

	/**
	 * Starts a new pulse without stopping one that is already running.
	 */
	public void setExpandDescAnim() {
		descScaleAnimation = new ScaleAnimation(0.9f, 1.1f, 0.9f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		descScaleAnimation.setDuration(500);
		descScaleAnimation.setRepeatCount(ScaleAnimation.INFINITE);
		descScaleAnimation.setRepeatMode(ScaleAnimation.REVERSE);
		descView.startAnimation(descScaleAnimation);
	}

	/**
	 * Resets the width to screen minus 60dp before the pending check, so this undoes a width set
	 * by setExpandTipsWrapper even when the call is ignored.
	 */
	public void setExpandTips(final String title, final String desc, long delay) {
		expandWidth = UiUtils.getScreenWidth(getContext()) - UiUtils.dpToPx(60);

		maxLeftMargin = UiUtils.getScreenWidth(getContext()) - expandWidth;
		minLeftMargin = expandWidth - UiUtils.dpToPx(46);

		if (tipsPending) {
			return;
		}
		setExpandTitle(title);
		// With a delay, only the title shows at first. After the delay the description grows from
		// 0 to 14sp while the title shrinks from 14 to 12sp, both over 300ms.
		if (delay > 0) {
			setExpandDesc(null);
			postDelayed(new Runnable() {
				@Override
				public void run() {
					tipsPending = false;
					setExpandTitle(title);
					setExpandDesc(desc);
					ValueAnimator sizeAnim1 = ValueAnimator.ofFloat(14f, 12f);
					sizeAnim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							float size = (Float) animation.getAnimatedValue();
							titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
						}
					});
					ValueAnimator sizeAnim2 = ValueAnimator.ofFloat(0f, 14f);
					sizeAnim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							float size = (Float) animation.getAnimatedValue();
							descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
						}
					});
					AnimatorSet animSet = new AnimatorSet();
					animSet.setDuration(300);
					animSet.playTogether(sizeAnim1, sizeAnim2);
					animSet.start();
				}
			}, delay);
			// Set after posting. Both run on the UI thread, so the runnable cannot clear it first.
			tipsPending = true;
		} else {
			setExpandDesc(desc);
		}
	}

	/**
	 * Sizes the bar to its text rather than the screen: the wider of the two strings plus 46dp and
	 * 40dp.
	 */
	public void setExpandTipsWrapper(final String title, final String desc) {
		setExpandTitle(title);
		setExpandDesc(desc);
		try {
			float titleWidth=StringUtils.isEmpty(title) ? 0 : titleView.getPaint().measureText(title);
			float descWidth=StringUtils.isEmpty(desc) ? 0 : descView.getPaint().measureText(desc);

			// Example at density 3: title 200px and description 300px give 300 + 138 + 120 =
			// 558px. Measuring uses the title size that setExpandDesc just chose. Any throw is
			// swallowed, and fields not yet assigned keep their old values.
			expandWidth = (int) ((titleWidth>descWidth?titleWidth:descWidth)+UiUtils.dpToPx(46)+UiUtils.dpToPx(40));
			maxLeftMargin = UiUtils.getScreenWidth(getContext()) - expandWidth;
			minLeftMargin = expandWidth - UiUtils.dpToPx(46);
		} catch (Throwable e){
		}
	}

	private TaskProgressListener listener;
	public void setListener(TaskProgressListener listener) {
		this.listener = listener;
	}

	/**
	 * Does nothing if already visible. Otherwise it places the view 14dp from the right screen
	 * edge and 58dp from the top by changing the params object in place. Layout errors are
	 * swallowed.
	 */
	public void show() {
		if (isShow()) {
			return;
		}

		setVisibility(VISIBLE);

		try {
			LayoutParams lp1 = (LayoutParams) getLayoutParams();
			// Example: 1080 - 900 - 42 = 138px.
			lp1.leftMargin = UiUtils.getScreenWidth(getContext()) - expandWidth - UiUtils.dpToPx(14);
			lp1.topMargin = UiUtils.dpToPx(58);
		}catch (Exception ex) {
		}
	}
	/**
	 * Unlike show(), it repositions even when already visible and applies the params with
	 * setLayoutParams. The top margin depends on the parent's current height.
	 */
	public void showBottom() {
		setVisibility(VISIBLE);
		try{
			LayoutParams lp1 = (LayoutParams) getLayoutParams();
			lp1.leftMargin = UiUtils.getScreenWidth(getContext()) - expandWidth - UiUtils.dpToPx(20);
			lp1.topMargin = ((View) getParent()).getHeight() - UiUtils.dpToPx(180);
			setLayoutParams(lp1);
		}catch (Exception ex) {
		}
	}
	public void show(int height) {
		if (isShow()) {
			return;
		}

		setVisibility(VISIBLE);
		try {
			LayoutParams lp1 = (LayoutParams) getLayoutParams();
			lp1.leftMargin = UiUtils.getScreenWidth(getContext()) - expandWidth - UiUtils.dpToPx(14);
			lp1.topMargin = height;
		}catch (Exception ex) {
		}
	}

	private ValueAnimator marginAnimator;
	private ValueAnimator widthAnimator;
	/**
	 * Posted by tryProgressBarExpand to collapse the bar after the requested delay.
	 */
	private Runnable collapseRunnable = new Runnable() {
		@Override
		public void run() {
			tryProgressBarExpand(false, 0);
		}
	};
	/**
	 * A no-op when already in the requested state, except that expanding again with a positive
	 * duration restarts the collapse timer.
	 */
	public void tryProgressBarExpand(final boolean expand, final long duration) {
		if (expand && expanded) {
			if (duration > 0) {
				removeCallbacks(collapseRunnable);
				postDelayed(collapseRunnable, duration);
			}
			return;
		} else if (!expand && !expanded){
			return;
		}

		// end() jumps running animators to their final frame. A finished expand may post a
		// collapse there, and the removeCallbacks below for a collapse then clears it.
		if (marginAnimator != null) {
			marginAnimator.end();
		}
		if (widthAnimator != null) {
			widthAnimator.end();
		}

		expanded = expand;

		if(!expand) {
			removeCallbacks(collapseRunnable);
		}

		final LayoutParams lp1 = (LayoutParams) getLayoutParams();

		int left = lp1.leftMargin;

		// A negative margin means the collapsed circle was dragged partly off the left edge. The
		// view is slid to left = screen width minus expandWidth, its right edge at the screen
		// edge.
		if (left < 0) {
			marginAnimator = ValueAnimator.ofInt(left, UiUtils.getScreenWidth(getContext()) - expandWidth);
			marginAnimator.setDuration(300).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				public void onAnimationUpdate(ValueAnimator animation) {
					Integer value = (Integer) animation.getAnimatedValue();
					lp1.leftMargin = value;
					setLayoutParams(lp1);
				}
			});
			marginAnimator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					if (animation == marginAnimator) {
						marginAnimator = null;
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}
			});
			marginAnimator.start();
		}
        // Shown even for a collapse, so the bar stays visible while it shrinks and is hidden at
        // the end.
        expandLayout.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams lp2 = expandLayout.getLayoutParams();
		final int fromWidth = expandWidth;
		final int toWidth = UiUtils.dpToPx(46);
		int fromValue = lp2.width;

		// The animated value is an offset from 0. Example with expandWidth 900 and 46dp = 138:
		// expanding from 138 runs 0..762 for widths 138..900, and collapsing from 900 runs 0..762
		// for widths 900..138.
		widthAnimator = ValueAnimator.ofInt(0, expand ? fromWidth-fromValue : fromValue-toWidth);
		widthAnimator.setDuration(300).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				Integer value = (Integer) animation.getAnimatedValue();
				int width;
				if (expand) {
					width = toWidth + value;
					// removeCallbacks first keeps a single collapse pending even if several frames
					// reach the clamp.
					if (width >= fromWidth) {
						width = fromWidth;
						if (duration > 0) {
							removeCallbacks(collapseRunnable);
							postDelayed(collapseRunnable, duration);
						}
					}
				} else {
					width = fromWidth - value;
					if (width <= toWidth) {
						width = toWidth;
						expandLayout.setVisibility(View.GONE);
					}
				}
				ViewGroup.LayoutParams lp2 = expandLayout.getLayoutParams();
				lp2.width = width;
				expandLayout.setLayoutParams(lp2);
			}
		});
		// Clears the field only if no newer animator has replaced it.
		widthAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (animation == widthAnimator) {
					widthAnimator = null;
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		widthAnimator.start();
	}

	/**
	 * Declared false, so the first tryProgressBarExpand(false, ...) does nothing.
	 */
	private boolean expanded = false;

}
