/*
 * Builds the "my" tab: profile header, order and itinerary entries, tour-guide application,
 * settings rows and logout. Every click is dropped during rapid repeats and redirected to login
 * (request 800) when nobody is logged in. The application entry checks the network, shows a
 * progress dialog and asks AppSession for the audit status. The reply comes back through
 * MyHomeHandler into handleAuditResult, which updates the role or opens an application form.
 * updateMenuVisibility swaps row sets on whether a tour-guide number exists, and a
 * RefusedStatusReceiver registered on the activity toggles the refused tip until onDestroy.
 */
package com.melvavan.team.controller.hometab;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.controller.account.LoginWorldActivity;
import com.melvavan.team.controller.guidetab.CustomOrderListActivity;
import com.melvavan.team.controller.guidetab.CustomOrderListDetailActivity;
import com.melvavan.team.controller.more.AcceptFriendsMainActivity;
import com.melvavan.team.controller.more.FeatureGuideActivity;
import com.melvavan.team.controller.more.GuideApplicationActivity;
import com.melvavan.team.controller.more.GuideApplicationWorldActivity;
import com.melvavan.team.controller.more.MemberinfoActivity;
import com.melvavan.team.controller.more.UploadQueueActivity;
import com.melvavan.team.controller.myset.NewmsgSettingsActivity;
import com.melvavan.team.controller.myset.SetAPPInfoActivity;
import com.melvavan.team.controller.myset.SetSNSActivity;
import com.melvavan.team.controller.shopping_goods.ShopCustomOrderFragmentActivity;
import com.melvavan.team.controller.shopping_goods.ShoppingTourGuideAllOrderListActivity;
import com.melvavan.team.defineView.RoundImageView;
import com.melvavan.team.model.TourGuideManager;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.AppUpdater;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.util.PrefsStore;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 */
public class MyHomeFragment extends Fragment implements View.OnClickListener {
	View rootView;
	private RelativeLayout myInfoItem;
	private RelativeLayout guideApplicationItem;
	private ImageView checkImage;
	/**
	 * Mirrors the stored "tGFlag" preference, which defaults to true. It is flipped by tg_check
	 * and written back on every toggle.
	 */
	private boolean tourGuideChecked = true;

	private LinearLayout orderTipLayout;
	private TextView orderNumText;
	/**
	 * Package-visible so RefusedStatusReceiver can show or hide it.
	 */
	LinearLayout refusedTipLayout;

	/**
	 * Cast from getActivity in onCreateView. It is used to register and unregister the refused
	 * receiver, and to select tab 0 after logout or a 1000 result.
	 */
	MainActivity mainActivity;

	private RefusedStatusReceiver refusedReceiver;

	/**
	 * Built lazily by showProgress and kept for reuse unless dismissProgress(true) clears it.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Passed to checkAuthStatus as the request code. MyHomeHandler acts only on messages whose
	 * what is 1.
	 */
	private final int defaultRequestCode = 1;
	/**
	 * Created during field initialization, so it is bound to the looper of the thread constructing
	 * the fragment. It keeps a reference to this fragment for delivering audit replies.
	 */
	private Handler handler = new MyHomeHandler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Throws ClassCastException if the fragment is hosted by any activity other than
		// MainActivity.
		mainActivity = (MainActivity) getActivity();
		rootView = inflater.inflate(R.layout.hometab_myhome, container, false);
		myInfoItem = (RelativeLayout) rootView.findViewById(R.id.my_infoitem);
		guideApplicationItem = (RelativeLayout) rootView
				.findViewById(R.id.guide_application);
		orderTipLayout = (LinearLayout) rootView
				.findViewById(R.id.layoutOrderGuideTip);
		orderNumText = (TextView) rootView
				.findViewById(R.id.textOrderGuideNum);
		refusedTipLayout = (LinearLayout) rootView
				.findViewById(R.id.tourGuideRefusedTip);

		rootView.findViewById(R.id.my_info).setOnClickListener(this);
		myInfoItem.setOnClickListener(this);
		rootView.findViewById(R.id.my_orderList).setOnClickListener(this);
		rootView.findViewById(R.id.guideorderList).setOnClickListener(this);
		guideApplicationItem.setOnClickListener(this);

		rootView.findViewById(R.id.more_upload_queue).setOnClickListener(this);
		rootView.findViewById(R.id.more_set_sns).setOnClickListener(this);

		checkImage = (ImageView) rootView.findViewById(R.id.tg_check);
		checkImage.setOnClickListener(this);
		rootView.findViewById(R.id.newmsg_prompt).setOnClickListener(this);
		rootView.findViewById(R.id.my_tell_friends).setOnClickListener(this);
		rootView.findViewById(R.id.my_app_use_guide).setOnClickListener(this);
		rootView.findViewById(R.id.more_check_update).setOnClickListener(this);
		rootView.findViewById(R.id.more_about_laoma).setOnClickListener(this);
		rootView.findViewById(R.id.give_comment).setOnClickListener(this);
		rootView.findViewById(R.id.my_feedback).setOnClickListener(this);
		rootView.findViewById(R.id.button_logout).setOnClickListener(this);

		Object guideFlag = PrefsStore.get("tGFlag", true);
		// The cast assumes a Boolean was stored under "tGFlag"; when the key is absent, the
		// default true is used.
		tourGuideChecked = (Boolean) guideFlag;
		if (tourGuideChecked)
			checkImage.setImageResource(R.drawable.check_box_checked);
		else
			checkImage.setImageResource(R.drawable.check_box);

		// Only fills the header when logged in. The logged-out placeholder image and name are set
		// only by refreshUserInfo.
		if (AppSession.isLogin()) {
			MyApplication.imageLoader.displayImage(AppSession.user.getMemberPhoto(),
					(RoundImageView) rootView.findViewById(R.id.user_image));
			((TextView) rootView.findViewById(R.id.user_name)).setText(AppSession.user.getMemberName());
		}

		initExtras();

		rootView.findViewById(R.id.user_image).setOnClickListener(this);
		// Row visibility, the order badge and the receiver all use rootView and the views found
		// above, so they run last.
		updateMenuVisibility();
		updateOrderBadge();

		// Balanced by the unregister call in onDestroy.
		registerRefusedReceiver();

		return rootView;
	}

	private void initExtras() {
	}

	/**
	 * 刷新用户信息
	 */
	public void refreshUserInfo() {
		// Called for request 2 and 800 results. Any exception, for example while the view does not
		// exist yet, is caught and printed, so callers never see a failure.
		try {
			if (AppSession.isLogin()) {
				MyApplication.imageLoader.displayImage(AppSession.user.getMemberPhoto(),
						(RoundImageView) rootView.findViewById(R.id.user_image));
				((TextView) rootView.findViewById(R.id.user_name)).setText(AppSession.user.getMemberName());
			} else {
				((RoundImageView) rootView.findViewById(R.id.user_image)).setImageResource(R.drawable.my_gs);
				((TextView) rootView.findViewById(R.id.user_name)).setText("我的名称");
			}
			updateMenuVisibility();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void openGuideApplication(HashMap map, String auditResult) {
		// Region table id 8 opens GuideApplicationActivity, and any other id opens the world
		// variant. Both receive the prefill map under "data" and the audit message under "reson".
		if (AppSession.user.getRegAreaTableId() == 8) {
            Intent intent = new Intent(this.getActivity(),
                    GuideApplicationActivity.class);
            intent.putExtra("data", map);
            intent.putExtra("reson", auditResult);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this.getActivity(),
                    GuideApplicationWorldActivity.class);
            intent.putExtra("data", map);
            intent.putExtra("reson", auditResult);
            startActivity(intent);
        }
    }

	/**
	 * 处理导游认证请求
	 */
	void handleAuditResult(JSONObject data) {
		// Becomes true only for AuditStatus "3". It is still reported at the end even when parsing
		// throws.
		boolean isRefused = false;

		try {
			// When statusCode is "1", AuditStatus decides. "2" means approved, "3" means refused
			// with the form reopened, "1" or "4" gives a still-checking toast, and anything else
			// opens an empty form. Any other statusCode also opens an empty form.
			if ("1".equals(data.getString("statusCode"))) {
				String status = data.getString("AuditStatus");
				if ("2".equals(status)) {
					// 认证通过
					String inviInviteCoder = data.getString("InviteCode");
					String myInviteCoder = data.getString("TourGuideNo");
					AppSession.user.setRoleId(Integer.parseInt(TourGuideManager.ROLE_TOUR_GUIDE));
					AppSession.user.setTourGuideInviteCode(inviInviteCoder);
					AppSession.user.setTourGuideNo(myInviteCoder);
					updateMenuVisibility();
					// 提示是导游
					Toast.makeText(this.getActivity(), "你的导游认证已经通过",
							Toast.LENGTH_LONG).show();
				} else if ("3".equals(status)) {
					isRefused = true;
					// Prefills the reopened form with the values the server holds, and shows the
					// audit reason from AuditResult.
					HashMap map = new HashMap();
					map.put("TourGuideNo", data.getString("TourGuideNo"));
					map.put("TourGuideName", data.getString("TourGuideName"));
					map.put("ParentInviteCode",
							data.getString("ParentInviteCode"));
					map.put("TourGuidePhone", data.getString("TourGuidePhone"));
					// ID card and email use optString, so a missing value does not abort the
					// branch; the other fields are required.
					map.put("TourGuideIDCard", data.optString("TourGuideIDCard"));
					map.put("TourGuideEmail", data.optString("TourGuideEmail"));
					openGuideApplication(map, data.getString("AuditResult"));
					isRefused = true;
				} else if ("1".equals(status) || "4".equals(status)) {
					Toast.makeText(getActivity(),
							getString(R.string.guide_checking_tip),
							Toast.LENGTH_LONG).show();
				} else {
                    openGuideApplication(new HashMap(), "");
                }
				// Runs for every statusCode "1" reply whose fields parsed, whatever the
				// AuditStatus was.
				AppSession.user.setVisitState("true");
				AppSession.user.notifyRefusedChanged(this.getActivity(), isRefused);
			} else {
                openGuideApplication(new HashMap(), "");
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Also runs after a JSONException, so the refused state is always reported.
		AppSession.user.notifyRefusedChanged(this.getActivity(), isRefused);
	}

	/**
	 * 根据角色和其他条件,配置菜单显示隐藏
	 */
	final void updateMenuVisibility() {
		// A non-empty tour-guide number means a guide. Guides lose the application, order-list and
		// itinerary rows and gain the upload-queue and social-settings rows; everyone else gets
		// the reverse. Each row is toggled together with its split divider. The null check comes
		// first, so a missing number never reaches equalsIgnoreCase.
		if ((AppSession.user.getTourGuideNo() != null)
				&& !(AppSession.user.getTourGuideNo().equalsIgnoreCase(""))) {
			guideApplicationItem.setVisibility(View.GONE);
			rootView.findViewById(R.id.guide_application_split).setVisibility(
					View.GONE);

			rootView.findViewById(R.id.my_orderList).setVisibility(View.GONE);
			rootView.findViewById(R.id.my_orderList_split).setVisibility(
					View.GONE);
			rootView.findViewById(R.id.guideorderList).setVisibility(View.GONE);
			rootView.findViewById(R.id.guideorderList_split).setVisibility(
					View.GONE);

			rootView.findViewById(R.id.more_upload_queue).setVisibility(
					View.VISIBLE);
			rootView.findViewById(R.id.more_upload_queue_split).setVisibility(
					View.VISIBLE);

			rootView.findViewById(R.id.more_set_sns).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.more_set_sns_split).setVisibility(
					View.VISIBLE);
		} else {
			rootView.findViewById(R.id.my_orderList).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.my_orderList_split).setVisibility(
					View.VISIBLE);

			rootView.findViewById(R.id.guideorderList).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.guideorderList_split).setVisibility(
					View.VISIBLE);

			guideApplicationItem.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.guide_application_split).setVisibility(
					View.VISIBLE);

			rootView.findViewById(R.id.more_upload_queue).setVisibility(View.GONE);
			rootView.findViewById(R.id.more_upload_queue_split).setVisibility(
					View.GONE);
			
			rootView.findViewById(R.id.more_set_sns).setVisibility(View.GONE);
			rootView.findViewById(R.id.more_set_sns_split).setVisibility(
					View.GONE);
		}

	}

	private void checkNetworkAndIdentity() {
		// Returns quietly when the fragment is detached, since the toast, dialog and request all
		// need the activity.
		if (getActivity() == null) {
			return;
		}
		if (!CommonUtils.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "网络不稳定，请稍后再试...",
					Toast.LENGTH_LONG).show();
		} else {
			// showProgress sets the message only when it first builds the dialog. The dialog stays
			// up until MyHomeHandler receives message 1.
			showProgress("正在检测身份信息，请稍候...");
			AppSession.user.checkAuthStatus(getActivity(), handler, defaultRequestCode);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 2 (member info) and request 800 (login) refresh the header. Otherwise, result
		// code 1000 returns the main activity to tab 0. Menu rows are re-evaluated for every
		// result.
		if (requestCode == 2 || requestCode == 800)
			refreshUserInfo();
		else if (resultCode == 1000) {
			if (mainActivity != null)
				mainActivity.selectTab(0);
		}
		updateMenuVisibility();
	}

	@Override
	public void onClick(View v) {
		// Rapid repeat clicks are dropped before the login check.
		if (CommonUtils.isRapidClick())
			return;
		// Every row, including settings and logout, requires a login. The login result returns
		// under request 800.
		if (!AppSession.isLogin()) {
            startActivityForResult(new Intent(getActivity(),
                    LoginWorldActivity.class), 800);
		} else {
            switch (v.getId()) {
                case R.id.my_info:
                case R.id.user_image:
                case R.id.my_infoitem: {
                    Intent intent = new Intent(getActivity(),
                            MemberinfoActivity.class);
                    startActivityForResult(intent, 2);
                }
                break;
                // The tour-guide role id opens the guide's all-order list, and any other role
                // opens the customer order screen. Both get an empty roomId.
                case R.id.my_orderList: {
                    // 游客或导私 都到这里
                    if (Integer.parseInt(TourGuideManager.ROLE_TOUR_GUIDE) == AppSession.user
                            .getRoleId()) {
                        Intent intent = new Intent(getActivity(),
                                ShoppingTourGuideAllOrderListActivity.class);
                        intent.putExtra("roomId", "");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(),
                                ShopCustomOrderFragmentActivity.class);
                        intent.putExtra("roomId", "");
                        startActivity(intent);
                    }
                }
                break;
                case R.id.guideorderList: {// 行程单
                    Intent intent = new Intent(getActivity(),
                            CustomOrderListActivity.class);
                    intent.putExtra("MemberNo", AppSession.user.getMemberNo());
                    intent.putExtra("type", CustomOrderListDetailActivity.TYPE_GUIDE);
                    startActivity(intent);
                }
                break;
                case R.id.guide_application:
                    checkNetworkAndIdentity();
                    break;
                case R.id.more_upload_queue: // 上传队列
                    Intent intentmq = new Intent(getActivity(),
                            UploadQueueActivity.class);
                    startActivity(intentmq);
                    break;
                case R.id.tg_check:
                    // Flips the checkbox image and flag, then persists the new value so the next
                    // onCreateView restores it.
                    if (tourGuideChecked) {
                        checkImage.setImageResource(R.drawable.check_box);
                        tourGuideChecked = false;
                    } else {
                        checkImage.setImageResource(R.drawable.check_box_checked);
                        tourGuideChecked = true;
                    }

                    PrefsStore.put("tGFlag", tourGuideChecked);
                    break;
                case R.id.more_set_sns: {
                    Intent intent = new Intent(getActivity(), SetSNSActivity.class);
                    startActivity(intent);
                }
                break;
                case R.id.newmsg_prompt:
                    startActivity(new Intent(getActivity(),
                            NewmsgSettingsActivity.class));
                    break;
                case R.id.my_tell_friends:
                    startActivity(new Intent(getActivity(),
                            AcceptFriendsMainActivity.class));
                    break;
                case R.id.my_app_use_guide: // 功能介绍
                    startActivity(new Intent(getActivity(),
                            FeatureGuideActivity.class));
                    break;
                case R.id.more_check_update:
                    // Returns instead of breaking on no network. Nothing follows the switch, so
                    // the effect is the same.
                    if (!CommonUtils.isNetworkConnected(getActivity())) {
                        Toast.makeText(getActivity(), "亲,当前网络不稳定,请稍后尝试",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    AppUpdater.checkUpdate(getActivity(), true);
                    break;
                case R.id.more_about_laoma:
                    startActivity(new Intent(getActivity(),
                            SetAPPInfoActivity.class));
                    break;
                case R.id.my_feedback: {
                    // The feedback chat is opened by whichever receiver handles CHAT_MY_FEEDBACK;
                    // this fragment only sends the broadcast.
                    Intent intent = new Intent("CHAT_MY_FEEDBACK");
                    getActivity().sendBroadcast(intent);
                }
                // 显示意见反馈的聊天窗口
                break;
                case R.id.button_logout:
                    showLogoutDialog();
                    break;
                default:
                    break;
            }
		}
	}

	private void showLogoutDialog() {
		// "退出" (log out) is the negative button and runs LogoutClickListener. "取消" (cancel) is the
		// positive button with no listener, so it just closes the dialog.
		new AlertDialog.Builder(getActivity()).setIcon(R.drawable.ic_tuanyou)
				.setTitle("要退出当前账号？").setNegativeButton("退出", new LogoutClickListener(this))
				.setPositiveButton("取消", null).show();
	}

	public void showProgress(String message) {
		// Builds a cancelable spinner once. The no-title feature is requested before the dialog is
		// first shown, as requestWindowFeature requires.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setMessage(message);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
		}
		progressDialog.show();
	}

	public void dismissProgress(boolean finalCleanProgress) {
		if (progressDialog != null) {
			// cancel() hides the dialog. Passing true also drops it, so the next showProgress
			// builds one with a new message. Passing false, as MyHomeHandler does, keeps it for
			// reuse.
			progressDialog.cancel();

			if (finalCleanProgress)
				progressDialog = null;
		}
	}

	public void checkIdentity() {
		// Public entry to the same network-checked audit request that the guide_application row
		// starts.
		checkNetworkAndIdentity();
	}

	public void updateOrderBadge() {
		// Page state "0" holds the pending order count as a string. For example, "3" shows the
		// badge with 3, while "0" or a missing key hides it. A non-numeric value throws
		// NumberFormatException.
		if (AppSession.user.getPageStates().containsKey("0")) {
			int num = Integer.parseInt((String) AppSession.user.getPageStates().get("0"));
			if (num > 0) {
				orderNumText.setText((CharSequence) AppSession.user.getPageStates().get("0"));
				orderTipLayout.setVisibility(View.VISIBLE);
			} else {
				orderTipLayout.setVisibility(View.GONE);
			}
		} else {
			orderTipLayout.setVisibility(View.GONE);
		}
	}

	public void registerRefusedReceiver() {
		// Registered on the activity rather than the fragment, so onDestroy must unregister it on
		// that same activity.
		refusedReceiver = new RefusedStatusReceiver(this);
		IntentFilter reFilter = new IntentFilter();
		reFilter.addAction("com.melvavan.team.TOURGUIDER_ISREFUSED_ACTION");
		mainActivity.registerReceiver(refusedReceiver, reFilter);
	}

	@Override
	public void onDestroy() {
		// Unregisters on the same activity used in registerRefusedReceiver. Unregistering a
		// receiver that was never registered throws IllegalArgumentException.
		mainActivity.unregisterReceiver(refusedReceiver);
		super.onDestroy();
	}

	@Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume to track this page's visible time.
        MobclickAgent.onPageEnd("我的信息页面");
    }

	@Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("我的信息页面");
    }
}
