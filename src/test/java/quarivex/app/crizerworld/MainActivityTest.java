/*
 * Exercises MainActivity and SplashActivity under Robolectric, with api.url pointing ApiClient at
 * a MockWebServer so token calls stay inside the test. Each test launches MainActivity with token
 * "tok" and seeds MyPreference directly where a stored member matters. It then drives the
 * WebView's clients, the JavaScript bridge and activity results through Robolectric shadows.
 * Server replies come back on the main looper, so tests that wait for them call awaitMainThread.
 * The static helpers are also used by StartApp and FirebaseRepositoryTest.
 */
package quarivex.app.crizerworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Proxy;
import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import quarivex.app.crizerworld.helpers.MyPreference;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A member as the page hands it to loginSuccess; the tests expect memberId 42 as userid in
     * form bodies and encryptionId enc7 as the mtoken portal parameter.
     */
    static final String MEMBER = "{\"memberId\":\"42\",\"encryptionId\":\"enc7\"}";

    /**
     * JUnit makes a new instance for each test, so each test gets its own server, started in setUp
     * and shut down in tearDown.
     */
    MockWebServer server = new MockWebServer();
    MyPreference preference;

    @Before
    public void setUp() throws Exception {
        server.start();
        // server.url("/") ends in the slash Retrofit needs; set before any launch, because
        // ApiClient reads the property each time it builds a client.
        System.setProperty("api.url", server.url("/").toString());
        preference = new MyPreference(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        // Cleared so tests that do not set it fall back to the BuildConfig server URL instead of
        // this shut-down one.
        System.clearProperty("api.url");
        server.shutdown();
    }

    MainActivity launch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // setup runs create, start and resume on the main thread, with the same token extra
        // SplashActivity passes.
        return Robolectric.buildActivity(MainActivity.class, intent.putExtra("token", "tok")).setup().get();
    }

    /** Runs what the server's reply posted to the main thread. */
    public static void awaitMainThread() throws InterruptedException {
        // Waits in steps of 10 ms, up to 500 of them (about 5 s), while the main looper has
        // nothing queued, because the reply arrives on another thread and is posted later. idle
        // then runs what was posted; if nothing came in time it idles anyway and the test's
        // asserts fail.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity that the launcher starts once its token task ends. */
    public static Intent startedBy(Activity launcher) throws InterruptedException {
        Intent next = null;
        // Each round sleeps 10 ms and advances the looper clock by 100 ms, so delayed posts also
        // run, because the token task completes off the main thread. Gives up after 1000 rounds
        // and returns null if nothing was started.
        for (int i = 0; i < 1000 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(launcher).getNextStartedActivity();
        }
        return next;
    }

    static WebResourceRequest request(String url, boolean mainFrame) {
        // A dynamic proxy answers every boolean method (isForMainFrame, isRedirect, hasGesture)
        // with mainFrame and every other method with Uri.parse(url), so only getUrl and the
        // boolean getters may be called on it.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? (Object) mainFrame : Uri.parse(url));
    }

    WebView webView(MainActivity activity) {
        return activity.binding.webView;
    }

    MainActivity.WebAppInterface bridge() {
        // Launches a fresh activity and returns the object it registered under the JavaScript name
        // Android, so tests call loginSuccess and logoutSuccess as the page would.
        return (MainActivity.WebAppInterface) shadowOf(webView(launch())).getJavascriptInterface("Android");
    }

    @Test
    public void launcherStartsMainActivity() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = startedBy(splash);
        // Whatever became of the token request, the launcher hands on to MainActivity and
        // finishes.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loadsPortalWithStoredMemberToken() {
        // Written straight under the member key as the JSON that MyPreference keeps, so the
        // activity finds a signed-in member at launch.
        preference.preference.edit().putString("member", MEMBER).commit();
        MainActivity activity = launch();
        assertEquals(activity.WEB_LINK,
                shadowOf(webView(activity)).getLastLoadedUrl());
        // enc7, the stored encryptionId, follows the app-view parameters type=m&cwm=1 as mtoken.
        assertTrue(activity.WEB_LINK.endsWith("?type=m&cwm=1&mtoken=enc7"));
        assertTrue(webView(activity).getSettings().getJavaScriptEnabled());
        assertEquals(WebSettings.LOAD_DEFAULT, webView(activity).getSettings().getCacheMode());
        assertTrue(shadowOf(webView(activity)).getJavascriptInterface("Android") instanceof MainActivity.WebAppInterface);
    }

    @Test
    public void portalLinksOpenInTheAppViewOthersOutside() {
        MainActivity activity = launch();
        WebView webView = webView(activity);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // In the String overload, a portal link stays in the WebView and is loaded again with the
        // app-view parameters appended; true tells the WebView not to load the original itself.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.portal.example/a"));
        assertEquals("https://www.portal.example/a?type=m&cwm=1", shadowOf(webView).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://www.portal.example/b", true)));
        assertEquals("https://www.portal.example/b?type=m&cwm=1", shadowOf(webView).getLastLoadedUrl());

        // A link to another host also returns true, but the WebView's last URL stays /b and the
        // link goes out as an ACTION_VIEW intent.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://x.example/c", true)));
        assertEquals("https://www.portal.example/b?type=m&cwm=1", shadowOf(webView).getLastLoadedUrl());
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://x.example/c", outside.getDataString());
    }

    @Test
    public void injectAppViewParams() {
        // Parameters already present are not added twice; an existing query gets &type=m&cwm=1, a
        // URL without one gets ?type=m&cwm=1, and null passes through as null.
        assertEquals("https://x.example/?type=m&cwm=1", MainActivity.injectAppViewParams("https://x.example/?type=m&cwm=1"));
        assertEquals("https://x.example/?a=1&type=m&cwm=1", MainActivity.injectAppViewParams("https://x.example/?a=1"));
        assertEquals("https://x.example/?type=m&cwm=1", MainActivity.injectAppViewParams("https://x.example/"));
        assertNull(MainActivity.injectAppViewParams(null));
    }

    @Test
    public void backKeyGoesBackElseFinishes() {
        MainActivity activity = launch();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With history, back goes one page back and the activity stays; without it, back finishes
        // the activity. onKeyDown returns true both times, so the key is consumed.
        shadowOf(webView(activity)).setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(webView(activity)).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(webView(activity)).setCanGoBack(false);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pullToRefreshReloadsCurrentPage() {
        MainActivity activity = launch();
        // Gives the WebView a current URL, so the refresh has a page to reload.
        shadowOf(webView(activity)).pushEntryToHistory("https://x.example/now");
        SwipeRefreshLayout swipe = activity.binding.swipeRefresh;
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        assertEquals("https://x.example/now", shadowOf(webView(activity)).getLastLoadedUrl());
        // The spinner is still on after 1.9 s of looper time and off after 2.1 s, so a delayed
        // post in between turns it off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(swipe.isRefreshing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void progressBarShowsUntilLoaded() {
        MainActivity activity = launch();
        // Below 100 the bar is shown with that progress value; at 100 it is hidden.
        shadowOf(webView(activity)).getWebChromeClient().onProgressChanged(webView(activity), 40);
        assertEquals(View.VISIBLE, activity.binding.pbProgress.getVisibility());
        assertEquals(40, activity.binding.pbProgress.getProgress());
        shadowOf(webView(activity)).getWebChromeClient().onProgressChanged(webView(activity), 100);
        assertEquals(View.GONE, activity.binding.pbProgress.getVisibility());
    }

    @Test
    public void downloadIsHandedToDownloadManager() {
        MainActivity activity = launch();
        // Arguments are url, user agent, content disposition, mime type and length; one
        // DownloadManager request for that URL and a toast are expected.
        shadowOf(webView(activity)).getDownloadListener().onDownloadStart("https://x.example/f.pdf", "agent",
                "attachment; filename=f.pdf", "application/pdf", 10);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals("https://x.example/f.pdf", shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());
        assertEquals("Downloading File", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginFromWebViewThreadRegistersToken() throws Exception {
        // statusCode 1 is the reply that makes the token count as sent.
        server.enqueue(new MockResponse().setBody("{\"statusCode\":1,\"message\":\"saved\"}"));
        MainActivity.WebAppInterface bridge = bridge();
        // Called from a separate thread, as the WebView calls bridge methods off the main thread;
        // after join, idle runs whatever the bridge posted to the main looper.
        Thread webViewThread = new Thread(() -> bridge.loginSuccess(MEMBER));
        webViewThread.start();
        webViewThread.join();
        shadowOf(Looper.getMainLooper()).idle();
        // takeRequest blocks until the token_save request arrives; its body is form-encoded.
        String body = server.takeRequest().getBody().readUtf8();
        awaitMainThread();
        assertEquals("42", preference.getMember().getMemberId());
        // "macaddress=" only checks that the field is sent, since its value is whatever DeviceUtil
        // finds and may be empty.
        for (String field : new String[]{"action=token_save", "userid=42", "device_type=android", "token=tok", "macaddress="}) {
            assertTrue(body, body.contains(field));
        }
        assertTrue(preference.isTokenSend());
    }

    @Test
    public void otherStatusLeavesTokenSendAsItWas() throws Exception {
        // Starts true, so the test shows that statusCode 0 does not reset it.
        preference.setIsTokenSend(true);
        server.enqueue(new MockResponse().setBody("{\"statusCode\":0,\"message\":\"no\"}"));
        bridge().loginSuccess(MEMBER);
        shadowOf(Looper.getMainLooper()).idle();
        // Waits until the request has been made before waiting for its reply on the main thread.
        server.takeRequest();
        awaitMainThread();
        assertTrue(preference.isTokenSend());
    }

    @Test
    public void logoutRemovesTokenAndClearsPreferences() throws Exception {
        preference.preference.edit().putString("member", MEMBER).commit();
        server.enqueue(new MockResponse().setBody("{\"statusCode\":1,\"message\":\"removed\"}"));
        // The argument "{}" carries no member, so userid 42 in the body comes from the member
        // stored above.
        bridge().logoutSuccess("{}");
        RecordedRequest request = server.takeRequest();
        awaitMainThread();
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("action=token_remove") && body.contains("userid=42"));
        // After a statusCode 1 reply to token_remove, every preference is gone, the member
        // included.
        assertTrue(preference.preference.getAll().isEmpty());
    }

    @Test
    public void loadErrorOpensNoInternetScreenWhoseRetryReloads() {
        MainActivity activity = launch();
        WebResourceError error = new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
        WebViewClient client = shadowOf(webView(activity)).getWebViewClient();
        // An error on a subresource, not the main frame, does not open the offline screen.
        client.onReceivedError(webView(activity), request("https://www.portal.example/logo.png", false), error);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // A main-frame error does, and the screen is started for a result.
        client.onReceivedError(webView(activity), request(activity.WEB_LINK, true), error);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(NoInternetActivity.class.getName(), intent.getComponent().getClassName());

        NoInternetActivity noInternet = Robolectric.buildActivity(NoInternetActivity.class, intent).setup().get();
        noInternet.binding.llData.performClick();
        assertTrue(noInternet.isFinishing());
        // Robolectric does not pass results between activities by itself, so the offline screen's
        // RESULT_OK is handed back here; it makes MainActivity reload once and stay open.
        shadowOf(activity).receiveResult(intent, shadowOf(noInternet).getResultCode(), null);
        assertEquals(1, shadowOf(webView(activity)).getReloadInvocations());
        assertFalse(activity.isFinishing());

        // RESULT_CANCELED, which back on the offline screen gives, finishes MainActivity.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }
}
