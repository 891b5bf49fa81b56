package com.elmeria.questdroid.ui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elmeria.questdroid.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Shows the page named by the "url" extra in an in-app WebView, with a menu item that closes the
 * activity.
 */
public class WebActivity extends ActionBarActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        String url = getIntent().getStringExtra("url");
        WebView webView = (WebView) findViewById(R.id.webView);


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning true reports the load as handled here, so the WebView does not process
                // the link again itself.
                webView.loadUrl(url);  // Opens in the webview instead of in Chrome
                return true;
            }
        });

        // Both a missing extra and the literal text "null" count as no URL; the user sees an info
        // message and the fallback page loads instead.
        if (url == null || url.equals("null")) {
            Crouton.makeText(this, getString(R.string.generic_activity_web_url_missing), Style.INFO).show();
            webView.loadUrl("https://www.sampleco.example");
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_web, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts true so the close item reports handled; every other item takes the superclass's
        // answer.
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.action_close:
                finish();
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }
}
