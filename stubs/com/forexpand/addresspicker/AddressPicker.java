// Stand-in for the address picker library: province, city and district chosen one after another
// from regions.txt beside this class (lines "id<TAB>code<TAB>name<TAB>parentCode").
package com.forexpand.addresspicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class AddressPicker {

	private static final String[] TITLES = { "选择省份", "选择城市", "选择区县" };

	private static List<String[]> regions;

	private AlertDialog dialog;
	private String provinceCode = "", cityCode = "", areaCode = "";
	private String provinceId = "", cityId = "", districtId = "";

	public static AddressPicker getInstance() {
		return new AddressPicker();
	}

	/**
	 * 依次选择省、市、区，把"省-市-区"写入textView，记下代码和编号，然后调用onPick()
	 */
	public void show(Activity activity, OnAddressPickListener listener, TextView textView) {
		choose(activity, 0, new String[3][], listener, textView);
	}

	private void choose(final Activity activity, final int level, final String[][] picked,
			final OnAddressPickListener listener, final TextView textView) {
		String parentCode = level == 0 ? "0" : picked[level - 1][1];
		final List<String[]> items = new ArrayList<String[]>();
		for (String[] region : regions()) {
			if (region[3].equals(parentCode)) {
				items.add(region);
			}
		}
		String[] names = new String[items.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = items.get(i)[2];
		}
		dialog = new AlertDialog.Builder(activity).setTitle(TITLES[level])
				.setItems(names, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						picked[level] = items.get(which);
						if (level < 2) {
							choose(activity, level + 1, picked, listener, textView);
							return;
						}
						provinceId = picked[0][0];
						provinceCode = picked[0][1];
						cityId = picked[1][0];
						cityCode = picked[1][1];
						districtId = picked[2][0];
						areaCode = picked[2][1];
						textView.setText(picked[0][2] + "-" + picked[1][2] + "-" + picked[2][2]);
						listener.onPick();
					}
				}).show();
	}

	private static synchronized List<String[]> regions() {
		if (regions == null) {
			regions = new ArrayList<String[]>();
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						AddressPicker.class.getResourceAsStream("regions.txt"), "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.trim().length() > 0) {
						regions.add(line.split("\t"));
					}
				}
				reader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return regions;
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public String getCityId() {
		return cityId;
	}

	public String getDistrictId() {
		return districtId;
	}
}
