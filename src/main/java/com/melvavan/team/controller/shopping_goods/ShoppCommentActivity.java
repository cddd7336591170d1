/*
 * Lets the user submit a recommend or not-recommend rating plus a text review for one goods item,
 * which arrives in the launching Intent as a serialized HashMap under "data". The radio group sets
 * the recommend flag. The submit button checks connectivity, shows a spinner and starts a
 * CommentSubmitTask with this activity. postComment does the blocking form post and leaves its
 * outcome in submitSuccess and resultMessage. onResume and onPause bracket the screen with Umeng
 * page and session events.
 */
package com.melvavan.team.controller.shopping_goods;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.service.GoodsInfoKeys;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 提交商品评价的页面
 *
 */
public class ShoppCommentActivity extends Activity implements OnClickListener, OnCheckedChangeListener {
    private EditText contentEdit; // 点评内容UI容器
    private HashMap goodsData; // 商品数据
    private TextView goodsNameView; // 商品名称
    /**
     * Shows the value stored under GoodsInfoKeys.goodsNormsKey in goodsData.
     */
    private TextView goodsNormalView;
    private RadioGroup evaluationGroup;
    /**
     * Starts as "0", so if the user never touches the radio group the review is sent as
     * recommended.
     */
    private String recommend = "0"; // '0'推荐, '1'不推荐

    @Override
    public void onClick(View v) {
        // Taps that CommonUtils.isRapidClick flags are dropped before dispatch, so a quick repeat
        // on submit does not start a second task here.
        if (CommonUtils.isRapidClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.back: // 返回
                finish();
                break;
            case R.id.layoutSubmit: // 提交点评
                submitComment();
                break;
            default:
                break;
        }
    }

    /**
     * 页面初始化
     */
    private void initViews() {
        // The Intent must carry the "data" extra. Without it goodsData is null and the two setText
        // calls at the end of this method throw. Those calls also cast the stored values to
        // CharSequence.
        goodsData = (HashMap) this.getIntent().getSerializableExtra("data");
        goodsNameView = (TextView) findViewById(R.id.textGoodsName);
        goodsNormalView = (TextView) findViewById(R.id.textGoodsNormal);
        evaluationGroup = (RadioGroup) findViewById(R.id.radioGroup1);
        contentEdit = (EditText) findViewById(R.id.editText1);

        evaluationGroup.setOnCheckedChangeListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.layoutSubmit).setOnClickListener(this);
        goodsNameView.setText((CharSequence) goodsData.get(GoodsInfoKeys.goodsNameKey));
        goodsNormalView.setText((CharSequence) goodsData.get(GoodsInfoKeys.goodsNormsKey));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only radioGroup1 is handled, and an unknown checked id leaves recommend as it was.
        switch (group.getId()) {
            case R.id.radioGroup1:
                switch (checkedId) {
                    case R.id.radioYes:
                        // 推荐
                        recommend = "0";
                        break;
                    case R.id.radioNo:
                        // 不推荐
                        recommend = "1";
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_comment);

        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The page name must match the one passed to onPageStart in onResume so Umeng can pair the
        // start and end events.
        MobclickAgent.onPageEnd("商品评价页面");

        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("商品评价页面");

        MobclickAgent.onResume(this);
    }

    private ProgressDialog progressDialog;

    /**
     * Builds the dialog only on the first call and re-shows the same instance afterwards. It is
     * cancelable, so the back key can close it while the request is still running.
     */
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setMessage("正在提交评论...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);
        }
        progressDialog.show();
    }

    /**
     * Does nothing when no dialog was ever shown. With clearProgress true the instance is dropped,
     * so the next showProgress builds a fresh one.
     */
    public void hideProgress(boolean clearProgress) {
        if (progressDialog != null) {
            progressDialog.cancel();
            if (clearProgress) {
                progressDialog = null;
            }
        }
    }

    private void submitComment() {
        // The network check comes before showProgress, so being offline only shows a toast and
        // never leaves a spinner open.
        if (!CommonUtils.isNetworkConnected(this)) {
            Toast.makeText(getApplicationContext(), "网络连接不稳定，请稍后再试", Toast.LENGTH_LONG).show();
            return;
        }

        showProgress();
        CommentSubmitTask task = new CommentSubmitTask(this);
        task.execute();
    }

    /**
     * These are the results of postComment, package-private so other classes in this package can
     * read them.
     */
    boolean submitSuccess = false;
    String resultMessage = "";

    /**
     * 调用评价服务接口提交评价信息
     */
    final void postComment() {
        // 准备数据
        HttpPost post = new HttpPost("http://app.shopapi.example/GoodsInfo_publishComment.do");
        try {
            ArrayList<NameValuePair> formParams = new ArrayList<NameValuePair>();
            // AppSession.user must already be set, or this line throws inside the try and the post
            // is never sent.
            formParams.add(new BasicNameValuePair("memberNo", AppSession.user.getMemberNo()));
            formParams.add(new BasicNameValuePair("goodsUniqueCode", (String) goodsData.get(GoodsInfoKeys.goodsUniqueCodeKey)));
            formParams.add(new BasicNameValuePair("goodsExtendCode", (String) goodsData.get(GoodsInfoKeys.goodsExtendCodeKey)));
            formParams.add(new BasicNameValuePair("goodsEvaRecommend", recommend));
            formParams.add(new BasicNameValuePair("goodsEvaContent", contentEdit.getText().toString()));
            formParams.add(new BasicNameValuePair("tick", "" + System.currentTimeMillis()));

            post.setEntity(new UrlEncodedFormEntity(formParams, HTTP.UTF_8));

            // 抓数据
            HttpResponse httpResp = MyApplication.httpClient.execute(post);
            // The connection-failure text is set only after execute returns, and it stays unless
            // the status is 200. If execute itself throws, resultMessage keeps its earlier value,
            // which is "" on the first attempt.
            resultMessage = "连接服务器失败，请稍后再试!";
            if (httpResp.getStatusLine().getStatusCode() == 200) {
                String strResult = EntityUtils.toString(httpResp.getEntity());
                JSONObject jsonObjs = new JSONObject(strResult);
                String statusCode = jsonObjs.getString("statusCode");
                // The server reports success as the string "1". For {"statusCode":"0","msg":"x"},
                // resultMessage becomes "x" and submitSuccess is left unchanged.
                if ("1".equals(statusCode)) {
                    resultMessage = "已成功提交商品评价";
                    submitSuccess = true;
                } else {
                    resultMessage = jsonObjs.getString("msg");
                }
            }

        } catch (Exception e) {
            // Network, JSON and missing-key failures are only logged. The caller sees them only
            // through the unchanged result fields.
            e.printStackTrace();
        }
    }
}
