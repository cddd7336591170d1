/*
 * Hosts the featured-travel home tab: a two-page ViewPager (hot list and hot travel), a
 * destination label, a search entry and a create button that only tour guides can see. Tapping a
 * tab header switches pages. The destination label opens a city selector, and the search entry
 * opens a destination picker. Both results come back through onActivityResult, keyed by request
 * code. A newly chosen city is stored in destName/destCode, shown in the label and pushed to both
 * pages with saveAndRefresh. The create popup offers camera capture, whose file path waits in
 * photoPath until result 700 arrives, or an album screen.
 */
package com.melvavan.team.controller.hometab;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.controller.account.LoginWorldActivity;
import com.melvavan.team.controller.create.CreateYoujiAlbumActivity;
import com.melvavan.team.controller.create.WriteOneYoujiActivity;
import com.melvavan.team.controller.more.DestinationActivity;
import com.melvavan.team.controller.more.DestinationSelectYoujiCityActivity;
import com.melvavan.team.controller.youji.YoujiQueryActivity;
import com.melvavan.team.defineView.MenuPopupWindow;
import com.melvavan.team.model.TourGuideManager;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.StorageUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FeaturedTravelFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in initPager to the hosting activity's support fragment manager and handed to the pager
     * adapter.
     */
    protected FragmentManager childFragmentManager;
    private ViewPager viewPager;// 页卡内容
    private View rootView;// 页卡视图
    private HotTravelFragment zbFragment;
    private HotListFragment hotFragment;
    /**
     * Page order is fixed in initPager: index 0 is hotFragment and index 1 is zbFragment, matching
     * the hot_div and zb_div header clicks in onClick.
     */
    private ArrayList fragmentList; // Tab页面列表

    LinearLayout zbDiv;
    LinearLayout hotDiv;
    TextView zbName;
    TextView hotName;
    private TextView destText;
    private LinearLayout destLayout;
    /**
     * Read once when the fragment is constructed, so AppSession.user must already exist then. Uses
     * the member preference "hotCityName" and falls back to the user's own city name. It is
     * replaced when the city selector returns.
     */
    private String destName = AppSession.user.getMemberPref("hotCityName",
            AppSession.user.getCityName());
    /**
     * Paired with destName and read the same way under the preference key "hotCitiCode", falling
     * back to the user's city code. Both are sent to the selector and to the child pages together.
     */
    private String destCode = AppSession.user.getMemberPref("hotCitiCode",
            AppSession.user.getCitiCode());
    private HashMap extraParams = new HashMap();

    /**
     * File URI given to the camera as its output target; built from photoPath when the camera
     * option is tapped.
     */
    private Uri imageUri;

    private final int defaultRequestCode = 1;
    private final int secondRequestCode = 2;

    private LinearLayout createWxButton;
    /**
     * Built on the first showCreateMenu call and reused afterwards, so its item listeners are
     * attached only once.
     */
    private MenuPopupWindow createMenuPopup;

    private boolean isLoaded = false;

    /**
     * Empty until the camera option is tapped. The result-700 branch checks it is non-empty and
     * that the file exists before opening the editor.
     */
    private String photoPath = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tuijian_main, container, false);
        initViews();
        initPager();
        return rootView;
    }

    private void initViews() {
        hotDiv = (LinearLayout) rootView.findViewById(R.id.hot_div);
        zbDiv = (LinearLayout) rootView.findViewById(R.id.zb_div);

        hotName = (TextView) rootView.findViewById(R.id.hot_name);
        zbName = (TextView) rootView.findViewById(R.id.zb_name);

        destText = (TextView) rootView.findViewById(R.id.textDest);
        destLayout = (LinearLayout) rootView.findViewById(R.id.layoutDest);
        createWxButton = (LinearLayout) rootView.findViewById(R.id.createWx);

        // Needs destText, which is looked up just above; calling it earlier would dereference a
        // null view.
        showDestName();

        // Depends on createWxButton already being looked up, and decides its visibility before the
        // click listener is attached.
        updateCreateButton();

        createWxButton.setOnClickListener(this);
        destLayout.setOnClickListener(this);
        rootView.findViewById(R.id.sousuo).setOnClickListener(this);
        hotDiv.setOnClickListener(this);
        zbDiv.setOnClickListener(this);
    }

    private void initPager() {
        viewPager = (ViewPager) rootView.findViewById(R.id.msg_viewPager);
        fragmentList = new ArrayList();

        zbFragment = new HotTravelFragment();
        hotFragment = new HotListFragment();

        fragmentList.add(hotFragment);
        fragmentList.add(zbFragment);

        // Uses the activity-level manager rather than a child manager, so the pager's pages are
        // attached to the activity's fragment manager.
        childFragmentManager = getActivity().getSupportFragmentManager();
        viewPager
                .setAdapter(new HotTabPagerAdapter(this, childFragmentManager,
                        fragmentList));
        viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
        // Starts on the hot list page, index 0.
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK is handled here, and the destination picker's own result code 400; every
        // other result goes to the superclass.
        if (resultCode == Activity.RESULT_OK || resultCode == 400) {
            // Destination picker result (request 400): forwards the chosen DestCode and DestName
            // to YoujiQueryActivity instead of changing this tab's city.
            if (requestCode == 400 && data != null) {
                Bundle bundle = data.getExtras();
                Intent intent = new Intent(FeaturedTravelFragment.this.getActivity(),
                        YoujiQueryActivity.class);
                intent.putExtra("DestCode", bundle.getString("DestCode"));
                intent.putExtra("DestName", bundle.getString("DestName"));
                startActivity(intent);
            }

            // City selector result (request 1). The new city replaces destName/destCode, updates
            // the label, makes both pages save and reload it, and logs a selectTravelCity
            // analytics event with the area name.
            if (requestCode == 1) {
                destName = data.getStringExtra("DestName");
                destCode = data.getStringExtra("DestCode");
                String provinceName = data.getStringExtra("ProvinceName");
                String provinceCode = data.getStringExtra("ProvinceCode");

                showDestName();
                hotFragment.saveAndRefresh(destName, destCode);
                zbFragment.saveAndRefresh(destName, destCode);

                Map param = new HashMap();
                param.put("type", "selectTravelCity");
                param.put("areaName", destName);
                MobclickAgent.onEvent(this.getActivity(), "selectTravelCity", param);
            }
            // Request 2 reloads only the second page, zbFragment.
            if (requestCode == 2) {
                zbFragment.onRefresh();
            }
            // Camera result. photoPath was set before the capture intent went out, so the editor
            // opens with that picture only if the camera actually wrote the file.
            if(700 == requestCode ){
                if(!photoPath.equals("")){
                    File f = new File(photoPath);
                    if(f.exists()){
                        Intent intent = new Intent(FeaturedTravelFragment.this.getActivity(),WriteOneYoujiActivity.class);
                        intent.putExtra("picUrl", photoPath);
                        startActivity(intent);
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showCreateMenu() {
        // Both popup items route back to this fragment's onClick, where each one dismisses the
        // popup.
        if (createMenuPopup == null) {
            createMenuPopup = new MenuPopupWindow(getActivity(),
                    R.layout.popmenu_createyouji);
            LinearLayout container = createMenuPopup.getMenuContainer();
            container.findViewById(R.id.popmenu_camera).setOnClickListener(this);
            container.findViewById(R.id.popmenu_album).setOnClickListener(this);
        }

        // Shown centred over the create button's window with a 10,10 offset; update() then
        // refreshes the popup's layout state.
        createMenuPopup.showAtLocation(createWxButton, Gravity.CENTER, 10, 10);
        createMenuPopup.update();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.popmenu_camera: {
                // 拍照
                photoPath = StorageUtil.appDir + "/image/mypath_"
                        + System.currentTimeMillis() + ".jpg";
                imageUri = Uri.fromFile(new File(photoPath));

                final Intent captureIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(captureIntent, 700);

                // Only reachable from the popup's own items, so createMenuPopup is non-null here.
                createMenuPopup.dismiss();
            }
            break;
            case R.id.popmenu_album: {
                // 从相册选择照片
                Intent intent = new Intent(getActivity(),
                        CreateYoujiAlbumActivity.class);
                startActivity(intent);

                createMenuPopup.dismiss();
            }
            break;
            case R.id.layoutDest:
                openCitySelector();
                break;
            case R.id.hot_div:
                viewPager.setCurrentItem(0);
                break;
            case R.id.zb_div:
                viewPager.setCurrentItem(1);
                break;
            case R.id.sousuo:
                openDestinationPicker();
                break;
            case R.id.createWx:
                // Logged-out users are sent to the login screen instead of seeing the menu.
                if (AppSession.isLogin()) {
                    showCreateMenu();
                } else {
                    startActivity(new Intent(getActivity(), LoginWorldActivity.class));
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume, so the analytics page time covers only the period
        // the tab is visible.
        MobclickAgent.onPageEnd("精品游记页面");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("精品游记页面");
    }

    private void showDestName() {
        destText.setText(destName);
    }

    private void openDestinationPicker() {
        // Passes onlyCity=false to the picker. Its result returns under request 400, and result
        // code 400 is also accepted by onActivityResult.
        Intent intent = new Intent(getActivity(), DestinationActivity.class);
        intent.putExtra("onlyCity", false);
        startActivityForResult(intent, 400);
        getActivity().overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_right);
    }

    private void openCitySelector() {
        Intent intent = new Intent(getActivity(),
                DestinationSelectYoujiCityActivity.class);
        // Passes the current city plus the title and label text. The result returns under request
        // 1, which replaces the city.
        intent.putExtra("destName", destName);
        intent.putExtra("destCode", destCode);
        intent.putExtra("title", "选择目的地");
        intent.putExtra("selectStr", "当前城市:");
        startActivityForResult(intent, 1);
    }

    public void updateCreateButton() {
        // Compares the session role id with the tour-guide role constant parsed as an integer.
        // Because it touches createWxButton, it must run after initViews has looked the button up.
        if (AppSession.user.getRoleId() == Integer.parseInt(TourGuideManager.ROLE_TOUR_GUIDE)) {
            createWxButton.setVisibility(View.VISIBLE);
        } else {
            createWxButton.setVisibility(View.GONE);
        }
    }
}
