/*
 * Robolectric tests that start two Ym screens with the intents the SDK uses. They check that each
 * screen is declared in the manifest, shows its title bar and loads the intended URL in a
 * CommonWebView. The server is started once for the class before any test runs.
 */
package com.belrador;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrador.activityComm.CoinWebView;
import com.belrador.activityComm.CommonLogin;
import com.belrador.core.UserSession;
import com.belrador.views.CommonWebView;
import com.torvolio.ad.AppTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Ym SDK's screens, started as its SDK starts them. */
@RunWith(RobolectricTestRunner.class)
public class YmScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppTestSupport.server();
    }

    @Test
    public void coinPageOpensUnderItsTitleBarAndTakesThePageTitle() {
        // Saves a logged-in session before the coin page starts, so the screen is built with a
        // user present.
        UserSession.saveLogin(7L, "token", "user", "User", null, true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoinWebView.class)
                .putExtra("url", "https://ym.example/coin").putExtra("back", true);
        // resolveActivity returns null when no manifest entry matches the intent, which fails the
        // test with the message shown.
        assertNotNull("in the manifest", RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        // setup drives create, start, postCreate, resume and visible, so the isShown checks below
        // see an attached view tree.
        CoinWebView screen = Robolectric.buildActivity(CoinWebView.class, intent).setup().get();

        assertFalse(screen.isFinishing());
        assertTrue(screen.findViewById(R.id.ym_belrador_title_text_container).isShown());
        assertTrue(screen.leftButton.isShown());
        // The page is taken as the content frame's first child, so the cast fails if another view
        // is placed before it.
        CommonWebView page = (CommonWebView) ((ViewGroup) screen.findViewById(R.id.ym_belrador_content_fl)).getChildAt(0);
        assertTrue(page.isShown());
        assertEquals("https://ym.example/coin", shadowOf(page).getLastLoadedUrl());
        // Calling the chrome client's onReceivedTitle directly checks that a title reported by the
        // page is copied into titleView.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "Coins");
        assertEquals("Coins", screen.titleView.getText().toString());
        assertTrue(screen.coinIcon.isShown());
    }

    @Test
    public void loginPageOpensUnderItsTitleBar() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonLogin.class)
                .putExtra("url", "https://ym.example/account/login").putExtra("uid", "7")
                .putExtra("successUrl", "https://ym.example/ok").putExtra("failUrl", "https://ym.example/fail");
        assertNotNull("in the manifest", RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        CommonLogin screen = Robolectric.buildActivity(CommonLogin.class, intent).setup().get();

        assertTrue(screen.findViewById(R.id.ym_belrador_title_text_container).isShown());
        TextView title = screen.findViewById(R.id.ym_belrador_title_tv);
        assertTrue(title.isShown());
        // No page title is received in this test, so this text must be the screen's own fixed
        // title.
        assertEquals("绑定手机号码", title.getText().toString());
        CommonWebView page = screen.findViewById(R.id.ym_belrador_content_wv);
        assertTrue(page.isShown());
        assertEquals("https://ym.example/account/login", shadowOf(page).getLastLoadedUrl());
    }
}
