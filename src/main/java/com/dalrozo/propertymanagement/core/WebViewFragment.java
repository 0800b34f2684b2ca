/*
 * Shows one web page. newInstance stores the address and title in the arguments, and onViewCreated
 * reads them back to set the title bar, wire the back icon and load the page.
 */
package com.dalrozo.propertymanagement.core;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalrozo.propertymanagement.R;

/**
 * A web page under the title bar; its links open in the same view.
 */
public class WebViewFragment extends BaseFragment {
    private static final String URL = "url";
    private static final String TITLE = "title";

    public static WebViewFragment newInstance(String url, String title) {
        Bundle args = new Bundle();
        args.putString(URL, url);
        args.putString(TITLE, title);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_webview;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() is read without a check, so the fragment must be made through
        // newInstance.
        setTitleStr(getArguments().getString(TITLE));
        setPopOrFinish();
        WebView webView = findViewById(R.id.webview);
        // Without a WebViewClient, a clicked link would be handed to another app. With the default
        // client, it loads in this view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString(URL));
    }
}
