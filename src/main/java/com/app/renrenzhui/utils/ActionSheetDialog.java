/*
 * Builds a list of choices anchored at the bottom at full width, with a cancel row. builder must
 * run before the other methods because it creates the Dialog and the item container. addSheetItems
 * appends one row per string, and each row reports its index. It can be called more than once, and
 * each call numbers its items from 0 again.
 */
package com.app.renrenzhui.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.renrenzhui.R;

/**
 * 底部弹出的选项列表加"取消"；点选项先关闭，再回调它的下标（从 0 开始）
 */
public class ActionSheetDialog {

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private Context context;
	private Dialog dialog;
	private View sv_items;
	private LinearLayout ll_items;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_sheet, null);
		sv_items = view.findViewById(R.id.dialog_sheet_scroll);
		ll_items = (LinearLayout) view.findViewById(R.id.dialog_sheet_items);
		// Cancel only dismisses the dialog; no listener is told.
		view.findViewById(R.id.dialog_sheet_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItems(String[] items, final OnSheetItemClickListener listener) {
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int i = 0; i < items.length; i++) {
			// The index is copied into a final local so each click listener keeps its own value
			// rather than the loop variable.
			final int which = i;
			TextView item = (TextView) inflater.inflate(R.layout.dialog_sheet_item, ll_items, false);
			item.setText(items[i]);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (listener != null) {
						listener.onClick(which);
					}
				}
			});
			ll_items.addView(item);
		}
		// 选项多时（如民族）列表限高半屏，可滚动
		if (ll_items.getChildCount() > 7) {
			ViewGroup.LayoutParams params = sv_items.getLayoutParams();
			// More than seven rows caps the scroll view at half the screen height, for example 960
			// pixels on a display 1920 pixels tall; the count includes rows from all calls so far.
			params.height = context.getResources().getDisplayMetrics().heightPixels / 2;
			sv_items.setLayoutParams(params);
		}
		return this;
	}

	public void show() {
		dialog.show();
	}

	public boolean isShowing() {
		// Returns false before builder has created a dialog.
		return dialog != null && dialog.isShowing();
	}
}
