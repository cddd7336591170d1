/*
 * Hosts the app's bottom tab bar and swaps the content area R.id.content among fragments with
 * support fragment transactions. selectTab resets the tab icons, hides every existing fragment,
 * then shows or adds the chosen one. Tab 1 shows GuideHomeFragment when the user has the
 * tour-guide role and the static preferGuideTab is set, and CustomGuideListFragment otherwise; the
 * static switchPending makes the next visit rebuild that fragment. Intents from onStart and
 * onNewIntent, receivers and the handler drive these methods, and handleAuditResult turns an audit
 * reply into a role change, an application form or a toast.
 */
package com.melvavan.team.controller.hometab;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.o;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.melvavan.team.R;
import com.melvavan.team.controller.account.LoginWorldActivity;
import com.melvavan.team.controller.more.GuideApplicationActivity;
import com.melvavan.team.controller.more.GuideApplicationWorldActivity;
import com.melvavan.team.model.TourGuideManager;
import com.melvavan.team.pic.PayStatusSyncTask;
import com.melvavan.team.receiver.NetworkChangeReceiver;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.AppUpdater;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.yiqi.activity.ChatRoomRegistry;
import com.melvavan.team.yiqi.service.XmppAppService;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends android.support.v4.app.FragmentActivity implements View.OnClickListener {

    /**
     * Static, so it outlives the activity and is shared with setPreferGuideTab. For a tour-guide
     * user it picks GuideHomeFragment over CustomGuideListFragment on tab 1.
     */
    private static boolean preferGuideTab = true;
    /**
     * Set by setPreferGuideTab. The next selectTab(1) or showFindTab that reaches a creation
     * branch builds a new tab-1 fragment and clears this flag.
     */
    private static boolean switchPending = false;
    /**
     * Set to the activity in onCreate so other code can reach it statically.
     */
    public static MainActivity instance = null;
    /**
     * Becomes true in onResume; onPause leaves it set, and only onDestroy clears it.
     */
    public static boolean resumed = false;
    public static boolean isActive = false;
    private View messageLayout;
    private View contactsLayout;
    private View newsLayout;
    private View settingLayout;
    private ImageView messageImage;
    private ImageView contactsImage;
    private ImageView newsImage;
    private ImageView settingImage;
    private TextView messageText;
    private TextView contactsText;
    private TextView newsText;
    private TextView settingText;
    private FragmentManager fragmentManager;
    private NetworkChangeReceiver networkReceiver;
    private MainActivityReceiver activityReceiver;
    /**
     * Handed with handler to checkAuthStatus in checkIdentity; inside onActivityResult, the
     * parameter of the same name hides this field.
     */
    private final int requestCode = 4;
    /**
     * Handed with handler to the tab-1 fragments through setCallback and setResultHandler.
     */
    private final int messageCode = 5;
    LinearLayout tourGuideRefusedTip;
    LinearLayout guideRedLayout;
    LinearLayout homeRedLayout;
    private TextView guideNumText, homeNumText;
    private ProgressDialog progressDialog;

    // fragments
    private ChatRoomRegistry messageFragment;
    private FeaturedTravelFragment contactsFragment;
    private DiscoverFragment newsFragment;
    MyHomeFragment mineFragment;
    GuideHomeFragment guideFragment;
    CustomGuideListFragment findFragment;

    XmppAppService xmppService = null;
    /**
     * While true, onClick ignores every tab tap; onActivityResult refreshes it from
     * AppSession.user.isLoading().
     */
    boolean guideStatusChecking = false;

    ServiceConnection serviceConnection = new MainServiceConnection(this);

    /**
     * Built during field initialisation, so it exists before the onCreate steps that post to it.
     */
    public Handler handler = new MainHandler(this);

    /**
     * Forwards a notification code from the intent extras to handler as a what 1 message with the
     * code in arg1; it posts 0 when the extra is absent. Writing 0 back into the extra means the
     * next onStart, which re-reads the same getIntent() object, posts 0 instead of repeating the
     * code. Any exception is swallowed.
     */
    private void handleIntent(Intent intent) {

        if (intent == null || intent.getExtras() == null) {
            return;
        }

        try {

            int jpushCode = intent.getExtras().getInt("jpushCode", 0);

            Message message = new Message();
            message.what = 1;
            message.arg1 = jpushCode;

            handler.sendMessage(message);

            intent.putExtra("jpushCode", 0);

        } catch (Exception ex) {
        }
    }

    /**
     * Hides every fragment that exists so selectTab can then show one. For tab 1, only the
     * fragment matching the current role and preferGuideTab is hidden, because that is the one the
     * tab-1 branches keep after removing the other.
     */
    private void hideFragments(FragmentTransaction transaction) {

        if (messageFragment != null) {
            transaction.hide(messageFragment);
        }

        if (contactsFragment != null) {
            transaction.hide(contactsFragment);
        }

        if (newsFragment != null) {
            transaction.hide(newsFragment);
        }

        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }

        if (AppSession.user.getRoleId() == Integer.parseInt(TourGuideManager.ROLE_TOUR_GUIDE)
                && MainActivity.preferGuideTab) {
            if (guideFragment != null) {
                transaction.hide(guideFragment);
            }
        } else {
            if (findFragment != null) {
                transaction.hide(findFragment);
            }
        }
    }

    /**
     * Shows a count on a tab badge: type 0 targets the home badge and type 1 the guide badge. A
     * count of 0 or less leaves the badge as it was instead of hiding it. Non-numeric input throws
     * inside the try, so nothing is shown. Example: type "1" with number "3" sets the guide badge
     * text to 3 and makes it visible.
     */
    void showRedBadge(String type, String number) {

        try {

            int mark = Integer.parseInt(type);
            int count = Integer.parseInt(number);

            switch (mark) {
                case 0:
                    if (count > 0) {
                        homeNumText.setText(number);
                        homeRedLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    if (count > 0) {
                        guideNumText.setText(number);
                        guideRedLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Opens the guide application form: GuideApplicationActivity when regAreaTableId is 8,
     * GuideApplicationWorldActivity otherwise. Both receive the map under "data" and the reason
     * text under "reson", and the receiving screens must read those keys.
     */
    private void openGuideApplication(HashMap item, String result) {

        Intent intent;

        if (AppSession.user.getRegAreaTableId() == 8) {
            intent = new Intent(this, GuideApplicationActivity.class);
            intent.putExtra("data", item);
            intent.putExtra("reson", result);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            intent = new Intent(this, GuideApplicationWorldActivity.class);
            intent.putExtra("data", item);
            intent.putExtra("reson", result);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Acts on a guide-audit reply when statusCode is "1". AuditStatus "2" gives the user the
     * tour-guide role with its invite code and number, then opens the guide tab. "3" refills the
     * application form with the stored fields and the AuditResult text. "1" or "4" only shows a
     * pending toast. Any other value, or a statusCode other than "1", opens an empty form. A
     * JSONException from a missing required key skips the rest, but notifyRefusedChanged still
     * runs with isRefused as set so far.
     */
    void handleAuditResult(JSONObject json) {

        boolean isRefused = false;

        try {

            if ("1".equals(json.getString("statusCode"))) {

                String auditResult = json.getString("AuditStatus");

                if (auditResult.equals("2")) {
                    String inviteCode = json.getString("InviteCode");
                    String tourGuideNo = json.getString("TourGuideNo");
                    AppSession.user.setRoleId(Integer.parseInt(TourGuideManager.ROLE_TOUR_GUIDE));
                    AppSession.user.setTourGuideInviteCode(inviteCode);
                    AppSession.user.setTourGuideNo(tourGuideNo);
                    showFindTab(true);
                } else if (auditResult.equals("3")) {
                    isRefused = true;
                    HashMap item = new HashMap<String, Object>();
                    item.put("TourGuideNo", json.getString("TourGuideNo"));
                    item.put("TourGuideName", json.getString("TourGuideName"));
                    item.put("ParentInviteCode", json.getString("ParentInviteCode"));
                    item.put("TourGuidePhone", json.getString("TourGuidePhone"));
                    // ID card and email are read with optString, so a missing one does not abort
                    // this branch, unlike the getString fields.
                    item.put("TourGuideIDCard", json.optString("TourGuideIDCard"));

                    item.put("TourGuideEmail", json.optString("TourGuideEmail"));
                    openGuideApplication(item, json.getString("AuditResult"));
                    isRefused = true;
                } else if (auditResult.equals("1") || auditResult.equals("4")) {
                    Toast.makeText(this, getString(R.string.guide_checking_tip), Toast.LENGTH_LONG).show();
                } else {
                    HashMap item = new HashMap<String, Object>();
                    openGuideApplication(item, "");
                }

                // Reached only when statusCode is "1" and no required key was missing.
                AppSession.user.setVisitState("true");

            } else {
                HashMap item = new HashMap<String, Object>();
                openGuideApplication(item, "");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppSession.user.notifyRefusedChanged(this, isRefused);
    }

    /**
     * Records the tab-1 preference and forces the next tab-1 display to build a fresh fragment.
     * Nothing changes on screen until selectTab(1) or showFindTab runs.
     */
    public static void setPreferGuideTab(boolean prefer) {
        preferGuideTab = prefer;
        switchPending = true;
    }

    private void bindViews() {

        // 底部菜单栏
        messageLayout = findViewById(R.id.message_layout);
        contactsLayout = findViewById(R.id.contacts_layout);
        newsLayout = findViewById(R.id.news_layout);
        settingLayout = findViewById(R.id.setting_layout);
        messageImage = (ImageView) findViewById(R.id.message_image);
        contactsImage = (ImageView) findViewById(R.id.contacts_image);
        newsImage = (ImageView) findViewById(R.id.news_image);
        settingImage = (ImageView) findViewById(R.id.setting_image);
        messageText = (TextView) findViewById(R.id.message_text);
        contactsText = (TextView) findViewById(R.id.contacts_text);
        newsText = (TextView) findViewById(R.id.news_text);
        settingText = (TextView) findViewById(R.id.setting_text);

        tourGuideRefusedTip = (LinearLayout) findViewById(R.id.tourGuideRefusedTip);

        // 定义红点对象
        guideRedLayout = (LinearLayout) findViewById(R.id.layoutRedGuide);
        homeRedLayout = (LinearLayout) findViewById(R.id.layoutRedHome);
        guideNumText = (TextView) findViewById(R.id.textGuideNum);
        homeNumText = (TextView) findViewById(R.id.textHomeNum);

        // onClick maps these to tabs: contacts is 0, news 1, message 2 and setting 3.
        messageLayout.setOnClickListener(this);
        contactsLayout.setOnClickListener(this);
        newsLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
    }

    /**
     * Puts all four tabs back to their unselected icons and grey text; selectTab then highlights
     * only the chosen tab.
     */
    private void resetTabIcons() {

        messageImage.setImageResource(R.drawable.ty);
        messageText.setTextColor(Color.parseColor("#808080"));

        contactsImage.setImageResource(R.drawable.tj);
        contactsText.setTextColor(Color.parseColor("#808080"));

        newsImage.setImageResource(R.drawable.find);
        newsText.setTextColor(Color.parseColor("#808080"));

        settingImage.setImageResource(R.drawable.my);
        settingText.setTextColor(Color.parseColor("#808080"));
    }

    /**
     * Without a network, only a toast appears and no dialog is shown. Otherwise the progress
     * dialog opens and checkAuthStatus is given handler and requestCode.
     */
    private void checkIdentity() {

        if (!CommonUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "网络不稳定，请稍后再试...", Toast.LENGTH_LONG).show();
            return;
        }

        showProgress("正在检测身份信息，请稍候...");
        AppSession.user.checkAuthStatus(this, handler, requestCode);
    }

    /**
     * Index 0 to 3 selects contacts, the tab-1 fragment, messages and the user's page; any other
     * index leaves every fragment hidden and every tab grey. A fragment is created on first use
     * and only shown afterwards, and tabs 0 and 3 refresh their content when shown again.
     */
    public void selectTab(int index) {

        resetTabIcons();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);

        switch (index) {
            case 0:
                contactsImage.setImageResource(R.drawable.tj_presss);
                contactsText.setTextColor(Color.parseColor("#129CAC"));

                if (contactsFragment == null) {
                    contactsFragment = new FeaturedTravelFragment();
                    transaction.add(R.id.content, contactsFragment);
                } else {
                    transaction.show(contactsFragment);
                    contactsFragment.updateCreateButton();
                }
                break;
            case 1:
                newsImage.setImageResource(R.drawable.find_presss);
                newsText.setTextColor(Color.parseColor("#129CAC"));

                // Tab 1 shows the guide home only for a tour guide with preferGuideTab set.
                // Whichever of the two fragments is not shown is removed rather than hidden.
                if (AppSession.user.getRoleId() == Integer.parseInt(TourGuideManager.ROLE_TOUR_GUIDE)
                        && MainActivity.preferGuideTab) {

                    if (findFragment != null) {
                        transaction.remove(findFragment);
                    }

                    // A pending switch discards any existing guide fragment, builds a new one and
                    // clears the flag.
                    if (switchPending) {
                        switchPending = false;
                        if (guideFragment != null) {
                            transaction.remove(guideFragment);
                        }
                        guideFragment = new GuideHomeFragment();
                        guideFragment.setCallback(handler, messageCode);
                        transaction.add(R.id.content, guideFragment);
                    } else {
                        if (guideFragment == null) {
                            guideFragment = new GuideHomeFragment();
                            guideFragment.setCallback(handler, messageCode);
                            transaction.add(R.id.content, guideFragment);
                        } else {
                            transaction.show(guideFragment);
                        }
                    }

                } else {

                    if (guideFragment != null) {
                        transaction.remove(guideFragment);
                    }

                    if (switchPending) {
                        switchPending = false;
                        if (findFragment != null) {
                            transaction.remove(findFragment);
                        }
                        findFragment = new CustomGuideListFragment();
                        findFragment.setResultHandler(handler, messageCode);
                        transaction.add(R.id.content, findFragment);
                    } else {
                        if (findFragment == null) {
                            findFragment = new CustomGuideListFragment();
                            findFragment.setResultHandler(handler, messageCode);
                            transaction.add(R.id.content, findFragment);
                        } else {
                            transaction.show(findFragment);
                        }
                    }
                }

                break;
            case 2:
                messageImage.setImageResource(R.drawable.ty_presss);
                messageText.setTextColor(Color.parseColor("#129CAC"));

                if (messageFragment == null) {
                    messageFragment = new ChatRoomRegistry();
                    transaction.add(R.id.content, messageFragment);
                } else {
                    transaction.show(messageFragment);
                }

                break;

            case 3:
                settingImage.setImageResource(R.drawable.my_presss);
                settingText.setTextColor(Color.parseColor("#129CAC"));

                if (mineFragment == null) {
                    mineFragment = new MyHomeFragment();
                    transaction.add(R.id.content, mineFragment);
                } else {
                    transaction.show(mineFragment);
                    mineFragment.refreshUserInfo();
                }

                break;
            default:
                break;
        }

        // commitAllowingStateLoss lets the switch run even after the activity state has been
        // saved, where commit would throw; the change may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * The message is applied only when the dialog is created. While a dialog is kept, later calls
     * show the earlier text unless dismissProgress(true) dropped it.
     */
    public void showProgress(String message) {

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setMessage(message);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);
        }

        progressDialog.show();
    }

    /**
     * Shows tab 1 for a given preference without touching the tab icons or hiding the other tabs'
     * fragments. Without a login it opens the login screen and changes nothing. A non-guide who
     * asks for the guide view is sent to checkIdentity; no transaction is committed and
     * preferGuideTab keeps its value.
     */
    public void showFindTab(boolean preferGuide) {

        if (!AppSession.isLogin()) {
            Toast.makeText(MainActivity.this, "使用该功能前请您先登录!", Toast.LENGTH_LONG).show();
            startActivity(new Intent(this, LoginWorldActivity.class));
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (AppSession.user.getRoleId() == Integer.parseInt(TourGuideManager.ROLE_TOUR_GUIDE)
                && preferGuide) {

            if (findFragment != null) {
                transaction.remove(findFragment);
            }

            if (switchPending) {
                switchPending = false;
                guideFragment = new GuideHomeFragment();
                guideFragment.setCallback(handler, messageCode);
                transaction.add(R.id.content, guideFragment);
                MainActivity.preferGuideTab = preferGuide;
            } else {
                if (guideFragment == null) {
                    guideFragment = new GuideHomeFragment();
                    guideFragment.setCallback(handler, messageCode);
                    transaction.add(R.id.content, guideFragment);
                } else {
                    // A differing stored preference means this fragment was removed while the
                    // other view was shown, so it is added again before being shown.
                    if (MainActivity.preferGuideTab != preferGuide) {
                        transaction.add(R.id.content, guideFragment);
                    }
                    transaction.show(guideFragment);
                }
            }

            transaction.commitAllowingStateLoss();
            // Stored after the commit, so the comparison above still saw the previous preference.
            MainActivity.preferGuideTab = preferGuide;

        } else {
            if (preferGuide) {
                checkIdentity();
            } else {
                if (guideFragment != null) {
                    transaction.remove(guideFragment);
                }
                if (switchPending) {
                    switchPending = false;
                    findFragment = new CustomGuideListFragment();
                    findFragment.setResultHandler(handler, messageCode);
                    transaction.add(R.id.content, findFragment);
                    MainActivity.preferGuideTab = preferGuide;
                } else {
                    if (findFragment == null) {
                        findFragment = new CustomGuideListFragment();
                        findFragment.setResultHandler(handler, messageCode);
                        transaction.add(R.id.content, findFragment);
                    } else {
                        if (MainActivity.preferGuideTab != preferGuide) {
                            transaction.add(R.id.content, findFragment);
                        }
                        transaction.show(findFragment);
                    }
                }

                transaction.commitAllowingStateLoss();
                MainActivity.preferGuideTab = preferGuide;
            }
        }

    }

    /**
     * Passing reset as true also drops the dialog, so the next showProgress builds a new one with
     * the new message.
     */
    public void dismissProgress(boolean reset) {
        if (progressDialog != null) {
            progressDialog.cancel();
            if (reset) {
                progressDialog = null;
            }
        }
    }

    /**
     * Receives the app's message, refusal, red-icon and forced-update actions at the highest
     * priority; onDestroy unregisters this receiver.
     */
    public void registerMessageReceiver() {
        activityReceiver = new MainActivityReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction("com.melvavan.team.MESSAGE_RECEIVED_ACTION");
        filter.addAction("com.melvavan.team.TOURGUIDER_ISREFUSED_ACTION");
        filter.addAction("MainActivity.update.redicon");
        filter.addAction("tuanyou_apk_must_update");
        registerReceiver(activityReceiver, filter);
    }

    /**
     * For result code 800 only, requests 1 and 2 open the message tab and request 3, the login
     * started from the setting tab, opens tab 3. guideStatusChecking is refreshed first, so tab
     * taps stay blocked while the user is still loading.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 1:
                if (resultCode == 800) {
                    guideStatusChecking = AppSession.user.isLoading();
                    selectTab(2);
                }
                break;
            case 2:
                if (resultCode == 800) {
                    guideStatusChecking = AppSession.user.isLoading();
                    selectTab(2);
                }
                break;
            case 3:
                if (resultCode == 800) {
                    guideStatusChecking = AppSession.user.isLoading();
                    selectTab(3);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onBackPressed() {

        // The negative button runs the exit action through ExitConfirmListener; the positive one
        // only dismisses the dialog.
        new AlertDialog.Builder(this).setTitle("要退出淘导游吗？").setCancelable(true).setIcon(R.drawable.ic_tuanyou).setNegativeButton("退出", new ExitConfirmListener(this)).setPositiveButton("取消", new DismissDialogListener(this)).show();
    }

    @Override
    public void onClick(View view) {

        if (guideStatusChecking) {
            return;
        }

        switch (view.getId()) {
            case R.id.contacts_layout:
                selectTab(0);
                break;
            case R.id.news_layout:
                selectTab(1);
                break;
            case R.id.message_layout:
                selectTab(2);
                break;
            case R.id.setting_layout:
                // 解决未登陆时，快速点击问题
                if (AppSession.isLogin()) {
                    selectTab(3);
                } else {
                    // isRapidClick filters quick repeated taps so one login screen opens per
                    // burst; onActivityResult opens tab 3 when request 3 ends with result code
                    // 800.
                    if (!CommonUtils.isRapidClick()) {
                        Toast.makeText(MainActivity.this, "使用该功能前请您先登录!", Toast.LENGTH_LONG).show();
                        startActivityForResult(new Intent(this, LoginWorldActivity.class), 3);
                    }
                }

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Set before the try, so instance is assigned even if later setup throws.
        instance = this;

        try {

            bindViews();
            registerMessageReceiver();

            fragmentManager = getSupportFragmentManager();

            // After a recreation the fragment fields are null while the restored fragments are
            // re-attached to R.id.content. Each fragment in the list obtained for fragmentManager
            // is therefore removed before selectTab(0) adds new ones.
            if (savedInstanceState != null) {

                List<Fragment> fragments = new o(fragmentManager).c();

                if (fragments != null) {

                    FragmentTransaction transaction = fragmentManager.beginTransaction();

                    for (int i = 0; i < fragments.size(); i++) {
                        transaction.remove(fragments.get(i));
                    }

                    transaction.commit();
                }
            }

            selectTab(0);

            AppUpdater.loadLocalVersion(this);

            if (AppSession.isLogin()) {
                AppSession.user.startLoginCheck(this);
            }

            AppSession.initMapConfig();

            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            networkReceiver = new NetworkChangeReceiver();
            registerReceiver(networkReceiver, filter);

            // With a connection, pay status is synced in the background and handler receives a
            // what 3 message after 2000 ms.
            if (CommonUtils.hasNetworkConnection(this)) {
                new PayStatusSyncTask(this).execute();
                handler.sendEmptyMessageDelayed(3, 2000);
            }

        } catch (Exception ex) {
            // Any failure during setup is only logged, and the steps after it are skipped.
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {

        // resumed is cleared here rather than in onPause. Both receivers registered in onCreate
        // are unregistered, and XmppAppService's static pendingMessages is emptied as the activity
        // ends.
        MainActivity.resumed = false;
        unregisterReceiver(activityReceiver);
        unregisterReceiver(networkReceiver);
        XmppAppService.pendingMessages.clear();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        // Covers a notification arriving while the activity already exists; onStart handles the
        // launching intent.
        handleIntent(intent);
    }

    @Override
    protected void onPause() {

        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {

        MainActivity.resumed = true;
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {

        super.onStart();
        handleIntent(getIntent());
    }
}
