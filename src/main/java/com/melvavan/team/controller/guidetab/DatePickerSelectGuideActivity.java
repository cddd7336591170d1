/*
 * Lets a customer pick service dates for a chosen guide and then go on to the order screen.
 * onCreate reads the guide and destination from the launching intent, builds the list and its
 * adapter, and, when online, shows a spinner and starts DatePickerLoadTask. fetchPriceInfo does a
 * blocking HTTP POST for the guide's price data and must not run on the UI thread. It fills
 * servicePrice, specialPrices and the comma-joined busyDate, then reports success or an error text
 * through the handler. Confirming with a non-zero price forwards these fields, plus the adapter's
 * selection, to CustomOrderGuideActivity; every exit path finishes this screen.
 */
package com.melvavan.team.controller.guidetab;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.yiqi.chat2.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class DatePickerSelectGuideActivity extends Activity implements View.OnClickListener {
    private String title;
    private String guideMemberNo;
    /**
     * Kept as a numeric string because setDates, onClick and finishWithResult all call
     * Integer.parseInt on it; starts at "0" so confirming before a load completes is refused.
     */
    private String servicePrice;
    /**
     * Maps with keys "date" and "price" built by setDates; their price is always the empty string.
     */
    private ArrayList availableDates;
    String selectDate;
    private String destName;
    private String destCode;
    boolean priceChanged;
    /**
     * Unexpired special prices from the server, as maps with "date" and "price"; forwarded
     * unchanged as the "specialData" extra.
     */
    private ArrayList specialPrices;
    private ArrayList busyDates;
    /**
     * Unexpired no-service dates joined with commas, for example "d1,d2"; stays empty when the
     * server lists none.
     */
    String busyDate;
    private HashMap guideInfo;
    private int displayMode;
    /**
     * Only selectMode and displayMode reach the adapter, both with the value 3.
     */
    private final int selectMode;
    private final int singleMode;
    private final int rangeMode;
    private ListView dateListView;
    private DatePickerAdapter dateAdapter;
    private TextView titleView;
    private EditText searchEdit;
    private ProgressDialog progressDialog;
    private InputMethodManager inputMethodManager;
    private Handler handler;

    public DatePickerSelectGuideActivity()
    {
        selectMode = 3;
        singleMode = 1;
        rangeMode = 2;
        availableDates = new ArrayList();
        busyDates = new ArrayList();
        title = "";
        displayMode = 3;
        priceChanged = false;
        specialPrices = new ArrayList();
        guideMemberNo = "";
        servicePrice = "0";
        selectDate = "";
        busyDate = "";
        destName = "";
        destCode = "";
        // Created in the constructor, so it exists before onCreate and before any load can post to
        // it; it holds a reference to this activity.
        handler = new DatePickerHandler(this);
    }

    /**
     * Must run before initViews, which reads title, and before requestPriceInfo, whose request
     * sends guideMemberNo.
     */
    private void readIntentExtras()
    {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        destName = intent.getStringExtra("DestName");
        destCode = intent.getStringExtra("DestCode");
        guideMemberNo = intent.getStringExtra("GuideMemberNo");
        // Not read here; passed straight on to the order screen.
        guideInfo = (HashMap)intent.getSerializableExtra("GuideInfo");
    }
    private void hideKeyboard(View view)
    {
        // Hides only while an input method is active; the flag 2 is the platform's HIDE_NOT_ALWAYS
        // value.
        if(inputMethodManager.isActive())
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 2);
    }

    // Lets the touch listener hide the keyboard of the given activity.
    static void hideKeyboardFor(DatePickerSelectGuideActivity activity, View view)
    {
        activity.hideKeyboard(view);
    }

    /**
     * Appends, never replaces: each comma list becomes one map per entry, e.g. "x,y" adds {date:x,
     * price:""} and {date:y, price:""}. Empty text is skipped because "".split(",") yields one
     * empty element, which would add a blank date.
     */
    final void setDates(String busyText, String availableText)
    {
        int i = 0;
        int j = 0;
        if(!busyText.isEmpty())
        {
            for(String busyParts[] = busyText.split(","); i < busyParts.length; i++)
            {
                HashMap busyItem = new HashMap();
                busyItem.put("date", busyParts[i]);
                busyItem.put("price", "");
                busyDates.add(busyItem);
            }

        }
        if(!availableText.isEmpty())
        {
            for(String availableParts[] = availableText.split(","); j < availableParts.length; j++)
            {
                HashMap availableItem = new HashMap();
                availableItem.put("date", availableParts[j]);
                availableItem.put("price", "");
                availableDates.add(availableItem);
            }

        }
        // servicePrice must already hold an integer here, or parseInt throws.
        dateAdapter.setData(availableDates, busyDates, specialPrices, selectMode, displayMode, Integer.parseInt(servicePrice));
    }
    /**
     * With resultOk it opens the order screen carrying the loaded data and the adapter's current
     * selection; in both cases this activity finishes, so it leaves the back stack.
     */
    private void finishWithResult(boolean resultOk)
    {
        if(resultOk)
        {
            Intent intent = new Intent(this, CustomOrderGuideActivity.class);
            intent.putExtra("GuideInfo", guideInfo);
            intent.putExtra("GuideMemberNo", guideMemberNo);
            intent.putExtra("specialData", specialPrices);
            intent.putExtra("BusyDate", busyDate);
            intent.putExtra("DestName", destName);
            intent.putExtra("DestCode", destCode);
            intent.putExtra("price", Integer.parseInt(servicePrice));
            intent.putExtra("selectPrice", dateAdapter.getSelectedPrices());
            intent.putExtra("select", dateAdapter.getSelectedDates());
            startActivity(intent);
        }
        finish();
    }

    /**
     * Relies on setContentView having run; title must already be read from the intent.
     */
    private void initViews()
    {
        dateListView = (ListView)findViewById(R.id.listView1);
        dateAdapter = new DatePickerAdapter(this);
        dateListView.setAdapter(dateAdapter);
        titleView = (TextView)findViewById(R.id.title);
        searchEdit = (EditText)findViewById(R.id.editText1);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.sure).setOnClickListener(this);
        findViewById(R.id.layoutSure).setOnClickListener(this);
        if(!title.isEmpty())
            titleView.setText(title);
        // The edit row is hidden, so searchEdit is not shown to the user.
        findViewById(R.id.layoutEidt).setVisibility(View.GONE);
        // "input_method" is the platform's input method service name.
        inputMethodManager = (InputMethodManager)getSystemService("input_method");
        // Touches on the window background go to DatePickerTouchListener2, which reaches
        // hideKeyboard through hideKeyboardFor.
        getWindow().getDecorView().setOnTouchListener(new DatePickerTouchListener2(this));
    }

    /**
     * With destroy false the cancelled dialog is kept for reuse; with true the reference is
     * dropped, so the next showProgressDialog builds a new one.
     */
    final void dismissProgressDialog(boolean destroy)
    {
        if(progressDialog != null)
        {
            progressDialog.cancel();
            if(destroy)
                progressDialog = null;
        }
    }

    /**
     * Hands the typed text to the adapter and clears the field for the next entry.
     */
    private void addSearchKeyword()
    {
        dateAdapter.applySelection(searchEdit.getText().toString());
        searchEdit.setText("");
    }
    /**
     * When offline it only shows a long toast, so no load starts and servicePrice stays "0".
     */
    private void requestPriceInfo()
    {
        if(!CommonUtils.isNetworkConnected(this))
        {
            Toast.makeText(this, "\u7F51\u7EDC\u8FDE\u63A5\u4E0D\u53EF\u7528\uFF0C\u8BF7\u7A0D\u540E\u518D\u8BD5... ", Toast.LENGTH_LONG).show();
        } else
        {
            showProgressDialog();
            (new DatePickerLoadTask(this)).execute(new Void[0]);
        }
    }

    final void fetchPriceInfo()
    {
        // Same price-info endpoint as the guide's own pricing screen, queried here for the guide
        // chosen by the caller.
        HttpPost httppost = new HttpPost((new StringBuilder("http://")).append("app.tourservice.example").append("/TourGuideInfo_getTourguidePriceInfo.do").toString());
        try
        {
            ArrayList params = new ArrayList();
            params.add(new BasicNameValuePair("memberNo", guideMemberNo));
            // The current time in milliseconds, so each request body differs.
            params.add(new BasicNameValuePair("tick", (new StringBuilder(String.valueOf(System.currentTimeMillis()))).toString()));
            httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse httpResponse = MyApplication.httpClient.execute(httppost);
            // Only HTTP 200 bodies are parsed; any other status is reported as a connection
            // failure.
            if(httpResponse.getStatusLine().getStatusCode() == 200)
            {
                String responseText = EntityUtils.toString(httpResponse.getEntity());
                JSONObject jsonObject = new JSONObject(responseText);
                // The server marks success with statusCode "1"; other values carry an error text
                // in "msg".
                if("1".equals(jsonObject.getString("statusCode")))
                {
                    servicePrice = jsonObject.getString("servicePulbicPrice");
                    // An empty price becomes "0", which keeps the later parseInt calls valid and
                    // makes the confirm button refuse.
                    if(servicePrice.isEmpty())
                        servicePrice = "0";
                    JSONArray jsonArray = jsonObject.getJSONArray("specialPriceList");
                    int i = 0;
                    while(i < jsonArray.length())
                    {
                        JSONObject priceObject = (JSONObject)jsonArray.opt(i);
                        HashMap hashMap = new HashMap();
                        hashMap.put("date", priceObject.optString("date"));
                        hashMap.put("price", priceObject.optString("price"));
                        // Special prices whose date DateUtils reports as expired are dropped.
                        if(!DateUtils.isExpired((String)hashMap.get("date")))
                            specialPrices.add(hashMap);
                        i++;
                    }
                    JSONArray noServiceArray = jsonObject.getJSONArray("noServiceDate");
                    int j = 0;
                    while(j < noServiceArray.length())
                    {
                        String date = noServiceArray.optString(j);
                        // Empty and expired dates are skipped; a comma is added only before the
                        // second and later dates, so "d1" then "d2" gives "d1,d2".
                        if(!date.isEmpty() && !DateUtils.isExpired(date))
                        {
                            if(!busyDate.isEmpty())
                            {
                                StringBuilder commaBuilder = new StringBuilder();
                                String previous = busyDate;
                                busyDate = commaBuilder.append(previous).append(",").toString();
                            }
                            StringBuilder dateBuilder = new StringBuilder();
                            String current = busyDate;
                            busyDate = dateBuilder.append(current).append(noServiceArray.optString(j)).toString();
                        }
                        j++;
                    }
                    // Message what 1 with an empty object signals that all fields are filled.
                    handler.sendMessage(handler.obtainMessage(1, ""));
                } else
                {
                    handler.sendMessage(handler.obtainMessage(2, jsonObject.getString("msg")));
                }

            } else
            {
                handler.sendMessage(handler.obtainMessage(2, "\u8FDE\u63A5\u670D\u52A1\u5668\u5931\u8D25"));
            }
        }
        catch (Exception e)
        {
            handler.sendMessage(handler.obtainMessage(2, "\u8FDE\u63A5\u670D\u52A1\u5668\u5931\u8D25"));
        }
    }
    /**
     * Builds the dialog once and reuses it; setProgressStyle(0) is the spinner style, and it can
     * be cancelled by the user.
     */
    private void showProgressDialog()
    {
        if(progressDialog == null)
        {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(0);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setMessage("\u8BF7\u7A0D\u5019...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);
        }
        progressDialog.show();
    }
    public void onClick(View view)
    {
        // The keyboard is hidden on every click, even ones that are then ignored.
        hideKeyboard(view);
        // Clicks for which CommonUtils.isRapidClick returns true are dropped.
        if(!CommonUtils.isRapidClick())
            switch(view.getId())
            {
            case R.id.back:
                finishWithResult(false);
                break;
            case R.id.sure:
                // A price of 0 means the load has not finished, failed, or returned no price, so
                // the user stays on the page with a long toast.
                if(Integer.parseInt(servicePrice) == 0)
                    Toast.makeText(this, "\u6240\u9009\u7684\u5BFC\u6E38\u670D\u52A1\u65E5\u671F\u4EF7\u683C\u4E0D\u80FD\u4E3A\u7A7A", Toast.LENGTH_LONG).show();
                else
                    finishWithResult(true);
                break;
            case R.id.layoutSure:
                addSearchKeyword();
                break;
            }
    }
    /**
     * The order matters: the layout must exist before initViews, and the intent data before the
     * views and the request.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.date_picker);
        readIntentExtras();
        initViews();
        requestPriceInfo();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean flag;
        switch(keyCode)
        {
        // The back key goes through finishWithResult(false) and is consumed, so the default back
        // handling does not also run.
        case KeyEvent.KEYCODE_BACK:
            finishWithResult(false);
            flag = true;
            break;
        default:
            flag = super.onKeyDown(keyCode, event);
            break;
        }
        return flag;
    }

    public void onPause()
    {
        super.onPause();
        // Ends the analytics page started in onResume, paired with the session pause.
        MobclickAgent.onPageEnd("\u8ba2\u8d2d\u5bfc\u6e38\u51fa\u884c\u65e5\u671f\u9875\u9762");
        MobclickAgent.onPause(this);
    }

    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("\u8ba2\u8d2d\u5bfc\u6e38\u51fa\u884c\u65e5\u671f\u9875\u9762");
        MobclickAgent.onResume(this);
    }

}
