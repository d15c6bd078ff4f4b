/*
 * Lists the user's bank cards in one of two modes read from the "from" extra: in mode 0 a long
 * press offers deletion, in mode 1 a tap returns the chosen card to the caller. The list is
 * fetched with postJson as action 0 each time the screen resumes, and a delete is action 1 whose
 * success triggers a fresh fetch, so banks is refilled from the server after each change. The
 * title bar's right label opens Activity_Add_Bank, and the fetch on resume shows a new card when
 * the user comes back.
 */
package com.app.renrenzhui.pay.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.renrenzhui.R;
import com.app.renrenzhui.base.BaseActivity;
import com.app.renrenzhui.base.BaseToast;
import com.app.renrenzhui.bean.ResponseInfo;
import com.app.renrenzhui.config.ApiUrls;
import com.app.renrenzhui.http.RequestManager;
import com.app.renrenzhui.http.ErrorMessages;
import com.app.renrenzhui.pay.adapter.BankAdapter;
import com.app.renrenzhui.pay.bean.BankBean;
import com.app.renrenzhui.utils.ActionSheetDialog;
import com.app.renrenzhui.utils.LoadingDialog;
import com.app.renrenzhui.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_Bank extends BaseActivity implements RequestManager.RequestCallback {
	
	private TextView tv_titlebar_left,tv_titlebar_right;
	private ListView lv_bank;
	
	private BankAdapter adapter;
	// 0为可删除，1为选择银行卡并返回
	private int from=0;
	/**
	 * The adapter is built on this same list object, so changes here show only after
	 * notifyDataSetChanged.
	 */
	private List<BankBean> banks=new ArrayList<BankBean>();
	
	@Override
	public void onCreate(SharedPreferences sp, FragmentManager manager,
			Bundle savedInstanceState) {
		setContentView(R.layout.activity_bank);
		init();
	}
	

	private void init() {

		// With no extra the mode is 0.
		from = getIntent().getIntExtra("from",0);

		findViewById();
	}

	protected void findViewById() {
		tv_titlebar_left = (TextView) findViewById(R.id.tv_titlebar_left);
		tv_titlebar_right = (TextView) findViewById(R.id.tv_titlebar_right);
		lv_bank = (ListView) findViewById(R.id.lv_bank);

		setListner();
	}

	private void setListner() {
		tv_titlebar_left.setOnClickListener(this);
		tv_titlebar_right.setOnClickListener(this);
		
		adapter = new BankAdapter(this, banks);
		adapter.setFrom(from);
		lv_bank.setAdapter(adapter);
		
		lv_bank.setDivider(null);
		lv_bank.setFocusable(false);
		
		lv_bank.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int index, long id) {
				// In mode 1 a long press opens nothing, but returning true still consumes it, so
				// no item click follows.
				if(from==0){
				new ActionSheetDialog(Activity_Bank.this).builder().setCancelable(false)
						.setCanceledOnTouchOutside(false)
						.addSheetItems(getResources().getStringArray(R.array.delete),
								new ActionSheetDialog.OnSheetItemClickListener() {

									@Override
									public void onClick(int which) {
										// Option 0 is delete; the guard keeps at least one card,
										// so with a single card listed only the toast shows and no
										// request goes out.
										switch (which) {
										case 0:
											if(banks.size()<2){
												BaseToast.showText(Activity_Bank.this, "请至少保留一张银行卡！").show();
												break;
											}
											// index is the long-pressed row captured when the
											// sheet opened, read from banks only when the option
											// is tapped.
											deleteData(banks.get(index).getCard_number());
											break;
										}
									}
								}).show();
				}
				return true;
			}
		});	
		
		lv_bank.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (from) {
				case 1:
					Intent data=new Intent();
					// BankBean is Serializable, so it goes in as it is. The caller
					// receives the picked card under the key "bank".
					data.putExtra("bank", banks.get(position));
					setResult(RESULT_OK, data);
					finish();
					break;

				default:
					break;
				}
			}
		});
	
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			super.onBackPressed();
			break;
		case R.id.tv_titlebar_right:
			startActivity(Activity_Add_Bank.class);
			break;
		}
	}
	
	@Override
	protected void onResume() {
		// Clearing first means earlier cards are not shown while the fetch runs, for example after
		// returning from Activity_Add_Bank.
		banks.clear();
		adapter.notifyDataSetChanged();
		requestData();
		super.onResume();
	}
	
	private void requestData() {
		JSONObject jsonObject=new JSONObject();
		// The list request sends an empty body.
		postJson(ApiUrls.zhuipayBankAccount, jsonObject, this, 0);
	}
	
	private void deleteData(String card_number) {
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("card_number", card_number);
		} catch (Exception e) {
			e.printStackTrace();
		}
		postJson(ApiUrls.zhuipayBankRemove, jsonObject, this, 1);
	}

	@Override
	public void onRequest() {
		// This dialog is closed in both onSuccess and onError.
		LoadingDialog.show(this, "数据获取中,请稍后...");
	}

	@Override
	public void onSuccess(Object object, ResponseInfo rInfo, String url,
			int actionId) {
		LoadingDialog.dismiss();
		// Action 0 refills the list from the reply; action 1 fetches it again. A failed
		// response leaves the list as it is.
		if ("200".equals(rInfo.getStatus())) {
			switch (actionId) {
			case 0:
				this.banks.clear();
				banks.addAll(JsonUtils.parseList((JSONArray) object,
						BankBean.class));
				adapter.notifyDataSetChanged();
				break;
			case 1:
				requestData();
				break;
			}
		} else 
			BaseToast.showText(this, rInfo.getMsg()).show();
	}

	@Override
	public void onError(VolleyError error, String url, int actionId) {
		LoadingDialog.dismiss();
		BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this)).show();
	}

}
