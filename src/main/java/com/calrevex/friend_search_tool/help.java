/*
 * Help screen opened from Start's help button: loads a banner ad and shows, in a WebView, the URL
 * held in the helpurl string resource.
 */
package com.calrevex.friend_search_tool;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class help extends AppCompatActivity {

    AdView adView;
    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        this.adView = findViewById(R.id.adViewhelp);
        this.adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        WebView webView = findViewById(R.id.mywebview_help);
        // Default WebView settings are kept, so JavaScript on the help page stays disabled.
        webView.loadUrl(getResources().getString(R.string.helpurl));
    }
}
