/*
 * Lists points of interest through NearbyAdapter and lazily starts a script-enabled WebView that
 * shows a map page bundled in the app's assets. onCreateView inflates the layout and wires the
 * list. loadMap is called from TabChangeListener when the second page is selected; once the
 * network is available it creates the WebView and exposes a MapBridge to the page's scripts.
 */
package com.melvavan.team.controller.nearby;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melvavan.team.R;
import com.melvavan.team.adapter.NearbyAdapter;
import com.melvavan.team.util.CommonUtils;

import java.util.ArrayList;

public class NearbyMapFragment extends Fragment {
    WebView webView;
    ArrayList poiList;
    ListView listView;
    NearbyAdapter adapter;

    View rootView;
    RelativeLayout progressDiv;

    /**
     * Set only after a WebView load has started, so a call made while offline leaves it false and
     * a later call tries again.
     */
    private boolean loaded;
    public void loadMap() {
        if (!loaded) {
            if (!CommonUtils.isNetworkConnected(getActivity())) {
                Toast.makeText(getActivity(), "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
            } else {
                progressDiv.setVisibility(View.VISIBLE);
                webView = new WebView(getActivity());
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setLoadsImagesAutomatically(true);
                webView.getSettings().setSupportZoom(true);
                // Page scripts reach a MapBridge holding this fragment under the name demo; it is
                // registered before loadUrl so the page sees it when it loads.
                webView.addJavascriptInterface(new MapBridge(this), "demo");
                webView.loadUrl("file:///android_asset/www/gooleNearbyMap.html");
                loaded = true;
            }
        }
    }
    /**
     * Needs rootView to be inflated first, which onCreateView ensures by calling this right after
     * inflation; the adapter gets the current poiList reference.
     */
    public void initViews() {
        progressDiv = (RelativeLayout) rootView.findViewById(R.id.progressBarDiv);

        listView = (ListView) rootView.findViewById(R.id.list);

        adapter = new NearbyAdapter(getActivity(), poiList);
        listView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.nearby_googlelist, container, false);
        initViews();
        return rootView;
    }
}
