/*
 * Lets the user edit three region slots and three expertise slots, prefilled from the UserBean
 * passed in the intent extras, and saves them to ApiUrls.userUpdate. onCreate inflates the layout,
 * init binds the views and loads the expertise labels, then initIntent fills the slot fields and
 * labels from the user. Clicks open an address picker or an action sheet that overwrites one
 * slot's fields, and the save button builds the JSON body from all twelve fields. The request
 * callbacks show a loading dialog, toast the server message and close the screen only on status
 * "200".
 */
package com.app.renrenzhui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.renrenzhui.R;
import com.app.renrenzhui.base.BaseActivity;
import com.app.renrenzhui.base.BaseToast;
import com.app.renrenzhui.bean.MailingAdressBean;
import com.app.renrenzhui.bean.ResponseInfo;
import com.app.renrenzhui.bean.UserBean;
import com.app.renrenzhui.config.ApiUrls;
import com.app.renrenzhui.http.ErrorMessages;
import com.app.renrenzhui.http.RequestManager;
import com.app.renrenzhui.utils.ActionSheetDialog;
import com.app.renrenzhui.utils.LoadingDialog;
import com.forexpand.addresspicker.AddressPicker;
import com.forexpand.addresspicker.OnAddressPickListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Personal_Made extends BaseActivity implements RequestManager.RequestCallback {

	/**
	 * Labels for the three region slots and the three expertise slots; ids lists these six views
	 * plus the two title-bar buttons that onClick handles.
	 */
	private TextView tv_meinfo_personal_area1, tv_meinfo_personal_area2,
			tv_meinfo_personal_area3, tv_meinfo_personal_business1,
			tv_meinfo_personal_business2,tv_meinfo_personal_business3;
	public int[] ids = { R.id.tv_titlebar_left, R.id.tv_titlebar_right,
			R.id.tv_meinfo_personal_area1,R.id.tv_meinfo_personal_area2,R.id.tv_meinfo_personal_area3,R.id.tv_meinfo_personal_business1,R.id.tv_meinfo_personal_business2,R.id.tv_meinfo_personal_business3
	};
	private AddressPicker addressPicker;
	private ActionSheetDialog actionSheetDialog;
	private String[] persional_items_business;
	private List<MailingAdressBean> private_custom_addr;
	private UserBean user;
	/**
	 * Each region slot keeps its province, city and district codes as strings; "0" is the default,
	 * so a slot that is never filled is sent as "0,0,0".
	 */
	private String debt_province1 = "0";
	private String debt_city1 = "0";
	private String debt_destrict1 = "0";
	private String debt_province2 = "0";
	private String debt_city2 = "0";
	private String debt_destrict2 = "0";
	private String debt_province3 = "0";
	private String debt_city3 = "0";
	private String debt_destrict3 = "0";
	/**
	 * Each expertise slot holds an index into persional_items_business as a decimal string, for
	 * example "2" for the third entry; "0" is sent if nothing is chosen.
	 */
	private String psonBusiness1 = "0";
	private String psonBusiness2 = "0";
	private String psonBusiness3 = "0";

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fManager,
			Bundle savedInstanceState) {
		// The layout must be set before init, because findView looks the views up in it.
		setContentView(R.layout.activity_meinfo_personal_made);
		init();
		// Runs after init, since it writes to the TextViews and indexes persional_items_business,
		// which init sets.
		initIntent();
	}

	private void init() {
		((TextView) findView(R.id.tv_titlebar_title)).setText("我的关注");
		((TextView) findView(R.id.tv_titlebar_right)).setText("保存");
		tv_meinfo_personal_area1 = (TextView) findView(R.id.tv_meinfo_personal_area1);
		tv_meinfo_personal_area2 = (TextView) findView(R.id.tv_meinfo_personal_area2);
		tv_meinfo_personal_area3 = (TextView) findView(R.id.tv_meinfo_personal_area3);
		tv_meinfo_personal_business1 = (TextView) findView(R.id.tv_meinfo_personal_business1);
		tv_meinfo_personal_business2 = (TextView) findView(R.id.tv_meinfo_personal_business2);
		tv_meinfo_personal_business3=(TextView) findView(R.id.tv_meinfo_personal_business3);
		persional_items_business = getResources().getStringArray(
				R.array.persional_items_business);

	}

	private void initIntent() {

		try {
			// A missing extras bundle, missing user or null getter result throws
			// NullPointerException, which the catch below swallows; fields already set before the
			// throw keep their new values and the rest keep their defaults.
			user = (UserBean) getIntent().getExtras().getSerializable("user");
			private_custom_addr = user.getPrivate_custom_addr();
			// List entries fill the slots by position: entry 0 goes to slot 1, entry 1 to slot 2,
			// entry 2 to slot 3.
			if (null != private_custom_addr) {
				if (private_custom_addr.size() > 0) {
					debt_province1 = private_custom_addr.get(0)
							.getPostal_province_code();
					debt_city1 = private_custom_addr.get(0)
							.getPostal_city_code();
					debt_destrict1 = private_custom_addr.get(0)
							.getPostal_area_code();
					// Province code "0" shows a fixed label; otherwise the names are joined with
					// hyphens, so a province P, city C and area A show as "P-C-A".
					if ("0".equals(debt_province1)) {
						tv_meinfo_personal_area1.setText("不限");
					} else {
						tv_meinfo_personal_area1.setText(private_custom_addr
								.get(0).getPostal_province()
								+ "-"
								+ private_custom_addr.get(0).getPostal_city()
								+ "-"
								+ private_custom_addr.get(0).getPostal_area());
					}

				}

				if (private_custom_addr.size() > 1) {

					debt_province2 = private_custom_addr.get(1)
							.getPostal_province_code();
					debt_city2 = private_custom_addr.get(1)
							.getPostal_city_code();
					debt_destrict2 = private_custom_addr.get(1)
							.getPostal_area_code();
					if ("0".equals(debt_province2)) {
						tv_meinfo_personal_area2.setText("不限");
					} else {
						tv_meinfo_personal_area2.setText(private_custom_addr
								.get(1).getPostal_province()
								+ "-"
								+ private_custom_addr.get(1).getPostal_city()
								+ "-"
								+ private_custom_addr.get(1).getPostal_area());

					}

				}

				// Slot 3 is filled only when the list has exactly three entries.
				if (private_custom_addr.size() == 3) {
					debt_province3 = private_custom_addr.get(2)
							.getPostal_province_code();
					debt_city3 = private_custom_addr.get(2)
							.getPostal_city_code();
					debt_destrict3 = private_custom_addr.get(2)
							.getPostal_area_code();
					if ("0".equals(debt_province3)) {
						tv_meinfo_personal_area3.setText("不限");
					} else {
						tv_meinfo_personal_area3.setText(private_custom_addr
								.get(2).getPostal_province()
								+ "-"
								+ private_custom_addr.get(2).getPostal_city()
								+ "-"
								+ private_custom_addr.get(2).getPostal_area());

					}

				}

				// The stored value is parsed as an index into persional_items_business, so it must
				// be a decimal number inside the array's range; only NullPointerException is
				// caught here.
				if (!user.getExpertise_1().isEmpty()) {
					psonBusiness1 = user.getExpertise_1();
					tv_meinfo_personal_business1
							.setText(persional_items_business[Integer
									.parseInt(psonBusiness1)]);
				}

				if (!user.getExpertise_2().isEmpty()) {
					psonBusiness2 = user.getExpertise_2();
					tv_meinfo_personal_business2
							.setText(persional_items_business[Integer
									.parseInt(psonBusiness2)]);
				}
				
				if (!user.getExpertise_3().isEmpty()) {
					psonBusiness3 = user.getExpertise_3();
					tv_meinfo_personal_business3
							.setText(persional_items_business[Integer
									.parseInt(psonBusiness3)]);
				}
			}

		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		// While an action sheet or the address picker is showing, every click, including back and
		// save, is ignored.
		if (actionSheetDialog != null && actionSheetDialog.isShowing()) { // 禁掉其他的操作
			return;
		}
		if (addressPicker != null && addressPicker.isShowing()) { // 禁掉其他的操作
			return;
		}
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			super.onBackPressed();
			break;
		case R.id.tv_titlebar_right:
			requestData();
			break;

		case R.id.tv_meinfo_personal_area1:
			// The listener reads the codes back from the addressPicker field once a place is
			// picked. The label TextView is handed to the picker, and the listener itself only
			// stores the codes.
			addressPicker = AddressPicker.getInstance();
			addressPicker.show(this, new OnAddressPickListener() {
				@Override
				public void onPick() {
					debt_province1 = addressPicker.getProvinceCode();
					debt_city1 = addressPicker.getCityCode();
					debt_destrict1 = addressPicker.getAreaCode();
				}
			}, tv_meinfo_personal_area1);
			break;

		case R.id.tv_meinfo_personal_area2:
			addressPicker = AddressPicker.getInstance();
			addressPicker.show(this, new OnAddressPickListener() {
				@Override
				public void onPick() {
					debt_province2 = addressPicker.getProvinceCode();
					debt_city2 = addressPicker.getCityCode();
					debt_destrict2 = addressPicker.getAreaCode();

				}
			}, tv_meinfo_personal_area2);
			break;
		case R.id.tv_meinfo_personal_area3:
			addressPicker = AddressPicker.getInstance();
			addressPicker.show(this, new OnAddressPickListener() {
				@Override
				public void onPick() {
					debt_province3 = addressPicker.getProvinceCode();
					debt_city3 = addressPicker.getCityCode();
					debt_destrict3 = addressPicker.getAreaCode();

				}
			}, tv_meinfo_personal_area3);
			break;
		case R.id.tv_meinfo_personal_business1:
			// The sheet cannot be cancelled by the back key or by an outside touch. The item index
			// which points into the same array that supplies the sheet items, so the stored index
			// and the shown label always match.
			actionSheetDialog = new ActionSheetDialog(this).builder();
			actionSheetDialog
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.addSheetItems(persional_items_business,
							new ActionSheetDialog.OnSheetItemClickListener() {

								@Override
								public void onClick(int which) {
									psonBusiness1 = "" + which;
									tv_meinfo_personal_business1
											.setText(persional_items_business[which]);
								}
							}).show();
			break;

		case R.id.tv_meinfo_personal_business2:
			actionSheetDialog = new ActionSheetDialog(this).builder();
			actionSheetDialog
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.addSheetItems(persional_items_business,
							new ActionSheetDialog.OnSheetItemClickListener() {

								@Override
								public void onClick(int which) {
									psonBusiness2 = "" + which;
									tv_meinfo_personal_business2
											.setText(persional_items_business[which]);

								}
							}).show();

			break;
		case R.id.tv_meinfo_personal_business3:
			// The constructed dialog is kept in actionSheetDialog so the guard at the top of
			// onClick can check whether it is showing.
			actionSheetDialog=new  ActionSheetDialog(this);actionSheetDialog.builder()
			.setCancelable(false)
			.setCanceledOnTouchOutside(false)
			.addSheetItems(persional_items_business, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					
					psonBusiness3 = "" + which;
					tv_meinfo_personal_business3.setText(persional_items_business[which]);

				}
			}).show();
			break;
		default:
			break;
		}

	}

	private void requestData() {

		// With expertise 1 set to "1", region 1 set to codes 11, 1101, 110101 and nothing else
		// chosen, the body is
		// {"update_flg":"3","expertises":["1","0","0"],"private_custom_parts":["11,1101,110101","0,0,0","0,0,0"]}.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("update_flg", "3");
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(psonBusiness1);
			jsonArray.put(psonBusiness2);
			jsonArray.put(psonBusiness3);
			jsonObject.put("expertises", jsonArray);

			JSONArray partsArray = new JSONArray();
			partsArray.put(debt_province1 + "," + debt_city1 + ","
					+ debt_destrict1);
			partsArray.put(debt_province2 + "," + debt_city2 + ","
					+ debt_destrict2);
			partsArray.put(debt_province3 + "," + debt_city3 + ","
					+ debt_destrict3);
			jsonObject.put("private_custom_parts", partsArray);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Action id 0; the result comes back through onRequest, onSuccess or onError below.
		postJson(ApiUrls.userUpdate, jsonObject, this, 0);

	}

	@Override
	public void onRequest() {
		LoadingDialog.show(this, "保存中,请稍后...");
	}

	@Override
	public void onSuccess(Object object, ResponseInfo rInfo, String url,
			int actionId) {
		LoadingDialog.dismiss();
		BaseToast.showText(this, rInfo.getMsg()).show();
		// The message is shown whatever the status; only "200" closes the screen, otherwise the
		// edits stay on screen so the user can retry.
		if ("200".equals(rInfo.getStatus())) {
			finish();
		}
	}

	@Override
	public void onError(VolleyError error, String url, int actionId) {
		// The loading dialog opened in onRequest is closed before the error text is shown.
		LoadingDialog.dismiss();
		BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this))
				.show();
	}

}
