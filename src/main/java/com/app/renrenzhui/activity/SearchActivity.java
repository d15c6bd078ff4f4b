/*
 * Collects search filters for debt cases and opens NearbyOrderActivity in search mode (from = 1)
 * with them in a Bundle. Area ids come from an AddressPicker, amount and commission codes from
 * action sheets, and the debtor name from a text field. Each search with a non-empty, new debtor
 * name is stored in private preferences as one "#"-joined string of at most five names, oldest
 * first. onResume shows them newest first in five tappable views, and tapping one searches on that
 * name alone.
 */
package com.app.renrenzhui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.renrenzhui.R;
import com.app.renrenzhui.base.BaseActivity;
import com.app.renrenzhui.utils.ActionSheetDialog;
import com.app.renrenzhui.utils.JsonUtils;
import com.forexpand.addresspicker.AddressPicker;
import com.forexpand.addresspicker.OnAddressPickListener;

public class SearchActivity extends BaseActivity {

	private AddressPicker addressPicker;
	private ActionSheetDialog actionSheetDialog;

	/**
	 * Filters start empty, so any filter the user leaves untouched is sent as an empty string.
	 */
	private String debt_province = "";
	private String debt_city = "";
	private String debt_destrict = "";
	private String debt_price = "";
	private String comission_price = "";
	private String debtor = "";

	private EditText et_search_debtor;
	private TextView tv_search_area, tv_search_creditaCount, tv_search_commission;
	private TextView tv_debetor1, tv_debetor2, tv_debetor3, tv_debetor4, tv_debetor5;
	/**
	 * The five history views in display order; tvs[0] shows the newest entry.
	 */
	private TextView[] tvs;

	private static String KEY_HISTORY = "key_history";

	public int[] ids = { R.id.tv_titlebar_left,R.id.btn_search, R.id.tv_search_area,
			R.id.tv_search_creditaCount, R.id.tv_search_commission, 
			R.id.tv_debetor1, R.id.tv_debetor2, R.id.tv_debetor3, R.id.tv_debetor4, R.id.tv_debetor5 };

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm, Bundle savedInstanceState) {
		setContentView(R.layout.search);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Example: stored "a#b#c" shows c, b and a in tvs[0] to tvs[2]. Views past the number of
		// entries are not changed and keep their layout visibility.
		String[] history = getHistory();
		for (int i = 0; i < history.length; i++) {
			tvs[i].setVisibility(View.VISIBLE);
			tvs[i].setText(history[history.length - 1 - i]);
		}
	}

	private void init() {
		((TextView) findView(R.id.tv_titlebar_title)).setText("搜索案件");
		tv_search_area = (TextView) findView(R.id.tv_search_area);
		tv_search_creditaCount = (TextView) findView(R.id.tv_search_creditaCount);
		tv_search_commission = (TextView) findView(R.id.tv_search_commission);
		et_search_debtor = (EditText) findView(R.id.et_search_debtor);

		tv_debetor1 = (TextView) findView(R.id.tv_debetor1);
		tv_debetor2 = (TextView) findView(R.id.tv_debetor2);
		tv_debetor3 = (TextView) findView(R.id.tv_debetor3);
		tv_debetor4 = (TextView) findView(R.id.tv_debetor4);
		tv_debetor5 = (TextView) findView(R.id.tv_debetor5);
		tvs = new TextView[] { tv_debetor1, tv_debetor2, tv_debetor3, tv_debetor4, tv_debetor5 };

	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored while an action sheet or the address picker is open, so a second
		// dialog cannot open on top of it.
		if (actionSheetDialog != null && actionSheetDialog.isShowing()) {
			return;
		}
		if (addressPicker != null && addressPicker.isShowing()) {
			return;
		}

		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			super.onBackPressed();
			break;
		case R.id.tv_search_area:
			if (addressPicker == null || !addressPicker.isShowing()) {
				addressPicker = AddressPicker.getInstance();
				addressPicker.show(this, new OnAddressPickListener() {

					@Override
					public void onPick() {
						// The area filters are the picker's province, city and district ids, read
						// when a pick is made.
						debt_province = addressPicker.getProvinceId();
						debt_city = addressPicker.getCityId();
						debt_destrict = addressPicker.getDistrictId();
					}
				}, tv_search_area);
			}
			break;
		case R.id.tv_search_creditaCount:
			final String[] items_creditaCount = getResources().getStringArray(R.array.search_items_creditaCount);
			actionSheetDialog = new ActionSheetDialog(this).builder();
			actionSheetDialog.setCancelable(false).setCanceledOnTouchOutside(false).addSheetItems(items_creditaCount, new ActionSheetDialog.OnSheetItemClickListener() {

				@Override
				public void onClick(int which) {
					// JsonUtils.getPriceCode turns the chosen row index into a price code, while
					// the label shows that row's text.
					debt_price = JsonUtils.getPriceCode(which);
					tv_search_creditaCount.setText(items_creditaCount[which]);
				}
			}).show();
			break;
		case R.id.tv_search_commission:
			final String[] items_commission = getResources().getStringArray(R.array.search_items_creditaCount);
			actionSheetDialog = new ActionSheetDialog(this).builder();
			actionSheetDialog.setCancelable(false).setCanceledOnTouchOutside(false).addSheetItems(items_commission, new ActionSheetDialog.OnSheetItemClickListener() {

				@Override
				public void onClick(int which) {
					comission_price = JsonUtils.getPriceCode(which);
					tv_search_commission.setText(items_commission[which]);
				}
			}).show();
			break;
		case R.id.btn_search:
			// History is saved before the search screen opens. The bundle keys match those
			// NearbyOrderActivity reads, with search type and creditor left empty.
			debtor = et_search_debtor.getText().toString();
			saveHistory();
			Bundle bundle = new Bundle();
			bundle.putString("proviceId", debt_province);
			bundle.putString("cityId", debt_city);
			bundle.putString("countyId", debt_destrict);
			bundle.putString("search_type", "");
			bundle.putString("creditaCount", debt_price);
			bundle.putString("commission", comission_price);
			bundle.putString("et_search_creditor", "");
			bundle.putString("et_search_debtor", et_search_debtor.getText().toString());
			Intent intent = new Intent(this, NearbyOrderActivity.class);
			intent.putExtra("bundle", bundle);
			intent.putExtra("from", 1);
			startActivity(intent);
			break;
		case R.id.tv_debetor1:
			jumpOfHistory(tv_debetor1.getText().toString().trim());
			break;
		case R.id.tv_debetor2:
			jumpOfHistory(tv_debetor2.getText().toString().trim());
			break;
		case R.id.tv_debetor3:
			jumpOfHistory(tv_debetor3.getText().toString().trim());
			break;
		case R.id.tv_debetor4:
			jumpOfHistory(tv_debetor4.getText().toString().trim());
			break;
		case R.id.tv_debetor5:
			jumpOfHistory(tv_debetor5.getText().toString().trim());
			break;
		}
	}

	/**
	 * Searches by debtor name alone: every other filter is sent empty, whatever is currently
	 * selected on this screen.
	 */
	private void jumpOfHistory(String debtor) {
		Bundle bundle = new Bundle();
		bundle.putString("proviceId", "");
		bundle.putString("cityId", "");
		bundle.putString("countyId", "");
		bundle.putString("search_type", "");
		bundle.putString("creditaCount", "");
		bundle.putString("commission", "");
		bundle.putString("et_search_creditor", "");
		bundle.putString("et_search_debtor", debtor);
		Intent intent = new Intent(this, NearbyOrderActivity.class);
		intent.putExtra("bundle", bundle);
		intent.putExtra("from", 1);
		startActivity(intent);
	}

	/**
	 * Adds debtor as the newest entry. An empty name, or one already stored, leaves history
	 * unchanged and does not move the match. At five entries the oldest is dropped: "a#b#c#d#e"
	 * plus "f" becomes "b#c#d#e#f".
	 */
	private void saveHistory() {
		if (!debtor.isEmpty()) {
			String[] history = getHistory();
			for (int i = 0; i < history.length; i++) {
				if (debtor.equals(history[i])) {
					return;
				}
			}
			StringBuffer saved = new StringBuffer();
			String[] kept = null;
			if (history.length >= 5) {
				kept = new String[4];
				for (int i = 0; i < kept.length; i++) {
					kept[i] = history[i + 1];
				}
			} else {
				kept = history;
			}
			for (int i = 0; i < kept.length; i++) {
				if (i != 0) {
					saved.append("#");
				}
				saved.append(kept[i]);
			}
			// A separator goes before the new name only when earlier entries were written, so a
			// first entry is stored without any "#".
			if (saved.length() > 0) {
				saved.append("#");
			}
			saved.append(debtor);
			SharedPreferences sp = getSharedPreferences("search_history", Context.MODE_PRIVATE);
			sp.edit().putString(KEY_HISTORY, saved.toString()).commit();
		}
	}

	/**
	 * Splits the stored string on "#". An empty value gives an empty array rather than split's
	 * single empty entry, so callers can loop on the length directly.
	 */
	private String[] getHistory() {
		SharedPreferences sp = getSharedPreferences("search_history", Context.MODE_PRIVATE);
		String stored = sp.getString(KEY_HISTORY, "");
		String[] entries = null;
		if (!stored.isEmpty()) {
			entries = stored.split("#");
		} else {
			entries = new String[] {};
		}
		return entries;
	}
}
