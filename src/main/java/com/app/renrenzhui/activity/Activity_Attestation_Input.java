/*
 * Collects a lawyer's real-name verification form and submits it. Every tap reaches onClick, which
 * first copies the text of each field into the String members. It then opens a picker for gender,
 * nation, address or photo, or, for the next button, runs upLoadPictrue. That method validates the
 * fields in order, builds the address code and uploads the picked photo through OssUploader.
 * onUploadSuccess then passes the first returned URL to sendData, which posts the form as JSON. On
 * status "200", onSuccess saves the returned user and closes the screen.
 */
package com.app.renrenzhui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.app.renrenzhui.R;
import com.app.renrenzhui.base.BaseActivity;
import com.app.renrenzhui.base.BaseToast;
import com.app.renrenzhui.bean.ResponseInfo;
import com.app.renrenzhui.bean.UserBean;
import com.app.renrenzhui.config.ApiUrls;
import com.app.renrenzhui.f.UploadListener;
import com.app.renrenzhui.http.ErrorMessages;
import com.app.renrenzhui.http.OssUploader;
import com.app.renrenzhui.http.RequestManager.RequestCallback;
import com.app.renrenzhui.utils.ActionSheetDialog;
import com.app.renrenzhui.utils.ActionSheetDialog.OnSheetItemClickListener;
import com.app.renrenzhui.utils.JsonUtils;
import com.app.renrenzhui.utils.LoadingDialog;
import com.app.renrenzhui.utils.PhotoPicker;
import com.app.renrenzhui.utils.UserHelper;
import com.app.renrenzhui.utils.Validator;
import com.forexpand.addresspicker.AddressPicker;
import com.forexpand.addresspicker.OnAddressPickListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own UploadListener for OssUploader and its own RequestCallback for postJson,
 * so both the upload and the follow-up request report back into this object.
 */
public class Activity_Attestation_Input extends BaseActivity implements UploadListener,RequestCallback{
	private TextView tv_titlebar_left,tv_titlebar_title,tv_register_next,tv_register_nation,tv_register_sex,tv_register_address;
	private EditText et_register_id,et_register_number,et_register_company,et_register_leader;
	/**
	 * These hold the form as it was at the last tap, since onClick refreshes them from the views
	 * each time. gender is the exception: only the sex sheet sets it. lawyer_code is set only by
	 * upLoadPictrue.
	 */
	private String identify,number,commpany,lawyer_address,lawyer_detail_address,email,realName,nation,gender;
	private String lawyer_code;
	private AddressPicker addressPicker;
	private String lawyer_firm_leader;
	private String [] genders;
	private String [] nations;
	private EditText et_register_realName;
	private ImageView iv_register_realPhoto;
	/**
	 * The picker is built when the field is initialised, with this activity as its host. Its
	 * onActivityResult hands back the picked bitmap.
	 */
	private PhotoPicker photoPicker = new PhotoPicker(this);
	/**
	 * This is the photo to upload. Every activity result replaces it, so a null result from the
	 * picker clears an earlier choice, and upLoadPictrue will not submit while it is null.
	 */
	private Bitmap bitmap;
	private ActionSheetDialog actionSheetDialog;
	private EditText et_register_detial;
	private EditText et_register_email;

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm,
			Bundle savedInstanceState) {
		// ADJUST_RESIZE shrinks the layout above the soft keyboard so the lower fields stay
		// reachable. STATE_HIDDEN keeps the keyboard closed when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_register2);
		init();
	}
	private void init(){
		// The gender sheet acts on item indexes, not on the item text. Entry 0 of this array is
		// therefore treated as male ("1") and entry 1 as female ("2").
		genders=this.getResources().getStringArray(R.array.sex);
		nations=this.getResources().getStringArray(R.array.nation);
		tv_titlebar_left = (TextView) findViewById(R.id.tv_titlebar_left);
		tv_titlebar_title = (TextView) findViewById(R.id.tv_titlebar_title);
		tv_register_next = (TextView) findViewById(R.id.tv_register_next);
		tv_register_nation = (TextView) findViewById(R.id.tv_register_nation);
		tv_register_sex = (TextView) findViewById(R.id.tv_register_sex);
		tv_register_address = (TextView) findViewById(R.id.tv_register_address);
		et_register_id = (EditText) findViewById(R.id.et_register_id);
		et_register_realName=(EditText) findViewById(R.id.et_register_realName);
		et_register_company = (EditText) findViewById(R.id.et_register_company);
		et_register_number = (EditText) findViewById(R.id.et_register_number);
		et_register_detial = (EditText) findViewById(R.id.et_register_detial);
		et_register_email = (EditText) findViewById(R.id.et_register_email);
		et_register_leader = (EditText) findViewById(R.id.et_register_leader);
		iv_register_realPhoto=(ImageView) findViewById(R.id.iv_register_realPhoto);
		
		tv_titlebar_left.setOnClickListener(this);
		iv_register_realPhoto.setOnClickListener(this);
		
		tv_titlebar_title.setText("实名认证");
		tv_register_sex.setOnClickListener(this);
		tv_register_nation.setOnClickListener(this);
		tv_register_next.setOnClickListener(this);
		tv_register_address.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// The fields are read before the switch, so upLoadPictrue validates the text exactly as it
		// was at this tap.
		identify = et_register_id.getText().toString().trim();
		number = et_register_number.getText().toString().trim();
		nation = tv_register_nation.getText().toString().trim();
		realName=et_register_realName.getText().toString().trim();
		commpany = et_register_company.getText().toString().trim();
		lawyer_address=tv_register_address.getText().toString().trim();
		lawyer_detail_address=et_register_detial.getText().toString().trim();
		email = et_register_email.getText().toString().trim();
		lawyer_firm_leader = et_register_leader.getText().toString().trim();
		// Clicks are ignored while the action sheet or the address picker is showing,
		// so a second dialog cannot open over the first.
		if((actionSheetDialog == null || !actionSheetDialog.isShowing()) && (addressPicker == null || !addressPicker.isShowing())){
			switch (v.getId()) {
			case R.id.tv_titlebar_left:
				this.finish();
				break;
			case R.id.tv_register_next:
				upLoadPictrue();
				break;
			case R.id.tv_register_sex:
				 // A new sheet is built on each tap and kept in the field, so that the guard above
				 // can check whether it is still showing.
				 actionSheetDialog = new ActionSheetDialog(this).builder();
				actionSheetDialog.setCancelable(false)
				.setCanceledOnTouchOutside(false).addSheetItems(genders, new OnSheetItemClickListener() {
					
					@Override
					public void onClick(int which) {
						switch (which) {
						case 0:
							tv_register_sex.setText("男");
							// These are the gender codes sent to the server. Activity_Attestation
							// reads "1" back as male.
							gender = "1";
							break;
						case 1:
							tv_register_sex.setText("女");
							gender = "2";
							break;
						}
						
					}
				}).show();
				break;
			case R.id.tv_register_nation:
				 actionSheetDialog = new ActionSheetDialog(this).builder();
				actionSheetDialog.setCancelable(false)
				.setCanceledOnTouchOutside(false).addSheetItems(nations, new OnSheetItemClickListener() {
					
					@Override
					public void onClick(int which) {
						
						// nation is not stored here. The next onClick reads it back from this text
						// view.
						tv_register_nation.setText(nations[which]);
			
						
					}
				}).show();
				break;
			case R.id.tv_register_address:
				// getInstance supplies the picker, and tv_register_address is given to show as its
				// target view. The pick listener itself does nothing.
				addressPicker = AddressPicker.getInstance();
				addressPicker.show(this, new OnAddressPickListener(){
					@Override
					public void onPick() {
					}
				},tv_register_address);
				// The next tap's snapshot and upLoadPictrue both read the view again, so the value
				// that is sent does not depend on this assignment.
				lawyer_address=tv_register_address.getText().toString().trim();
				break;
			case R.id.iv_register_realPhoto:
				photoPicker.showPickDialog();
				break;

			}
		
		}
	
		
		
	}
	@Override
	public void onBackPressed() {
		// Back finishes the screen directly, the same as a tap on the left title-bar view.
		this.finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each result is passed to photoPicker. A null bitmap resets the image to the placeholder
		// and leaves no photo to submit.
		bitmap=photoPicker.onActivityResult(requestCode, resultCode, data);
		if(bitmap!=null){
			BitmapDrawable bd=new BitmapDrawable(getResources(),bitmap);
			// View.setBackground needs API level 16 or higher.
			iv_register_realPhoto.setBackground(bd);
		}else{
			iv_register_realPhoto.setBackgroundResource(R.drawable.my_photo);
		}
		
	}
	@Override
	public void onRequest() {
		
	}
	@Override
	public void onSuccess(Object object, ResponseInfo responseInfo,
			String url, int actionId) {
		// This dismisses the loading dialog shown when the upload began. The server's message is
		// shown for any status, but only status "200" parses the payload as a UserBean, saves it
		// and closes the screen.
		LoadingDialog.dismiss();
		BaseToast.showText(this, responseInfo.getMsg(), Toast.LENGTH_LONG).show();
		if(responseInfo.getStatus().equals("200")){
			UserBean userBean = JsonUtils.parseObject(object, UserBean.class);
			UserHelper.saveUser(userBean);
			this.finish();
		}
		
	}
	@Override
	public void onError(VolleyError e, String star, int actionId) {
		// The same dialog teardown as onSuccess, followed by the error text that ErrorMessages
		// builds from the Volley error.
		LoadingDialog.dismiss();
		BaseToast.showText(this, ErrorMessages.getErrorMessage(e, this), Toast.LENGTH_LONG).show();
	}
	private void upLoadPictrue(){
		// The checks run in form order, and each failure shows a toast and returns, so only the
		// first problem is reported.
		if(TextUtils.isEmpty(realName)){
			BaseToast.showText(this, this.getResources().getString(R.string.null_realName)).show();
			 
			return;
		}else if(!Validator.isValidRealName(realName)){
			BaseToast.showText(this, R.string.error_realName).show();
			return;
		} 
		// gender is set only by the sex sheet, so a sex field the user never touched fails here.
		if(TextUtils.isEmpty(gender)){
			BaseToast.showText(this, R.string.null_sex).show();
			return;
		} 
		if(TextUtils.isEmpty(nation)){
			BaseToast.showText(this, R.string.null_nation).show();
			return;
		}
		if(TextUtils.isEmpty(identify)){
			BaseToast.showText(this, R.string.null_id).show();
			return;
		}else if (!Validator.isValidIdCard(identify)) {
			BaseToast.showText(this, R.string.error_identify).show();
			return;
		} 
		if(TextUtils.isEmpty(number)){
			BaseToast.showText(this, R.string.null_number).show();
			return;
		}else if (!Validator.isValidText(number)) {
			BaseToast.showText(this, R.string.error_number).show();
			return;
		}
		if(TextUtils.isEmpty(commpany)){
			BaseToast.showText(this, R.string.null_company).show();
			return;
		}else if (!Validator.isValidText(commpany)) {
			BaseToast.showText(this, R.string.error_company).show();
			return;
		} 
		if(TextUtils.isEmpty(lawyer_firm_leader)){
			BaseToast.showText(this, "负责人姓名不能为空").show();
			return;
		}else if (!Validator.isValidText(lawyer_firm_leader)) {
			BaseToast.showText(this, "负责人姓名格式不正确").show();
			return;
		} 
		// The address is optional. An empty address is sent as "". Otherwise each '-' becomes '#',
		// so "A-B-C" is sent as "A#B#C", the same separator that lawyer_code uses.
		if(!TextUtils.isEmpty(lawyer_address)){
			lawyer_address=tv_register_address.getText().toString().trim().replace("-", "#");
		}else {
			lawyer_address="";
		}
		// Joins the province, city and area codes with '#'. For example, "x", "y" and "z" give
		// "x#y#z". Without a picker the code is "".
		if(addressPicker!=null){
			// A '#' is added only when the buffer so far is non-empty. With an empty province
			// code, city "y" and area "z", the result is "y#z", with no leading '#'.
			StringBuffer codes = new StringBuffer();
			codes.append(addressPicker.getProvinceCode());
			if(!"".equals(codes.toString())){
				codes.append("#");
			}
			codes.append(addressPicker.getCityCode());
			if(!"".equals(codes.toString())){
				codes.append("#");
			}
			codes.append(addressPicker.getAreaCode());
			lawyer_code=codes.toString();
		}else{
			lawyer_code="";
		}
		if(TextUtils.isEmpty(lawyer_detail_address)){
			BaseToast.showText(this, R.string.null_address).show();
			return;
		}else if (!Validator.isValidText(lawyer_detail_address)) {
			BaseToast.showText(this, R.string.error_address).show();
			return;
		} 
		if(TextUtils.isEmpty(email)){
			BaseToast.showText(this, "邮箱不能为空！").show();
			return;
		}else if (!Validator.isValidEmail(email)) {
			BaseToast.showText(this, "邮箱格式不正确！").show();
			return;
		} 
		// The photo is checked last, so text errors are reported before a missing photo. The
		// loading dialog stays up through both the upload and the request; onSuccess, onError and
		// onUploadFailure dismiss it.
		if(bitmap!=null){
			LoadingDialog.show(Activity_Attestation_Input.this,"提交中，请稍后...");
			OssUploader ossUpload=new OssUploader(this,Activity_Attestation_Input.this);
			ossUpload.uploadBitmap(bitmap);
		}else{
			BaseToast.showText(this, "请选择一张证件图片！").show();
		}
		
	}
	
	/**
	 * The keys are the server's field names, and identify_front_uri carries the uploaded photo
	 * URL. The final 0 passed to postJson is the only action id used in this file, and the
	 * callbacks do not check it.
	 */
	private void sendData(String url){
		JSONObject json = new JSONObject();
		try {
			json.put("lawyer_detail_address", lawyer_detail_address);
			json.put("lawyer_address", lawyer_address);
			json.put("lawyer_code",lawyer_code );
			json.put("gender",gender );
			json.put("real_name",realName );
			json.put("lawyer_firm",commpany);
			json.put("nation", nation);
			json.put("lawyer_number", number);
			json.put("lawyer_firm_leader", lawyer_firm_leader);
			json.put("identify_number", identify);
			json.put("email", email);
			json.put("identify_front_uri", url);
			postJson(ApiUrls.userAttest, json, this, 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onUploadSuccess(String[] resultList) {
		// Only the first entry of the result list is sent, as the photo URL.
		sendData(resultList[0]);
	}
	@Override
	public void onUploadFailure(String[] resultList) {
		// runOnUiThread moves the dialog dismissal and the toast onto the main thread, where
		// Android requires view changes to happen. It runs at once if the call is already on that
		// thread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				LoadingDialog.dismiss();
				BaseToast.showText(Activity_Attestation_Input.this, "失败了，请重新尝试！").show();
			}
		});
		
	}
	
	 
}
