/*
 * Hosts a CoinWebViewFragment under a title bar that the fragment drives through OnStatusListener
 * callbacks. setPageState switches the left icon between back and close and can pulse it,
 * setRightMode and setRightText decide what the right button shows, and updateTitle,
 * setTitleHideCoin and onCoinReward change the title area. Taps on the bar are routed back into
 * the fragment's handlers. Several of these calls repost one shared Runnable that recomputes the
 * title's side margins 500 ms later, after the buttons have been laid out. runningAnimator and
 * titleAnimating act as shared gates: while the pulse runs, back taps and key presses are
 * swallowed, and while a reward message is on screen, new titles are stored but not shown.
 */
package com.belrador.activityComm;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.belrador.R;
import com.belrador.core.AppConfig;
import com.belrador.core.UserSession;
import com.belrador.utils.Logger;
import com.belrador.utils.StringUtils;
import com.belrador.utils.UiUtils;
import com.belrador.utils.Warmup;
import com.belrador.views.Rotate3dAnimation;
import com.belrador.views.TaskProgressBar;
import com.belrador.views.YmConfig;

public final class CoinWebView
  extends FragmentActivity
  implements CoinWebViewFragment.OnStatusListener, View.OnClickListener
{
  public ImageView coinIcon;
  /**
   * Time of the first tap in the current run of title taps. It is reset to 0 after a debug toggle,
   * so the next tap always starts a new run.
   */
  public long lastClickTime;
  public ImageView leftButton;
  public String rightText;
  public TextView rightButton;
  /**
   * Non-null only while a coin spin is playing. onCoinReward uses it to avoid starting a second
   * spin on top of the first.
   */
  public Rotate3dAnimation spinAnimation = null;
  public String title;
  public View titleContainer;
  public TextView titleView;
  /**
   * True from the start of a reward title swap until restoreTitle's slide-in ends. While it is
   * true, updateTitle only records the new title.
   */
  public boolean titleAnimating = false;
  public CoinWebViewFragment webFragment;
  /**
   * Pulse animation on the left button started by setPageState. Its end listener clears it through
   * setRunningAnimatorOf.
   */
  private AnimatorSet runningAnimator;
  public FrameLayout customHeaderContainer;
  public int titleBarColor;
  public int titleTextColor;
  /**
   * Last page state reported by the fragment. With 0 the left icon is close unless showBack is
   * set, and handleBack receives true.
   */
  public int pageState = 0;
  /**
   * 1 shows rightText, 2 shows a close label, and any other value hides the right button.
   */
  public int rightMode = 0;
  /**
   * Read from the "back" intent extra. When true, the left icon is always the back arrow, whatever
   * the page state.
   */
  public boolean showBack = false;

  @Override
  public void onClick(View paramView)
  {
    if (paramView == this.leftButton)
    {
      // While the pulse runs, the tap is ignored. onKeyDown applies the same gate to key presses.
      if ((this.runningAnimator != null) && (this.runningAnimator.isRunning()))
        return;
      // The first argument tells the fragment whether the page is currently in state 0.
      this.webFragment.handleBack(this.pageState == 0, true);
    }
    else if (paramView == this.rightButton)
    {
      // Any rightMode other than 1 or 2 makes a tap on the right button do nothing.
      if (this.rightMode == 1)
        this.webFragment.onRightTextClick();
      else if (this.rightMode == 2)
        this.webFragment.onCloseClick();
    }
    else if (paramView == this.titleView)
    {
      // Rapid repeated taps on the title toggle debug mode.
      long l = System.currentTimeMillis();
      // The window is measured from the first tap of the run, not the previous tap. Trace: tap 1
      // sets the count to 0, and taps 2 to 9 raise it to 8. Tap 10 sees the old value 8 > 7 and
      // toggles, provided all ten taps fall within 3 s of tap 1.
      if (l - this.lastClickTime > 3000L)
      {
        this.lastClickTime = l;
        this.clickCount = 0;
      }
      else if (this.clickCount++ > 7)
      {
        String str;
        if (AppConfig.isDebug()) {
          AppConfig.setDebug(false);
          str = "关闭DEBUG模式";
        } else {
          AppConfig.setDebug(true);
          str = "打开DEBUG模式";
        }
        // 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this, str, 0).show();
        this.lastClickTime = 0L;
      }
    }
  }

  /**
   * Taps counted since lastClickTime was last set. It is compared before it is incremented.
   */
  public int clickCount;
  /**
   * Callers always remove this Runnable before posting it again, so a burst of changes produces a
   * single margin pass 500 ms after the last change.
   */
  private Runnable marginUpdater = new Runnable()
  {
    public void run()
    {
      CoinWebView.adjustTitleMarginsOf(CoinWebView.this);
    }
  };

  @Override
  public void onCreate(Bundle bundle)
  {
    // On a system restore, the saved fragment state is removed before super.onCreate. This leaves
    // the fragment manager nothing to restore, and the activity then finishes right away.
    if (bundle != null)
    {
      Logger.log("CoinWebView", "回收后被系统恢复");
      bundle.remove("android:support:fragments");
    }
    super.onCreate(bundle);
    if (bundle != null)
    {
      // A restored instance is never rebuilt. It closes before any layout is set.
      finish();
      return;
    }
    // The extras become the fragment's arguments in initViews. With no extras, or with no account
    // at index 0, the activity closes before inflating its layout.
    if (getIntent().getExtras() == null)
    {
      finish();
      return;
    }
    if (UserSession.getAccount(0) == null)
    {
      finish();
      return;
    }
    SdkBootstrap.getInstance().init(getApplication());
    setContentView(UiUtils.getResId(R.layout.ym_belrador_webview_layout, "ym_belrador_webview_layout", "layout"));
    // Default packed ARGB colours for the bar and its text. They must be set before applyTheme,
    // which reads them.
    this.titleBarColor = -2142426;
    this.titleTextColor = -1;
    // applyTheme uses the views that initViews looks up, so this order is required.
    initViews();
    applyTheme();
    // Posting the preload defers it until after the current UI message is handled, so it runs
    // after onCreate returns.
    this.titleContainer.post(new Runnable()
    {
      public void run()
      {
        Warmup.preload();
      }
    });
  }

  @Override
  public void onResume()
  {
    super.onResume();
  }

  @Override
  public void onPause()
  {
    super.onPause();
    // Only on finish: the header view that initViews attached from YmConfig.getCustomReadHeader is
    // removed from this activity's container. Any exception here is swallowed.
    if (isFinishing())
      try
      {
        if (this.customHeaderContainer != null)
        {
          this.customHeaderContainer.removeAllViews();
          this.customHeaderContainer = null;
        }
        return;
      }
      catch (Exception localException)
      {
        return;
      }
  }
  /**
   * Paints the status bar, the title container and its parent with titleBarColor, and tints the
   * left icon and both texts with titleTextColor. It picks the left icon with the same rule that
   * setPageState uses.
   */
  public void applyTheme() {
    UiUtils.setStatusBarColor(this, this.titleBarColor);
    ((View)this.titleContainer.getParent()).setBackgroundColor(this.titleBarColor);
    this.titleContainer.setBackgroundColor(this.titleBarColor);

    if (this.showBack || this.pageState != 0) {
      this.leftButton.setImageDrawable(UiUtils.tintDrawable(getResources().getDrawable(UiUtils.getResId(R.drawable.ym_belrador_toolbar_back, "ym_belrador_toolbar_back", "drawable")), this.titleTextColor));
    } else {
      this.leftButton.setImageDrawable(UiUtils.tintDrawable(getResources().getDrawable(UiUtils.getResId(R.drawable.ym_belrador_toolbar_close, "ym_belrador_toolbar_close", "drawable")), this.titleTextColor));
    }

    this.rightButton.setTextColor(this.titleTextColor);
    this.titleView.setTextColor(this.titleTextColor);
  }

  /**
   * Static, so it applies to every instance. While it is true, mode 1 hides the right button even
   * if rightText is set.
   */
  public static boolean titleLocked = false;

  @Override
  public void setRightMode(int paramInt) {
    // Setting the same mode again is a no-op and does not reschedule the margin pass.
    if (this.rightMode == paramInt)
      return;
    this.rightMode = paramInt;
    // Example: mode 1 with rightText "Help" and titleLocked false shows "Help". Mode 1 with empty
    // text shows nothing, and mode 1 while locked falls into the else branch and is hidden. 4 is
    // INVISIBLE, and adjustTitleMargins counts an invisible button as zero width.
    if (paramInt == 1 && !titleLocked) {
      if (StringUtils.isNotEmpty(this.rightText)) {
        this.rightButton.setText(this.rightText);
        this.rightButton.setVisibility(0);
      } else {
        this.rightButton.setVisibility(4);
      }
    } else {
      if (paramInt == 2) {
        this.rightButton.setVisibility(0);
        this.rightButton.setText("关闭");
      } else {
        this.rightButton.setVisibility(4);
      }
    }
    // The right button's width may have changed, so the margins are recomputed after layout.
    this.titleContainer.removeCallbacks(this.marginUpdater);
    this.titleContainer.postDelayed(this.marginUpdater, 500L);
  }

  @Override
  public void setRightText(String paramString) {
    // The text is always stored, so a later switch to mode 1 can show it. The button itself is
    // only changed while already in mode 1 and not locked.
    this.rightText = paramString;
    if ((this.rightMode == 1) && !titleLocked) {
      if (StringUtils.isNotEmpty(this.rightText)) {
        this.rightButton.setText(this.rightText);
        this.rightButton.setVisibility(0);
      } else {
        this.rightButton.setVisibility(4);
      }
      this.titleContainer.removeCallbacks(this.marginUpdater);
      this.titleContainer.postDelayed(this.marginUpdater, 500L);
    }
  }

  @Override
  public void setPageState(int paramInt1, int paramInt2) {
    // The call is skipped only when the state is unchanged, no pulse is requested and none is
    // running. A call with the same state and count 0 therefore still cancels a running pulse.
    if ((this.pageState == paramInt1) && (paramInt2 == 0) && ((this.runningAnimator == null) || (!this.runningAnimator.isRunning())))
      return;
    this.pageState = paramInt1;

    if (this.showBack || paramInt1 != 0) {
      this.leftButton.setImageDrawable(UiUtils.tintDrawable(getResources().getDrawable(UiUtils.getResId(R.drawable.ym_belrador_toolbar_back, "ym_belrador_toolbar_back", "drawable")), this.titleTextColor));
    } else {
      this.leftButton.setImageDrawable(UiUtils.tintDrawable(getResources().getDrawable(UiUtils.getResId(R.drawable.ym_belrador_toolbar_close, "ym_belrador_toolbar_close", "drawable")), this.titleTextColor));
    }

    this.titleContainer.removeCallbacks(this.marginUpdater);
    this.titleContainer.postDelayed(this.marginUpdater, 500L);

    // cancel() also fires the end listener, which restores the button's alpha and scale before any
    // new pulse is built.
    if (this.runningAnimator != null) {
      this.runningAnimator.cancel();
      this.runningAnimator = null;
    }
    if (paramInt2 > 0) {
      // Pulse the left button once per second, paramInt2 times.
      float[] arrayOfFloat3 = new float[1 + paramInt2 * 2];
      float[] arrayOfFloat4 = new float[1 + paramInt2 * 2];
      for (int i = 0; i < paramInt2; i++) {
        arrayOfFloat3[(i * 2)] = 0.6F;
        arrayOfFloat3[(1 + i * 2)] = 0.0F;
        arrayOfFloat4[(i * 2)] = 1.0F;
        arrayOfFloat4[(1 + i * 2)] = 0.0F;
      }
      arrayOfFloat3[(paramInt2 * 2)] = 0.6F;
      arrayOfFloat4[(paramInt2 * 2)] = 1.0F;
      ObjectAnimator localObjectAnimator1 = ObjectAnimator.ofFloat(this.leftButton, "alpha", arrayOfFloat3);
      ObjectAnimator localObjectAnimator2 = ObjectAnimator.ofFloat(this.leftButton, "scaleX", arrayOfFloat4);
      ObjectAnimator localObjectAnimator3 = ObjectAnimator.ofFloat(this.leftButton, "scaleY", arrayOfFloat4);
      this.runningAnimator = new AnimatorSet();
      this.runningAnimator.playTogether(localObjectAnimator1, localObjectAnimator2, localObjectAnimator3);
      this.runningAnimator.setDuration(paramInt2 * 1000L);
      this.runningAnimator.setInterpolator(new LinearInterpolator());
      this.runningAnimator.addListener(new Animator.AnimatorListener()
      {
        // After the pulse ends or is cancelled, the button returns to full alpha and size and the
        // gate on back taps and keys is cleared.
        public void onAnimationEnd(Animator paramAnonymousAnimator) {
          CoinWebView.this.leftButton.setAlpha(1.0F);
          CoinWebView.this.leftButton.setScaleX(1.0F);
          CoinWebView.this.leftButton.setScaleY(1.0F);
          CoinWebView.setRunningAnimatorOf(CoinWebView.this, null);
        }

        public void onAnimationRepeat(Animator paramAnonymousAnimator) {
        }

        public void onAnimationCancel(Animator paramAnonymousAnimator) {
        }

        public void onAnimationStart(Animator paramAnonymousAnimator) {
        }
      });
      this.runningAnimator.start();
    }
  }

  @Override
  public void updateTitle(String paramString) {
    // Empty titles are ignored. The comparison is case-insensitive, so "home" after "Home" changes
    // nothing, not even the coin's visibility.
    if (StringUtils.isEmpty(paramString)) {
      return;
    }
    if (!paramString.equalsIgnoreCase(this.title)) {
      this.coinIcon.setVisibility(0);
      this.title = paramString;
      // During a reward animation the title is only stored, and restoreTitle displays this.title
      // when the animation finishes.
      if (!this.titleAnimating)
        this.titleView.setText(paramString);
    }
  }

  @Override
  public void setTitleHideCoin(String paramString) {
    if (StringUtils.isEmpty(paramString)) {
      return;
    }
    if (!paramString.equalsIgnoreCase(this.title)) {
      // Same as updateTitle, except that the coin icon is set to GONE.
      this.coinIcon.setVisibility(8);
      this.title = paramString;
      if (!this.titleAnimating)
        this.titleView.setText(paramString);
    }
  }

  @Override
  public void onCoinReward(String paramString)
  {
    // A spin starts only if the coin is visible and no spin is running. It is 800 ms around the
    // icon's centre, and its end listener clears spinAnimation so the next reward can spin again.
    if ((this.coinIcon.getVisibility() == 0) && (this.spinAnimation == null))
    {
      this.spinAnimation = new Rotate3dAnimation(0.0F, 360.0F, this.coinIcon.getWidth() / 2, this.coinIcon.getHeight() / 2, 0.0F, true);
      this.spinAnimation.setDuration(800L);
      this.spinAnimation.setAnimationListener(new Animation.AnimationListener()
      {
        public void onAnimationEnd(Animation paramAnonymousAnimation)
        {
          CoinWebView.this.spinAnimation = null;
        }

        public void onAnimationRepeat(Animation paramAnonymousAnimation)
        {
        }

        public void onAnimationStart(Animation paramAnonymousAnimation)
        {
        }
      });
      this.coinIcon.startAnimation(this.spinAnimation);
    }
    // The message is shown only if no other message is in progress. Otherwise it is dropped,
    // although the coin still spins.
    if ((StringUtils.isNotEmpty(paramString)) && (!this.titleAnimating))
    {
      this.titleAnimating = true;
      showTemporaryTitle(paramString);
    }
  }

  /**
   * Slides the current title up over 200 ms, then sets the message in white and slides it in from
   * below over 300 ms. After that it waits 3 s and hands over to restoreTitle, with titleAnimating
   * held true throughout.
   */
  private void showTemporaryTitle(final String paramString)
  {
    animateTitle(false, new Animator.AnimatorListener()
    {
      public void onAnimationEnd(Animator paramAnonymousAnimator)
      {
        CoinWebView.this.titleView.setText(paramString);
        CoinWebView.setTitleWhiteOf(CoinWebView.this);
        CoinWebView.animateTitleOf(CoinWebView.this, true, new AnimatorListenerAdapter()
        {
          public void onAnimationEnd(Animator paramAnonymous2Animator)
          {
            CoinWebView.this.titleView.postDelayed(new Runnable()
            {
              public void run()
              {
                CoinWebView.restoreTitleOf(CoinWebView.this);
              }
            }
            , 3000L);
          }
        });
      }

      public void onAnimationRepeat(Animator paramAnonymousAnimator)
      {
      }

      public void onAnimationCancel(Animator paramAnonymousAnimator)
      {
      }

      public void onAnimationStart(Animator paramAnonymousAnimator)
      {
      }
    });
  }

  /**
   * Reverses showTemporaryTitle. The title slides out, then the latest stored title returns in
   * titleTextColor and slides in. Only after that does titleAnimating go false, which lets further
   * reward messages show.
   */
  private void restoreTitle()
  {
    animateTitle(false, new Animator.AnimatorListener()
    {
      public void onAnimationEnd(Animator paramAnonymousAnimator)
      {
        CoinWebView.this.titleView.setText(CoinWebView.this.title);
        CoinWebView.applyTitleColorOf(CoinWebView.this);
        CoinWebView.animateTitleOf(CoinWebView.this, true, new AnimatorListenerAdapter()
        {
          public void onAnimationEnd(Animator paramAnonymous2Animator)
          {
            CoinWebView.this.titleAnimating = false;
          }
        });
      }

      public void onAnimationRepeat(Animator paramAnonymousAnimator)
      {
      }

      public void onAnimationCancel(Animator paramAnonymousAnimator)
      {
      }

      public void onAnimationStart(Animator paramAnonymousAnimator)
      {
      }
    });
  }

  private void setTitleWhite()
  {
    this.titleView.setTextColor(-1);
  }

  private void applyTitleTextColor() {
    this.titleView.setTextColor(this.titleTextColor);
  }

  private void animateTitle(boolean paramBoolean, Animator.AnimatorListener paramAnimatorListener)
  {
    // The height is read at call time. Example: for a 40 px title, sliding in (true) moves 40→0
    // over 300 ms, and sliding out (false) moves 0→-40 over 200 ms.
    ObjectAnimator localObjectAnimator = ObjectAnimator.ofFloat(this.titleView, "translationY", new float[] { paramBoolean ? this.titleView.getHeight() : 0.0F, paramBoolean ? 0.0F : -this.titleView.getHeight() }).setDuration(paramBoolean ? 300L : 200L);
    localObjectAnimator.addListener(paramAnimatorListener);
    localObjectAnimator.start();
  }

  /**
   * Gives both margins the larger of the left width and the right width plus 22 dp, which keeps
   * the title centred. Widths are 0 before layout, which is why callers post this call with a
   * delay.
   */
  private void adjustTitleMargins()
  {
    if (isFinishing()) {
      return;
    }
    try {
      int i = 0;
      int j;
      if (this.leftButton.getVisibility() == 0) {
        j = this.leftButton.getWidth();
      } else {
        j = 0;
      }

      int k = 0;
      if (this.rightButton.getVisibility() == 0) {
        // Example at density 2: a 60 px right button becomes 60 + 20 + 24 = 104 px. With a 48 px
        // left button, both margins become 104.
        k = this.rightButton.getWidth() + UiUtils.dp2px(10.0F) + UiUtils.dp2px(12.0F);
      }

      if (j > k) {
        i = j;
      } else {
        i = k;
      }
      // The cast assumes the title sits in a LinearLayout inside a RelativeLayout. Any throwable
      // in this block is swallowed.
      LinearLayout localLinearLayout = (LinearLayout)this.titleView.getParent();
      RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams)localLinearLayout.getLayoutParams();
      localLayoutParams.leftMargin = i;
      localLayoutParams.rightMargin = i;
      localLinearLayout.setLayoutParams(localLayoutParams);
    } catch (Throwable localThrowable) {
    }
  }

  public void initViews() {
    // Read before any icon is chosen, so that both applyTheme and setPageState see it.
    this.showBack = getIntent().getBooleanExtra("back", false);
    TaskProgressBar localTaskProgressBar = (TaskProgressBar)findViewById(UiUtils.getResId(R.id.ym_belrador_progressBar_ll, "ym_belrador_progressBar_ll", "id"));
    this.webFragment = new CoinWebViewFragment();
    this.webFragment.setProgressBar(localTaskProgressBar);
    // The fragment receives the progress bar and the intent extras before it is added.
    // commitAllowingStateLoss lets the commit go through even after state has been saved.
    this.webFragment.setArguments(getIntent().getExtras());
    getSupportFragmentManager().beginTransaction().add(UiUtils.getResId(R.id.ym_belrador_content_fl, "ym_belrador_content_fl", "id"), this.webFragment, "ym_webview_2").commitAllowingStateLoss();
    this.webFragment.setStatusListener(this);
    try {
      View localView = YmConfig.getCustomReadHeader();
      if (localView != null) {
        // A view can have only one parent, so the shared header is detached from any earlier
        // container before it is added. It fills the width and wraps its height.
        if (localView.getParent() != null) {
          ((ViewGroup)localView.getParent()).removeView(localView);
        }
        this.customHeaderContainer = ((FrameLayout)findViewById(UiUtils.getResId(R.id.ym_belrador_custom_header_container, "ym_belrador_custom_header_container", "id")));
        this.customHeaderContainer.setVisibility(0);
        this.customHeaderContainer.addView(localView, new FrameLayout.LayoutParams(-1, -2));
      }
    } catch (Exception localException) {
    }
    this.titleContainer = findViewById(UiUtils.getResId(R.id.ym_belrador_title_text_container, "ym_belrador_title_text_container", "id"));
    this.titleView = ((TextView)findViewById(UiUtils.getResId(R.id.ym_belrador_title_tv, "ym_belrador_title_tv", "id")));
    this.titleView.setOnClickListener(this);
    this.coinIcon = ((ImageView)findViewById(UiUtils.getResId(R.id.ym_belrador_title_coin_iv, "ym_belrador_title_coin_iv", "id")));
    // The coin stays hidden until a title call shows it, and the right button stays invisible
    // until setRightMode or setRightText shows it.
    this.coinIcon.setVisibility(8);
    this.leftButton = ((ImageView)findViewById(UiUtils.getResId(R.id.ym_belrador_toolbar_left_btn, "ym_belrador_toolbar_left_btn", "id")));
    this.leftButton.setOnClickListener(this);
    this.rightButton = ((TextView)findViewById(UiUtils.getResId(R.id.ym_belrador_toolbar_right_btn, "ym_belrador_toolbar_right_btn", "id")));
    this.rightButton.setOnClickListener(this);
    this.rightButton.setVisibility(4);
    this.titleContainer.removeCallbacks(this.marginUpdater);
    this.titleContainer.postDelayed(this.marginUpdater, 500L);
  }

  @Override
  public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
    // Results are passed on to the fragment after the default handling.
    this.webFragment.onActivityResult(paramInt1, paramInt2, paramIntent);
  }

  @Override
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
    // While the pulse runs, every key event is consumed, including back. Otherwise the fragment
    // gets the first chance, and only unhandled keys reach the default handling.
    if ((this.runningAnimator != null) && (this.runningAnimator.isRunning())) {
      return true;
    }
    if (this.webFragment.handleKeyDown(paramInt, paramKeyEvent)) {
      return true;
    }
    return super.onKeyDown(paramInt, paramKeyEvent);
  }

  /**
   * Static accessors that the anonymous listeners call. This one stores the AnimatorSet and
   * returns it unchanged.
   */
  public static AnimatorSet setRunningAnimatorOf(CoinWebView paramCoinWebView, AnimatorSet paramAnimatorSet) { paramCoinWebView.runningAnimator = paramAnimatorSet;
    return paramAnimatorSet; }

  public static void adjustTitleMarginsOf(CoinWebView paramCoinWebView) {
    paramCoinWebView.adjustTitleMargins();
  }

  public static void animateTitleOf(CoinWebView paramCoinWebView, boolean paramBoolean, Animator.AnimatorListener paramAnimatorListener)
  {
    paramCoinWebView.animateTitle(paramBoolean, paramAnimatorListener);
  }

  public static void restoreTitleOf(CoinWebView paramCoinWebView) {
    paramCoinWebView.restoreTitle();
  }

  public static void setTitleWhiteOf(CoinWebView paramCoinWebView) {
    paramCoinWebView.setTitleWhite();
  }

  public static void applyTitleColorOf(CoinWebView paramCoinWebView) {
    paramCoinWebView.applyTitleTextColor();
  }
}
