/*
 * Maps a numeric bank code string to its drawable, falling back to a default icon.
 */
package com.app.renrenzhui.utils;

import com.app.renrenzhui.R;

/**
 * 银行代码（"1".."19"，与 R.array.banks 的顺序一致）对应的图标
 */
public class BankIconUtils {

	/**
	 * Code "1" maps to index 0; inserting or reordering entries shifts every code after it.
	 */
	private static final int[] ICONS = { R.drawable.bank_icon_1, R.drawable.bank_icon_2,
			R.drawable.bank_icon_3, R.drawable.bank_icon_4, R.drawable.bank_icon_5,
			R.drawable.bank_icon_6, R.drawable.bank_icon_7, R.drawable.bank_icon_8,
			R.drawable.bank_icon_9, R.drawable.bank_icon_10, R.drawable.bank_icon_11,
			R.drawable.bank_icon_12, R.drawable.bank_icon_13, R.drawable.bank_icon_14,
			R.drawable.bank_icon_15, R.drawable.bank_icon_16, R.drawable.bank_icon_17,
			R.drawable.bank_icon_18, R.drawable.bank_icon_19 };

	/**
	 * 未知代码返回默认图标
	 */
	public static int getBankIcon(String bankCode) {
		try {
			int code = Integer.parseInt(bankCode);
			// Example: "19" gives index 18, the last entry; "0", "20" or negative values fall
			// through to the default icon.
			if (code >= 1 && code <= ICONS.length) {
				return ICONS[code - 1];
			}
		} catch (NumberFormatException e) {
			// 代码为空或不是数字
		}
		return R.drawable.bank_icon_default;
	}
}
