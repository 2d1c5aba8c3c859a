/*
 * Robolectric tests that build a started MainActivity, take its BWebView and the shadow's
 * WebChromeClient, and call the web view and chrome client callbacks directly, as a loading page
 * would. They then assert on view visibility, dialogs, toasts, started activities and permission
 * requests. A fresh activity is set up before each test, while AppTestSupport.server() runs once
 * for the whole class. Values the activity hands back through JsResult, chooser and geolocation
 * callbacks land in answers, so a test can check both when an answer arrives and what it is.
 */
package com.torvolio.ad;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;

import androidx.appcompat.app.AlertDialog;

import com.torvolio.ad.util.BWebView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The portal's web-host jobs in a started MainActivity, driven as the page and the user would. */
@RunWith(RobolectricTestRunner.class)
public class PortalTest {
    private MainActivity main;
    private BWebView web;
    private ShadowWebView shadowWeb;
    private WebChromeClient chrome;
    /**
     * JUnit 4 creates a new instance for each test method, so this list starts empty in every
     * test.
     */
    private final List<Object> answers = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        AppTestSupport.server();
    }

    @Before
    public void startPortal() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = main.findViewById(R.id.webview);
        shadowWeb = shadowOf(web);
        chrome = shadowWeb.getWebChromeClient();
    }

    private JsResult jsResult() {
        // The receiver records getResult() when the result completes. The confirm test expects a
        // cancel to show only in the shadow's wasCancelled, with nothing added here.
        return new JsResult(result -> answers.add(result.getResult()));
    }

    @Test
    public void loadErrorShowsNoNetworkAndTapReloads() {
        View noNetwork = main.findViewById(R.id.no_network);
        View loading = main.findViewById(R.id.loading);
        // The four-argument onReceivedError is called directly to play a failed main-page load.
        shadowWeb.getWebViewClient().onReceivedError(web, -2, "net::ERR_INTERNET_DISCONNECTED", "https://wap.portal.example/");
        assertEquals(View.VISIBLE, noNetwork.getVisibility());
        assertEquals(View.INVISIBLE, web.getVisibility());

        // The tap must reload exactly once and hide the error view. onPageFinished then has to
        // hide the loading view and show the web view again.
        noNetwork.performClick();
        assertEquals(1, shadowWeb.getReloadInvocations());
        assertEquals(View.INVISIBLE, noNetwork.getVisibility());
        shadowWeb.getWebViewClient().onPageFinished(web, "https://wap.portal.example/");
        assertEquals(View.INVISIBLE, loading.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void backWalksHistoryThenToastThenSecondPressSendsTaskBack() {
        // Two history entries let the web view go back once. The second back press then finds no
        // history and shows the toast, and only the press after the toast moves the task back.
        shadowWeb.pushEntryToHistory("https://wap.portal.example/#/pages/client/tabs/home");
        shadowWeb.pushEntryToHistory("https://wap.portal.example/#/pages/client/tabs/mine");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowWeb.getGoBackInvocations());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(main.getString(R.string.back_to_home), ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(main).isTaskMovedToBack());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }

    @Test
    public void alertAndConfirmShowDialogsAndAnswerWithTheUsersChoice() {
        chrome.onJsAlert(web, "https://wap.portal.example/", "saved", jsResult());
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(answers.isEmpty());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog buttons deliver their click through a main-looper message, so the looper
        // must idle before the answer is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, answers.get(0));

        JsResult confirmResult = jsResult();
        chrome.onJsConfirm(web, "https://wap.portal.example/", "delete?", confirmResult);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, answers.size());
        assertFalse(shadowOf(confirmResult).wasCancelled());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(confirmResult).wasCancelled());
        assertEquals(1, answers.size());
    }

    @Test
    public void fileChooserAnswersWithThePickedFile() {
        // FileChooserParams is null here. The activity is expected to wrap a GET_CONTENT intent in
        // a chooser started for a result.
        chrome.onShowFileChooser(web, uris -> answers.add(uris), null);
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        Intent get = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Delivering RESULT_OK with one data URI must reach the callback as a one-element Uri
        // array.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, (Uri[]) answers.get(0));
    }

    @Test
    public void geolocationPromptIsAnsweredAfterThePermissionResult() {
        // The callback stores the origin followed by the allow flag, so no entry may appear until
        // the permission result comes in.
        chrome.onGeolocationPermissionsShowPrompt("https://wap.portal.example", (origin, allow, retain) -> answers.add(origin + allow));
        assertTrue(answers.isEmpty());
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // Permissions are granted on the application shadow as well, so a later permission check
        // by the activity also passes.
        shadowOf(main.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, which equals PERMISSION_GRANTED for every requested
        // permission, so the expected answer is the origin followed by true.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        assertEquals("https://wap.portal.exampletrue", answers.get(0));
    }
}
