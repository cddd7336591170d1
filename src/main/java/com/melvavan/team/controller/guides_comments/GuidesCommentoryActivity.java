/*
 * Shows a tour guide's profile and lets the user rate that guide with one overall impression tag,
 * any number of detail tags and free text. onCreate reads the guide member number, room id,
 * comment type and order number from the launching intent, then initData starts a background task
 * under a progress dialog. The blocking fetch methods (fetchLastComment, fetchGuideInfo,
 * postComment) run the HTTP POSTs and report back by posting the numbered messages listed above
 * the handler field. fetchGuideInfo reads lastComment, so the previous comment has to be fetched
 * first for its tags to come back pre-selected. The render methods and the click handler then
 * share mainTags, evaluateTags and selectedIndex, whose "check" flags decide what is highlighted
 * and what gets submitted.
 */
package com.melvavan.team.controller.guides_comments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.defineView.LineBreakLayout;
import com.melvavan.team.defineView.RoundImageView;
import com.melvavan.team.service.NumberUtil;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuidesCommentoryActivity extends Activity implements  View.OnClickListener
{


    /** 导游姓名提示文字*/
    private TextView nameText;
    /** 导游积分提示文字*/
    private TextView integralText;
    /** 导游排行提示文字*/
    private TextView orderPlaceText;
    /** 导游级别图标*/
    private ImageView gradeImage;
    /** 导游头像*/
    private RoundImageView headImage;
    /** 导游排行布局*/
    private LinearLayout orderPlaceLayout;
    /** 详细评价布局*/
    LinearLayout itemFrame;
    /** 总体评价布局*/
    LinearLayout totalFrame;
    /** 总体印象标签布局*/
    LineBreakLayout totalTagLayout;
    /** 印象标签布局*/
    LineBreakLayout bodyLayout;
    /** 评论提交布局*/
    private LinearLayout submitLayout;

    /**
     * Free-text comment; its current text is sent as commentContent, and fillLastComment refills
     * it from the previous comment.
     */
    private EditText commentEdit;

    /**
     * Obtained in findViews; hideKeyboard relies on it, so findViews has to run before any touch
     * or click reaches the activity.
     */
    private InputMethodManager inputMethodManager;
    /**
     * Built lazily by showProgress and kept for reuse until dismissProgress(true) drops it.
     */
    private ProgressDialog progressDialog;
    /**
     * Layout of the currently selected overall-impression item; selectMainTag resets its icon when
     * another item is picked.
     */
    private View selectedItemView;


    private final int firstCode 	= 1;
    private final int secondCode 	= 2;
    private final int thirdCode 	= 3;
    private final int fourthCode 	= 4;
    private final int fifthCode 	= 5;
    private final int sixthCode		= 6;


    private final int defaultCode 	= 1;
    /**
     * Medal levels parsed from the guide info response and passed to GuideRankUtils.getMedalIcon;
     * both stay 0 until fetchGuideInfo succeeds.
     */
    private int secondLevel = 0;
    private int firstLevel	= 0;


    /**
     * Code and score of the selected main tag, sent as evaluateCode and evaluateScore;
     * submitComment refuses to start while the code is empty.
     */
    private String evaluateCode	    = "";
    private String evaluateScore    = "";
    /**
     * Position in mainTags of the chosen overall impression, or -1 while none is chosen.
     */
    private int selectedIndex 		= -1;
    /**
     * Raw JSON string of the user's previous comment on this guide, stored by fetchLastComment and
     * read by fetchGuideInfo and fillLastComment.
     */
    private String lastComment = "";
    /**
     * Detail tags as maps with the string keys code, name, value, check ("1" selected, "0" not)
     * and resId.
     */
    private ArrayList evaluateTags	= new ArrayList();;
    private ArrayList mainTags	    = new ArrayList();;
    /**
     * Guide profile fields copied from the server under their JSON key names, e.g. TourGuideName,
     * Ranking, Scale and DestCode.
     */
    private HashMap guideInfo 	    = new HashMap();;

    /**
     * A type of "0" requires roomId and a type of "1" requires serviceOrderCode before either
     * request is sent.
     */
    private String commentType = "0";
    private String serviceOrderCode = "";
    private String guideMemberNo;
    private String roomId;


    /**
     * Set when the previous comment's main code matches a main tag; onClick then blocks a second
     * submission with a toast.
     */
    private boolean hasCommented = false;


    /**
     * Row 0 holds unselected icons and row 1 selected icons; the column is the item position
     * modulo 3, so item 4 uses column 1 and items 0 and 3 share an icon.
     */
    private final int[][] itemImageResIds = { { R.drawable.guide_comm_good, R.drawable.guide_comm_normal,
            R.drawable.guide_comm_bad }, { R.drawable.guide_comm_good_sel, R.drawable.guide_comm_normal_sel,
            R.drawable.guide_comm_bad_sel } };

    /**
     *  1 提交评论成功
     *  2 提交评论失败
     *  3 获取导游信息成功
     *  4 获取导游信息失败
     *  5 获取上次评论成功
     *  6 获取上次评论失败
     */
    private Handler handler;


    /**
     * The handler is created at construction time, so it already exists when the background tasks
     * start during onCreate.
     */
    public GuidesCommentoryActivity()
    {
        handler = new CommentHandler(GuidesCommentoryActivity.this);
    }


    /**
     * Parses the tag's resId string; positions past the end give 0, which renderTags treats as no
     * image.
     */
    private int getResId(ArrayList tags, int index)
    {
        if (index < tags.size())
        {
            HashMap tagMap = (HashMap) tags.get(index);
            return Integer.parseInt((String) tagMap.get("resId"));
        }
        return 0;
    }


    /**
     * toggleTag passes a tag below 100 straight through as the mainTags index, so this has to be
     * called with an offset of 0 for clicks to select the right entry.
     */
    void renderMainTags(int tag1)
    {

        for (int i = 0; i < mainTags.size(); i++)
        {
            LinearLayout itemView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.guides_commentory_item, null);
            LinearLayout itemLayout = (LinearLayout) itemView.findViewById(R.id.layoutItem);
            TextView itemText = (TextView) itemView.findViewById(R.id.textView1);
            ImageView itemImage = (ImageView) itemView.findViewById(R.id.imageView1);
            String itemName = getItemName(mainTags, i);
            // Rendering stops at the first entry with an empty name, and nothing after it is
            // shown.
            if ("".equals(itemName)) {
                break;
            }

            // The preselected item takes the selected icon and also copies its code and score into
            // evaluateCode and evaluateScore, so a user who never taps still submits that
            // impression.
            if (i == selectedIndex) {

                selectedItemView = itemLayout;
                evaluateCode    = (String) ((HashMap) mainTags.get(selectedIndex)).get("code");
                evaluateScore   = (String) ((HashMap) mainTags.get(selectedIndex)).get("value");
                itemText.setText(itemName);
                itemLayout.setTag(Integer.valueOf(i + tag1));
                itemImage.setImageResource(itemImageResIds[1][i % 3]);
                itemLayout.setOnClickListener(this);

            }
            else
            {
                itemText.setText(itemName);
                itemLayout.setTag(Integer.valueOf(i + tag1));
                itemImage.setImageResource(itemImageResIds[0][i % 3]);
                itemLayout.setOnClickListener(this);
            }

            totalTagLayout.addView(itemView);
        }
        // Posted to the layout's message queue, so the adjuster runs after the views added above.
        totalTagLayout.post(new DetailHeightAdjuster(this));
    }

    /**
     * Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS, which keeps a keyboard the user opened
     * explicitly.
     */
    void hideKeyboard(View view)
    {
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 2);
        }

    }

    /**
     * Chooses the selected or unselected icon from the entry's check flag. The image is looked up
     * inside the given view, so the view has to be the clickable item layout that contains
     * imageView1.
     */
    private void updateItemImage(View view, int index)
    {
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);

        if ("1".equals(((HashMap) mainTags.get(index)).get("check")))
        {
            imageView.setImageResource(itemImageResIds[1][index % 3]);
        }
        else
        {
            imageView.setImageResource(itemImageResIds[0][index % 3]);
        }
    }

    /**
     * Returns "" past the end of the list, which the render loops use as a stop signal.
     */
    private String getItemName(ArrayList tags, int index)
    {
        if (index < tags.size())
        {
            HashMap tagMap = (HashMap) tags.get(index);
            return (String) tagMap.get("name");
        }
        return "";
    }


    /**
     * Must run after setContentView, because every lookup here depends on the inflated layout.
     */
    private void findViews()
    {

        nameText 		    = (TextView) findViewById(R.id.textName);
        integralText 		= (TextView) findViewById(R.id.textIntegral);
        orderPlaceText 		= (TextView) findViewById(R.id.textOrderPlace);
        gradeImage 		    = (ImageView) findViewById(R.id.imageGrade);
        headImage 		    = (RoundImageView) findViewById(R.id.imageHead);
        orderPlaceLayout 	= (LinearLayout) findViewById(R.id.layoutOrderPlace);
        // Medal levels are reset here, so updateGuideInfo shows level 0 until fetchGuideInfo
        // overwrites them.
        firstLevel = 0;
        secondLevel = 0;

        bodyLayout 		    = (LineBreakLayout) findViewById(R.id.layoutBody);
        submitLayout 		= (LinearLayout) findViewById(R.id.layoutSubmit);

        commentEdit 		= (EditText) findViewById(R.id.editText1);

        totalTagLayout		= (LineBreakLayout) findViewById(R.id.layoutTotalTag);
        totalFrame			= (LinearLayout) findViewById(R.id.layoutTotalFrame);
        itemFrame			= (LinearLayout) findViewById(R.id.layoutItemFrame);

        headImage.setOnClickListener(this);
        findViewById(R.id.layoutButtonDetail).setOnClickListener(this);
        submitLayout.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        orderPlaceLayout.setOnClickListener(this);

        // The string is the value of Context.INPUT_METHOD_SERVICE.
        inputMethodManager = ((InputMethodManager)getSystemService("input_method"));
        // Any touch that reaches the window's root view closes the soft keyboard.
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View view, MotionEvent event)
            {
                hideKeyboard(view);
                // Returning false leaves the touch unconsumed, so normal handling continues.
                return false;
            }
        });




    }

    /**
     * Detail items are tagged i + tag1, and toggleTag subtracts 100 from tags of 100 or more, so
     * this has to be called with an offset of 100. The highlight comes from each tag's check flag,
     * which fetchGuideInfo sets from the previous comment.
     */
    final void renderTags(int tag1) {
        for (int i = 0; i < evaluateTags.size(); i++) {

            LinearLayout itemView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.guides_commentory_item,
                    null);

            LinearLayout itemLayout = (LinearLayout) itemView.findViewById(R.id.layoutItem);
            TextView itemText = (TextView) itemView.findViewById(R.id.textView1);
            ImageView itemImage = (ImageView) itemView.findViewById(R.id.imageView1);

            String itemName = getItemName(evaluateTags, i);

            if ("".equals(itemName)) {
               break;
            }

            if ("1".equals(((HashMap) evaluateTags.get(i)).get("check"))) {

                itemLayout.setBackgroundResource(R.drawable.button_background_selecter);
                itemText.setTextColor(Color.parseColor("#FFFFFF"));
            }
            else
            {
                itemLayout.setBackgroundResource(R.drawable.button_background_gray);
                itemText.setTextColor(Color.parseColor("#767676"));
            }

            itemText.setText(itemName);
            itemLayout.setTag(Integer.valueOf(i + tag1));
            itemLayout.setOnClickListener(this);
            int resId = getResId(evaluateTags, i);

            // fetchGuideInfo stores "0" as resId for detail tags, so those items keep the layout's
            // own image.
            if (resId != 0)
            {
                itemImage.setImageResource(resId);
            }


            bodyLayout.addView(itemView);
        }
        // Queued like the main-tag adjuster, so it runs once the detail items are added.
        bodyLayout.post(new BottomHeightAdjuster(this));
    }

    /**
     * Items of both lists share the id layoutItem, so the numeric tag alone decides which list a
     * click belongs to. For example, tag 2 selects main tag 2, and tag 103 toggles detail tag 3.
     */
    private void toggleTag(View view, int tag)
    {
        if (tag < 100) {
            selectMainTag(view, tag);
        }
        else
        {
            int index = tag - 100;
            TextView itemText = (TextView) view.findViewById(R.id.textView1);

            // Only "0" switches to selected; any other value, including "1", switches to
            // unselected.
            if ("0".equals(((HashMap) evaluateTags.get(index)).get("check")))
            {
                ((HashMap) evaluateTags.get(index)).put("check", "1");
                view.setBackgroundResource(R.drawable.button_background_selecter);
                itemText.setTextColor(Color.parseColor("#FFFFFF"));
            }
            else
            {
                ((HashMap) evaluateTags.get(index)).put("check", "0");
                view.setBackgroundResource(R.drawable.button_background_gray);
                itemText.setTextColor(Color.parseColor("#767676"));
            }
        }
    }

    /**
     * Only the text body is restored here; the earlier tag selections are applied in
     * fetchGuideInfo.
     */
    final void fillLastComment()
    {
        // Nothing to restore when no previous comment was stored.
        if ((lastComment == null) || (lastComment.isEmpty()))
        {
            return;
        }

        try
        {
            JSONObject lastCommentJson = new JSONObject(lastComment);
            String conmmentContent = lastCommentJson.optString("commentContent");
            // optString yields "" for a missing key, so a previous comment without text leaves the
            // field untouched.
            if (!conmmentContent.isEmpty())
            {
                commentEdit.setText(conmmentContent);
                // Moves the cursor to the end of the restored text.
                commentEdit.setSelection(conmmentContent.length());
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Tapping the item that is already selected changes nothing, so the overall impression cannot
     * be cleared once set.
     */
    private void selectMainTag(View view, int index)
    {
        if (selectedIndex != index) {
            // With a previous selection, its check flag and icon are reset before the new item is
            // marked. This relies on selectedItemView having been set by renderMainTags.
            if (selectedIndex >= 0) {
                ((HashMap) mainTags.get(selectedIndex)).put("check", "0");
                updateItemImage(selectedItemView, selectedIndex);
                selectedIndex = index;
                selectedItemView = view;
                ((HashMap) mainTags.get(selectedIndex)).put("check", "1");
                updateItemImage(selectedItemView, selectedIndex);
                evaluateCode = (String) ((HashMap) mainTags.get(selectedIndex)).get("code");
                evaluateScore = (String) ((HashMap) mainTags.get(selectedIndex)).get("value");
            }
            else
            {
                selectedIndex = index;
                selectedItemView = view;
                ((HashMap) mainTags.get(selectedIndex)).put("check", "1");
                updateItemImage(selectedItemView, selectedIndex);
                evaluateCode = (String) ((HashMap) mainTags.get(selectedIndex)).get("code");
                evaluateScore = (String) ((HashMap) mainTags.get(selectedIndex)).get("value");
            }

        }

    }

    /**
     * Builds the line "current ranking N," followed by either "ahead of X% of guides>>" or
     * "ranking is rather low!>>".
     */
    private String buildRankingText() {
        StringBuilder guideRanking = new StringBuilder();
        guideRanking.append("当前排名");
        guideRanking.append((String) this.guideInfo.get("Ranking"));
        guideRanking.append(",");
        // The threshold is compared against the string returned by NumberUtil.multiply2 for Scale
        // and "100". A result of "35" gives the percentage text, while "0.1" gives the low-ranking
        // text. A result that is not numeric makes parseDouble throw.
        String guideScale = NumberUtil.multiply2((String) this.guideInfo.get("Scale"), "100");
        double scale = Double.parseDouble(guideScale);

        if (scale >= 0.2)
        {
            guideRanking.append("超过了");
            guideRanking.append(guideScale);
            guideRanking.append("%的导游>>");
        }
        else
        {
            guideRanking.append("排名比较靠后！");
            guideRanking.append(">>");
        }
        return guideRanking.toString();
    }

    /**
     * Fills the header from guideInfo; it does nothing when fetchGuideInfo has not stored any
     * fields.
     */
    final void updateGuideInfo()
    {

        if (!guideInfo.isEmpty())
        {
            this.nameText.setText((String) this.guideInfo.get("TourGuideName"));
            this.gradeImage.setImageResource(GuideRankUtils.getMedalIcon(this.firstLevel, this.secondLevel));
            this.integralText.setText("(" + (String) this.guideInfo.get("TourGuideIntegral") + ")");
            this.orderPlaceText.setText(buildRankingText());

            // The photo is requested only when the stored URL is not the empty string.
            if (!"".equals(this.guideInfo.get("TourGuidePhotoURL")))
            {
                MyApplication.imageLoader.displayImage((String) this.guideInfo.get("TourGuidePhotoURL"),
                        this.headImage, MyApplication.pictureOptions);
            }
        }

    }

    /**
     * When offline only a toast is shown, and the activity stays open.
     */
    final void loadGuideInfo()
    {
        if (!CommonUtils.isNetworkConnected(this))
        {
            Toast.makeText(getApplicationContext(), "网络连接不稳定，请稍后再试",
                    Toast.LENGTH_LONG).show();
        }
        else
        {
            showProgress();
            new CommentLoadTask(GuidesCommentoryActivity.this).execute(new Void[0]);
        }
    }

    /**
     * Performs a blocking HTTP request through the shared client, so it must run off the main
     * thread. It fills guideInfo, the medal levels and both tag lists, then posts message 3, or
     * message 4 with an error text.
     */
    final void fetchGuideInfo() {
        ArrayList params = new ArrayList();
        HttpPost post = new HttpPost("http://app.guide-service.example/TourGuideInfo_getTourguideBaseInfoAndEvaitemTags.do");

        try
        {
            params.add(new BasicNameValuePair("memberNo", guideMemberNo));
            params.add(new BasicNameValuePair("tick", System.currentTimeMillis() + ""));
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

            HttpResponse response = MyApplication.httpClient.execute(post);
            int responseCode = response.getStatusLine().getStatusCode();

            if (responseCode == HttpStatus.SC_OK)
            {
                String result = EntityUtils.toString(response.getEntity());
                JSONObject json = new JSONObject(result);
                if ("1".equals(json.getString("statusCode")))
                {
                    String tourguideBaseInfo = json.getString("tourguideBaseInfo");
                    JSONObject baseInfo = new JSONObject(tourguideBaseInfo);

                    this.guideInfo.put("TourGuideNo", baseInfo.getString("TourGuideNo"));
                    this.guideInfo.put("TourGuideName", baseInfo.getString("TourGuideName"));
                    this.guideInfo.put("TourGuideLanguage", baseInfo.getString("TourGuideLanguage"));
                    this.guideInfo.put("TourGuidePhotoURL", baseInfo.getString("TourGuidePhotoURL"));
                    this.guideInfo.put("TourGuidePhone", baseInfo.getString("TourGuidePhone"));
                    this.guideInfo.put("TourGuideDesc", baseInfo.getString("TourGuideDesc"));
                    this.guideInfo.put("ServiceAreaCode", baseInfo.getString("ServiceAreaCode"));
                    this.guideInfo.put("ServiceAreaName", baseInfo.getString("ServiceAreaName"));


                    String getTourGuideFirstLevel = baseInfo.getString("TourGuideFirstLevel");
                    firstLevel = Integer.parseInt(getTourGuideFirstLevel);

                    String getTourGuideSecondLevel = baseInfo.getString("TourGuideSecondLevel");
                    secondLevel = Integer.parseInt(getTourGuideSecondLevel);


                    this.guideInfo.put("TourGuideIntegral", baseInfo.getString("TourGuideIntegral"));
                    this.guideInfo.put("Ranking", baseInfo.getString("Ranking"));
                    this.guideInfo.put("Scale", baseInfo.getString("Scale"));
                    this.guideInfo.put("DestCode", baseInfo.getString("DestCode"));

                    // Codes of the detail tags chosen in the previous comment, and its main-tag
                    // code; both stay empty when there is no previous comment.
                    String[] arrayOfString = null;
                    String commCode = "";
                    if (!lastComment.isEmpty())
                    {
                        JSONObject lastCommentJson = new JSONObject(lastComment);
                        String etourGuideEvaItemDetailCode = lastCommentJson.optString("tourGuideEvaItemDetailCode");
                        commCode = lastCommentJson.optString("TourGuideEvaItemCode");
                        // check that it's not empty
                        if (!etourGuideEvaItemDetailCode.isEmpty())
                        {
                            // For example, a stored detail code of "7,9" pre-checks the detail
                            // tags whose codes are "7" and "9".
                            arrayOfString = etourGuideEvaItemDetailCode.split(",");
                        }
                    }

                    // Entries are appended without clearing the list, so the lists expect this
                    // method to run once per activity.
                    JSONArray evaitemTags = json.getJSONArray("evaitemTags");
                    for (int m = 0; m < evaitemTags.length(); m++)
                    {
                        HashMap tags = new HashMap();
                        JSONObject eItemTags = (JSONObject)evaitemTags.get(m);
                        tags.put("code", eItemTags.getString("TourGuideEvaItemCode"));
                        tags.put("name", eItemTags.getString("TourGuideEvaItemName"));
                        tags.put("value", eItemTags.getString("TourGuideEvaItemScore"));
                        tags.put("check", "0");
                        tags.put("resId", "0");

                        if (arrayOfString != null)
                        {
                            for (int n = 0; n < arrayOfString.length; n++)
                            {

                                if (arrayOfString[n].equals(tags.get("code")))
                                {
                                    tags.put("check", "1");
                                    break;
                                }
                            }
                        }

                        evaluateTags.add(tags);

                    }
                    JSONArray mainEvaitemTags = json.getJSONArray("mainEvaitemTags");

                    for (int i2 = 0; i2 < mainEvaitemTags.length(); i2++)
                    {
                        HashMap allMainTags = new HashMap();
                        JSONObject eItemTags = (JSONObject)mainEvaitemTags.get(i2);
                        allMainTags.put("code", eItemTags.getString("TourGuideEvaItemCode"));
                        allMainTags.put("name", eItemTags.getString("TourGuideEvaItemName"));
                        allMainTags.put("value", eItemTags.getString("TourGuideEvaItemScore"));
                        allMainTags.put("check", "0");
                        // Main tags record their unselected icon as resId, cycling through the
                        // three columns.
                        allMainTags.put("resId", "" + itemImageResIds[0][i2 % 3]);

                        // Only the first main tag whose code equals the previous comment's code is
                        // preselected. That match also marks the guide as already commented.
                        if ((selectedIndex == -1) && (commCode.equals(allMainTags.get("code"))))
                        {
                            allMainTags.put("check", "1");
                            selectedIndex = i2;
                            hasCommented = true;
                        }

                        mainTags.add(allMainTags);
                    }

                    // Without a previous match the first main tag becomes the default. An empty
                    // main-tag array makes get(0) throw here, and the catch below then posts no
                    // message.
                    if (selectedIndex == -1)
                    {
                        ((HashMap)mainTags.get(0)).put("check", "1");
                        selectedIndex = 0;
                    }
                    handler.sendEmptyMessage(3);
                }
                else
                {
                    handler.sendMessage(handler.obtainMessage(4, json.get("msg")));
                }
            }
            else
            {
               // A non-200 status reports a fixed "failed to connect to server" text with code 4.
               handler.sendMessage(handler.obtainMessage(4, "连接服务器失败"));
            }
        }
        catch (Exception e)
        {
            // Parse and network failures are only printed, and no message reaches the handler in
            // that case.
            e.printStackTrace();
        }
    }


    private boolean hasEvaluateCode()
    {
        return !evaluateCode.isEmpty();
    }

    /**
     * Checks connectivity first, then requires an overall impression, and only then starts the
     * upload task under the progress dialog.
     */
    private void submitComment()
    {
        if (!CommonUtils.isNetworkConnected(this))
        {
            Toast.makeText(getApplicationContext(), "网络连接不稳定，请稍后再试",
                    Toast.LENGTH_LONG).show();
        }
        else
        {
            if (!hasEvaluateCode())
            {
                Toast.makeText(getApplicationContext(), "总体印象不能空缺！",
                        Toast.LENGTH_LONG).show();
            }
            else
            {
                showProgress();
                new CommentRefreshTask(this).execute(new Void[0]);
            }

        }
    }

    /**
     * Joins the checked detail tags into three comma-separated strings in list order. For example,
     * checked tags with codes 7 and 9 and names A and B give code "7,9" and name "A,B".
     */
    private HashMap collectCheckedTags() {
        String evaItemCode = "";
        String evaItemName = "";
        String evaItemValue = "";
        HashMap hashMap = new HashMap();
        HashMap tag;

        for (int i = 0; i < this.evaluateTags.size(); i++) {
           tag = (HashMap) evaluateTags.get(i);
            if ("1".equals(tag.get("check"))) {

                // A separator is added only once something has been appended, so there is no
                // leading comma.
                if (!evaItemCode.isEmpty()) {
                    evaItemCode = evaItemCode + ",";
                    evaItemName = evaItemName + ",";
                    evaItemValue = evaItemValue + ",";
                }
                evaItemCode = evaItemCode + (String) tag.get("code");
                evaItemName = evaItemName + (String) tag.get("name");
                evaItemValue = evaItemValue + (String) tag.get("value");
            }
        }

        hashMap.put("code", evaItemCode);
        hashMap.put("name", evaItemName);
        hashMap.put("value", evaItemValue);

        return hashMap;

    }

    /**
     * Blocking upload meant for a background thread. It posts message 1 on success, or message 2
     * with the server's msg or a default connection-failure text.
     */
    final void postComment()
    {
        // Returns without posting any message when the guide number is missing, or when the
        // identifier required by the comment type is missing.
        if ((this.guideMemberNo == null) || (this.guideMemberNo.equals(""))
                || (((this.roomId == null) || (this.roomId.equals(""))) && (this.commentType.equals("0")))
                || (((this.serviceOrderCode == null) || (this.serviceOrderCode.equals(""))) && (this.commentType.equals("1"))))
        {
            return;
        }

        HashMap hashMap = collectCheckedTags();

        HttpPost post = new HttpPost("http://app.guide-service.example/TourGuideInfo_publishCommentV1_8.do");

        try
        {
            ArrayList params = new ArrayList();
            // The rating member is the logged-in user from AppSession, while the rated guide is
            // tourGuideMemberNo.
            params.add(new BasicNameValuePair("memberNo", AppSession.user.getMemberNo()));
            params.add(new BasicNameValuePair("tourGuideMemberNo", this.guideMemberNo));
            params.add(new BasicNameValuePair("groupNo", this.roomId));
            params.add(new BasicNameValuePair("evaluateScore", this.evaluateScore));
            params.add(new BasicNameValuePair("evaluateCode", this.evaluateCode));
            params.add(new BasicNameValuePair("evaItemCode", (String)hashMap.get("code")));
            params.add(new BasicNameValuePair("evaItemName", (String)hashMap.get("name")));
            params.add(new BasicNameValuePair("evaItemScore", (String)hashMap.get("value")));
            params.add(new BasicNameValuePair("commentType", this.commentType));
            params.add(new BasicNameValuePair("serviceOrderCode", this.serviceOrderCode));
            params.add(new BasicNameValuePair("commentContent", this.commentEdit.getText().toString()));
            params.add(new BasicNameValuePair("tick", System.currentTimeMillis() + ""));
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

            HttpResponse response = MyApplication.httpClient.execute(post);
            // Default text reported when the HTTP status is not 200.
            String message = "连接服务器失败，请稍后再试...";
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
                String responseStr = EntityUtils.toString(response.getEntity());
                JSONObject json = new JSONObject(responseStr);
                if ("1".equals(json.getString("statusCode")))
                {
                    this.handler.sendEmptyMessage(1);
                    return;
                }

                // A 200 response whose statusCode is not "1" reports the server's own msg text
                // instead.
                String getResponseStr = json.getString("msg");
                message = getResponseStr;
            }
            this.handler.sendMessage(this.handler.obtainMessage(2, message));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Entry point of the loading chain: without a network connection the screen closes right away,
     * otherwise the reload task starts under the progress dialog.
     */
    private void initData()
    {
        if (!CommonUtils.isNetworkConnected(this))
        {
            Toast.makeText(getApplicationContext(), "网络连接不稳定，请稍后再试",
                    Toast.LENGTH_LONG).show();
            finish();
        }
        else
        {
            showProgress();
            new CommentReloadTask(GuidesCommentoryActivity.this).execute(new Void[0]);
        }
    }

    /**
     * Blocking request that loads the user's previous comment on this guide and uses the same
     * identifier checks as postComment. Its result must be stored before fetchGuideInfo runs for
     * earlier choices to be restored.
     */
    final void fetchLastComment()
    {
        if ((this.guideMemberNo == null) || (this.guideMemberNo.equals("")) ||
                (((this.roomId == null) || (this.roomId.equals(""))) && (this.commentType.equals("0"))) ||
                (((this.serviceOrderCode == null) || (this.serviceOrderCode.equals(""))) && (this.commentType.equals("1")))) {
            return;
        }
        collectCheckedTags();

        HttpPost post = new HttpPost("http://app.guide-service.example/TourGuideInfo_getComment4MemberAndTourguide.do");

        try
        {
            ArrayList params = new ArrayList();
            params.add(new BasicNameValuePair("memberNo", AppSession.user.getMemberNo()));
            params.add(new BasicNameValuePair("tourGuideMemberNo", this.guideMemberNo));
            params.add(new BasicNameValuePair("groupNo", this.roomId));
            params.add(new BasicNameValuePair("commentType", this.commentType));
            params.add(new BasicNameValuePair("serviceOrderCode", this.serviceOrderCode));
            params.add(new BasicNameValuePair("tick", System.currentTimeMillis() + ""));
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

            HttpResponse response = MyApplication.httpClient.execute(post);

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
                String result = EntityUtils.toString(response.getEntity());
                JSONObject json = new JSONObject(result);
                if ("1".equals(json.getString("statusCode")))
                {
                    // The stored JSON string is later parsed by fetchGuideInfo and
                    // fillLastComment.
                    this.lastComment = json.getString("lastComment");
                    this.handler.sendMessage(this.handler.obtainMessage(5));
                }
                else
                {
                    String ss = json.getString("msg");
                    this.handler.sendMessage(this.handler.obtainMessage(6, ss));
                }
            }
            else
            {
                // A non-200 status reports message 6 with a connection-failure text.
                this.handler.sendMessage(this.handler.obtainMessage(6, "连接服务器失败，请稍后再试..."));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reuses one dialog: it is created only on the first call or after dismissProgress(true), and
     * a user can cancel it with back.
     */
    public void showProgress()
    {
        if (this.progressDialog == null)
        {
            this.progressDialog = new ProgressDialog(this);
            // Style 0 is ProgressDialog.STYLE_SPINNER.
            this.progressDialog.setProgressStyle(0);
            this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.progressDialog.setMessage("处理中...");
            this.progressDialog.setIndeterminate(false);
            this.progressDialog.setCancelable(true);
        }
        this.progressDialog.show();
    }

    /**
     * Passing true drops the dialog reference so the next showProgress builds a new one, which
     * onDestroy relies on.
     */
    public void dismissProgress(boolean clear)
    {
        if (this.progressDialog != null) {
            this.progressDialog.cancel();
            if (clear) {
                progressDialog = null;
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        // The keyboard is closed on every click before the click is dispatched.
        hideKeyboard(view);
        switch (view.getId())
        {
            case R.id.back:
                // isRapidClick filters repeated taps so back and submit act only once.
                if (!CommonUtils.isRapidClick())
                {
                    finish();
                }
                break;
            case R.id.imageHead:
            // The avatar and the detail button both open the guide center screen for this guide.
            case R.id.layoutButtonDetail:
            	Intent guideIntent = new Intent(this, GuideCenterCustomActivity.class);
                guideIntent.putExtra("memberNo", this.guideMemberNo);
                guideIntent.putExtra("leaderboar", true);
                guideIntent.putExtra("DestName", "");
                guideIntent.putExtra("DestCode", "");
                startActivity(guideIntent);
                break;
            case R.id.layoutSubmit:
                if (!CommonUtils.isRapidClick())
                {
                    // A guide matched to an earlier comment cannot be rated again from this
                    // screen.
                    if(this.hasCommented){
                        Toast.makeText(this, "您已经评论过该导游！！", Toast.LENGTH_LONG).show();
                    }else{
                        submitComment();
                    }

                }

                break;
            case R.id.layoutItem:
            	toggleTag(view, ((Integer) view.getTag()).intValue());
                break;
            case R.id.layoutOrderPlace:
                // Uses TourGuideNo and DestCode from guideInfo, which are only present after
                // fetchGuideInfo has succeeded.
                Intent leaerIntent = new Intent(this, GuidesLeaderboardActivity.class);
                leaerIntent.putExtra("tourGuideNo", (String)guideInfo.get("TourGuideNo"));
                leaerIntent.putExtra("destCode", (String)guideInfo.get("DestCode"));
                startActivity(leaerIntent);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guides_commentory);
        // These extras must be read before initData, because the background requests use them as
        // parameters.
        guideMemberNo = getIntent().getStringExtra("memberNo");
        roomId = getIntent().getStringExtra("roomId");
        commentType = getIntent().getStringExtra("type");
        serviceOrderCode = getIntent().getStringExtra("orderNo");
        findViews();
        initData();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Passing true releases the dialog along with the activity.
        dismissProgress(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The analytics page name here must match the one used in onResume so the page start and
        // end calls pair up.
        MobclickAgent.onPageEnd("游客评价导游页面");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("游客评价导游页面");
        MobclickAgent.onResume(this);
    }

}
