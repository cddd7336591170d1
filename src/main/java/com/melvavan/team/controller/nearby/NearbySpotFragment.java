/*
 * Shows a pull-to-refresh, auto-loading list of spots fetched page by page from a remote service.
 * Each load runs in a SpotLoadTask. fetchSpots builds the request from the current page, the
 * stored coordinates and the user's destination, parses the rows into maps and advances page. The
 * task then merges the rows into spots and calls finishLoading. The flags loading, refreshing and
 * firstLoad, together with totalCount, are shared with SpotLoadTask and RefreshCompleteRunnable;
 * they decide whether a load may start, whether the list is cleared and whether more pages remain.
 */
package com.melvavan.team.controller.nearby;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.adapter.NearbySpotAdapter;
import com.melvavan.team.defineView.OnPullDownListener;
import com.melvavan.team.defineView.PullDownListView;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.util.GeoTimeZone;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class NearbySpotFragment extends Fragment implements AdapterView.OnItemClickListener, OnPullDownListener {
    ListView listView;
    NearbySpotAdapter adapter;
    PullDownListView pullDownListView;
    RelativeLayout progressDiv;
    /**
     * Row total from the server's total field; it stays zero until the first successful response,
     * which keeps onLoadMore idle until then.
     */
    int totalCount;
    LinearLayout emptyView;

    private View rootView;
    /**
     * Count of pages already fetched; the request asks for page + 1, and onRefresh resets it to
     * zero.
     */
    private int page = 0;
    /**
     * True from SpotLoadTask.onPreExecute until showSpots, so onLoadMore cannot start a second
     * load that overlaps the first.
     */
    boolean loading = false;

    ArrayList spots = new ArrayList();
    boolean firstLoad = true;
    /**
     * Set by onRefresh so that showSpots replaces the list instead of appending to it; cleared
     * once the rows are shown.
     */
    boolean refreshing = false;

    /**
     * Posts RefreshCompleteRunnable on the list view after 100 ms; it closes the refresh and
     * load-more indicators and updates whether more pages exist. It is also used when no request
     * is made because the network is down.
     */
    final void finishLoading() {
        pullDownListView.postDelayed(new RefreshCompleteRunnable(this),
                100);
    }

    private void loadSpots() {
        if (!CommonUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
            finishLoading();
        } else {
            new SpotLoadTask(this).execute(new Void[0]);
        }
    }

    /**
     * Starts over from the first page: page goes back to zero and refreshing is set so that the
     * result replaces spots; when offline, only the indicators are closed.
     */
    @Override
    public void onRefresh() {
        if (!CommonUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
            finishLoading();
        } else {
            page = 0;
            firstLoad = false;
            refreshing = true;
            new SpotLoadTask(this).execute(new Void[0]);
        }
    }

    @Override
    public void onLoadMore() {
        // Loads the next page only if no load is running and fewer rows are held than the server
        // total; for example, 25 of 60 loads page 2, while 60 of 60 does nothing.
        if (!loading && spots.size() < totalCount) {
            loadSpots();
        }
    }

    void initViews() {
        progressDiv = (RelativeLayout) rootView.findViewById(R.id.progressBarDiv);
        emptyView = (LinearLayout) rootView.findViewById(android.R.id.empty);
        pullDownListView = (PullDownListView) rootView.findViewById(R.id.pulldownlistview);
        pullDownListView.setRefreshListioner(this);
        pullDownListView.setAutoLoadMore(true);
        listView = pullDownListView.listView;
        listView.setTextFilterEnabled(true);

        listView.setOnItemClickListener(this);
        adapter = new NearbySpotAdapter(getActivity(), spots);
        listView.setAdapter(adapter);
        // On the first load the progress overlay stays visible until SpotLoadTask's first result
        // hides it.
        if (!CommonUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
            finishLoading();
        } else {
            progressDiv.setVisibility(View.VISIBLE);
            new SpotLoadTask(this).execute(new Void[0]);
        }
    }

    /**
     * Runs on SpotLoadTask's background thread. A non-200 status returns an empty list and leaves
     * page unchanged. Any exception is printed, and the rows parsed before it are still returned.
     */
    public ArrayList fetchSpots() {
        ArrayList result = new ArrayList();
        try {
            // Asks for 25 rows of page page + 1 near the stored longitude and latitude; the
            // destination name is URL-encoded as UTF-8, and a null name becomes the text null
            // through String.valueOf.
            String url = "http://app.spotguide.example/Scenicspot_scenincspotRecommend.do?limit=25&page=" + (page + 1)
                    + "&spotTags=spot&longitude=" + GeoTimeZone.longitude
                    + "&latitude=" + GeoTimeZone.latitude
                    + "&city=" + URLEncoder.encode(String.valueOf(AppSession.user.getDestName()), "UTF-8");
            HttpGet get = new HttpGet(url);
            HttpResponse response = MyApplication.httpClient.execute(get);
            if (response.getStatusLine().getStatusCode() == 200) {
                String r = EntityUtils.toString(response.getEntity());
                JSONObject object = new JSONObject(r);
                JSONArray rows = object.getJSONArray("rows");
                // total is read before the rows are parsed, so it is updated even if a later row
                // fails.
                totalCount = object.getInt("total");

                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = (JSONObject) rows.opt(i);
                    // Each row becomes a map of six string fields, and onItemClick reads SpotCode
                    // from it; getString throws on a missing field, which ends the loop.
                    HashMap o = new HashMap();
                    o.put("SpotCode", row.getString("SpotCode"));
                    o.put("SpotName", row.getString("SpotName"));
                    o.put("SpotAddress", row.getString("SpotAddress"));
                    o.put("Longitude", row.getString("Longitude"));
                    o.put("Latitude", row.getString("Latitude"));
                    o.put("Distance", row.getString("Distance"));
                    result.add(o);
                }
                // Advanced only after every row has parsed, so the next load asks for the
                // following page; for example, page 0 requests page 1 and then becomes 1.
                page++;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.nearby_spotlist, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // List positions include the pull-down list's header views, so those are subtracted; a tap
        // on a header gives a negative index and is ignored.
        int itempos = position - listView.getHeaderViewsCount();
        if (itempos >= 0) {
            Intent i = new Intent(getActivity(), SpotDetailActivity.class);
            i.putExtra("spotCode", (String) ((HashMap) spots.get(itempos)).get("SpotCode"));
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("周边景点页面");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("周边景点页面");
    }
}
