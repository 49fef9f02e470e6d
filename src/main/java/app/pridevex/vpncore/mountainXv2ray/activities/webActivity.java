/*
 * Hosts an in-app web browser made of an address field, a WebView inside a swipe-to-refresh
 * layout, two progress indicators and a popup navigation menu. An address comes from a launch
 * extra, a stored preference, the keyboard action or the go button. Text that fails
 * matchesUrlPattern is URL-encoded and given one of two decoded prefixes, and when AppUtils
 * reports no network a fixed decoded page is loaded instead. PageClient and ChromeClient send page
 * events back to the toolbar: address text, favicon, title, progress colours and the switch
 * between loading and idle controls. The shared reloadPending flag decides whether a refresh
 * reruns the whole WebView setup or only reloads the current page, and a single-thread scheduler
 * resets the back-press counter once a second until onDestroy.
 */
package app.pridevex.vpncore.mountainXv2ray.activities;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import unnamed.AppUtils;
import unnamed.DrawableIds;
import unnamed.LayoutIds;
import unnamed.StringDecoder;
import unnamed.ViewIds;

public class webActivity extends OpenVPNClientBase {
    /**
     * Static, so it is shared by every instance of this activity. It is recomputed from the
     * address text in startLoading, refreshControls and the stop menu item, set true on load
     * errors, and read then cleared by reloadPage.
     */
    public static boolean reloadPending;
    /**
     * Set to this in onCreate; PageClient uses it to start external activities and
     * configureWebView uses it to read the app version.
     */
    public Context context;
    public SwipeRefreshLayout swipeRefresh;
    public WebView webView;
    public EditText urlField;
    public ImageView refreshIcon;
    public ImageView clearButton;
    public ImageView goButton;
    public ImageView faviconView;
    public TextView titleView;
    public ImageView backButton;
    public ImageView menuButton;
    public ProgressBar spinner;
    public ProgressBar progressBar;
    /**
     * Created with the activity; the repeating reset task is scheduled in onCreate and cancelled
     * by shutdownNow in onDestroy.
     */
    public ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Stays null until the first startLoading call, which is why refreshControls checks it before
     * cancelling.
     */
    public RotateAnimation spinAnimation = null;
    /**
     * Starts at -1, but the reset task runs with zero initial delay and sets it to 0 almost at
     * once. From 0, the first press makes it 1 and steps back in WebView history; a second press
     * within the same second makes it 2 and closes the activity.
     */
    public int backPressCount = -1;

    @Override
    public void onBackPressed() {
        // A second press before the counter is reset leaves the activity
        backPressCount++;
        // The counter is cleared before leaving, so the count starts from zero if the activity is
        // somehow kept.
        if (backPressCount == 2) {
            backPressCount = 0;
            super.onBackPressed();
            finish();
        } else if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_web);
        context = this;
        // Precondition: the launching intent must carry extras holding this string, because
        // getExtras and isEmpty are called on the results without null checks.
        String argument = getIntent().getExtras().getString(StringDecoder.decode("", ""));
        if (!argument.isEmpty()) {
            // The extra is saved only when non-empty, and it is written before initViews and
            // configureWebView run, so a caller's address replaces whatever was stored earlier.
            this.getEditor().putString(StringDecoder.decode("", ""), argument).apply();
        }
        // Order matters: configureWebView uses webView, spinner, progressBar and urlField, so the
        // views must be bound first.
        initViews();
        configureWebView();
        // Zero initial delay and a one-second period; each run posts the reset to the UI thread.
        scheduler.scheduleAtFixedRate(() -> resetBackPressCountOnUi(), 0, 1, TimeUnit.SECONDS);
    }

    @Override
    public void onDestroy() {
        // Stops the repeating task so it no longer posts resets to this activity once it is
        // destroyed.
        scheduler.shutdownNow();
        super.onDestroy();
    }

    /**
     * Returns the versionName of this app's own package. On NameNotFoundException it logs the
     * stack trace and returns a decoded fallback. configureWebView appends the result to the user
     * agent.
     */
    public static String getAppVersion(Context context) {
        String fallback = StringDecoder.decode("", "");
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return fallback;
        }
    }

    public final void initViews() {
        titleView = findViewById(ViewIds.title_view);
        urlField = findViewById(ViewIds.url_field);
        spinner = findViewById(ViewIds.spinner);
        progressBar = findViewById(ViewIds.progress_bar);
        backButton = findViewById(ViewIds.back_button);
        menuButton = findViewById(ViewIds.menu_button);
        faviconView = findViewById(ViewIds.favicon_view);
        webView = findViewById(ViewIds.web_view);
        swipeRefresh = findViewById(ViewIds.swipe_refresh);
        refreshIcon = findViewById(ViewIds.refresh_icon);
        clearButton = findViewById(ViewIds.clear_button);
        goButton = findViewById(ViewIds.go_button);

        // Theming comes from getConfig: icons and title use black on a light theme and white
        // otherwise, and the bars use the primary and surface colours.
        refreshIcon.setColorFilter(this.getConfig().getPrimaryColor(), PorterDuff.Mode.SRC_IN);
        titleView.setTextColor(this.getConfig().isLightTheme() ? Color.BLACK : Color.WHITE);
        titleView.setBackgroundColor(getConfig().getPrimaryColor());
        findViewById(ViewIds.toolbar).setBackgroundColor(this.getConfig().getPrimaryColor());
        findViewById(ViewIds.url_container).setBackgroundTintList(ColorStateList.valueOf(this.getConfig().getSurfaceColor()));
        // Delegates to onEditorAction, which loads the typed address and returns false, so the
        // keyboard action is not consumed.
        urlField.setOnEditorActionListener((view, actionId, event) -> {
            return onEditorAction(view, actionId, event);
        });
        urlField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clear and go are shown only while the field has text, so an empty field offers
                // neither.
                clearButton.setVisibility(urlField.length() > 0 ? View.VISIBLE : View.GONE);
                goButton.setVisibility(urlField.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, including setText calls from the page callbacks, so
                // addresses of loaded pages are saved too whenever isValidUrl accepts them.
                String url = urlField.getText().toString().trim();
                if (isValidUrl(url)) {
                    getEditor().putString(StringDecoder.decode("", ""), url).apply();
                }
            }
        });
        // A range of 0 to 100 matches the progress values that WebChromeClient reports.
        progressBar.setProgress(0);
        progressBar.setMax(100);
        swipeRefresh.setOnRefreshListener(this::onRefresh);
        // Every download that the WebView offers is handed straight to startDownload.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            startDownload(url, userAgent, contentDisposition, mimetype, contentLength);
        });
        backButton.setColorFilter(this.getConfig().isLightTheme() ? Color.BLACK : Color.WHITE, PorterDuff.Mode.SRC_IN);
        clearButton.setColorFilter(this.getConfig().getAccentColor(), PorterDuff.Mode.SRC_IN);
        goButton.setColorFilter(this.getConfig().getAccentColor(), PorterDuff.Mode.SRC_IN);
        backButton.setOnClickListener(this::onBackClick);
        menuButton.setColorFilter(this.getConfig().isLightTheme() ? Color.BLACK : Color.WHITE, PorterDuff.Mode.SRC_IN);
        menuButton.setOnClickListener(this::onMenuClick);
        clearButton.setOnClickListener(this::onClearClick);
        goButton.setOnClickListener(this::onGoClick);
    }

    /**
     * Called on the scheduler thread; the counter is also written by onBackPressed on the main
     * thread, so the reset is posted there to keep both writes on one thread.
     */
    public final void resetBackPressCountOnUi() {
        runOnUiThread(this::resetBackPressCount);
    }

    private void resetBackPressCount() {
        backPressCount = 0; // Reset counter every second
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void configureWebView() {
        // The clients are installed before loadUrl so the first load already reports to the
        // toolbar. A rerun from reloadPage replaces them with fresh instances.
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new ChromeClient());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // The user agent is the WebView default, a decoded separator and the app version from
        // getAppVersion.
        settings.setUserAgentString(settings.getUserAgentString() + StringDecoder.decode("", "") + getAppVersion(context));
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName(StringDecoder.decode("", ""));
        settings.setDomStorageEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        // Mixed content is never allowed, so an https page does not load http subresources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // Every space is removed, not only the edges; a missing preference gives an empty string.
        String url = getPref().getString(StringDecoder.decode("", ""), "").replace(" ", "").trim();
        if (AppUtils.isNetworkAvailable(this)) {
            // Input that is not a URL is encoded and prefixed before loading
            if (!matchesUrlPattern(url)) {
                // Example: input that fails the pattern is encoded with the decoded charset name.
                // An empty result is replaced by a fixed decoded address; otherwise one of two
                // decoded prefixes is chosen by whether the encoded text contains a decoded
                // marker.
                try {
                    // If encoding throws, url keeps its raw value and still gets a prefix below.
                    url = URLEncoder.encode(url, StringDecoder.decode("", ""));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (url.equals(""))
                    url = StringDecoder.decode("", "");
                else if (url.contains(StringDecoder.decode("", "")))
                    url = StringDecoder.decode("", "") + url;
                else
                    url = StringDecoder.decode("", "") + url;
            }
            webView.loadUrl(url);
        } else {
            // With no network the indicators are hidden and the field is enabled before a fixed
            // decoded page loads, so the user can still type.
            spinner.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            urlField.setEnabled(true);
            webView.loadUrl(StringDecoder.decode("", ""));
        }
        // Online, the field shows the final encoded and prefixed address, and offline the raw
        // stored text. Setting it fires the TextWatcher, which may save it again.
        urlField.setText(url);
        hideKeyboard(urlField);
    }

    /**
     * Builds a DownloadManager request that carries the page's cookies for this URL and the
     * WebView's user agent as headers. The file name comes from URLUtil.guessFileName, the file
     * goes into the public Downloads directory, and the notification stays visible and reports
     * completion.
     */
    public final void startDownload(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(mimetype);
        String cookies = CookieManager.getInstance().getCookie(url);
        request.addRequestHeader(StringDecoder.decode("", ""), cookies);
        request.addRequestHeader(StringDecoder.decode("", ""), userAgent);
        request.setDescription(StringDecoder.decode("", ""));
        request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
        // The service is looked up by a decoded name and cast to DownloadManager; the download id
        // returned by enqueue is not kept.
        DownloadManager downloadManager = (DownloadManager) getSystemService(StringDecoder.decode("", ""));
        downloadManager.enqueue(request);
    }

    /**
     * Runs the same load pipeline as configureWebView, but on the field text with spaces removed.
     * It does not rewrite the field, and it returns false so the keyboard action is not consumed.
     */
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        String url = urlField.getText().toString().replace(" ", "").trim();
        // Saved before any encoding, so the stored value is the text as typed rather than the
        // prefixed address.
        if (isValidUrl(url)) {
            getEditor().putString(StringDecoder.decode("", ""), url).apply();
        }
        if (AppUtils.isNetworkAvailable(this)) {
            if (!matchesUrlPattern(url)) {
                try {
                    url = URLEncoder.encode(url, StringDecoder.decode("", ""));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (url.equals(""))
                    url = StringDecoder.decode("", "");
                else if (url.contains(StringDecoder.decode("", "")))
                    url = StringDecoder.decode("", "") + url;
                else
                    url = StringDecoder.decode("", "") + url;
            }
            webView.loadUrl(url);
        } else {
            spinner.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            urlField.setEnabled(true);
            webView.loadUrl(StringDecoder.decode("", ""));
        }
        hideKeyboard(view);
        return false;
    }

    public final void onRefresh() {
        // Both refreshing calls happen synchronously around reloadPage, which only starts a load,
        // so the swipe indicator is cleared at once and progress is shown by the progress bars
        // instead.
        swipeRefresh.setRefreshing(true);
        reloadPage();
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Unlike onBackPressed, it ignores WebView history and the press counter.
     */
    public final void onBackClick(View view) {
        finish(); // Close the activity when the custom back button is clicked
    }

    public final void onMenuClick(View view) {
        // These ids must stay in step with the literal cases in onOptionSelected: 1 is forward, 2
        // back, 3 reload and 4 stop. Group and order equal the id, so forward is listed first.
        int backId = 2, forwardId = 1, reloadId = 3, stopId = 4;
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.getMenu().add(1, forwardId, 1, StringDecoder.decode("", ""));
        popupMenu.getMenu().add(2, backId, 2, StringDecoder.decode("", ""));
        popupMenu.getMenu().add(3, reloadId, 3, StringDecoder.decode("", ""));
        popupMenu.getMenu().add(4, stopId, 4, StringDecoder.decode("", ""));
        popupMenu.setOnMenuItemClickListener(this::onOptionSelected);
        popupMenu.show();
    }

    /**
     * Clears both the stored address and the field. The clear fires the TextWatcher, but
     * isValidUrl rejects empty text, so nothing is stored again.
     */
    public final void onClearClick(View view) {
        getEditor().putString(StringDecoder.decode("", ""), "").apply();
        urlField.getText().clear();
    }

    /**
     * Same pipeline and storage as onEditorAction; the keyboard is hidden through the go button's
     * window token, which belongs to the same window.
     */
    public final void onGoClick(View view) {
        String url = urlField.getText().toString().replace(" ", "").trim();
        if (isValidUrl(url)) {
            getEditor().putString(StringDecoder.decode("", ""), url).apply();
        }
        if (AppUtils.isNetworkAvailable(this)) {
            if (!matchesUrlPattern(url)) {
                try {
                    url = URLEncoder.encode(url, StringDecoder.decode("", ""));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (url.equals(""))
                    url = StringDecoder.decode("", "");
                else if (url.contains(StringDecoder.decode("", "")))
                    url = StringDecoder.decode("", "") + url;
                else
                    url = StringDecoder.decode("", "") + url;
            }
            webView.loadUrl(url);
        } else {
            spinner.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            urlField.setEnabled(true);
            webView.loadUrl(StringDecoder.decode("", ""));
        }
        hideKeyboard(view);
    }

    /**
     * Always returns true, so the menu treats every click as handled, including unknown ids.
     */
    public final boolean onOptionSelected(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case 1:
                if (webView.canGoForward()) {
                    webView.goForward();
                }
                break;
            case 2:
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                break;
            case 3:
                reloadPage();
                break;
            case 4:
                // Stopping sets the field and indicators to idle by hand and recomputes
                // reloadPending from the address text.
                webView.stopLoading();
                urlField.setEnabled(true);
                spinner.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                clearButton.setVisibility(urlField.length() > 0 ? View.VISIBLE : View.GONE);
                goButton.setVisibility(urlField.length() > 0 ? View.VISIBLE : View.GONE);
                reloadPending = urlField.getText().toString().contains(StringDecoder.decode("", ""))
                        || urlField.getText().toString().contains(StringDecoder.decode("", ""));
                break;
        }
        return true;
    }

    /**
     * onProgressChanged calls this for every progress value between 1 and 99, so each call builds
     * and starts a new rotation. One turn lasts 2000 ms and repeats without end, with its pivot at
     * 0.37 of the parent's width and height.
     */
    private void startLoading() {
        spinAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_PARENT, 0.37f, Animation.RELATIVE_TO_PARENT, 0.37f);
        spinAnimation.setDuration(2000);
        spinAnimation.setRepeatCount(Animation.INFINITE);
        spinAnimation.setRepeatMode(Animation.RESTART);
        clearButton.setVisibility(View.GONE);
        goButton.setVisibility(View.GONE);
        spinner.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        refreshIcon.setVisibility(View.VISIBLE);
        refreshIcon.startAnimation(spinAnimation);
        // True when the address holds either decoded marker, so the next refresh reruns
        // configureWebView instead of a plain reload.
        reloadPending = urlField.getText().toString().contains(StringDecoder.decode("", ""))
                || urlField.getText().toString().contains(StringDecoder.decode("", ""));
    }

    /**
     * The idle state, entered when progress is 0 or 100.
     */
    private void refreshControls() {
        hideKeyboard(urlField);
        clearButton.setVisibility(urlField.length() > 0 ? View.VISIBLE : View.GONE);
        goButton.setVisibility(urlField.length() > 0 ? View.VISIBLE : View.GONE);
        spinner.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        refreshIcon.setVisibility(View.GONE);
        refreshIcon.clearAnimation();
        // Guards against reaching idle before any startLoading has created the animation.
        if (spinAnimation != null) {
            spinAnimation.cancel();
        }
        reloadPending = urlField.getText().toString().contains(StringDecoder.decode("", ""))
                || urlField.getText().toString().contains(StringDecoder.decode("", ""));
    }

    /**
     * When a rebuild is pending, configureWebView reapplies settings and loads the stored address
     * from preferences. Otherwise reload repeats the current page. Either way the flag is cleared
     * afterwards.
     */
    public final void reloadPage() {
        if (reloadPending)
            configureWebView();
        else
            webView.reload();
        reloadPending = false;
    }

    /**
     * Any view attached to this window works, because only its window token is used; the service
     * is found by a decoded name.
     */
    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(StringDecoder.decode("", ""));
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The pattern is compiled on each call from decoded source text; matches() needs the whole
     * trimmed input to match, so text that only contains a matching part fails.
     */
    public final boolean matchesUrlPattern(String url) {
        String regex = StringDecoder.decode(""
                + ""
                + "", "").trim();
        Pattern pattern = Pattern.compile(regex);
        url = url.trim();
        return pattern.matcher(url).matches();
    }

    /**
     * Returns false when the text holds either decoded marker. Otherwise it returns true only for
     * non-empty text, so "" is rejected.
     */
    public final boolean isValidUrl(String url) {
        if (url.contains(StringDecoder.decode("", ""))) {
            return false;
        } else if (url.contains(StringDecoder.decode("", ""))) {
            return false;
        } else
            return !url.isEmpty();
    }

    /**
     * A null icon falls back to the default drawable, so a page without a favicon does not keep
     * the previous page's icon.
     */
    public final void setFavicon(Bitmap icon) {
        if (icon != null) {
            faviconView.setImageBitmap(icon);
        } else {
            faviconView.setImageResource(DrawableIds.default_favicon);
        }
    }

    /**
     * Only exact multiples of ten from 10 to 100 get a fixed decoded colour. For example 40 gets
     * the fourth one, while 0, 35 or 99 fall through to the accent colour.
     */
    public final int getProgressColor(int progress) {
        if (progress == 10) {
            return Color.parseColor(StringDecoder.decode("", ""));
        } else if (progress == 20) {
            return Color.parseColor(StringDecoder.decode("", ""));
        } else if (progress == 30) {
            return Color.parseColor(StringDecoder.decode("", ""));
        } else if (progress == 40) {
            return Color.parseColor(StringDecoder.decode("", ""));
        } else if (progress == 50) {
            return Color.parseColor(StringDecoder.decode("", ""));
        } else if (progress == 60) {
            return Color.parseColor(StringDecoder.decode("", ""));
        } else if (progress == 70) {
            return Color.parseColor(StringDecoder.decode("", ""));
        } else if (progress == 80) {
            return Color.parseColor(StringDecoder.decode("", ""));
        } else if (progress == 90) {
            return Color.parseColor(StringDecoder.decode("", ""));
        } else if (progress == 100) {
            return Color.parseColor(StringDecoder.decode("", ""));
        } else
            return this.getConfig().getAccentColor();
    }

    /**
     * Turns WebView navigation events into toolbar updates and sends some addresses to other apps.
     */
    public class PageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The field is updated before the decision, so even addresses handed to other apps
            // appear there and pass through the TextWatcher.
            urlField.setText(url);
            setFavicon(view.getFavicon());
            if (url.contains(StringDecoder.decode("", ""))) {
                try {
                    // Adding BROWSABLE and clearing component and selector makes the system
                    // resolve the intent by its action, data and categories rather than by a
                    // target named inside the URI.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    if (intent != null) {
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        context.startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
            } else if (url.contains(StringDecoder.decode("", ""))) {
                Intent intent = new Intent(StringDecoder.decode("", ""), Uri.parse(url));
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            } else if (url.contains(StringDecoder.decode("", ""))) {
                Intent intent = new Intent(StringDecoder.decode("", ""), Uri.parse(url));
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            } else if (url.contains(StringDecoder.decode("", "")) || url.startsWith(StringDecoder.decode("", ""))) {
                try {
                    Intent intent = new Intent(StringDecoder.decode("", ""), Uri.parse(url));
                    context.startActivity(intent);
                    System.out.println(StringDecoder.decode("", ""));
                    return true;
                } catch (Exception e) {
                    return false;
                }
            } else if (url.contains(StringDecoder.decode("", "")) || url.startsWith(StringDecoder.decode("", ""))) {
                // The address is rewritten by replacing one decoded piece and cutting it at the
                // first occurrence of another decoded piece before it is handed on.
                if (url.contains(StringDecoder.decode("", ""))) {
                    url = url.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                    int end = url.indexOf(StringDecoder.decode("", ""));
                    url = url.substring(0, end);
                }
                Intent intent = new Intent(StringDecoder.decode("", ""), Uri.parse(url));
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            } else if (url.contains(StringDecoder.decode("", ""))) {
                Intent intent = new Intent(StringDecoder.decode("", ""), Uri.parse(url));
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            } else if (!url.startsWith(StringDecoder.decode("", "")) && !url.startsWith(StringDecoder.decode("", ""))) {
                Intent intent = null;
                try {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                } catch (URISyntaxException e) {
                }
                if (intent != null) {
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    try {
                        context.startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                }
            }
            // No branch claimed the address, so the WebView loads it itself.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            urlField.setText(url);
            setFavicon(view.getFavicon());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            setFavicon(view.getFavicon());
            urlField.setText(url);
            titleView.setText(view.getTitle());
        }

        @Override
        public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
            reloadPending = true;
            if (AppUtils.isNetworkAvailable(webActivity.this)) {
                webView.loadUrl(StringDecoder.decode("", ""));
            } else {
                webView.loadUrl(StringDecoder.decode("", ""));
            }
        }
    }

    /**
     * Maps load progress to indicator colours and to the loading or idle state of the controls.
     */
    public class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The tint is recomputed on each callback. Secondary progress runs five ahead: 40
            // gives 45, and 100 gives 105, which ProgressBar clamps to its max of 100.
            spinner.setIndeterminateTintList(ColorStateList.valueOf(getProgressColor(newProgress)));
            spinner.setProgressTintList(ColorStateList.valueOf(getProgressColor(newProgress)));
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(getProgressColor(newProgress)));
            progressBar.setProgressTintList(ColorStateList.valueOf(getProgressColor(newProgress)));
            progressBar.setSecondaryProgressTintList(ColorStateList.valueOf(getProgressColor(newProgress)));
            progressBar.setProgress(newProgress);
            progressBar.setSecondaryProgress(newProgress + 5);
            // The title bar stays hidden while the title text is empty.
            titleView.setVisibility(Objects.equals(titleView.getText().toString(), "") ? View.GONE : View.VISIBLE);
            // Progress 0 or 100 counts as idle; any value in between disables the field and starts
            // the loading animation.
            if (newProgress == 100 || newProgress == 0) {
                urlField.setEnabled(true);
                refreshControls();
            } else {
                urlField.setEnabled(false);
                startLoading();
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
            // The icon is shown as soon as it arrives; setFavicon handles a null value.
            setFavicon(icon);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Refreshes both the favicon and the title text, which onProgressChanged then uses to
            // decide whether the title bar is visible.
            setFavicon(view.getFavicon());
            titleView.setText(title);
        }
    }
}
