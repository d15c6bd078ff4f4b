/*
 * Builds a non-cancelable custom dialog, and one of the builder methods must be called first,
 * since it inflates the layout and creates the Dialog that every setter and show use.
 * builderInput, builderPassword and builderPasswordAmount each go through builder, then reveal the
 * input row, the password field, or both with a decimal keyboard. Setters return this for
 * chaining. After a button dismisses the dialog, the caller reads what was entered with
 * getInputText and getPassword.
 */
package com.app.renrenzhui.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.app.renrenzhui.R;

/**
 * 提示对话框：普通提示、文字输入、支付密码、金额加支付密码四种样式。
 * 点任一按钮先关闭对话框，再调用该按钮的监听（可为 null）。
 */
public class ActionAlertDialog {

	private Context context;
	private Dialog dialog;
	private TextView tv_title;
	private TextView tv_msg;
	private View ll_input;
	private EditText et_input;
	private TextView tv_unit;
	private EditText et_password;
	private TextView tv_positive;
	private TextView tv_negative;

	public ActionAlertDialog(Context context) {
		this.context = context;
	}

	/**
	 * 普通提示
	 */
	public ActionAlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null);
		tv_title = (TextView) view.findViewById(R.id.dialog_alert_title);
		tv_msg = (TextView) view.findViewById(R.id.dialog_alert_msg);
		ll_input = view.findViewById(R.id.dialog_alert_input_row);
		et_input = (EditText) view.findViewById(R.id.dialog_alert_input);
		tv_unit = (TextView) view.findViewById(R.id.dialog_alert_unit);
		et_password = (EditText) view.findViewById(R.id.dialog_alert_password);
		tv_positive = (TextView) view.findViewById(R.id.dialog_alert_positive);
		tv_negative = (TextView) view.findViewById(R.id.dialog_alert_negative);
		// Every dialog gets a positive button with the default OK label and no listener, so it can
		// always be closed; a later setPositiveButton call replaces the label and the listener.
		setPositiveButton("", null);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The back key does not close the dialog; only a button can.
		dialog.setCancelable(false);
		dialog.setContentView(view);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return this;
	}

	/**
	 * 文字输入
	 */
	public ActionAlertDialog builderInput() {
		builder();
		ll_input.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * 支付密码
	 */
	public ActionAlertDialog builderPassword() {
		builder();
		et_password.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * 金额加支付密码；金额用 getInputText 取
	 */
	public ActionAlertDialog builderPasswordAmount() {
		// Calls builderPassword, which calls builder, so both the password field and the input row
		// end up visible.
		builderPassword();
		ll_input.setVisibility(View.VISIBLE);
		et_input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		return this;
	}

	public ActionAlertDialog setTitle(String title) {
		tv_title.setText(title);
		// A null or empty title hides the view.
		tv_title.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		return this;
	}

	public ActionAlertDialog setMsg(String msg) {
		tv_msg.setText(msg);
		tv_msg.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
		return this;
	}

	public ActionAlertDialog setInputHint(String hint) {
		et_input.setHint(hint);
		return this;
	}

	public ActionAlertDialog setUnit(String unit) {
		tv_unit.setText(unit);
		tv_unit.setVisibility(TextUtils.isEmpty(unit) ? View.GONE : View.VISIBLE);
		return this;
	}

	/**
	 * text 为空时显示"确定"
	 */
	public ActionAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		setButton(tv_positive, TextUtils.isEmpty(text) ? context.getString(R.string.dialog_ok) : text, listener);
		return this;
	}

	/**
	 * text 为空时显示"取消"；不调用则没有取消按钮
	 */
	public ActionAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		setButton(tv_negative, TextUtils.isEmpty(text) ? context.getString(R.string.dialog_cancel) : text, listener);
		tv_negative.setVisibility(View.VISIBLE);
		return this;
	}

	private void setButton(TextView button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener runs, and the listener can still
				// read getInputText and getPassword because the fields keep their text after
				// dismissal.
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}

	public String getInputText() {
		// The amount is trimmed, so "  12.5 " reads "12.5"; the password is not trimmed, so its
		// spaces count.
		return et_input.getText().toString().trim();
	}

	public String getPassword() {
		return et_password.getText().toString();
	}

	public void show() {
		dialog.show();
	}
}
