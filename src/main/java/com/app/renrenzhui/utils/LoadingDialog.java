/*
 * Keeps a single static loading dialog for the whole app. Every show overload ends in
 * show(Context, View), which first dismisses the current dialog and then builds a new title-less
 * dialog that Back cannot close, so callers must call dismiss when their work ends.
 */
package com.app.renrenzhui.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.app.renrenzhui.R;

/**
 * 加载中对话框；同一时间只有一个，新的 show 会先关掉旧的
 */
public class LoadingDialog {

	private static Dialog dialog;

	public static void show(Context context) {
		show(context, "");
	}

	/**
	 * msg 为空时只显示进度圈
	 */
	public static void show(Context context, String msg) {
		View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		TextView tip = (TextView) view.findViewById(R.id.tipTextView);
		if (tip != null) {
			tip.setText(msg);
			// An empty or null message hides the text view, leaving only the spinner.
			tip.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
		}
		show(context, view);
	}

	/**
	 * 以调用方给出的 View 为内容（如下载进度）
	 */
	public static void show(Context context, View content) {
		// Dismissing first keeps the static field on the newest dialog only; an older one would
		// otherwise stay on screen with nothing left to close it.
		dismiss();
		// Showing a dialog on a finishing Activity fails with a window error, so nothing is shown;
		// the previous dialog has still been dismissed.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Not cancelable: Back and outside taps do not close it, only dismiss does.
		dialog.setCancelable(false);
		dialog.setContentView(content);
		dialog.show();
	}

	/**
	 * 没有显示或所在界面已销毁时什么也不做
	 */
	public static void dismiss() {
		if (dialog == null) {
			return;
		}
		try {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (RuntimeException e) {
			// 界面已销毁，窗口已不在
		}
		// Cleared even when dismiss threw, so later calls do not touch a dead window again.
		dialog = null;
	}
}
