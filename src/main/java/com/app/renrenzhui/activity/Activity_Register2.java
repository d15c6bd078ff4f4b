/*
 * Runs the second registration step: it collects real-name and lawyer details, optionally uploads
 * a photo, and posts the whole account to the server, together with the phone, password, code and
 * referrer passed in by Activity_Register. Tapping next goes through upLoadPictrue, which
 * validates the fields, builds the address and region-code strings, and either hands the chosen
 * bitmap to OssUploader or calls sendData with an empty photo URL; onUploadSuccess then calls
 * sendData with the uploaded URL. On a successful response the user is saved, the push alias and
 * global chat credentials are set, a chat login starts and MainActivity opens.
 */
package com.app.renrenzhui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.app.renrenzhui.MainActivity;
import com.app.renrenzhui.R;
import com.app.renrenzhui.base.BaseActivity;
import com.app.renrenzhui.base.BaseApplication;
import com.app.renrenzhui.base.BaseToast;
import com.app.renrenzhui.bean.ResponseInfo;
import com.app.renrenzhui.bean.UserBean;
import com.app.renrenzhui.config.ApiUrls;
import com.app.renrenzhui.f.UploadListener;
import com.app.renrenzhui.http.ErrorMessages;
import com.app.renrenzhui.http.OssUploader;
import com.app.renrenzhui.http.RequestManager;
import com.app.renrenzhui.jpush.JPushManager;
import com.app.renrenzhui.utils.ActionSheetDialog;
import com.app.renrenzhui.utils.JsonUtils;
import com.app.renrenzhui.utils.LoadingDialog;
import com.app.renrenzhui.utils.PasswordEncryptor;
import com.app.renrenzhui.utils.PhotoPicker;
import com.app.renrenzhui.utils.UserHelper;
import com.app.renrenzhui.utils.Validator;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.forexpand.addresspicker.AddressPicker;
import com.forexpand.addresspicker.OnAddressPickListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * ClassName Activity_Register2  <br>
 * description:注册二
 */
public class Activity_Register2 extends BaseActivity implements UploadListener, RequestManager.RequestCallback {
	private TextView tv_register_next, tv_register_nation, tv_register_sex, tv_titlebar_title, tv_register_address;
	private TextView tv_titlebar_left;
	private EditText et_register_id, et_register_detial, et_register_realName, et_register_company, et_register_number;
	private EditText et_register_email, et_register_leader;
	/**
	 * Created with the activity so that onActivityResult hands results back to the same instance
	 * that opened the picker dialog.
	 */
	private PhotoPicker photoPicker = new PhotoPicker(this);
	private ImageView iv_register_realPhoto;

	/**
	 * Option lists read from resources in init; the index chosen in an action sheet indexes
	 * straight into them.
	 */
	private String[] sexes, nations;
	/**
	 * gender holds "1" for the first sex option and "2" for the second, and stays null until one
	 * is picked.
	 */
	private String realName, identify, nation, number, gender, phone, password, code, company, email, lawyer_firm_leader;
	private AddressPicker addressPicker;
	private ActionSheetDialog actionSheetDialog;
	// 律所地址以分钟#隔开
	private String lawyer_code, lawyer_address, lawyer_detail_address, finder_phone;
	/**
	 * Set by onActivityResult; when it is non-null, upLoadPictrue uploads it before sending the
	 * registration.
	 */
	private Bitmap bitmap;
	
	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm, Bundle savedInstanceState) {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_register2);
		init();
	}

	/**
	 * The four values are the extras put by Activity_Register after its code check; a missing
	 * extra reads as null.
	 */
	private void init() {
		try {
			phone = getIntent().getStringExtra("phone");
			password = getIntent().getStringExtra("password");
			code = getIntent().getStringExtra("code");
			finder_phone = getIntent().getStringExtra("finder_phone");
		}catch(NullPointerException e) {
			e.printStackTrace();
		}
		
		sexes = getResources().getStringArray(R.array.sex);
		nations  = getResources().getStringArray(R.array.nation);
		tv_titlebar_left = (TextView) findViewById(R.id.tv_titlebar_left);
		tv_titlebar_title = (TextView) findViewById(R.id.tv_titlebar_title);
		tv_register_next = (TextView) findViewById(R.id.tv_register_next);
		tv_register_nation = (TextView) findViewById(R.id.tv_register_nation);
		tv_register_sex = (TextView) findViewById(R.id.tv_register_sex);
		tv_register_address = (TextView) findViewById(R.id.tv_register_address);
		
		et_register_id = (EditText) findViewById(R.id.et_register_id);
		et_register_detial = (EditText) findViewById(R.id.et_register_detial);
		et_register_realName = (EditText) findViewById(R.id.et_register_realName);
		et_register_company = (EditText) findViewById(R.id.et_register_company);
		et_register_number = (EditText) findViewById(R.id.et_register_number);
		et_register_email = (EditText) findViewById(R.id.et_register_email);
		et_register_leader = (EditText) findViewById(R.id.et_register_leader);
		
		iv_register_realPhoto = (ImageView) findViewById(R.id.iv_register_realPhoto);
		
		et_register_realName.setHint("真实姓名*必填");
		et_register_number.setHint("执业证号*必填");
		
		iv_register_realPhoto.setOnClickListener(this);
		
		tv_titlebar_title.setText("实名认证");
		tv_register_sex.setOnClickListener(this);
		tv_register_nation.setOnClickListener(this);
		tv_register_next.setOnClickListener(this);
		tv_register_address.setOnClickListener(this);
		tv_titlebar_left.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		identify = et_register_id.getText().toString().trim();
		number = et_register_number.getText().toString().trim();
		nation = tv_register_nation.getText().toString().trim();
		realName = et_register_realName.getText().toString().trim();
		company = et_register_company.getText().toString().trim();
		lawyer_address = tv_register_address.getText().toString().trim();
		lawyer_detail_address = et_register_detial.getText().toString().trim();
		email = et_register_email.getText().toString().trim();
		lawyer_firm_leader = et_register_leader.getText().toString().trim();
		// Clicks are ignored while an action sheet or the address picker is still showing, so a
		// second dialog cannot open over the first, though the fields above are still refreshed.
		if ((actionSheetDialog == null || !actionSheetDialog.isShowing()) && (addressPicker == null || !addressPicker.isShowing())) {
			
			switch (v.getId()) {
			case R.id.tv_titlebar_left:
				onBackPressed();
				break;
				
			case R.id.tv_register_next:
					upLoadPictrue();
					break;
					
			case R.id.tv_register_sex:
				// A new sheet is built on each tap and kept in actionSheetDialog so the check
				// above can see whether it is open.
				actionSheetDialog = new ActionSheetDialog(this).builder();
				actionSheetDialog.setCancelable(false).setCanceledOnTouchOutside(false)
						.addSheetItems(sexes, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								tv_register_sex.setText(sexes[which]);
								// Maps the sheet index to the code sent as gender: index 0 gives
								// "1" and index 1 gives "2"; any other index leaves gender
								// unchanged.
								switch (which) {
								case 0:
									gender = "1";
									break;
								case 1:
									gender = "2";
									break;
								}
							}
						}).show();

				break;

			case R.id.tv_register_nation:
				actionSheetDialog = new ActionSheetDialog(this).builder();
				actionSheetDialog.setCancelable(false).setCanceledOnTouchOutside(false)
				.addSheetItems(nations, new ActionSheetDialog.OnSheetItemClickListener() {
					
					@Override
					public void onClick(int which) {
						tv_register_nation.setText(nations[which]);
					}
				}).show();
				  break;
				  
			case R.id.tv_register_address:
					addressPicker = AddressPicker.getInstance();
					// The picker is given tv_register_address, whose text upLoadPictrue later
					// reads as the address, and the same picker instance later supplies the
					// province, city and area codes.
					addressPicker.show(Activity_Register2.this, new OnAddressPickListener() {
						
						@Override
						public void onPick() {
							
						}
					}, tv_register_address);
		          break;
		          
			case R.id.iv_register_realPhoto:
					 photoPicker.showPickDialog(); 
				break;
			
			default:
				break;
			}
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 // A null result also clears bitmap and restores the default image, so the registration is
		 // then sent without a photo.
		 bitmap = photoPicker.onActivityResult(requestCode, resultCode, data);
		if (bitmap != null) {
			BitmapDrawable background = new BitmapDrawable(this.getResources(), bitmap);
			iv_register_realPhoto.setBackground(background);
		} else {
			iv_register_realPhoto.setBackgroundResource(R.drawable.my_photo);
		}
	}


	@Override
	public void onRequest() {
		// Posted with runOnUiThread so the dialog is shown on the main thread, whichever thread
		// calls onRequest.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				LoadingDialog.show(Activity_Register2.this, "");
			}
		});
		
	}


	@Override
	public void onSuccess(final Object object, ResponseInfo rInfo, String url, int actionId) {
		LoadingDialog.dismiss();
		// Only a "200" status logs the user in; the server message is shown as a toast in either
		// case.
		if (rInfo.getStatus().equals("200")) {
			// The response is parsed into a UserBean and stored through UserHelper before its id
			// and chat credentials are used below.
			UserBean bean = JsonUtils.parseObject(object, UserBean.class);
			UserHelper.saveUser(bean);
			// 注册jpush
			JPushManager.getInstance(this).setAlias(bean.getId());
			// 注册EMChat
			Intent intent = new Intent(this, MainActivity.class);
			// CLEAR_TOP closes any activities above MainActivity when it is already running in the
			// task.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("userId",bean.getIm_usr());
			intent.putExtra("chatType", 1);
			//默认全局环境数据
			BaseApplication.getInstance().setUserName(bean.getIm_usr());
			BaseApplication.getInstance().setPassword(bean.getIm_pwd());
			BaseApplication.getInstance().setNick(bean.getNick());
			// The chat login runs through a callback, so MainActivity starts without waiting for
			// it.
			toConnectEMChat(bean.getIm_usr(), bean.getIm_pwd());
			startActivity(intent);
		}
			BaseToast.showText(this, rInfo.getMsg()).show();
	}

	@Override
	public void onError(VolleyError error, String url, int actionId) {
		LoadingDialog.dismiss();
		BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this), Toast.LENGTH_LONG).show();
	}
	
	
	/**
	 * 与聊天服务器连接
	 * 
	 * @param currentUsername
	 * @param currentPassword
	 */
	private void toConnectEMChat(String currentUsername, String currentPassword) {
		// On success all local groups and conversations are loaded; if that throws, the method
		// returns and the nickname update is skipped.
		EMChatManager.getInstance().login(currentUsername, currentPassword, new EMCallBack() {

			@Override
			public void onSuccess() {
				try {
					// ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}

				// 更新当前用户的nickname
				boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(BaseApplication.currentUserNick.trim());
				if (!updatenick) {
					Log.e("LoginActivity", "昵称更新失败！");
				}

			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, final String message) {
				// Wrapped in runOnUiThread so the toast is created on the main thread, whatever
				// thread the chat library reports on.
				Activity_Register2.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						BaseToast.showText(Activity_Register2.this, "登录失败" + message).show();
					}
				});
			}
		});
	}
	
	/**
	 * Real name and lawyer number are required, while ID card, firm, firm leader, detail address
	 * and email are checked only when filled; the first failure shows a toast and returns before
	 * any upload or request.
	 */
	private void upLoadPictrue() {
		
		if(TextUtils.isEmpty(realName)) {
			BaseToast.showText(this, this.getResources().getString(R.string.null_realName)).show();
			return;
		}

		if(!Validator.isValidRealName(realName)) {
			BaseToast.showText(this, R.string.error_realName).show();
			return;
		}

		if(TextUtils.isEmpty(number)) {
			BaseToast.showText(this, R.string.null_number).show();
			return;
		}

		if(!Validator.isLawyerNumber(number)) {
			BaseToast.showText(this, R.string.error_lawyerNumber).show();
			return;
		}

		if(!TextUtils.isEmpty(identify) && !Validator.isValidIdCard(identify)) {
			BaseToast.showText(this, R.string.error_identify).show();
			return;
		}

		if(!TextUtils.isEmpty(company) && !Validator.isValidText(company)) {
			BaseToast.showText(this, R.string.error_company).show();
			return;
		}

		if(!TextUtils.isEmpty(lawyer_firm_leader) && !Validator.isValidText(lawyer_firm_leader)) {
			BaseToast.showText(this, "负责人姓名格式不正确!").show();
			return;
		}

		// Every '-' in the address text becomes '#', so "A-B-C" is sent as "A#B#C"; an empty
		// address is sent as an empty string.
		if(!TextUtils.isEmpty(lawyer_address)) {
			lawyer_address = tv_register_address.getText().toString().trim().replace("-", "#");
		}else {
			lawyer_address = "";
		}
		
		
		// Joins the province, city and area codes with '#', adding a separator only when the
		// buffer already holds something: codes P, C and A give "P#C#A", and an empty province
		// with C and A gives "C#A". If the picker was never opened, the code is empty.
		if (addressPicker != null) {
			StringBuffer codeBuf = new StringBuffer();
			codeBuf.append(addressPicker.getProvinceCode());
			if (!"".equals(codeBuf.toString())) {
				codeBuf.append("#");
			}
			codeBuf.append(addressPicker.getCityCode());

			if (!"".equals(codeBuf.toString())) {
				codeBuf.append("#");
			}
			codeBuf.append(addressPicker.getAreaCode());
			lawyer_code = codeBuf.toString();
		} else {
			lawyer_code = "";
		}
		
		if(!TextUtils.isEmpty(lawyer_detail_address) && !Validator.isValidText(lawyer_detail_address)) {
			BaseToast.showText(this, "详细地址的格式不正确！").show();
			return;
		}
		
		if(!TextUtils.isEmpty(email) && !Validator.isValidEmail(email)) {
			BaseToast.showText(this, "邮箱格式不正确！").show();
			return;
		}
		
 	    // With a photo, the flow continues in onUploadSuccess or onUploadFailure, so the method
 	    // returns here and the loading dialog stays up through the upload.
 	    if(bitmap != null) {
 		   LoadingDialog.show(this, "");
		   OssUploader ossUpload = new OssUploader(this, this);
		   ossUpload.uploadBitmap(bitmap);
		   return;
		  }
 	    
 	    // Without a photo the registration goes straight out with an empty identify_front_uri.
 	    sendData("");	
	}

	
	/**
	 * url becomes identify_front_uri, the step-one password passes through
	 * PasswordEncryptor.encrypt before sending, and the request uses action id 0.
	 */
	private void sendData(String url) {
		JSONObject json = new JSONObject();
		try {
			json.put("lawyer_detail_address", lawyer_detail_address);
			json.put("lawyer_address", lawyer_address);
			json.put("lawyer_code", lawyer_code);
			json.put("gender", gender);
			json.put("real_name", realName);
			json.put("lawyer_firm", company);
			json.put("lawyer_firm_leader", lawyer_firm_leader);
			json.put("nation", nation);
			json.put("lawyer_number", number);
			json.put("identify_number", identify);
			json.put("identify_front_uri", url);
			json.put("phone", phone);
			json.put("finder_phone", finder_phone);
			json.put("email", email);
			json.put("password", PasswordEncryptor.encrypt(password));
			json.put("code", code);
			// postJson sits inside the try, so if any put throws, no request is sent.
			this.postJson(ApiUrls.userIntegration, json, this, 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onUploadSuccess(String[] strs) {
		// Only the first returned string is used, as the photo's URL.
		sendData(strs[0]);
	}


	@Override
	public void onUploadFailure(String[] strs) {
		// Runs its UI work through runOnUiThread so the dialog is closed and the toast shown on
		// the main thread, whatever thread reports the failure.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				LoadingDialog.dismiss();
				BaseToast.showText(Activity_Register2.this, "注册失败，请重新尝试！").show();		
			}
		});
		
	}
}
