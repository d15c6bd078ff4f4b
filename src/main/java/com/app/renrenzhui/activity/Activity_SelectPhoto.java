/*
 * Shows every image from AlbumHelper's buckets in a grid and lets the user toggle images into a
 * selection capped at AppConstants.maxPhotoCount. The selection, tempBitmap, is filled first from
 * the caller's "tempBitmap" extra and is shared with the grid adapter. Both the OK button and back
 * return it to the caller with RESULT_CANCELED. The adapter is created in init, so init has to run
 * before initListener sets the item listener on it.
 */
package com.app.renrenzhui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.app.renrenzhui.R;
import com.app.renrenzhui.adapter.ImageSelectAdapter;
import com.app.renrenzhui.base.BaseActivity;
import com.app.renrenzhui.base.BaseToast;
import com.app.renrenzhui.bean.ImageBucket;
import com.app.renrenzhui.bean.ImageItem;
import com.app.renrenzhui.utils.AlbumHelper;
import com.app.renrenzhui.utils.AppConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 选择照片
 */
public class Activity_SelectPhoto extends BaseActivity {
    /**
     * A static list, so other classes can reach the buckets; it is replaced each time init runs.
     */
    public static List<ImageBucket> contentList;
    /**
     * Static placeholder decoded from plugin_camera_no_pictures in onCreate.
     */
    public static Bitmap bitmap = null;

    private GridView gridView;
    private AlbumHelper helper;
    private TextView tv_null;
    private TextView okButton, back;
    private ArrayList<ImageItem> tempBitmap = new ArrayList<ImageItem>();
    private Intent intent;
    private ImageSelectAdapter gridImageAdapter;
    private ArrayList<ImageItem> dataList;

    private Context mContext;

    @Override
    public void onCreate(SharedPreferences sp, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_selectphoto);
        mContext = this;
        init();
        bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.plugin_camera_no_pictures);
        // Images the caller had already chosen are loaded in first, so they count toward the
        // limit.
        tempBitmap.addAll((ArrayList<ImageItem>) getIntent().getSerializableExtra("tempBitmap"));
        initListener();
        isShowOkBt();
    }

    @Override
    public void onBackPressed() {
        // Back returns the current selection as well, with the same result code as the OK button.
        Intent intent = new Intent();
        intent.putExtra("tempBitmap", tempBitmap);
        setResult(RESULT_CANCELED, intent);
        super.onBackPressed();
    }


    protected void init() {
        helper = AlbumHelper.getInstance();
        helper.init(getApplicationContext());
        contentList = helper.getImageBuckets(false);

        dataList = new ArrayList<ImageItem>();
        // The buckets are flattened into one list, so grid position i maps to dataList index i;
        // for example, buckets of 3 and 2 images give positions 0 to 4, and position 3 is the
        // first image of the second bucket.
        for (int i = 0; i < contentList.size(); i++) {
            dataList.addAll(contentList.get(i).imageList);
        }

        // findViewById builds the adapter from dataList, which therefore has to be filled first.
        findViewById();

        intent = getIntent();
    }


    private void initListener() {

        gridImageAdapter.setOnItemClickListener(new ImageSelectAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, Button chooseBt) {
                // The limit is checked before isChecked, so once the selection is full any tap
                // unchecks the toggle. The tapped image is removed if it was selected; otherwise a
                // toast is shown. With a limit of 9 and 9 chosen, tapping a chosen image leaves 8,
                // and tapping any other image shows the toast.
                if (tempBitmap.size() >= AppConstants.maxPhotoCount) {
                    toggleButton.setChecked(false);
                    chooseBt.setVisibility(View.GONE);
                    if (!removeOneData(dataList.get(position))) {
                        BaseToast.showText(Activity_SelectPhoto.this, "超出可选图片张数").show();
                    }
                    return;
                }

                if (isChecked) {
                    chooseBt.setVisibility(View.VISIBLE);
                    tempBitmap.add(dataList.get(position));
                } else {
                    tempBitmap.remove(dataList.get(position));
                    chooseBt.setVisibility(View.GONE);
                }
                isShowOkBt();
            }
        });

        okButton.setOnClickListener(new AlbumSendListener());
    }

    /**
     * Returns true after removing the item when the selection contains it, and false when the
     * selection is empty or has no match.
     */
    private boolean removeOneData(ImageItem imageItem) {
        for (int i = 0; i < tempBitmap.size(); i++) {
            if (tempBitmap.contains(imageItem)) {
                tempBitmap.remove(imageItem);
                return true;
            }
        }
        return false;
    }

    private class AlbumSendListener implements View.OnClickListener {
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("tempBitmap", tempBitmap);
            setResult(RESULT_CANCELED, intent);
            finish();
        }

    }

    /**
     * The pressed state serves as the enabled look: the OK button looks pressed and can be clicked
     * only while at least one image is selected.
     */
    public void isShowOkBt() {
        if (tempBitmap.size() > 0) {
            okButton.setPressed(true);
            okButton.setClickable(true);
        } else {
            okButton.setPressed(false);
            okButton.setClickable(false);
        }
    }

    /**
     * The OK button state is checked again when the activity comes back to the foreground.
     */
    protected void onRestart() {
        isShowOkBt();
        super.onRestart();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;

        }
    }


    protected void findViewById() {
        gridView = (GridView) findViewById(R.id.myGrid);
        tv_null = (TextView) findViewById(R.id.myText);
        okButton = (TextView) findViewById(R.id.ok_button);
        back = (TextView) findViewById(R.id.back);
        setListner();
    }

    protected void setListner() {
        back.setOnClickListener(this);
        // The adapter gets the same selection list that the listener changes.
        gridImageAdapter = new ImageSelectAdapter(this, dataList, tempBitmap);
        gridView.setAdapter(gridImageAdapter);
        gridView.setEmptyView(tv_null);
    }


    /**
     * Any broadcast it receives makes the grid redraw from the adapter's current data.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            gridImageAdapter.notifyDataSetChanged();
        }
    };
}
