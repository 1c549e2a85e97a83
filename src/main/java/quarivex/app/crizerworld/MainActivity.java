/*
 * Hosts a member portal in a WebView and connects it to native features. onCreate first reads the
 * launch intent's token, possibly extending the start URL, then configures the WebView, its
 * clients, the download listener and a JavaScript bridge named "Android". Page script calls
 * loginSuccess or logoutSuccess on that bridge, which store the member and then register or remove
 * the notification token through FirebaseViewModel; the server's statusCode decides the saved sent
 * flag. A main-frame load error opens NoInternetActivity for a result, whose answer either reloads
 * the page or closes this activity.
 */
package quarivex.app.crizerworld;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import quarivex.app.crizerworld.databinding.ActivityMainBinding;
import quarivex.app.crizerworld.helpers.DeviceUtil;
import quarivex.app.crizerworld.helpers.Messages;
import quarivex.app.crizerworld.helpers.MyPreference;
import quarivex.app.crizerworld.models.Member;
import quarivex.app.crizerworld.models.ServiceResponse;
import quarivex.app.crizerworld.viewModels.FirebaseViewModel;

public class MainActivity extends AppCompatActivity {

    /**
     * An instance field because getData appends to it before init loads it, and openOutside
     * compares every link's host against it; the appended query never changes that host.
     */
    public String WEB_LINK = "https://www.portal.example/members/login?type=m&cwm=1";
    /**
     * Request code sent with NoInternetActivity so onActivityResult can recognise its answer.
     */
    public static final int NO_INTERNET_REQUEST = 100;
    /**
     * Query fragment marking a request as the in-app view; injectAppViewParams uses it both to
     * detect and to add the marker.
     */
    public static final String APP_VIEW = "type=m&cwm=1";

    /**
     * Notification token from the launching intent; it stays empty when the intent carries none
     * and is sent unchanged by both token calls.
     */
    String token = "";

    ActivityMainBinding binding;

    FirebaseViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // getData must run before init, because init loads WEB_LINK and any mtoken parameter has
        // to be appended first.
        getData();
        init();
    }

    private void init() {
        viewModel = new ViewModelProvider(this).get(FirebaseViewModel.class);

        WebSettings webSettings = binding.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        binding.webView.setWebViewClient(new MyWebViewClient());
        binding.webView.setWebChromeClient(new MyWebChromeClient());
        binding.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        binding.webView.setDownloadListener(downloadListener);
        // Page script reaches the annotated WebAppInterface methods through this name, for example
        // as Android.loginSuccess(json).
        binding.webView.addJavascriptInterface(new WebAppInterface(MainActivity.this), "Android");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            binding.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        binding.webView.loadUrl(WEB_LINK);
        Messages.log("URL: " + WEB_LINK);

        // Remote debugging of page content is switched on only when the installed app is marked
        // debuggable.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        binding.swipeRefresh.setOnRefreshListener(onRefreshListener);
    }

    private void getData() {
        // mtoken is added only when the intent has a "token" extra and the stored member's
        // encryption id is non-empty. The "&" works because WEB_LINK already has a query, so an id
        // "abc" yields "...&cwm=1&mtoken=abc".
        if (getIntent() != null && getIntent().hasExtra("token")) {
            token = getIntent().getStringExtra("token");
            MyPreference preference = new MyPreference(this);
            Member member = preference.getMember();
            if (!TextUtils.isEmpty(member.getEncryptionId())) {
                WEB_LINK += "&mtoken=" + member.getEncryptionId();
            }
        }
    }

    public static String injectAppViewParams(String url) {
        if (url != null) {

            if (url.contains(APP_VIEW)) {
                return url;
            }
            if (url.contains("?")) {
                return url + "&" + APP_VIEW;
            }
            url += "?" + APP_VIEW;
        }
        return url;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first and closes the activity only when there is nothing
        // to go back to; returning true consumes the key so default back handling does not also
        // run.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && keyCode == KeyEvent.KEYCODE_BACK) {
            if (binding.webView.canGoBack()) {
                binding.webView.goBack();
            } else {
                finish();
            }
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    private void callError() {
        // Any exception from stopLoading is printed and ignored so the offline screen still opens.
        try {
            binding.webView.stopLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        goToNoInternet();
    }

    private void goToNoInternet() {
        Intent intent = new Intent(this, NoInternetActivity.class);
        startActivityForResult(intent, NO_INTERNET_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK reloads the current page. RESULT_CANCELED closes this activity, and it is also
        // what Android returns when NoInternetActivity finishes without setting a result.
        if (requestCode == NO_INTERNET_REQUEST) {
            if (resultCode == RESULT_OK) {
                binding.webView.reload();
            } else if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }

    private void sendNotificationToken() {
        // loginSuccess runs on the WebView's thread; LiveData is observed on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tokenRegister();
            }
        });
    }

    /**
     * ADD TOKEN
     */
    private void tokenRegister() {
        // Reads the member that loginSuccess saved just before, so the userid sent belongs to the
        // newly logged-in member.
        MyPreference preference = new MyPreference(this);
        Member member = preference.getMember();

        Map<String, String> params = new HashMap<>();
        params.put("action", "token_save");
        params.put("userid", member.getMemberId());
        params.put("device_type", "android");
        params.put("token", token);
        params.put("macaddress", DeviceUtil.getMacAddress());
        // Observed with this activity as lifecycle owner. The sent flag becomes true only when
        // statusCode is 1 and is left as it was otherwise.
        viewModel.tokenRegister(params).observe(this, new Observer<ServiceResponse>() {
            @Override
            public void onChanged(ServiceResponse response) {
                if (response.statusCode == 1) {
                    MyPreference preference = new MyPreference(getApplicationContext());
                    preference.setIsTokenSend(true);
                }
            }
        });
    }

    /**
     * DELETE TOKEN
     */
    private void tokenDelete() {
        // Switches to the UI thread for the same reason as sendNotificationToken, since
        // logoutSuccess also arrives on the bridge's thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyPreference preference = new MyPreference(MainActivity.this);
                Member member = preference.getMember();

                Map<String, String> params = new HashMap<>();
                params.put("action", "token_remove");
                params.put("userid", member.getMemberId());
                params.put("device_type", "android");
                params.put("token", token);
                params.put("macaddress", DeviceUtil.getMacAddress());

                // The sent flag is cleared only on statusCode 1, but clearAll runs on every
                // response, whatever its statusCode.
                viewModel.tokenDelete(params).observe(MainActivity.this, new Observer<ServiceResponse>() {
                    @Override
                    public void onChanged(ServiceResponse response) {
                        if (response.statusCode == 1) {
                            preference.setIsTokenSend(false);
                        }
                        preference.clearAll();
                    }
                });
            }
        });
    }


    /**
     * Bridge object registered as "Android". Its methods run on the WebView's JavaScript thread,
     * so both hand their network work to runOnUiThread paths.
     */
    public class WebAppInterface {

        Context context;

        WebAppInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void loginSuccess(String userInfo) {
            Messages.log("Login: " + userInfo);
            // userInfo must be JSON for a Member; malformed JSON makes Gson throw before anything
            // is stored, and a parsed member replaces the stored one before the token is
            // registered.
            Member member = new Gson().fromJson(userInfo, Member.class);
            MyPreference preference = new MyPreference(context);
            preference.setMember(member);
            sendNotificationToken();
        }

        @JavascriptInterface
        public void logoutSuccess(String userInfo) {
            Messages.log("Logout: " + userInfo);
            tokenDelete();
        }
    }


    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Messages.log("onReceivedError: " + error.getDescription());
            }
            // Only main-frame failures open the offline screen; a failed image or script inside a
            // page is merely logged, and only on M and above.
            if (request.isForMainFrame()) {
                callError();
            }
            super.onReceivedError(view, request, error);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Delegates to the string overload so both API levels share one routing path.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links on another host are handed away and reported as handled. Same-host links get
            // APP_VIEW added and are loaded here by hand; returning true stops the WebView from
            // also loading the unmodified URL.
            if (openOutside(url)) {
                return true;
            }
            url = injectAppViewParams(url);
            view.loadUrl(url);
            return true;
        }

        /**
         * Hands a link off the portal's host (another site, tel:, mailto:, intent:) to the app for
         * it, so that only the portal's pages get the Android bridge.
         */
        private boolean openOutside(String url) {
            // Hosts must match exactly; tel: and mailto: links have no host, so they always count
            // as outside.
            if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(WEB_LINK).getHost())) {
                return false;
            }
            try {
                // URI_INTENT_SCHEME parses both intent: links and plain schemes. Adding BROWSABLE
                // and clearing component and selector leave only activities that accept browsable
                // links. If none matches, the exception is printed and the link still counts as
                // handled.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            binding.pbProgress.setProgress(newProgress);
            // At 100 the bar is hidden and reset to 0, so the next load starts from an empty bar.
            if (newProgress == 100) {
                binding.pbProgress.setVisibility(View.GONE);
                binding.pbProgress.setProgress(0);
            } else {
                binding.pbProgress.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Loads the current URL again instead of calling reload. The spinner is cleared after a fixed
     * 2000 ms, whether or not the page has finished.
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {

            binding.webView.loadUrl(binding.webView.getUrl());
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    binding.swipeRefresh.setRefreshing(false);
                }
            }, 2000);
        }
    };

    DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

            // Saves into the public Downloads directory. The file name is guessed from the URL,
            // Content-Disposition and MIME type, and the same name is used as the notification
            // title. The notification remains after the download completes.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
            request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));

            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);
            Toast.makeText(getApplicationContext(), "Downloading File", Toast.LENGTH_LONG).show();
        }

    };

}
