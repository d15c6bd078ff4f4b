/*
 * Shows a user's real-name verification details without letting them be edited. onCreate sets the
 * layout, then init sets the title and looks up the nine labels. initIntent then fills each label
 * with a fixed Chinese prefix plus one field of the UserBean passed as the "user" extra. The order
 * matters because initIntent writes into the labels that init looks up. A tap on the left
 * title-bar view runs the base class's onClick and then goes back.
 */
package com.app.renrenzhui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.renrenzhui.R;
import com.app.renrenzhui.base.BaseActivity;
import com.app.renrenzhui.bean.UserBean;
import com.app.renrenzhui.utils.JsonUtils;

public class Activity_Attestation extends BaseActivity{
	
	private TextView tv_attestation_name;
	private TextView tv_attestation_gender;
	private TextView tv_attestation_nation;
	private TextView tv_attestation_idcard;
	private TextView tv_attestation_lawyer_firm;
	private TextView tv_attestation_lawyer_num;
	private TextView tv_attestation_lawyer_area;
	private TextView tv_attestation_email;
	private TextView tv_attestation_lawyer_firm_boss;
	/**
	 * This holds the bean read from the intent extras; in this file it is read only inside
	 * initIntent.
	 */
	private UserBean user;
	public int [] ids ={
			R.id.tv_titlebar_left,
	};

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm,
			Bundle savedInstanceState) {
		setContentView(R.layout.activity_meinfo_attestation);
		init();
		initIntent();
	}
	private void init() {
		((TextView) findView(R.id.tv_titlebar_title)).setText("实名认证");
		
		tv_attestation_name = (TextView) findView(R.id.tv_attestation_name);
		tv_attestation_gender = (TextView) findView(R.id.tv_attestation_gender);
		tv_attestation_nation = (TextView) findView(R.id.tv_attestation_nation);
		tv_attestation_idcard = (TextView) findView(R.id.tv_attestation_idcard);
		tv_attestation_lawyer_firm = (TextView) findView(R.id.tv_attestation_lawyer_firm);
		tv_attestation_lawyer_num = (TextView) findView(R.id.tv_attestation_lawyer_num);
		tv_attestation_lawyer_area = (TextView) findView(R.id.tv_attestation_lawyer_area);
		tv_attestation_email = (TextView) findView(R.id.tv_attestation_email);
		tv_attestation_lawyer_firm_boss = (TextView) findView(R.id.tv_attestation_lawyer_firm_boss);
		
	}
	private void initIntent(){
		// Missing extras or a missing "user" entry throw NullPointerException. Every label then
		// resets to its bare prefix, including any already filled.
		try {
			 user = (UserBean) this.getIntent().getExtras().getSerializable("user");
			 tv_attestation_name.setText("姓　　名:　"+JsonUtils.nullToEmpty(user.getName()));
				// Only the gender code "1" shows male. Any other value, including null, "2" or an
				// unknown code, shows female.
				if("1".equals(user.getGender())){
					tv_attestation_gender.setText("性　　别:　男");
				}else{
					tv_attestation_gender.setText("性　　别:　女");
				}
				tv_attestation_nation.setText("民　　族:　"+JsonUtils.nullToEmpty(user.getNation()));
				tv_attestation_idcard.setText("身份证号:　"+JsonUtils.nullToEmpty(user.getId_number()));
				tv_attestation_lawyer_firm.setText("所在律所:　"+JsonUtils.nullToEmpty(user.getLawyer_firm()));
				// When the province and city are equal, the province is left out so the place is
				// not shown twice. For example, province "A", city "A", district "B" and detail
				// "C" show "A B C", while a different province "P" shows "P A B C".
				// TextUtils.equals treats two nulls as equal, so missing values for both also take
				// this branch.
				if(TextUtils.equals(user.getLawyer_firm_province(), user.getLawyer_firm_city())){
					tv_attestation_lawyer_area.setText("地　　址:　"+JsonUtils.nullToEmpty(user.getLawyer_firm_city())+" "+JsonUtils.nullToEmpty(user.getLawyer_firm_district())+" "+JsonUtils.nullToEmpty(user.getLawyer_detail_address()));
				}else{
					tv_attestation_lawyer_area.setText("地　　址:　"+JsonUtils.nullToEmpty(user.getLawyer_firm_province())+" "+JsonUtils.nullToEmpty(user.getLawyer_firm_city())+" "+JsonUtils.nullToEmpty(user.getLawyer_firm_district())+" "+JsonUtils.nullToEmpty(user.getLawyer_detail_address()));
				}
				tv_attestation_lawyer_num.setText("执业证号:　"+JsonUtils.nullToEmpty(user.getLawyer_num()));
				tv_attestation_email.setText("邮　　箱："+JsonUtils.nullToEmpty(user.getEmail()));
				tv_attestation_lawyer_firm_boss.setText("律所负责人:　"+JsonUtils.nullToEmpty(user.getLawyer_firm_leader()));
				
		} catch (NullPointerException e) {
			e.printStackTrace();
			tv_attestation_name.setText("姓　　名:");
			tv_attestation_gender.setText("性　　别:");
			tv_attestation_nation.setText("民　　族:　");
			tv_attestation_idcard.setText("身份证号:　");
			tv_attestation_lawyer_firm.setText("所在律所:　");
			tv_attestation_lawyer_area.setText("地　　址:　");
			tv_attestation_lawyer_num.setText("执业证号:　");
			tv_attestation_email.setText("邮　　箱：");
			tv_attestation_lawyer_firm_boss.setText("律所负责人:　");
		}
	}
	
	@Override
	public void onClick(View v) {
		// The base class handles every click first, and only the left title-bar view then triggers
		// the back navigation.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			super.onBackPressed();
			break;
		}
	}

}
