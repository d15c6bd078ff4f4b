/*
 * Keeps one draft case and its picked images in the private preference file "config_RewardUtils".
 * saveCase flattens a CaseBean into fixed keys, with one group per debtor slot, and getCase
 * rebuilds a CaseBean from those same keys, so both must build key names the same way. saveImages
 * and getImagePaths share a "size" count plus indexed "imagePath" keys, and getImages wraps those
 * paths in ImageItem objects. All helpers go through one lazily opened SharedPreferences held in a
 * static field, and clearAll empties the whole file.
 */
package com.app.renrenzhui.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.renrenzhui.base.BaseApplication;
import com.app.renrenzhui.bean.CaseBean;
import com.app.renrenzhui.bean.DebtorBean;
import com.app.renrenzhui.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Sharedpreferences类
 * 
 */
public class CasePrefs {
	/**
	 * Opened by whichever helper runs first and then reused for the life of the process; once it
	 * is set, the Context passed to later calls is not used.
	 */
	private static SharedPreferences prefs;

	/**
	 * Each write uses commit(), so it finishes on disk before returning. Saving a null value
	 * removes the key, which saveCase relies on to clear debtor slots.
	 */
	public static void saveString(Context context, String key, String value) {
		if (prefs == null)
			prefs = context.getSharedPreferences("config_RewardUtils",
					Context.MODE_PRIVATE);
		prefs.edit().putString(key, value).commit();
	}

	public static void saveInt(Context context, String key, int value) {
		if (prefs == null)
			prefs = context.getSharedPreferences("config_RewardUtils",
					Context.MODE_PRIVATE);
		prefs.edit().putInt(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		if (prefs == null)
			prefs = context.getSharedPreferences("config_RewardUtils",
					Context.MODE_PRIVATE);
		return prefs.getString(key, defValue);
	}

	public static int getInt(Context context, String key, int defValue) {
		if (prefs == null)
			prefs = context.getSharedPreferences("config_RewardUtils",
					Context.MODE_PRIVATE);
		return prefs.getInt(key, defValue);
	}

	/**
	 * Resets AppConstants.rewardState to 0 before wiping every key in this file, so the saved case
	 * and the image list are lost together.
	 */
	public static void clearAll(Context context) {
		AppConstants.rewardState = 0;
		if (prefs == null)
			prefs = context.getSharedPreferences("config_RewardUtils",
					Context.MODE_PRIVATE);
		prefs.edit().clear().commit();
	}

	/**
	 * Writes the count under "size" and each path under "imagePath0", "imagePath1" and so on; for
	 * example, two images give size=2, imagePath0 and imagePath1. Keys left from an earlier,
	 * longer list are not removed, but readers stop at "size", so those keys are never read back.
	 */
	public static void saveImages(ArrayList<ImageItem> images) {
		Context context = BaseApplication.getInstance()
				.getApplicationContext();
		if (images.size() > 0) {
			int size = images.size();
			saveInt(context, "size", size);
			for (int i = 0; i < images.size(); i++) {
				saveString(context, "imagePath" + i, images.get(i)
						.getImagePath());
			}
		} else {
			saveInt(context, "size", 0);
		}

	}

	public static ArrayList<String> getImagePaths() {
		Context context = BaseApplication.getInstance()
				.getApplicationContext();
		// The count decides how many indexed keys are read; a missing count gives 0 and an empty
		// list.
		int size = getInt(context, "size", 0);
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			// A missing path key comes back as an empty string rather than being skipped, so the
			// list always has exactly "size" entries.
			String item = getString(context, "imagePath" + i, "");
			list.add(item);
		}
		return list;
	}

	/**
	 * Builds ImageItem objects that carry only the stored path. getImagePaths is called again for
	 * the loop bound and for each item, so each call rereads the preferences.
	 */
	public static ArrayList<ImageItem> getImages() {
		ArrayList<ImageItem> list = new ArrayList<ImageItem>();
		for (int i = 0; i < getImagePaths().size(); i++) {
			ImageItem item = new ImageItem();
			item.setImagePath(getImagePaths().get(i));
			list.add(item);
		}

		return list;
	}

	/**
	 * Debtor slot i uses the plain key for i=0 and appends i+1 otherwise: slot 0 writes
	 * "debter_name", slot 1 "debter_name2" and slot 2 "debter_name3". Address keys insert
	 * "_"+(i+1) before the address number, so slot 0 address 1 is "debter_address_code_1" and slot
	 * 1 address 1 is "debter_address_code_2_1". getCase must build keys the same way.
	 */
	public static void saveCase(CaseBean bean) {
		Context context = BaseApplication.getInstance()
				.getApplicationContext();
		// Only debtors in the list are written; the name of each slot past the list is removed
		// below, so getCase skips it. getCase reads three slots, so debtors past the third are
		// stored but not loaded.
		for (int i = 0; i < bean.getDebtorBeans().size(); i++) {
			//拼装第几个义务人的键名
			saveString(
					context,
					"debter_name"
							+ (i > 0 ? (i + 1)
									: ""), bean.getDebtorBeans().get(i)
							.getDebter_name());
			saveString(
					context,
					"debter_number"
							+ (i > 0 ? (i + 1)
									: ""), bean.getDebtorBeans().get(i)
							.getDebter_number());
			saveString(
					context,
					"corporation_name"
							+ (i > 0 ? (i + 1)
									: ""), bean.getDebtorBeans().get(i)
							.getCorporation_name());
			saveString(
					context,
					"corporation_number"
							+ (i > 0 ? (i + 1)
									: ""), bean.getDebtorBeans().get(i)
							.getCorporation_number());
			saveString(
					context,
					"telephone"
							+ (i > 0 ? (i + 1)
									: ""), bean.getDebtorBeans().get(i)
							.getTelephone());
			// 第一 地址
			saveString(
					context,
					"debter_address_code"
							+ (i > 0 ? ("_" + (i + 1)) : "") + "_1",
					bean.getDebtorBeans().get(i).getDebter_address_code_1());
			saveString(
					context,
					"debter_address_brief"
							+ (i > 0 ? ("_" + (i + 1)) : "") + "_1",
					bean.getDebtorBeans().get(i).getDebter_address_brief_1());
			saveString(
					context,
					"debter_address_detail"
							+ (i > 0 ? ("_" + (i + 1)) : "") + "_1",
					bean.getDebtorBeans().get(i).getDebter_address_detail_1());
			// 第二 地址
			saveString(
					context,
					"debter_address_code"
							+ (i > 0 ? ("_" + (i + 1)) : "") + "_2",
					 bean.getDebtorBeans().get(i).getDebter_address_code_2());
			// Slot 0's "debter_address_brief_2" cannot clash with slot 1's keys, because those
			// always end in a second suffix such as "_2_1".
			saveString(
					context,
					"debter_address_brief"
							+ (i > 0 ? ("_" + (i + 1)) : "") + "_2",
					 bean.getDebtorBeans().get(i).getDebter_address_brief_2());
			saveString(
					context,
					"debter_address_detail"
							+ (i > 0 ? ("_" + (i + 1)) : "") + "_2",
					 bean.getDebtorBeans().get(i).getDebter_address_detail_2());
			// 第三 地址
			saveString(
					context,
					"debter_address_code"
							+ (i > 0 ? ("_" + (i + 1)) : "") + "_3",
					 bean.getDebtorBeans().get(i).getDebter_address_code_3());
			saveString(
					context,
					"debter_address_brief"
							+ (i > 0 ? ("_" + (i + 1)) : "") + "_3",
					bean.getDebtorBeans().get(i).getDebter_address_brief_3());
			saveString(
					context,
					"debter_address_detail"
							+ (i > 0 ? ("_" + (i + 1)) : "") + "_3",
					bean.getDebtorBeans().get(i).getDebter_address_detail_3());

		}
		// Runs from the list size up to 3; for example, one debtor clears "debter_name2" and
		// "debter_name3", and three or more debtors skip the loop. That slot's other keys keep
		// their old values, but without a name they are not read.
		for (int i = bean.getDebtorBeans().size(); i < 3; i++) {
			saveString(context, "debter_name"
					+ (i > 0 ? (i + 1) : ""), null);
		}
		// Case-wide fields use fixed keys with no slot suffix. A null getter result removes the
		// key, so getCase later reads it as an empty string.
		saveString(context, "debt_category",
				bean.getDebt_category());
		saveString(context, "debt_category_extra",
				bean.getDebt_category_extra());
		saveString(context, "debt_category_code",
				bean.getDebt_category_code());
		saveString(context, "debt_price",
				bean.getDebt_price());
		saveString(context, "debt_principal",
				bean.getDebt_principal());
		saveString(context, "debt_derivative",
				bean.getDebt_derivative());
		saveString(context, "debt_time",
				bean.getDebt_time());
		saveString(context, "judgment_court",
				bean.getJudgment_court());
		saveString(context, "judgment_number",
				bean.getJudgment_number());
		saveString(context, "claim", bean.getClaim());
		saveString(context, "debt_bond", bean.getDebt_bond());
		saveString(context, "debt_bond_ratio", bean.getDebt_bond_ratio());
		saveString(context, "debt_reward",
				bean.getDebt_reward());
		saveString(context, "debt_reward_code",
				bean.getDebt_reward_code());
		saveString(context, "fulfil_term",
				bean.getFulfil_term());

		saveString(context, "fulfil_term_number",
				bean.getFulfil_term_number());

	}

	/**
	 * Returns a new CaseBean even when nothing was saved; every string field then comes back empty
	 * and the debtor list is empty, never null.
	 */
	public static CaseBean getCase() {
		CaseBean bean = new CaseBean();
		Context context = BaseApplication.getInstance()
				.getApplicationContext();
		List<DebtorBean> debtorBeans = new ArrayList<DebtorBean>();
		// All three slots are checked without stopping at a gap. If only "debter_name3" is set,
		// the result holds one debtor, built from the third slot's keys, at list index 0.
		for (int i = 0; i < 3; i++) {
			//拼装第几个义务人的键名
			if (!"".equals(getString(
					context,
					"debter_name"
							+ (i > 0 ? (i + 1) : ""), ""))) {
				// Reached only when the slot's name is non-empty. A debtor saved with an empty
				// name is dropped here even though its other fields were written.
				DebtorBean debtorBean = new DebtorBean();
				debtorBean.setDebter_name(getString(
						context,
						"debter_name"
								+ (i > 0 ? (i + 1)
										: ""), ""));
				debtorBean.setDebter_number(getString(
						context,
						"debter_number"
								+ (i > 0 ? (i + 1)
										: ""), ""));
				debtorBean.setCorporation_name(getString(
						context,
						"corporation_name"
								+ (i > 0 ? (i + 1)
										: ""), ""));
				debtorBean.setCorporation_number(getString(
						context,
						"corporation_number"
								+ (i > 0 ? (i + 1)
										: ""), ""));
				debtorBean.setTelephone(getString(
						context,
						"telephone"
								+ (i > 0 ? (i + 1)
										: ""), ""));
				// 第一 地址
				debtorBean.setDebter_address_code_1(getString(
						context,
						"debter_address_code"
								+ (i > 0 ? ("_" + (i + 1)) : "") + "_1",
						""));
				debtorBean.setDebter_address_code_2(getString(
						context,
						"debter_address_code"
								+ (i > 0 ? ("_" + (i + 1)) : "") + "_2",
						""));
				debtorBean.setDebter_address_code_3(getString(
						context,
						"debter_address_code"
								+ (i > 0 ? ("_" + (i + 1)) : "") + "_3",
						""));
				debtorBean.setDebter_address_brief_1(getString(
						context,
						"debter_address_brief"
								+ (i > 0 ? ("_" + (i + 1)) : "") + "_1",
						""));
				debtorBean.setDebter_address_brief_2(getString(
						context,
						"debter_address_brief"
								+ (i > 0 ? ("_" + (i + 1)) : "") + "_2",
						""));
				debtorBean.setDebter_address_brief_3(getString(
						context,
						"debter_address_brief"
								+ (i > 0 ? ("_" + (i + 1)) : "") + "_3",
						""));
				debtorBean.setDebter_address_detail_1(getString(
						context,
						"debter_address_detail"
								+ (i > 0 ? ("_" + (i + 1)) : "") + "_1",
						""));
				debtorBean.setDebter_address_detail_2(getString(
						context,
						"debter_address_detail"
								+ (i > 0 ? ("_" + (i + 1)) : "") + "_2",
						""));
				debtorBean.setDebter_address_detail_3(getString(
						context,
						"debter_address_detail"
								+ (i > 0 ? ("_" + (i + 1)) : "") + "_3",
						""));

				debtorBeans.add(debtorBean);
			}

		}
		// Debtors come back in slot order, so the first three entries of a list passed to saveCase
		// keep their original order.
		bean.setDebtorBeans(debtorBeans);

		// Each field is read with an empty-string default, so a key that was removed by a null
		// save or never written looks the same as an empty value.
		bean.setDebt_category(getString(context, "debt_category",
				""));
		bean.setDebt_category_code(getString(context,
				"debt_category_code", ""));
		bean.setDebt_category_extra(getString(context,
				"debt_category_extra", ""));
		bean.setDebt_price(getString(context, "debt_price", ""));
		bean.setDebt_principal(getString(context,
				"debt_principal", ""));
		bean.setDebt_derivative(getString(context,
				"debt_derivative", ""));
		bean.setDebt_time(getString(context, "debt_time", ""));
		bean.setJudgment_court(getString(context,
				"judgment_court", ""));
		bean.setJudgment_number(getString(context,
				"judgment_number", ""));
		bean.setClaim(getString(context, "claim", ""));
		bean.setDebt_bond(getString(context, "debt_bond", ""));
		bean.setDebt_bond_ratio(getString(context, "debt_bond_ratio", ""));
		bean.setDebt_reward(getString(context,
				"debt_reward", ""));
		bean.setDebt_reward_code(getString(context,
				"debt_reward_code", ""));
		bean.setFulfil_term(getString(context,
				"fulfil_term", ""));

		bean.setFulfil_term_number(getString(context,
				"fulfil_term_number", ""));
		return bean;
	}
}
