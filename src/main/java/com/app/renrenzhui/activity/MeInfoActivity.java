/*
 * Shows the signed-in user's profile as a list under an avatar header and lets the user replace
 * the avatar. Each resume refetches the details as action 0 and fills the name, verification,
 * phone and email rows, unless an avatar change is underway. Tapping the header opens a picker;
 * the chosen bitmap is shown and uploaded through OssUploader. The upload callbacks hand off to
 * mHandler, which stores the new address and posts a profile update as action 1. Row contents are
 * written by fixed index, so the order of titles must stay in step with onSuccess and onItemClick.
 */
package com.app.renrenzhui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.renrenzhui.R;
import com.app.renrenzhui.adapter.MeListAdapter;
import com.app.renrenzhui.config.ApiUrls;
import com.app.renrenzhui.base.BaseActivity;
import com.app.renrenzhui.base.BaseToast;
import com.app.renrenzhui.bean.MeListInfo;
import com.app.renrenzhui.bean.ResponseInfo;
import com.app.renrenzhui.bean.UserBean;
import com.app.renrenzhui.f.UploadListener;
import com.app.renrenzhui.http.OssUploader;
import com.app.renrenzhui.http.RequestManager;
import com.app.renrenzhui.http.ErrorMessages;
import com.app.renrenzhui.utils.FileNameUtils;
import com.app.renrenzhui.utils.JsonUtils;
import com.app.renrenzhui.utils.LoadingDialog;
import com.app.renrenzhui.utils.PhotoPicker;
import com.app.renrenzhui.utils.UserHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MeInfoActivity extends BaseActivity implements UploadListener, RequestManager.RequestCallback {

	public int ids[] = new int[]{R.id.tv_titlebar_left, R.id.me_listview};

	private MeListAdapter meAdapter;
	private ListView listView = null;
	private List<MeListInfo> mList = null;
	private ImageView headImg = null;
	private UserBean user;
	private PhotoPicker imageChooseUtil = new PhotoPicker(this);
	/**
	 * Set when the picker opens and cleared by either upload callback; while it is set, onResume
	 * skips the details request, so returning from the picker does not start one during the
	 * upload.
	 */
	private boolean isUploadImg=false;

	/**
	 * Nine rows. Empty titles still take a row, and row indices are used directly in onSuccess.
	 * contents has more entries than titles, but only the first titles.length are read.
	 */
	private final String[] titles = {"姓　　名", "我的关注", "实名认证", "", "手机号码", "电子邮箱",
			"", "修改密码", "通讯地址"};

	private final String[] contents = {"", "", "", "", "", "",
			"", "", "", ""};

	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what){
				// Code 200 carries the uploaded paths; only a single path is stored, but
				// updateUserHead runs either way with whatever face_uri the user holds.
				case 200:
					LoadingDialog.dismiss();
					String[] urls= (String[]) msg.obj;
					if(urls!=null && urls.length==1){
						// Updated both in memory and in saved storage so later reads of the saved
						// user see the same address.
						user.setFace_uri(urls[0]);
						UserHelper.saveFaceUri(urls[0]);
					}
					updateUserHead();
					break;
				case 400:
					LoadingDialog.dismiss();
					BaseToast.showText(MeInfoActivity.this,"头像更改失败!").show();
					break;
			}
		};
	};


	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm, Bundle savedInstanceState) {
		setContentView(R.layout.me_info);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(!isUploadImg){
			updateUserInfo();
		}
	}
	private void init() {
		((TextView) findView(R.id.tv_titlebar_title)).setText("个人信息");
		// Loads user before getHeadView reads its avatar address.
		initData();
		listView = (ListView) findView(R.id.me_listview);
		// The header is not selectable and is added before setAdapter, which older ListView
		// versions require; it takes position 0, so list row n arrives in onItemClick as position
		// n+1.
		listView.addHeaderView(getHeadView(), null, false);
		meAdapter = new MeListAdapter(MeInfoActivity.this, mList);
		listView.setAdapter(meAdapter);
	}

	private View getHeadView(){
		View headView = LayoutInflater.from(this).inflate(R.layout.me_item_headlayout,null);
		headView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isUploadImg=true;
				imageChooseUtil.showPickDialog();
			}
		});
		headImg=(ImageView)findView(headView,R.id.me_item_head);
		FileNameUtils.imageLoader.displayImage(user.getFace_uri(), headImg, FileNameUtils.displayOptions);
		return headView;
	}

	public void setIsUploadImg(boolean isUploadImg) {
		this.isUploadImg = isUploadImg;
	}

	public void initData() {
		user = UserHelper.getSavedUser();
		mList = new ArrayList<MeListInfo>();
		MeListInfo meListInfo;
		for (int i = 0; i < titles.length; i++) {
			meListInfo = new MeListInfo();
			meListInfo.setTitle(titles[i]);
			meListInfo.setContent(contents[i]);
			meListInfo.setImgId(-1);
			mList.add(meListInfo);
		}

	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_titlebar_left:
				super.onBackPressed();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent it;
		Bundle bundle;
		// Positions count the header as 0, so position 3 is titles[2]; positions 1, 4 and 7 have
		// no action.
		switch (position) {
			case 2:
				it = new Intent(this, Activity_Personal_Made.class);
				bundle = new Bundle();
				bundle.putSerializable("user", user);
				it.putExtras(bundle);
				startActivity(it);
				break;
			case 3:
				// Auth values "3" or "4" go straight to the input screen; any other value,
				// including null, opens the other screen with the user passed along.
				if ("3".equals(user.getAuth()) || "4".equals(user.getAuth())) {
					startActivity(Activity_Attestation_Input.class);
				} else {
					it = new Intent(this, Activity_Attestation.class);
					bundle = new Bundle();
					bundle.putSerializable("user", user);
					it.putExtras(bundle);

					startActivity(it);
				}
				break;
			case 5:
				startActivity(Activity_ChangePhone.class);
				break;
			case 6:
				startActivity(Activity_ChangeEmail.class);
				break;
			case 8:
				startActivity(Activity_ModifyPwd.class);
				break;
			case 9:
				startActivity(new Intent(this, Activity_MailingAdress.class).putExtra("adress", user.getMailing_addr()));
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null bitmap leaves the avatar unchanged and isUploadImg still set, so later resumes
		// skip the refetch.
		Bitmap bitmap = imageChooseUtil.onActivityResult(requestCode, resultCode, data);
		if (bitmap != null) {
			headImg.setImageBitmap(bitmap);
			LoadingDialog.show(this, "上传头像中,请稍后...");
			OssUploader ossUploader = new OssUploader(this, this);
			ossUploader.uploadBitmap(bitmap);
		}
	}

	@Override
	public void onUploadSuccess(String[] paths) {
		isUploadImg=false;
		// The upload callbacks post to mHandler, so the dialog and list work run on the main
		// thread, where mHandler was created.
		mHandler.obtainMessage(200,paths).sendToTarget();
	}

	@Override
	public void onUploadFailure(String[] paths) {
		isUploadImg=false;
		mHandler.obtainMessage(400).sendToTarget();
	}

	private void updateUserHead() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("face_uri", user.getFace_uri());
			// update_flg "1" goes along with the new face_uri, and the reply is handled as action
			// 1.
			jsonObject.put("update_flg", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postJson(ApiUrls.userUpdate, jsonObject, this, 1);
	}

	private void updateUserInfo() {
		LoadingDialog.show(this, "个人信息更新中,请稍后...");
		// Empty body; the reply is handled as action 0 in onSuccess.
		postJson(ApiUrls.userDetail, new JSONObject(), this, 0);
	}

	@Override
	public void onRequest() {

	}

	@Override
	public void onSuccess(Object obj, ResponseInfo responseInfo, String url, int actionId) {
		// Dismissed for both actions, which covers the dialog opened by updateUserInfo.
		LoadingDialog.dismiss();
		if (responseInfo.getStatus().equals("200")) {
			switch (actionId) {
				case 0:
					// The fresh user replaces the in-memory copy; auth is saved unless it is the
					// empty string, so an empty value keeps the stored one.
					user = JsonUtils.parseObject(obj, UserBean.class);
					if (user != null && !TextUtils.equals("", user.getAuth())) {
						UserHelper.saveAuth(user.getAuth());
					}
					// Indices match titles: 0 is the name, 2 verification, 4 phone and 5 email.
					mList.get(0).setContent(user.getName());
					mList.get(2).setContent(JsonUtils.describeAuth(user.getAuth()));
					// A null or empty email shows the unbound label instead.
					if ((user.getEmail() == null) || ("".equals(user.getEmail()))) {
						mList.get(5).setContent("未绑定");
					} else {
						mList.get(5).setContent(user.getEmail());
					}
					mList.get(4).setContent(user.getPhone());
					meAdapter.notifyDataSetChanged();
					FileNameUtils.imageLoader.displayImage(user.getFace_uri(), headImg, FileNameUtils.displayOptions);
					break;
				case 1:
					// Redisplays from the face_uri set by mHandler, since this reply's body is not
					// parsed.
					FileNameUtils.imageLoader.displayImage(user.getFace_uri(), headImg, FileNameUtils.displayOptions);
					BaseToast.showText(MeInfoActivity.this, "头像修改成功!").show();
					break;
			}

		} else {
			BaseToast.showText(MeInfoActivity.this, responseInfo.getMsg()).show();
		}
	}

	@Override
	public void onError(VolleyError error, String url, int actionId) {
		switch (actionId) {
			case 0:
				// Only the details request still has a dialog open; for action 1, mHandler
				// dismissed it before the update was sent.
				LoadingDialog.dismiss();
				break;
		}
		BaseToast.showText(MeInfoActivity.this, ErrorMessages.getErrorMessage(error, this)).show();
	}


}
