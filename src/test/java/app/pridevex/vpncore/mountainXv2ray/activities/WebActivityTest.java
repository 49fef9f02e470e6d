package app.pridevex.vpncore.mountainXv2ray.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowWebView;

import unnamed.StringDecoder;
import unnamed.VpnSettings;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Before
    public void setUp() {
        VpnSettings.instance = null;
    }

    private static final String URL = "http://localhost:8080/page.html";

    private static webActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), webActivity.class)
                .putExtra(StringDecoder.decode("", ""), url);
        return Robolectric.buildActivity(webActivity.class, intent).setup().get();
    }

    @Test
    public void pageOpenedFromItsExtraThenTheSavedOneReloadedAndDownloaded() {
        assertEquals(URL, shadowOf(open(URL).webView).getLastLoadedUrl());

        webActivity screen = Robolectric.buildActivity(webActivity.class).setup().get();
        ShadowWebView web = shadowOf(screen.webView);
        assertEquals(URL, web.getLastLoadedUrl());
        assertEquals(URL, screen.urlField.getText().toString());

        webActivity.reloadPending = false;
        screen.onOptionSelected(new RoboMenuItem(3));
        assertEquals(1, web.getReloadInvocations());

        web.getDownloadListener().onDownloadStart(URL, "agent", "attachment; filename=page.html", "text/html", 10);
        DownloadManager downloads = screen.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(Uri.parse(URL), shadowOf(shadowOf(downloads).getRequest(0)).getUri());

        // a link the page can't show goes to another app
        screen.webView.getWebViewClient().shouldOverrideUrlLoading(screen.webView, "mailto:someone@example.org");
        assertEquals(Uri.parse("mailto:someone@example.org"), shadowOf(screen).getNextStartedActivity().getData());
    }

    @Test
    public void aFailedPageIsLoadedAnewAndNoNetworkShowsTheOfflinePage() {
        webActivity screen = open(URL);
        ShadowWebView web = shadowOf(screen.webView);
        // the error and offline pages are hidden strings
        screen.webView.getWebViewClient().onReceivedError(screen.webView, -2, "", URL);
        assertEquals("", web.getLastLoadedUrl());
        screen.onRefresh();
        assertEquals(URL, web.getLastLoadedUrl());
        assertEquals(0, web.getReloadInvocations());

        shadowOf(screen.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        screen.onGoClick(screen.goButton);
        assertEquals("", web.getLastLoadedUrl());
        assertEquals(View.GONE, screen.progressBar.getVisibility());
    }
}
