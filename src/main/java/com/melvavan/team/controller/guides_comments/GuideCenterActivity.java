/*
 * Shows a tour guide's own center screen. It reads the guide's member number and a leaderboard
 * flag from the launching intent and wires the menu rows to onClick. It then starts a load task.
 * fetchGuideInfo posts a form request and fills guideInfoMap and the two level fields, and
 * refreshGuideInfo copies that map into the name, medal, score bar, ranking, photo, area, age and
 * sex views, so it must run after the map is filled. onClick routes each row to another screen,
 * mostly passing memberNo or values taken from the map.
 */
package com.melvavan.team.controller.guides_comments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.controller.account.LoginWorldActivity;
import com.melvavan.team.controller.guides_comments.GuideInfo.TourguideInfoActivity;
import com.melvavan.team.controller.guidetab.CustomOrderGuideActivity;
import com.melvavan.team.controller.guidetab.CustomOrderListActivity;
import com.melvavan.team.controller.guidetab.CustomOrderListDetailActivity;
import com.melvavan.team.controller.guidetab.GuideSetPriceActivity;
import com.melvavan.team.controller.huiyi.MyHomeActivity;
import com.melvavan.team.controller.more.MyMoneyMainActivity;
import com.melvavan.team.controller.shopping_goods.ShoppingTourGuideAllOrderListActivity;
import com.melvavan.team.defineView.RoundImageView;
import com.melvavan.team.model.ProfileUtils;
import com.melvavan.team.service.NumberUtil;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.yiqi.activity.ChatActivity;
import com.melvavan.team.yiqi.chat2.ChatUtils;
import com.melvavan.team.yiqi.model.ChatFriend;
import com.melvavan.team.yiqi.model.FriendInfo;
import com.melvavan.team.yiqi.service.XmppConnectionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 导游中心(导游自己).
 */
public class GuideCenterActivity extends Activity implements View.OnClickListener {

    private TextView nameText;
    private TextView leaderText;
    private ImageView gradeImage; // 导游爵位图标
    private TextView addrText;
    private TextView ageText;
    private TextView sexText;
    private TextView integralText; // 当前积分
    private TextView scoreNextText;
    private SeekBar seekBar;
    private RoundImageView headImage;
    /**
     * Roster contact for the guide. When it is non-null, openChat opens the chat with it directly;
     * otherwise it builds a new friend entry through startChatWithGuide.
     */
    ChatFriend chatFriend;
    TextView chatText;
    private LinearLayout addrLayout, orderGuideTipLayout;
    private TextView inviteCodeText, orderGuideNumText;
    private RelativeLayout seekBarFrame;
    /**
     * Read from the intent. When it is null or empty, fetchGuideInfo returns without a request, so
     * the map stays empty and refreshGuideInfo changes nothing.
     */
    private String memberNo; // 导游MemberNo
    /**
     * Parsed from the detail response and combined into one medal icon by
     * GuideRankUtils.getMedalIcon; both stay 0 until a detail has loaded.
     */
    private int firstLevel, secondLevel; // 导游第一等级 导游第二等级
    /**
     * Created lazily by showProgress and reused across shows; dismissProgress(true) drops it so
     * the next show builds a fresh dialog.
     */
    private ProgressDialog progressDialog;
    private final int codeOne = 1;
    private final int codeTwo = 2;
    private final int codeThree = 3;
    private final int codeFour = 4;
    private final int codeFive = 5;
    private final int codeDefault = 1;
    private boolean isLeaderboard = false; // 排名文字是否可点击进入排行榜
    /**
     * Raw map of String values keyed by the JSON field names of the detail response; every read
     * casts back to String and gets null for a key never stored.
     */
    private HashMap guideInfoMap = new HashMap(); // 导游信息Map
    private boolean isLoading = false;
    /**
     * Bound to this activity; fetchGuideInfo sends it messages with what 2 whose obj is the error
     * text to show.
     */
    Handler handler = new GuideCenterHandler(this);

    /**
     * The friend-add work runs on its own FriendAddThread, so this returns at once without waiting
     * for it.
     */
    private void startFriendChat(FriendInfo friendInfo) {
        new FriendAddThread(this, friendInfo).start();
    }

    /**
     * The flag is read under the key "leaderboar" and defaults to false when the extra is absent.
     */
    private void readIntentExtras() {
        memberNo = getIntent().getStringExtra("memberNo");
        isLeaderboard = getIntent().getBooleanExtra("leaderboar", false);
    }

    /**
     * Must run after setContentView and readIntentExtras, because it looks up layout views and
     * reads isLeaderboard. It also reads AppSession.user, which must be non-null here.
     */
    private void initViews() {
        nameText = (TextView)findViewById(R.id.textName);
        leaderText = (TextView)findViewById(R.id.textLeader);
        addrText = (TextView)findViewById(R.id.textAddr);
        ageText = (TextView)findViewById(R.id.textAge);
        sexText = (TextView)findViewById(R.id.textSex);
        integralText = (TextView)findViewById(R.id.textIntegral);
        scoreNextText = (TextView)findViewById(R.id.textScoreNext);
        headImage = (RoundImageView)findViewById(R.id.imageHead);
        gradeImage = (ImageView)findViewById(R.id.imageGrade);
        inviteCodeText = (TextView)findViewById(R.id.textInviteCode);
        chatText = (TextView) findViewById(R.id.textChat);

        seekBarFrame = (RelativeLayout)findViewById(R.id.layoutSeekBarFrame);
        seekBar = (SeekBar)findViewById(R.id.seekBar1);
        // Disabled so the user cannot drag it; it only shows the current score against the next
        // level's minimum.
        seekBar.setEnabled(false);
        orderGuideTipLayout = (LinearLayout) findViewById(R.id.layoutOrderGuideTip);
        orderGuideNumText = (TextView) findViewById(R.id.textOrderGuideNum);
        
        addrLayout = (LinearLayout)findViewById(R.id.layoutAddr); // 常住地区

        // Without this listener, taps on the ranking text never reach the leaderboard case in
        // onClick.
        if (isLeaderboard) {
            leaderText.setOnClickListener(this);
        }

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.layoutGuideInfo).setOnClickListener(this); // 导游信息
        findViewById(R.id.layoutGuidePhoto).setOnClickListener(this); // 导游相册
        findViewById(R.id.layoutGuideCommentory).setOnClickListener(this); // 导游评论中心
        findViewById(R.id.layoutGuideYouji).setOnClickListener(this); // 导游游记
        findViewById(R.id.layoutGuideMoney).setOnClickListener(this); // 导游提现
        findViewById(R.id.layoutGuideInvite).setOnClickListener(this); // 导游邀请
        findViewById(R.id.layoutOrderGuide).setOnClickListener(this); // 邀请导游
        findViewById(R.id.layoutChat).setOnClickListener(this); // 旅游私信
        findViewById(R.id.layoutGuideOrder).setOnClickListener(this); // 导游订单
        findViewById(R.id.layoutMySet).setOnClickListener(this); // 导游定价
        findViewById(R.id.layoutShoppingOrder).setOnClickListener(this); // 购物订单
        
        inviteCodeText.setText("我的邀请码:" + AppSession.user.getTourGuideInviteCode()); 

        // Both rows start hidden; onActivityResult is the place shown here that makes them visible
        // again.
        findViewById(R.id.layoutOrderGuide).setVisibility(View.GONE);
        findViewById(R.id.layoutChat).setVisibility(View.GONE);
        updateOrderGuideBadge();
    }

    /**
     * Badge count comes from the page-state entry under key "1". For example, "3" shows "3" and
     * makes the badge visible, while "0" or a missing key hides it. The value must be an integer
     * string, or parseInt throws.
     */
    private void updateOrderGuideBadge() {
        if (AppSession.user.getPageStates().containsKey("1")) {
            if (Integer.parseInt((String) AppSession.user.getPageStates().get("1")) > 0) {
                orderGuideNumText.setText((String) AppSession.user.getPageStates().get("1"));
                orderGuideTipLayout.setVisibility(View.VISIBLE);
            } else {
                orderGuideTipLayout.setVisibility(View.GONE);
            }
        } else {
            orderGuideTipLayout.setVisibility(View.GONE);
        }
    }

    private void openMyHome() {
        startActivity(new Intent(GuideCenterActivity.this, MyHomeActivity.class));
    }

    private void openOrderGuide() {
        Intent intent = new Intent(GuideCenterActivity.this, CustomOrderGuideActivity.class);
        intent.putExtra("GuideMemberNo", memberNo);
        startActivity(intent);
    }

    /**
     * The shown code only reads chatFriend here; when it is null, the call falls through to
     * building a chat from memberNo.
     */
    private void openChat() {
        if (chatFriend != null) {
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("FRIENDID", chatFriend.getJid());
            intent.putExtra("nickName", chatFriend.getNickName());
            ChatActivity.currentFriend = chatFriend;
            startActivity(intent);
        } else {
            startChatWithGuide();
        }
    }

    /**
     * The JID joins memberNo and the XMPP server name with "@". For example, memberNo "1001"
     * becomes "1001@" followed by serverName. The nickname comes from the map and is null before a
     * detail loads. Users who are not logged in are sent to login with request code 1, which
     * onActivityResult checks.
     */
    private void startChatWithGuide() {
        if (AppSession.isLogin()) {
            String guideMemberNoAt = memberNo + "@" + XmppConnectionHelper.serverName;
            FriendInfo friendInfo = new FriendInfo();
            friendInfo.setJid(guideMemberNoAt);
            friendInfo.setNickName((String) guideInfoMap.get("TourGuideName"));
            friendInfo.setAccount(memberNo);
            friendInfo.setHeadBitmap(MyApplication.defaultHeadBitmap);
            startFriendChat(friendInfo);
        } else {
            Toast.makeText(GuideCenterActivity.this, "使用该功能前请您先登录!", Toast.LENGTH_LONG).show();
            startActivityForResult(new Intent(this, LoginWorldActivity.class), 1);
        }
    }

    final void refreshGuideInfo() {
        // An empty map means no detail was loaded, and every view is then left as laid out.
        // TourGuideIntegral must be an integer string, or parseInt throws. An empty NextMinScore
        // leaves the bar's maximum as it is.
        if (!guideInfoMap.isEmpty()) {
            nameText.setText((String)guideInfoMap.get("TourGuideName"));
            // One icon is chosen from the pair of levels, so both fields must already hold the
            // response values.
            gradeImage.setImageResource(GuideRankUtils.getMedalIcon(firstLevel, secondLevel));
            integralText.setText((String)guideInfoMap.get("TourGuideIntegral"));
            scoreNextText.setText((String)guideInfoMap.get("NextMinScore"));

            String nextMinScore = (String)guideInfoMap.get("NextMinScore");
            if (nextMinScore != null && !nextMinScore.equals("")) {
                // The maximum is set before the progress because SeekBar clamps progress to the
                // current max. For example, score 80 with a next minimum of 100 shows 80 of 100,
                // while setting the progress first against a smaller max would cut it short.
                seekBar.setMax(Integer.parseInt(nextMinScore));
            }
            seekBar.setProgress(Integer.parseInt((String)guideInfoMap.get("TourGuideIntegral")));

            leaderText.setText(buildRankingText());
            // An empty photo URL skips the loader and keeps the layout's default head image.
            if (!"".equals(guideInfoMap.get("TourGuidePhotoURL"))) {
                MyApplication.imageLoader.displayImage((String)guideInfoMap.get("TourGuidePhotoURL"), headImage,
                    MyApplication.pictureOptions);
            }

            // optString stored "" for an absent area name, so a missing area hides the whole row
            // instead of showing blank text.
            if ("".equals(guideInfoMap.get("ResidentAreaName"))) {
                addrLayout.setVisibility(View.GONE);
            } else {
                addrLayout.setVisibility(View.VISIBLE);
                addrText.setText((String)guideInfoMap.get("ResidentAreaName"));
            }
            // Birthday and Sex may be "" because they were read with optString; they are passed to
            // ProfileUtils as they are.
            ageText.setText(ProfileUtils.calculateAge((String)guideInfoMap.get("Birthday")));
            sexText.setText(ProfileUtils.toSexText((String)guideInfoMap.get("Sex")));
        }
    }

    /**
     * The Ranking value is joined by string concatenation, so a missing key would show as "null".
     * The Scale string is multiplied by "100" through NumberUtil.multiply2, and only the text
     * before the first dot is kept. For example, a product of "85.6" becomes "85", while a product
     * without a dot stays whole.
     */
    private String buildRankingText() {
        String ret = "当前排名";
        ret += guideInfoMap.get("Ranking");
        ret += ",";
        String bf = NumberUtil.multiply2((String)guideInfoMap.get("Scale"), "100");
        bf = bf.split("\\.")[0]; // 取整数部分
        ret += "超过了" + bf + "%的导游>>";
        return ret;
    }

    /**
     * Returns false only when there is no network, and onCreate then finishes the screen.
     * Otherwise it shows the spinner, starts the task and returns true whether or not the later
     * load succeeds.
     */
    private boolean loadGuideData() {
        boolean loadRet = false;
        if (!CommonUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络不稳定，请求数据失败", Toast.LENGTH_LONG).show();
        } else {
            showProgress();
            new GuideCenterLoadTask(this).execute();
            loadRet = true;
        }
        return loadRet;
    }

    /**
     * Makes a blocking HTTP call through the shared client. A non-200 status posts a
     * connection-failure message, and a statusCode other than "1" posts the server's msg text. Any
     * exception is only printed, with no message sent.
     */
    final void fetchGuideInfo() {
        if (memberNo == null || memberNo.equals("")) {
            return;
        }
        HttpPost httpPost = new HttpPost("http://api.tourapp.example/TourGuideInfo_getTourGuideInfoDetail.do");
        HttpResponse response;
        try {
            List<NameValuePair> formParams = new ArrayList<NameValuePair>();
            formParams.add(new BasicNameValuePair("memberNo", memberNo));
            // The tick value is the current time in milliseconds, so each request body differs
            // from the last.
            formParams.add(new BasicNameValuePair("tick",System.currentTimeMillis()+""));
            httpPost.setEntity(new UrlEncodedFormEntity(formParams, HTTP.UTF_8));
            response = MyApplication.httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                String content = EntityUtils.toString(response.getEntity());
                JSONObject jsonObject = new JSONObject(content);
                String statusCode = jsonObject.getString("statusCode");
                if ("1".equals(statusCode)) {
                    String jsonResult = jsonObject.getString("tourGuideInfoDetail");
                    // An empty detail string leaves the map untouched and sends no error message.
                    if (jsonResult != null && !jsonResult.equals("")) {
                        JSONObject resultJsonObject = new JSONObject(jsonResult);
                        guideInfoMap.put("TourGuideNo", resultJsonObject.getString("TourGuideNo"));
                        guideInfoMap.put("TourGuideName", resultJsonObject.getString("TourGuideName"));
                        guideInfoMap.put("TourGuideLanguage", resultJsonObject.getString("TourGuideLanguage"));
                        guideInfoMap.put("TourGuidePhotoURL", resultJsonObject.getString("TourGuidePhotoURL"));
                        guideInfoMap.put("TourGuidePhone", resultJsonObject.getString("TourGuidePhone"));
                        guideInfoMap.put("TourGuideDesc", resultJsonObject.getString("TourGuideDesc"));
                        guideInfoMap.put("ServiceAreaCode", resultJsonObject.getString("ServiceAreaCode"));
                        guideInfoMap.put("ServiceAreaName", resultJsonObject.getString("ServiceAreaName"));
                        // getString throws JSONException for a missing key, and parseInt throws
                        // for a non-integer. Either case jumps to the catch and leaves the later
                        // keys unset, so the map can end up partly filled. Keys read with
                        // optString fall back to "" instead of throwing.
                        firstLevel = Integer.parseInt(resultJsonObject.getString("TourGuideFirstLevel"));
                        secondLevel = Integer.parseInt(resultJsonObject.getString("TourGuideSecondLevel"));

                        guideInfoMap.put("TourGuideIntegral", resultJsonObject.getString("TourGuideIntegral"));
                        guideInfoMap.put("NextMinScore", resultJsonObject.optString("NextMinScore"));
                        guideInfoMap.put("Ranking", resultJsonObject.getString("Ranking"));
                        guideInfoMap.put("Scale", resultJsonObject.getString("Scale"));
                        guideInfoMap.put("CommentCount", resultJsonObject.getString("CommentCount"));
                        guideInfoMap.put("DestCode", resultJsonObject.getString("DestCode"));
                        guideInfoMap.put("ServiceNotice", resultJsonObject.optString("ServiceNotice"));
                        guideInfoMap.put("ServiceBusiness", resultJsonObject.optString("ServiceBusiness"));
                        guideInfoMap.put("Sex", resultJsonObject.optString("Sex"));
                        guideInfoMap.put("Birthday", resultJsonObject.optString("Birthday"));
                        guideInfoMap.put("ResidentAreaName", resultJsonObject.optString("ResidentAreaName"));
                        guideInfoMap.put("ResidentAreaCode", resultJsonObject.optString("ResidentAreaCode"));
                    }
                } else {
                    handler.sendMessage(handler.obtainMessage(2, jsonObject.getString("msg")));
                }
            } else {
                handler.sendMessage(handler.obtainMessage(2, "连接服务器失败"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the roster entry under the same JID form that startChatWithGuide builds.
     */
    final ChatFriend getChatFriend() {
        String guideId = memberNo + "@" + XmppConnectionHelper.serverName;
        return ChatUtils.getRosterContact(guideId);
    }

    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setMessage("处理中...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);
        }
        progressDialog.show();
    }

    /**
     * cancel hides the dialog. With isKill set, the reference is also cleared, so showProgress
     * will build a new one.
     */
    public void dismissProgress(boolean isKill) {
        if (progressDialog != null) {
            progressDialog.cancel();
            if (isKill) {
                progressDialog = null;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the login launched from startChatWithGuide, and only result code
        // 800 is acted on. If the user is then logged in, the invite code text is refreshed and
        // both the order-guide and chat rows end up visible.
        if (requestCode == 1 && resultCode == 800) {
            if (AppSession.isLogin()) {
                inviteCodeText.setText("我的邀请码:" + AppSession.user.getTourGuideInviteCode());
                findViewById(R.id.layoutOrderGuide).setVisibility(View.GONE);
                findViewById(R.id.layoutChat).setVisibility(View.VISIBLE);
                findViewById(R.id.layoutOrderGuide).setVisibility(View.VISIBLE);
                findViewById(R.id.layoutChat).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Map-based extras are null when no detail has loaded, because the casts then apply to missing
     * keys.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.layoutChat: // 旅游私信
                openChat();
                break;
            case R.id.layoutOrderGuide: // 邀请导游
                openOrderGuide();
                break;
            case R.id.textLeader:
                Intent leaderboardIntent = new Intent(this, GuidesLeaderboardActivity.class);
                leaderboardIntent.putExtra("tourGuideNo", (String)guideInfoMap.get("TourGuideNo"));
                leaderboardIntent.putExtra("destCode", (String)guideInfoMap.get("DestCode"));
                startActivity(leaderboardIntent);
                break;
            case R.id.layoutGuideInfo: // 导游信息
                Intent updateGuideIntent = new Intent(this, TourguideInfoActivity.class);
                updateGuideIntent.putExtra("tourGuideNo", (String)guideInfoMap.get("TourGuideNo"));
                startActivity(updateGuideIntent);
                break;
            case R.id.layoutGuidePhoto: // 导游相册
                Intent photoIntent = new Intent(this, GuidePhotoActivity.class);
                photoIntent.putExtra("memberNo", memberNo);
                photoIntent.putExtra("isOwner", true);
                startActivity(photoIntent);
                break;
            case R.id.layoutShoppingOrder: // 购物订单
                // The shopping order list is opened with an empty roomId extra.
                startActivity(new Intent(this, ShoppingTourGuideAllOrderListActivity.class).putExtra( "roomId", ""));
                break;
            case R.id.layoutGuideOrder: // 导游订单
                // The order list receives the session user's member number, not the memberNo
                // passed in the intent.
                Intent intent= new Intent(this, CustomOrderListActivity.class);
                intent.putExtra("MemberNo",AppSession.user.getMemberNo());
                intent.putExtra("type", CustomOrderListDetailActivity.TYPE_CUSTOMER);
                startActivity(intent);
                break;
            case R.id.layoutGuideMoney: // 导游提现
                startActivity(new Intent(this, MyMoneyMainActivity.class));
                break;
            case R.id.layoutGuideCommentory: // 导游评论中心
                Intent commentIntent = new Intent(this, GuidesCommentsDetailActivity.class);
                commentIntent.putExtra("memberNo", memberNo);
                startActivity(commentIntent);
                break;
            case R.id.layoutGuideInvite: // 导游邀请码
                Intent inviteIntent = new Intent(this, GuideInviteActivity.class);
                inviteIntent.putExtra("GuideName", (String)guideInfoMap.get("TourGuideName"));
                startActivity(inviteIntent);
                break;
            case R.id.layoutMySet: // 导游定价
                startActivity(new Intent(this, GuideSetPriceActivity.class));
                break;
            case R.id.layoutGuideYouji: // 导游游记
                openMyHome();
                break;
        }
    }

    /**
     * The order matters: the layout must be set before initViews looks up views, and the extras
     * must be read before initViews checks isLeaderboard and the load uses memberNo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_center);
        readIntentExtras();
        initViews();
        if (!loadGuideData()) {
            this.finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page timing under the same page name that onResume starts, so each
        // visit is paired.
        MobclickAgent.onPageEnd("导游中心(导游自己)页面");
        MobclickAgent.onPause(GuideCenterActivity.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("导游中心(导游自己)页面");
        MobclickAgent.onResume(GuideCenterActivity.this);
    }

}
