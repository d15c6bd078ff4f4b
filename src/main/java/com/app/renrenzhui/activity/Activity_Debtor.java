/*
 * Collects one debtor's details and returns them to the calling screen. The form holds a name, an
 * ID number, a corporation name and number, a phone number, and up to three addresses, each made
 * of a picked region and a detail text. Tapping a region view opens an AddressPicker whose
 * callback stores a "#"-joined region code. Tapping save runs nullJudge, which reads every field,
 * checks it and builds a DebtorBean. Only when nullJudge returns true is that bean sent back with
 * RESULT_OK and the screen closed.
 */
package com.app.renrenzhui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.app.renrenzhui.R;
import com.app.renrenzhui.base.BaseActivity;
import com.app.renrenzhui.base.BaseToast;
import com.app.renrenzhui.bean.DebtorBean;
import com.app.renrenzhui.utils.Validator;
import com.forexpand.addresspicker.AddressPicker;
import com.forexpand.addresspicker.OnAddressPickListener;

public class Activity_Debtor extends BaseActivity {
	private TextView tv_titleBar_title, tv_titleBar_left, tv_titlebar_right,
			tv_debtor_city1, tv_debtor_city2, tv_debtor_city3;

	private EditText et_debtor_debtName, et_debtor_debtId,
			et_debtor_debtLegal, et_debtor_debtLegalId, et_debtor_debtPhone,
			et_debtor_address1, et_debtor_address2, et_debtor_address3;
	private AddressPicker addressPicker1, addressPicker2, addressPicker3;
	private String debter_name;
	private String debter_number;
	private String corporation_name;
	private String corporation_number;
	private String telephone;
	private String debter_address_brief_1;
	private String debter_address_brief_2;
	private String debter_address_brief_3;
	/**
	 * Written only by the picker callbacks in onClick, so each stays null until its region view
	 * has been picked; nullJudge reads them as they are at save time.
	 */
	private String debter_address_code_1;
	private String debter_address_code_2;
	private String debter_address_code_3;
	private String debter_address_detail_1;
	private String debter_address_detail_2;
	private String debter_address_detail_3;
	/**
	 * Assigned only inside nullJudge when every check passes, so it is non-null whenever onClick
	 * puts it into the result Intent.
	 */
	private DebtorBean bean;

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm,
			Bundle savedInstanceState) {
		// Resize lets the window shrink so the lower form fields stay reachable above the
		// keyboard, and the hidden state keeps the keyboard closed when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_debtor);
		// Runs init, then findViewById, then setListner, so every view is bound before any text or
		// listener is set on it.
		init();
	}

	protected void init() {
		findViewById();
	}

	protected void findViewById() {
		tv_titleBar_title = (TextView) findViewById(R.id.tv_titlebar_title);
		tv_titleBar_left = (TextView) findViewById(R.id.tv_titlebar_left);
		tv_titlebar_right = (TextView) findViewById(R.id.tv_titlebar_right);
		tv_debtor_city1 = (TextView) findViewById(R.id.tv_debtor_city1);
		tv_debtor_city2 = (TextView) findViewById(R.id.tv_debtor_city2);
		tv_debtor_city3 = (TextView) findViewById(R.id.tv_debtor_city3);

		et_debtor_debtName = (EditText) findViewById(R.id.et_debtor_debtName);
		et_debtor_debtId = (EditText) findViewById(R.id.et_debtor_debtId);
		et_debtor_debtLegal = (EditText) findViewById(R.id.et_debtor_debtLegal);
		et_debtor_debtLegalId = (EditText) findViewById(R.id.et_debtor_debtLegalId);
		et_debtor_debtPhone = (EditText) findViewById(R.id.et_debtor_debtPhone);
		et_debtor_address1 = (EditText) findViewById(R.id.et_debtor_address1);
		et_debtor_address2 = (EditText) findViewById(R.id.et_debtor_address2);
		et_debtor_address3 = (EditText) findViewById(R.id.et_debtor_address3);

		setListner();
	}

	/**
	 * The activity itself is the click listener for the back view, the save view and the three
	 * region views, and onClick tells them apart by id.
	 */
	protected void setListner() {
		tv_titleBar_title.setText("债务人信息");
		tv_titlebar_right.setText("保存");
		tv_titleBar_left.setOnClickListener(this);
		tv_titlebar_right.setOnClickListener(this);
		tv_debtor_city1.setOnClickListener(this);
		tv_debtor_city2.setOnClickListener(this);
		tv_debtor_city3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			this.onBackPressed();
			break;
		case R.id.tv_titlebar_right:
			// On failure nullJudge has already shown a toast, so the screen simply stays open for
			// correction.
			if(nullJudge()){
				Intent intent = new Intent();
				intent.putExtra("bean", bean);
				setResult(RESULT_OK, intent);
				
				finish();
			}
			break;
		case R.id.tv_debtor_city1:
			// A new picker is fetched on every tap, and tv_debtor_city1 is passed as the view it
			// works with; the callback reads the codes back from this same field.
			addressPicker1 = AddressPicker.getInstance();
			addressPicker1.show(this, new OnAddressPickListener() {

				@Override
				public void onPick() {
					// Joins the picked codes with "#"
					StringBuffer strBuf1 = new StringBuffer();
					strBuf1.append(addressPicker1.getProvinceCode());
					// The check tests the whole buffer and not the last part alone, so a "#"
					// follows each part once anything has been appended. With province "11", city
					// "1101" and area "110101" this gives "11#1101#110101", and with province "11"
					// and an empty city it gives "11##" followed by the area.
					if (!"".equals(strBuf1.toString())) {
						strBuf1.append("#");
					}
					strBuf1.append(addressPicker1.getCityCode());
					if (!"".equals(strBuf1.toString())) {
						strBuf1.append("#");
					}
					strBuf1.append(addressPicker1.getAreaCode());
					debter_address_code_1 = strBuf1.toString();
				}
			}, tv_debtor_city1);
			break;
		case R.id.tv_debtor_city2:
			// Builds the code in the same way as the first picker and stores it in
			// debter_address_code_2.
			addressPicker2 = AddressPicker.getInstance();
			addressPicker2.show(this, new OnAddressPickListener() {

				@Override
				public void onPick() {
					StringBuffer strBuf2 = new StringBuffer();
					strBuf2.append(addressPicker2.getProvinceCode());
					if (!"".equals(strBuf2.toString())) {
						strBuf2.append("#");
					}
					strBuf2.append(addressPicker2.getCityCode());
					if (!"".equals(strBuf2.toString())) {
						strBuf2.append("#");
					}
					strBuf2.append(addressPicker2.getAreaCode());
					debter_address_code_2 = strBuf2.toString();
				}
			}, tv_debtor_city2);
			break;
		case R.id.tv_debtor_city3:
			// Builds the code in the same way as the first picker and stores it in
			// debter_address_code_3.
			addressPicker3 = AddressPicker.getInstance();
			addressPicker3.show(this, new OnAddressPickListener() {

				@Override
				public void onPick() {
					StringBuffer strBuf3 = new StringBuffer();
					strBuf3.append(addressPicker3.getProvinceCode());
					if (!"".equals(strBuf3.toString())) {
						strBuf3.append("#");
					}
					strBuf3.append(addressPicker3.getCityCode());
					if (!"".equals(strBuf3.toString())) {
						strBuf3.append("#");
					}
					strBuf3.append(addressPicker3.getAreaCode());
					debter_address_code_3 = strBuf3.toString();
				}
			}, tv_debtor_city3);
			break;
			
		}
	}
	
	@Override
	public void onBackPressed() {
		// Closes without calling setResult, so the caller gets RESULT_CANCELED and no bean.
		super.onBackPressed();
	}

	/**
	 * Returns true only when every check passes and bean has been filled. Otherwise it shows
	 * exactly one toast, for the first check that fails, and returns false.
	 */
	private boolean nullJudge() {
		boolean result =false;
		debter_name = et_debtor_debtName.getText().toString().trim();
		debter_number = et_debtor_debtId.getText().toString().trim(); 
		corporation_name = et_debtor_debtLegal.getText().toString().trim();
		corporation_number = et_debtor_debtLegalId.getText().toString().trim();
		telephone = et_debtor_debtPhone.getText().toString().trim();
		debter_address_brief_1 = tv_debtor_city1.getText().toString().trim();
		debter_address_brief_2 = tv_debtor_city2.getText().toString().trim();
		debter_address_brief_3 = tv_debtor_city3.getText().toString().trim();
		debter_address_detail_1 = et_debtor_address1.getText().toString().trim();
		debter_address_detail_2 = et_debtor_address2.getText().toString().trim();
		debter_address_detail_3 = et_debtor_address3.getText().toString().trim();
		
		// The checks run in a fixed order: the name is required and must pass isValidText, the
		// three optional fields are checked only when they are non-empty, and the phone is
		// required.
		if(TextUtils.isEmpty(debter_name)){
			BaseToast.showText(this, getResources().getString(R.string.null_reward_name)).show();
		}else if(!Validator.isValidText(debter_name)){
			BaseToast.showText(this, R.string.error_debtName).show();
		}else if(!TextUtils.isEmpty(debter_number) && !Validator.isValidText(debter_number)){
			BaseToast.showText(this, "债务人身份证号/证照号格式不正确！").show();
		} 
		else if(!TextUtils.isEmpty(corporation_name) && !Validator.isValidText(corporation_name)){
			BaseToast.showText(this, R.string.error_corporationName).show();
		}else if(!TextUtils.isEmpty(corporation_number) && !Validator.isValidText(corporation_number)){
			BaseToast.showText(this, R.string.error_corporationNumber).show();
		}else if(TextUtils.isEmpty(telephone)){
			BaseToast.showText(this, R.string.null_telephone).show();
		}else if(!Validator.isValidPhone(telephone) && !Validator.isValidLandline(telephone)){
			BaseToast.showText(this, R.string.error_telephone).show();
		}else {
			// The region text shown in the view is stored with "-" turned into "#", so "A-B-C"
			// becomes "A#B#C", and an empty view gives "".
			if(!TextUtils.isEmpty(debter_address_brief_1)){
				debter_address_brief_1 = tv_debtor_city1.getText().toString().trim().replace("-", "#");
			}else{
				debter_address_brief_1="";
			}
			if(!TextUtils.isEmpty(debter_address_brief_2)){
				debter_address_brief_2 = tv_debtor_city2.getText().toString().trim().replace("-", "#");
			}else{
				debter_address_brief_2="";
			}
			if(!TextUtils.isEmpty(debter_address_brief_3)){
				debter_address_brief_3 = tv_debtor_city3.getText().toString().trim().replace("-", "#");
			}else{
				debter_address_brief_3="";
			}
			// "0#0#0" is the code of the unrestricted choice
			if(!TextUtils.equals("0#0#0", debter_address_code_1)&&!TextUtils.equals("0#0#0", debter_address_code_2)&&!TextUtils.equals("0#0#0", debter_address_code_3)){
				// At least one of the three codes must have been picked, that is, be non-empty.
				// When the user never opened any picker, all three are null and the address toast
				// is shown.
				boolean address= false;
				if(!TextUtils.equals("0#0#0", debter_address_code_1)&&!TextUtils.isEmpty(debter_address_code_1)){
					address= true;
				}
				if(!TextUtils.equals("0#0#0", debter_address_code_2)&&!TextUtils.isEmpty(debter_address_code_2)){
					address= true;
				}
				if(!TextUtils.equals("0#0#0", debter_address_code_3)&&!TextUtils.isEmpty(debter_address_code_3)){
					address= true;
				}
				if(!address){
					BaseToast.showText(this, getResources().getString(R.string.null_reward_address)).show();
				}else{
					// All values are copied from the fields filled above, and the optional ones
					// may be empty strings.
					bean = new DebtorBean();
					bean.setDebter_address_brief_1(debter_address_brief_1);
					bean.setDebter_address_brief_2(debter_address_brief_2);
					bean.setDebter_address_brief_3(debter_address_brief_3);
					bean.setDebter_address_code_1(debter_address_code_1);
					bean.setDebter_address_code_2(debter_address_code_2);
					bean.setDebter_address_code_3(debter_address_code_3);
					bean.setDebter_address_detail_1(debter_address_detail_1);
					bean.setDebter_address_detail_2(debter_address_detail_2);
					bean.setDebter_address_detail_3(debter_address_detail_3);
					bean.setDebter_name(debter_name);
					bean.setDebter_number(debter_number);
					bean.setCorporation_name(corporation_name);
					bean.setCorporation_number(corporation_number);
					bean.setTelephone(telephone);
					
					result = true;
				}
			}else{
				BaseToast.showText(this, "地址不能为不限").show();
			}
			
		}
		return result;
	}


}
