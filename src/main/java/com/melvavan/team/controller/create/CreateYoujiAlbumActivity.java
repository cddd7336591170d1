/*
 * Lets the user pick photos recorded in the local t_fragmentInfo table, either all of them or
 * those between a chosen start and end day. onCreate builds the views and a date-only picker,
 * clears the shared lists and starts a once-a-second scanning animation driven through the
 * handler. The loaders fill the static photoList (the range loader also fills the adapter's
 * photoItems) and then post message 1 to the handler. Clicking a date field opens the picker, with
 * timeMode recording which field the picked day goes to. onDateSet stores that day and starts a
 * background load. Submit either opens WriteYoujiActivity or returns result code 100 to the
 * caller.
 */
package com.melvavan.team.controller.create;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.R;
import com.melvavan.team.adapter.AlbumAdapter2;
import com.melvavan.team.controller.datetimepicker.DateTimePickerDialog;
import com.melvavan.team.controller.datetimepicker.DateTimeSetListener;
import com.melvavan.team.db.DatabaseHelper;
import com.melvavan.team.util.StorageUtil;
import com.melvavan.team.util.UniqueIdMigrator;
import com.melvavan.team.yiqi.chat2.DateUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CreateYoujiAlbumActivity extends FragmentActivity implements
        View.OnClickListener, DateTimeSetListener{
    /**
     * Static, so it outlives any single instance of this activity; onCreate clears it before
     * loading, and both loaders append to it.
     */
    public static List photoList = new ArrayList();
    /**
     * Backing list handed to the grid's adapter in onCreate; only loadPhotosInRange adds to it.
     */
    List photoItems = new ArrayList();
    GridView childGrid;
    AlbumAdapter2 adapter;
    boolean multipleChoice = true;
    String startTimeText = "";
    String endTimeText = "";
    boolean hasPending = false;
    /**
     * 为null时提交后直接打开写游记页面，否则返回结果给调用方
     */
    String addFlag;

    private DateTimePickerDialog dateTimePicker;

    /**
     * 返回
     */
    LinearLayout backLayout;
    LinearLayout submitLayout;
    EditText startTimeEdit;
    EditText endTimeEdit;
    TextView scanningText;
    String scanningBaseText = "";
    int dotCount = 0;

    /**
     * Chooses which field onDateSet writes the picked day into; it stays DEFAULT_TIME until one of
     * the date fields has been clicked.
     */
    private TimeMode timeMode = TimeMode.DEFAULT_TIME;

    /**
     * Sent message 1 after a load, message 2 for each scanning-text tick and message 3 when the SD
     * card is unavailable.
     */
    private Handler handler = new AlbumActivityHandler(this);

    @Override
    public void onDateSet(DateTimePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // set(year, month, day) changes only the date fields, so the time of day stays at the
        // current time; DateUtils then formats the result as a day string.
        Calendar date = Calendar.getInstance(Locale.getDefault());
        date.set(year, monthOfYear, dayOfMonth);
        String mill = DateUtils.formatDayDate(date.getTime());


        // For example, after the end field was clicked timeMode is END_TIME, so endTimeText and
        // the end field get the picked day while the start values stay unchanged.
        switch (timeMode) {
            case START_TIME:
                startTimeText = mill + "";
                startTimeEdit.setText(mill);
                break;
            case END_TIME:
                endTimeText = mill + "";
                endTimeEdit.setText(mill);
                break;
            default:
                break;
        }

        // Both stored texts are parsed and compared, but a start later than the end only shows a
        // toast; the load thread below still starts.
        long startTime = DateUtils.parseDateTime(startTimeText).getTime();
        long endTime = DateUtils.parseDateTime(endTimeText).getTime();
        if(startTime > endTime){
            Toast.makeText(CreateYoujiAlbumActivity.this, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
        }
        new AlbumLoadThread(this).start();
    }

    /**
     * Calls loadPhotosInRange off the UI thread, taking the bounds from the current text of the
     * two date fields rather than from startTimeText and endTimeText.
     */
    static class RangeLoadThread extends Thread {
        CreateYoujiAlbumActivity activity;

        public RangeLoadThread(CreateYoujiAlbumActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            String startTime = activity.startTimeEdit.getText().toString();
            String endTime = activity.endTimeEdit.getText().toString();
            activity.loadPhotosInRange(startTime, endTime);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the addflag extra is absent, addFlag is null and submit opens WriteYoujiActivity
        // directly instead of returning a result.
        addFlag = getIntent().getStringExtra("addflag");
        multipleChoice = getIntent().getBooleanExtra("multipleChoiceModel", true);// 获取是单选还是多选模式
        setContentView(R.layout.createyouji_album_activity);
        backLayout = (LinearLayout) findViewById(R.id.back);
        submitLayout = (LinearLayout) findViewById(R.id.submit);
        startTimeEdit = (EditText) findViewById(R.id.starttime);
        endTimeEdit = (EditText) findViewById(R.id.endtime);
        scanningText = (TextView) findViewById(R.id.scaning_text);
        scanningBaseText = scanningText.getText().toString();
        submitLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        Calendar cal = Calendar.getInstance();
        // The picker starts on today's date and, after the two setters below, shows only a date
        // and no time.
        dateTimePicker = DateTimePickerDialog.newInstance(this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), true);

//        set show date or not.

        dateTimePicker.setShowDate(true);

//  set show time or not.
        dateTimePicker.setShowTime(false);
        // After recreation the fragment manager restores the old picker under the tag
        // "datepicker", which is a different object from the one just created; registering this
        // activity as its listener lets a day picked there still reach onDateSet.
        if (savedInstanceState != null) {
            DateTimePickerDialog dp = (DateTimePickerDialog) getSupportFragmentManager()
                    .findFragmentByTag("datepicker");
            if (dp != null) {
                dp.setDateTimeSetListener(this);
            }
        }
        startTimeEdit.setOnClickListener(this);
        endTimeEdit.setOnClickListener(this);

        childGrid = (GridView) findViewById(R.id.child_grid);
        adapter = new AlbumAdapter2(this, photoItems, multipleChoice);
        childGrid.setAdapter(adapter);

        // photoList is static, so clearing it drops entries left by an earlier instance before any
        // new load adds to it.
        photoList.clear();
        photoItems.clear();

        // With storage available, the grid stays hidden behind the animated scanning text;
        // otherwise message 3 is sent at once.
        if(StorageUtil.sdcardAvailable){
            scanningText.setVisibility(View.VISIBLE);
            childGrid.setVisibility(View.GONE);
            animateScanningText();
        }else{
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * 加载指定时间范围的照片
     *
     * @param start 开始时间
     * @param end 结束时间
     */
    void loadPhotosInRange(String start, String end) {
        // Both bounds go through SQLite datetime() and are inclusive, and only rows with a
        // non-empty OrgPhotoName are kept, newest first. Rows are added to photoItems, then all of
        // photoItems is appended to photoList before message 1 is sent. Any exception is printed
        // and swallowed, so no message is sent in that case.
        try {
            DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
            dbHelper.getDatabase();
            Cursor pc = dbHelper
                    .query("select  * from t_fragmentInfo where  PhotoTime>=datetime('" + start + "') and  PhotoTime<=datetime('"
                            + end + "') and OrgPhotoName <> '' order by PhotoTime desc ", null);
            if (pc != null) {
                // On an empty cursor, moveToFirst leaves it after the last row, so the loop body
                // never runs and the lists are left as they were.
                pc.moveToFirst();
                while (!pc.isAfterLast()) {
                    HashMap item = new HashMap();
                    item.put("SqliteID", pc.getString(pc.getColumnIndex("")));
                    item.put("PhotoName", pc.getString(pc.getColumnIndex("photoName")));
                    item.put("MemberNo", pc.getString(pc.getColumnIndex("MemberNo")));
                    item.put("PhotoDesc", pc.getString(pc.getColumnIndex("PhotoDesc")));
                    item.put("PhotoTime", pc.getString(pc.getColumnIndex("PhotoTime")));
                    item.put("Longitude", pc.getString(pc.getColumnIndex("Longitude")));
                    item.put("Latitude", pc.getString(pc.getColumnIndex("Latitude")));
                    // The value comes from the column FramentID but is stored under the key
                    // FragmentID, which is the key submit reads back.
                    item.put("FragmentID", pc.getString(pc.getColumnIndex("FramentID")));
                    item.put("SmallPicPath", pc.getString(pc.getColumnIndex("SmallPicPath")));
                    item.put("PhotoAddress", pc.getString(pc.getColumnIndex("PhotoAddress")));
                    item.put("IsPublish", pc.getString(pc.getColumnIndex("IsPublish")));
                    // iscover starts as an empty string for every row.
                    item.put("iscover", "");
                    item.put("DestCode", pc.getString(pc.getColumnIndex("DestCode")));
                    item.put("DestName", pc.getString(pc.getColumnIndex("DestName")));
                    item.put("UniqueID", pc.getString(pc.getColumnIndex("UniqueID")));
                    photoItems.add(item);
                    pc.moveToNext();
                }
            }
            if (pc != null && !pc.isClosed()) {
                pc.close();
            }
            photoList.addAll(photoItems);
            handler.sendEmptyMessage(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call adds one more dot, cycling from 1 to 6. For example, when dotCount is 6 the next
     * call makes it 7, which resets it to 1, so the text shows the base text plus one dot. While
     * the SD card is available, the method reschedules itself through message 2 after 1000 ms.
     * Once the card is unavailable, it sends message 3 instead and stops scheduling ticks.
     */
    final void animateScanningText() {
        String dots = "";
        dotCount++;
        if(dotCount > 6){
            dotCount = 1;
        }
        for(int i= 0; i < dotCount; i++){
            dots += ".";
        }
        scanningText.setText(scanningBaseText + dots);
        if(StorageUtil.sdcardAvailable){
            handler.sendMessageDelayed(handler.obtainMessage(2), 1000);
        }else{
            handler.sendEmptyMessage(3);
        }
    }

    final void loadAllPhotos() {
        // UniqueIdMigrator runs before the query, so the rows read below are read after that
        // migration. Every row with a non-empty OrgPhotoName is loaded, newest first, into
        // photoList only and not into photoItems. Each item also carries PhotoPath and
        // OrgPhotoName, which the range loader leaves out. Exceptions are printed and swallowed,
        // and message 1 is then not sent.
        try {
            DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
            dbHelper.getDatabase();
            UniqueIdMigrator.migratePhotoUniqueIds(this);
            Cursor pc = dbHelper
                    .query("select  * from t_fragmentInfo where  OrgPhotoName <> '' order by PhotoTime desc ", null);
            if (pc != null) {
                pc.moveToFirst();
                while (!pc.isAfterLast()) {
                    HashMap item = new HashMap();
                    item.put("SqliteID", pc.getString(pc.getColumnIndex("")));
                    item.put("PhotoName", pc.getString(pc.getColumnIndex("photoName")));
                    item.put("MemberNo", pc.getString(pc.getColumnIndex("MemberNo")));
                    item.put("PhotoDesc", pc.getString(pc.getColumnIndex("PhotoDesc")));
                    item.put("PhotoTime", pc.getString(pc.getColumnIndex("PhotoTime")));
                    item.put("Longitude", pc.getString(pc.getColumnIndex("Longitude")));
                    item.put("Latitude", pc.getString(pc.getColumnIndex("Latitude")));
                    item.put("FragmentID", pc.getString(pc.getColumnIndex("FramentID")));
                    item.put("SmallPicPath", pc.getString(pc.getColumnIndex("SmallPicPath")));
                    item.put("PhotoAddress", pc.getString(pc.getColumnIndex("PhotoAddress")));
                    item.put("IsPublish", pc.getString(pc.getColumnIndex("IsPublish")));
                    item.put("iscover", "");
                    item.put("DestCode", pc.getString(pc.getColumnIndex("DestCode")));
                    item.put("DestName", pc.getString(pc.getColumnIndex("DestName")));
                    item.put("UniqueID", pc.getString(pc.getColumnIndex("UniqueID")));
                    item.put("PhotoPath", pc.getString(pc.getColumnIndex("PhotoPath")));
                    item.put("OrgPhotoName", pc.getString(pc.getColumnIndex("OrgPhotoName")));
                    photoList.add(item);
                    pc.moveToNext();
                }
            }
            if (pc != null && !pc.isClosed()) {
                pc.close();
            }
            handler.sendEmptyMessage(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // Both multi-select branches call collectSelected before leaving, and neither adds
                // extras to its intent. With a null addFlag the writing screen is started and this
                // one finishes; otherwise result code 100 is set.
                if (multipleChoice) {//多选模式
                    if (addFlag == null) {
                        Intent intent = new Intent(this,
                                WriteYoujiActivity.class);
                        adapter.collectSelected();
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(this,
                                WriteYoujiActivity.class);
                        adapter.collectSelected();
                        setResult(100, intent);
                        finish();
                    }
                } else {//单选模式
                    // Single-select returns only the first selected item's UniqueID, SmallPicPath
                    // and FragmentID with code 100. If nothing is selected, a toast is shown and
                    // the screen stays open.
                    Intent intent = new Intent();
                    adapter.collectSelected();
                    if (AlbumAdapter2.selectedItems != null
                            && AlbumAdapter2.selectedItems.size() > 0) {
                        HashMap item = (HashMap) AlbumAdapter2.selectedItems.get(0);
                        intent.putExtra("UniqueID", (String) item.get("UniqueID"));
                        intent.putExtra("SmallPicPath", (String) item.get("SmallPicPath"));
                        intent.putExtra("FragmentID", (String) item.get("FragmentID"));
                        setResult(100, intent);
                        finish();
                    } else {
                        Toast.makeText(CreateYoujiAlbumActivity.this,
                                R.string.no_choice_picture,
                                Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.back:
                finish();
                break;
            case R.id.starttime:
                // Once a date field has been used, the picker is first reset to now, and a stored
                // start day then overrides that. For example, if an end date was picked but no
                // start date yet, the picker opens at the current time.
                if(timeMode != TimeMode.DEFAULT_TIME){
                    dateTimePicker.setSelectedTime(System.currentTimeMillis());
                }
                if(!"".equals(startTimeText)){
                    dateTimePicker.setSelectedTime(DateUtils.parseDateTime(startTimeText).getTime());
                }
                dateTimePicker.show(getSupportFragmentManager(), "datepicker");
                // Here timeMode is set after show, and for the end field before it; both happen
                // before the user can pick a day, so onDateSet sees the right mode.
                timeMode = TimeMode.START_TIME;
                break;
            case R.id.endtime:
                if(timeMode != TimeMode.DEFAULT_TIME){
                    dateTimePicker.setSelectedTime(System.currentTimeMillis());
                }
                if(!"".equals(endTimeText)){
                    dateTimePicker.setSelectedTime(DateUtils.parseDateTime(endTimeText).getTime());
                }
                timeMode = TimeMode.END_TIME;
                dateTimePicker.show(getSupportFragmentManager(), "datepicker");
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking uses an empty page name; onPageStart and onResume here are paired with
        // onPageEnd and onPause below.
        MobclickAgent.onPageStart("");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("");
        MobclickAgent.onPause(this);
    }

}
