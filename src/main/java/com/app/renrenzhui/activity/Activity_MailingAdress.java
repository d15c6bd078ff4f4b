/*
 * Edits the user's mailing address: region, street address and postal code. initIntent fills the
 * form from the MailingAdressBean passed as the "adress" extra, and the region picker updates the
 * three region codes. The save action in the title bar validates the inputs, then requestData
 * posts them to ApiUrls.userUpdate. The province code also marks whether a region is chosen: "0"
 * means none, and saving is refused while it is "0". onRequest opens the loading dialog, onSuccess
 * or onError closes it, and only a "200" status closes the screen.
 */
package com.app.renrenzhui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.renrenzhui.R;
import com.app.renrenzhui.config.ApiUrls;
import com.app.renrenzhui.base.BaseActivity;
import com.app.renrenzhui.base.BaseToast;
import com.app.renrenzhui.bean.MailingAdressBean;
import com.app.renrenzhui.bean.ResponseInfo;
import com.app.renrenzhui.http.RequestManager;
import com.app.renrenzhui.http.ErrorMessages;
import com.app.renrenzhui.utils.LoadingDialog;
import com.app.renrenzhui.utils.JsonUtils;
import com.app.renrenzhui.utils.Validator;
import com.forexpand.addresspicker.AddressPicker;
import com.forexpand.addresspicker.OnAddressPickListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯地址
 * 
 */
public class Activity_MailingAdress extends BaseActivity implements
		RequestManager.RequestCallback {
	private AddressPicker addressPicker;
	/**
	 * Each id here matches a case in onClick.
	 */
	public int[] ids = { R.id.tv_titlebar_left, R.id.tv_titlebar_right,
			R.id.tv_adress_area };
	private MailingAdressBean adressBean;

	private TextView tv_adress_area;// 地区
	private EditText et_mailing_adress;// 详细地址
	private EditText et_zipcode;// 邮编
	/**
	 * "0" in these code fields means no region is selected; they keep it until the bean or the
	 * picker supplies codes.
	 */
	private String debt_province = "0";// 所在省代码
	private String debt_city = "0";// 所在市代码
	private String debt_destrict = "0";// 所在县代码

	private String adress = "";
	private String zipCode = "";

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm,
			Bundle savedInstanceState) {
		setContentView(R.layout.activity_mailing_adress);
		// init must run first, because initIntent writes into the views that init looks up.
		init();
		initIntent();
	}

	private void init() {
		((TextView) findView(R.id.tv_titlebar_title)).setText("通讯地址");
		((TextView) findView(R.id.tv_titlebar_right)).setText("保存");
		tv_adress_area = (TextView) findView(R.id.tv_adress_area);
		et_mailing_adress = (EditText) findView(R.id.et_mailing_adress);
		et_zipcode = (EditText) findView(R.id.et_zipcode);

	}

	private void initIntent() {
		// Expects the caller to put a MailingAdressBean under the "adress" extra; getExtras() and
		// the bean are used directly.
		adressBean = (MailingAdressBean) getIntent().getExtras().getSerializable("adress");
		// The bean fills the form only if it has a non-empty province name; otherwise the codes
		// stay "0", the address and zip stay empty, and the area text is left as the layout sets
		// it.
		if (adressBean.getPostal_province() != null
				&& !adressBean.getPostal_province().isEmpty()) {
			debt_province = adressBean.getPostal_province_code();
			debt_city = adressBean.getPostal_city_code();
			debt_destrict = adressBean.getPostal_area_code();
			adress = adressBean.getPostal_addr();

			// A province code of "0" in the bean shows "不限"; otherwise the names are joined with
			// "-", so names A, B and C show as "A-B-C".
			if ("0".equals(debt_province)) {
				tv_adress_area.setText("不限");
			} else {
				tv_adress_area.setText(adressBean.getPostal_province() + "-"
						+ adressBean.getPostal_city() + "-"
						+ adressBean.getPostal_area());
			}
			et_mailing_adress.setText(adress);
			zipCode = adressBean.getPostal_code();
			et_zipcode.setText(zipCode);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			super.onBackPressed();
			break;
		case R.id.tv_titlebar_right:
			adress = et_mailing_adress.getText().toString().trim();
			zipCode = et_zipcode.getText().toString().trim();
			// The checks run in order: region chosen, address non-empty, address passes
			// isValidText, zip non-empty, zip exactly 6 characters. Only the first failure is
			// shown. Length is the only zip check, so "12345a" passes.
			if ("0".equals(debt_province)) {
				BaseToast.showText(Activity_MailingAdress.this, "所在地区必须选择").show();
			} else if (JsonUtils.isEmpty(adress)) {
				BaseToast.showText(Activity_MailingAdress.this, "详细地址为空，请检查").show();
			} else if (!Validator.isValidText(adress)) {
				BaseToast.showText(Activity_MailingAdress.this,
						"不能包含除中文、数字、字母、下划线外的其他字符，请检查").show();
			} else if (JsonUtils.isEmpty(zipCode)) {
				BaseToast.showText(Activity_MailingAdress.this, "邮编为空，请检查").show();
			} else if (zipCode.length() != 6) {
				BaseToast.showText(Activity_MailingAdress.this, "邮编格式输入有误，请重新输入").show();
			} else {
				requestData();
			}
			break;
		case R.id.tv_adress_area:
			// 选择器已显示时不再重复弹出
			if (addressPicker != null && addressPicker.isShowing())
				return;
			// The picker is given tv_adress_area along with the listener; onPick copies only the
			// codes, and requestData later reads the region names back from that view's text.
			addressPicker = AddressPicker.getInstance();
			addressPicker.show(Activity_MailingAdress.this,
					new OnAddressPickListener() {
						@Override
						public void onPick() {
							debt_province = addressPicker.getProvinceCode();
							debt_city = addressPicker.getCityCode();
							debt_destrict = addressPicker.getAreaCode();
						}
					}, tv_adress_area);
			break;
		default:
			break;
		}
	}

	private void requestData() {
		JSONObject jsonObject = new JSONObject();
		try {
			// 通讯地址
			jsonObject.put("update_flg", "2");
			// With province code "0" the three names are sent empty alongside the "0" codes.
			if ("0".equals(debt_province)) {
				// 所在省
				jsonObject.put("postal_province", "");
				// 所在市
				jsonObject.put("postal_city", "");
				// 所在区
				jsonObject.put("postal_area", "");
			} else {
				// Needs the "province-city-area" form, e.g. "A-B-C" gives {"A","B","C"}, and "A-B-"
				// (no area name) gives {"A","B",""}. Fewer than three parts would throw
				// ArrayIndexOutOfBoundsException.
				String[] strs = tv_adress_area.getText().toString().split("-", -1);
				// 所在省
				jsonObject.put("postal_province", strs[0]);
				// 所在市
				jsonObject.put("postal_city", strs[1]);
				// 所在区
				jsonObject.put("postal_area", strs[2]);
			}
			// 所在省的代码
			jsonObject.put("postal_province_code", debt_province);
			// 所在市的代码
			jsonObject.put("postal_city_code", debt_city);
			// 所在县的代码
			jsonObject.put("postal_area_code", debt_destrict);
			// 详细地址
			jsonObject.put("address", adress);
			// 邮编
			jsonObject.put("postal_code", zipCode);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The codes, names, address and zip go in a single request; onSuccess decides whether the
		// screen closes.
		postJson(ApiUrls.userUpdate, jsonObject,
				Activity_MailingAdress.this, 0);
	}

	@Override
	public void onRequest() {
		// The dialog opened here is closed in onSuccess or onError.
		LoadingDialog.show(Activity_MailingAdress.this, "修改中,请稍后...");
	}

	@Override
	public void onSuccess(Object object, ResponseInfo rInfo, String url,
			int actionId) {
		LoadingDialog.dismiss();
		BaseToast.showText(Activity_MailingAdress.this, rInfo.getMsg()).show();
		// The server message is shown for every reply; only "200" closes the screen, and any other
		// status leaves the edits in place.
		if ("200".equals(rInfo.getStatus())) {
			finish();
		}
	}

	@Override
	public void onError(VolleyError error, String url, int actionId) {
		LoadingDialog.dismiss();
		BaseToast.showText(Activity_MailingAdress.this,
				ErrorMessages.getErrorMessage(error, Activity_MailingAdress.this)).show();
	}
}
