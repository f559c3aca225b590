package com.lorsavia.android.TropicalFish.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.lorsavia.android.TropicalFish.GtxApplication;

import org.json.JSONArray;

/**
 * The launcher activity: shows the content hub's WebView and looks up the product list for it.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Messages reach the hub as scripts evaluated in this WebView; the tests see them as
        // window.contentHubAction calls.
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        // The lookup appends the backend's products to the array passed here, and that same array
        // becomes the billing service's productIds.
        GtxApplication.getInstance().lookupProductList(this, webView, new JSONArray());
    }
}
