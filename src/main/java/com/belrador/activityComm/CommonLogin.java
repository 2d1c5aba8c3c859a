/*
 * Shows an account web page in a CommonWebView and watches its navigation for a sign-in callback.
 * When a URL containing "post_signin" on the same host as AppConfig.getBaseUrl() is followed, its
 * query is parsed into a Bundle and saved as the session. A LoginResult carrying uid and either
 * successUrl or failUrl is then posted on EventDispatcher, and the activity finishes. The four
 * string fields come from the intent, or from saved state after recreation, and are written back
 * in onSaveInstanceState.
 */
package com.belrador.activityComm;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belrador.R;
import com.belrador.core.AppConfig;
import com.belrador.core.UserSession;
import com.belrador.utils.EventDispatcher;
import com.belrador.utils.LoginResult;
import com.belrador.utils.StringUtils;
import com.belrador.utils.UiUtils;
import com.belrador.views.CommonWebView;
import com.belrador.views.YmConfig;

public class CommonLogin extends Activity
  implements View.OnClickListener
{
  private ProgressBar progressBar;
  private TextView titleView;
  private TextView rightButton;
  private ImageView closeButton;
  private CommonWebView webView;
  private String url;
  private String uid;
  private String successUrl;
  private String failUrl;
  /**
   * Built once when the class loads, from the base URL. It is used when no "url" extra was
   * supplied.
   */
  private static final String defaultUrl = AppConfig.getBaseUrl() + "/account?showBarHeader=0";

  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
    requestWindowFeature(1);

    // Saved state takes priority over the intent, so the page and both outcome URLs survive
    // recreation.
    if (paramBundle != null) {
      this.url = paramBundle.getString("url");
      this.successUrl = paramBundle.getString("successUrl");
      this.failUrl = paramBundle.getString("failUrl");
      this.uid = paramBundle.getString("uid");
    } else {
      this.url = getIntent().getStringExtra("url");
      this.successUrl = getIntent().getStringExtra("successUrl");
      this.failUrl = getIntent().getStringExtra("failUrl");
      this.uid = getIntent().getStringExtra("uid");
    }

    setContentView(UiUtils.getResId(R.layout.ym_belrador_common_login, "ym_belrador_common_login", "layout"));

    this.titleView = ((TextView)findViewById(UiUtils.getResId(R.id.ym_belrador_title_tv, "ym_belrador_title_tv", "id")));
    this.titleView.setOnClickListener(this);
    // Initial title, replaced by page titles as they arrive.
    this.titleView.setText("绑定手机号码");

    findViewById(UiUtils.getResId(R.id.ym_belrador_title_coin_iv, "ym_belrador_title_coin_iv", "id")).setVisibility(8);

    this.closeButton = ((ImageView)findViewById(UiUtils.getResId(R.id.ym_belrador_toolbar_left_btn, "ym_belrador_toolbar_left_btn", "id")));
    this.closeButton.setOnClickListener(this);

    this.rightButton = ((TextView)findViewById(UiUtils.getResId(R.id.ym_belrador_toolbar_right_btn , "ym_belrador_toolbar_right_btn", "id")));
    this.rightButton.setVisibility(4);

    this.webView = ((CommonWebView)findViewById(UiUtils.getResId(R.id.ym_belrador_content_wv, "ym_belrador_content_wv", "id")));
    this.webView.initWebView(false);
    // Paired with unregisterEventBus in onDestroy.
    this.webView.registerEventBus();

    this.progressBar = ((ProgressBar)findViewById(UiUtils.getResId(R.id.ym_belrador_progressBar1, "ym_belrador_progressBar1", "id")));

    applyTheme();

    this.webView.setCommonWebChromeClient(new CommonWebView.PageTitleListener()
    {
      @Override
      public void onReceivedTitle(CommonWebView paramAnonymousCommonWebView, String paramAnonymousString) {
        // Empty page titles leave the previous text in place.
        if (StringUtils.isNotEmpty(paramAnonymousString))
          CommonLogin.getTitleView(CommonLogin.this).setText(paramAnonymousString);
      }
    });
    this.webView.setCommonWebViewClient(new CommonWebView.PageLoadClient() {
      @Override
      public boolean shouldOverrideUrlLoading(CommonWebView paramAnonymousCommonWebView, String paramAnonymousString) {
        Uri localUri = Uri.parse(paramAnonymousString);
        // Both checks must pass. The text must contain "post_signin", and the host must equal the
        // base URL's host, ignoring case. The same path on another host loads normally.
        if (paramAnonymousString.contains("post_signin") && CommonLogin.isAccountHost(localUri)) {
          Bundle localBundle = UiUtils.parseQuery(localUri.getEncodedQuery());

          // Either way, a LoginResult is posted with uid and the matching target URL, and the
          // activity finishes. Returning true stops the WebView from loading the callback page.
          if (!CommonLogin.loginWithBundleOf(CommonLogin.this, localBundle)) {
            Toast.makeText(CommonLogin.this.getApplicationContext(), "~~登录失败~~", 0).show();
            EventDispatcher.getInstance().post(new LoginResult(CommonLogin.getUid(CommonLogin.this), CommonLogin.getFailUrl(CommonLogin.this)));
          } else {
            EventDispatcher.getInstance().post(new LoginResult(CommonLogin.getUid(CommonLogin.this), CommonLogin.getSuccessUrl(CommonLogin.this)));
          }
          CommonLogin.this.finish();
          return true;
        }
        return super.shouldOverrideUrlLoading(paramAnonymousCommonWebView, paramAnonymousString);
      }

      @Override
      public void onPageFinished(CommonWebView paramAnonymousCommonWebView, String paramAnonymousString) {
        super.onPageFinished(paramAnonymousCommonWebView, paramAnonymousString);
        // The progress bar is hidden after the first finished page and is not shown again here.
        CommonLogin.getProgressBar(CommonLogin.this).setVisibility(8);
      }
    });
    if (StringUtils.isEmpty(this.url))
    {
      this.url = defaultUrl;
    }
    this.webView.loadUrl(this.url);
  }

  public void applyTheme()
  {
    // Colours come from YmConfig, not from the intent.
    UiUtils.setStatusBarColor(this, YmConfig.getTitleBarBgColor());
    getWindow().getDecorView().setBackgroundResource(UiUtils.getResId(R.color.ym_belrador_client_bg, "ym_belrador_client_bg", "color"));

    View view = findViewById(UiUtils.getResId(R.id.ym_belrador_title_text_container, "ym_belrador_title_text_container", "id"));
    view.setBackgroundColor(YmConfig.getTitleBarBgColor());

    Drawable localDrawable1 = getResources().getDrawable(UiUtils.getResId(R.drawable.ym_belrador_toolbar_close, "ym_belrador_toolbar_close", "drawable"));
    this.closeButton.setImageDrawable(UiUtils.tintDrawable(localDrawable1, YmConfig.getTitleBarTextColor()));

    this.titleView.setTextColor(YmConfig.getTitleBarTextColor());
  }

  @Override
  public void onClick(View paramView)
  {
    // Only the close button is handled. Title taps are registered but have no effect.
    if (paramView == this.closeButton)
      finish();
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // The web view is shown on resume and set to GONE on pause.
    this.webView.changeVisibility(0);
  }

  @Override
  public void onPause()
  {
    super.onPause();
    if (this.webView != null)
      this.webView.changeVisibility(8);
  }

  @Override
  public void onSaveInstanceState(Bundle paramBundle)
  {
    super.onSaveInstanceState(paramBundle);
    paramBundle.putString("url", this.url);
    paramBundle.putString("successUrl", this.successUrl);
    paramBundle.putString("failUrl", this.failUrl);
    paramBundle.putString("uid", this.uid);
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    if (this.webView != null)
      this.webView.unregisterEventBus();
  }

  @Override
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    // 4 is KEYCODE_BACK. Back first steps through the web history, and the activity closes only
    // when there is no history left.
    if ((paramInt == 4) && (this.webView.canGoBack())) {
      this.webView.goBack();
      return true;
    }
    return super.onKeyDown(paramInt, paramKeyEvent);
  }

  /**
   * user_id must parse as a positive long. Example: "42" saves the session and returns true, while
   * "0", a non-number or a missing value return false. The other fields are passed as they are,
   * and anything thrown, including by saveLogin, gives false.
   */
  private boolean loginWithBundle(Bundle paramBundle) {
    try {
      long l = Long.parseLong(paramBundle.getString("user_id"));
      if (l > 0L) {
        UserSession.saveLogin(l, paramBundle.getString("ibk_sso_token"), paramBundle.getString("username"), paramBundle.getString("display_name"), paramBundle.getString("image_url"), true);
        return true;
      }
      return false;
    } catch (Throwable localThrowable) {
    }
    return false;
  }

  /**
   * Returns false when either host is null, for example when the base URL has no host.
   */
  private static boolean isAccountHost(Uri paramUri) {
    String expected = Uri.parse(AppConfig.getBaseUrl()).getHost();
    String host = paramUri.getHost();
    return expected != null && host != null && host.equalsIgnoreCase(expected);
  }

  /**
   * Static accessors used by the anonymous web view clients.
   */
  public static boolean loginWithBundleOf(CommonLogin paramCommonLogin, Bundle paramBundle)
  {
    return paramCommonLogin.loginWithBundle(paramBundle);
  }

  public static TextView getTitleView(CommonLogin paramCommonLogin) {
    return paramCommonLogin.titleView;
  }

  public static String getUid(CommonLogin paramCommonLogin) {
    return paramCommonLogin.uid;
  }

  public static String getFailUrl(CommonLogin paramCommonLogin) {
    return paramCommonLogin.failUrl;
  }

  public static String getSuccessUrl(CommonLogin paramCommonLogin) {
    return paramCommonLogin.successUrl;
  }

  public static ProgressBar getProgressBar(CommonLogin paramCommonLogin) {
    return paramCommonLogin.progressBar;
  }
}
