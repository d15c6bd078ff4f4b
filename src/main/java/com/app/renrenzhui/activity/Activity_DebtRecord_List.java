/*
 * Shows the clues supplied for one debt (debt_id from the intent) as a paged list and lets the
 * debt owner act on each one. requestData posts the list request, and onSuccess and onError handle
 * the replies by actionId: 0 for a list page, 1 for a bounty payment and 2 for confirming an
 * executed amount. DebtRecordAdapter reports row actions through ContractActionListener. Some
 * actions open other screens, while payment and amount confirmation ask for the pay password and,
 * on success, reload the list from its first page. The PullDownView footer calls onMore, which
 * fetches the next page using the last row's last_time as cursor.
 */
package com.app.renrenzhui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.app.renrenzhui.R;
import com.app.renrenzhui.adapter.DebtRecordAdapter;
import com.app.renrenzhui.base.BaseActivity;
import com.app.renrenzhui.base.BaseToast;
import com.app.renrenzhui.bean.DebtRecordBean;
import com.app.renrenzhui.bean.ResponseInfo;
import com.app.renrenzhui.config.ApiUrls;
import com.app.renrenzhui.f.ContractActionListener;
import com.app.renrenzhui.http.ErrorMessages;
import com.app.renrenzhui.http.RequestManager;
import com.app.renrenzhui.pay.activity.Activity_Paypwd;
import com.app.renrenzhui.utils.ActionAlertDialog;
import com.app.renrenzhui.utils.DecimalUtils;
import com.app.renrenzhui.utils.JsonUtils;
import com.app.renrenzhui.utils.LoadingDialog;
import com.app.renrenzhui.utils.PasswordEncryptor;
import com.app.renrenzhui.utils.UserHelper;
import com.app.renrenzhui.view.PullDownView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_DebtRecord_List extends BaseActivity implements
		ContractActionListener, RequestManager.RequestCallback, PullDownView.OnPullDownListener
{
	private DebtRecordAdapter adapter_debtRecord_list;
	private ListView lv_search_list;
	/**
	 * Backing list shared with the adapter: requestData may clear it, onSuccess appends to it, and
	 * each change is followed by notifyDataSetChanged.
	 */
	private List<DebtRecordBean> drList = null;
	/**
	 * Paging cursor, where empty means the first page; only onMore sets it, and requestData resets
	 * it to empty right after putting it into the request.
	 */
	private String last_time = "";
	private String debt_id;
	private PullDownView mPullDownView;

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fg,
			Bundle savedInstanceState)
	{
		// Reuses the lawyer list layout, whose PullDownView with id lv_lawyer_list hosts this
		// list.
		setContentView(R.layout.activity_lawyerlist);
		init();
	}

	private void init()
	{
		((TextView) findView(R.id.tv_titlebar_title)).setText("已提供线索列表");
		debt_id = getIntent().getStringExtra("debt_id");
		mPullDownView = (PullDownView) findView(R.id.lv_lawyer_list);
		mPullDownView.setOnPullDownListener(this);
		lv_search_list = mPullDownView.getListView();
		lv_search_list.setDivider(null);
		lv_search_list.setFocusable(false);
		drList = new ArrayList<DebtRecordBean>();
		// The adapter holds this same drList instance, so changes to drList appear after
		// notifyDataSetChanged; the activity itself receives the row actions.
		adapter_debtRecord_list = new DebtRecordAdapter(this, drList);
		adapter_debtRecord_list.setListener(this);
		lv_search_list.setAdapter(adapter_debtRecord_list);
		mPullDownView.enableAutoFetchMore(true, 1);
		// Only footer paging is used here: the pull-down header is hidden and onRefresh is empty.
		mPullDownView.hideHeader();
		mPullDownView.setShowFooter();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloads on every return to this screen, for example after signing a contract or writing
		// an evaluation in an opened activity. last_time is always empty here because requestData
		// resets it after each use, so the list is rebuilt from the first page.
		requestData();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_titlebar_left:
			super.onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * View ids that the switch in onClick handles.
	 */
	public int[] ids = { R.id.tv_titlebar_left };

	private void requestData()
	{
		// A reload (no cursor) clears the list, so its response replaces what was shown; a further
		// page (onMore set last_time) is added to it. The cursor is sent once, so the next reload
		// starts from the first page again.
		if (last_time.isEmpty() && (drList != null) && (!(drList.isEmpty())))
			drList.clear();
		// Refreshes right after a possible clear, so the old rows disappear while the new page
		// loads.
		adapter_debtRecord_list.notifyDataSetChanged();
		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("debt_id", debt_id);
			jsonObject.put("last_time", last_time);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		last_time = "";
		LoadingDialog.show(this, "正在获取已提供线索列表，请稍后...");
		// actionId 0 marks this as a list load for onSuccess and onError.
		postJson(ApiUrls.rewardDebtRecordListAlt, jsonObject, this, 0);
	}

	@Override
	public void onRequest()
	{
	}

	@Override
	public void onSuccess(Object object, ResponseInfo responseInfo,
			String method, int actionId)
	{
		LoadingDialog.dismiss();
		// The status is compared as the string "200"; any other status only shows the server
		// message and changes nothing, whatever the actionId.
		if (responseInfo.getStatus().equals("200"))
			switch (actionId)
			{
			case 0:
				// Appends the parsed page; on a reload requestData has already cleared the list,
				// so this replaces the old rows.
				drList.addAll(JsonUtils.parseList((JSONArray) object,
						DebtRecordBean.class));
				// The empty view is inflated and attached to the list's parent once, when a
				// response leaves the list empty. setEmptyView toggles only views that are already
				// in the layout.
				if (drList.isEmpty() && lv_search_list.getEmptyView() == null)
				{
					View emptyView = LayoutInflater.from(this).inflate(
							R.layout.null_data, null);
					((ViewGroup) (lv_search_list.getParent()))
							.addView(emptyView);
					lv_search_list.setEmptyView(emptyView);
				}
				adapter_debtRecord_list.notifyDataSetChanged();
				// Signals the PullDownView footer that this page has arrived.
				mPullDownView.notifyDidMore();
				break;
			case 1:
				// A successful bounty payment (actionId 1) or amount confirmation (actionId 2)
				// reloads the list from its first page, so the rows show the server's current
				// state.
				requestData();
				break;
			case 2:
				requestData();
				break;
			default:
				break;
			}
		else
			BaseToast.showText(this, responseInfo.getMsg()).show();
	}

	@Override
	public void onError(VolleyError error, String method, int actionId)
	{
		LoadingDialog.dismiss();
		BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this), Toast.LENGTH_LONG)
				.show();
		switch (actionId)
		{
		case 0:
			// Only a failed list load has to end the footer's loading; payment and amount errors
			// just show the toast.
			mPullDownView.notifyDidMore();
			break;

		default:
			break;
		}
	}

	/**
	 * 联系TA
	 */
	@Override
	public void onContact(String userId)
	{
		Intent intent = new Intent(this, Activity_Chat.class);
		intent.putExtra("userId", userId);
		startActivity(intent);
	}

	/**
	 * 制作合同签订表单
	 */
	@Override
	public void onMake_contract(String recordId, String contract_ratio,
			String clue_bond_amount)
	{
		Intent intent = new Intent(this, Activity_Debt_DealContract.class);
		intent.putExtra("record_id", recordId);
		intent.putExtra("contract_ratio", contract_ratio);
		intent.putExtra("clue_bond_amount", clue_bond_amount);
		startActivity(intent);
	}

	/**
	 * 查看已交的合同表单
	 */
	@Override
	public void onCheck_contract(String recordId)
	{
		Intent intent = new Intent();
		intent.setClass(this, CustomWebViewActivity.class);
		// The record id and the saved user's id and token are appended to the page URL as query
		// parameters.
		String url = ApiUrls.rewardContractsDetailPage + "recordId=" + recordId
				+ "&userId=" + UserHelper.getSavedUser().getId() + "&token="
				+ UserHelper.getSavedUser().getToken();
		intent.putExtra("fromType", 0);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	/**
	 * 支付赏金
	 */
	@Override
	public void onPayment(final String recordId, final String acount)
	{
		// A pay_status of "1" means no pay password is set yet, as the dialog text says, so the
		// user is sent to Activity_Paypwd instead of paying.
		if (TextUtils.equals("1", UserHelper.getSavedUser().getPay_status()))
			new ActionAlertDialog(this).builder().setTitle("提示")
					.setMsg("您还没有设置密码，请先设置支付密码！").setNegativeButton("取消", null)
					.setPositiveButton("确认", new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							startActivity(Activity_Paypwd.class);
						}
					}).show();
		else
		{
			final ActionAlertDialog actionAlertDialog = new ActionAlertDialog(
					this).builderPassword();
			actionAlertDialog.setTitle("支付赏金").setMsg("需支付赏金:" + acount + "元")
					.setNegativeButton("取消", null).setPositiveButton("确认", new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							if ((actionAlertDialog.getPassword().isEmpty()))
							{
								BaseToast.showText(
										Activity_DebtRecord_List.this,
										"密码不能为空，请重新输入!").show();
								// An empty password shows a toast and opens a fresh payment dialog
								// by calling onPayment again with the same arguments.
								onPayment(recordId, acount);
							}
							else
							{
								LoadingDialog.show(
										Activity_DebtRecord_List.this,
										"提交中，请稍后...");
								JSONObject json = new JSONObject();
								try
								{
									json.put("clue_id", recordId);
									// The password is encrypted with PasswordEncryptor before it
									// is put into the request, and it is not kept in a field.
									json.put("pay_password",
											PasswordEncryptor
													.encrypt(actionAlertDialog
															.getPassword()));
								}
								catch (JSONException e)
								{
									e.printStackTrace();
								}
								// actionId 1 sends the reply to the reload branch of onSuccess.
								postJson(ApiUrls.confirmCluePayment, json,
										Activity_DebtRecord_List.this, 1);
							}
						}
					}).show();
		}

	}

	/**
	 * 确认执行金额
	 */
	@Override
	public void onDeal_acount(final DebtRecordBean record)
	{
		// Stays "0" if any step below throws, for example on a null or non-numeric amount string.
		String canUseBondAmountString = "0";
		try {
			BigDecimal cluePayAmount = new BigDecimal(record.getClue_pay_amount());  //该线索的支付金额
			BigDecimal clueBondAmount = new BigDecimal(record.getClue_bond_amount()); //该线索的可用托管赏金
			// Usable bond for this clue is the bond amount minus the amount already paid, clamped
			// at zero. A bond of "500" with "120" paid gives 380; a bond of "100" with "150" paid
			// gives −50, shown as 0.
			BigDecimal canUseBondAmount = DecimalUtils.subtractSafe(clueBondAmount, cluePayAmount);

			if(canUseBondAmount.compareTo(BigDecimal.ZERO) < 0){
				canUseBondAmount = BigDecimal.ZERO;
			}
			canUseBondAmountString = String.valueOf(canUseBondAmount);
		}catch (Exception e){}
		StringBuffer msgBuffer = new StringBuffer();
		// The text shows the clue's commission ratio and the usable bond computed above; it only
		// informs, and the entered amount is not checked against it here.
		msgBuffer.append("您确认执行金额的时候，将同时支付给线索提供人“您输入的执行金额”乘以"+record.getClue_comission_ratio()+"%的赏金。");
		msgBuffer.append("请确保您可用的托管赏金(可用的托管赏金="+"该线索的可用托管赏金"+canUseBondAmountString+"元+悬赏单的可用托管赏金)足够支付该赏金。");

		final ActionAlertDialog actionAlertDialog = new ActionAlertDialog(
				this).builderPasswordAmount();
		actionAlertDialog.setTitle("执行金额").setMsg(msgBuffer.toString())
				.setInputHint("请输入执行金额").setUnit("元").setNegativeButton("取消", null)
				.setPositiveButton("确认", new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The amount is checked before the password; each failure shows a toast
						// and reopens a new dialog through onDeal_acount with the same record.
						if ((actionAlertDialog.getInputText().isEmpty()))
						{
							BaseToast.showText(Activity_DebtRecord_List.this,
									"执行金额不能为空!").show();
							onDeal_acount(record);
						}
						else if (actionAlertDialog.getPassword().isEmpty())
						{
							BaseToast.showText(Activity_DebtRecord_List.this,
									"密码不能为空!").show();
							onDeal_acount(record);
						}
						else
						{
							LoadingDialog.show(Activity_DebtRecord_List.this,
									"提交中，请稍后...");
							JSONObject json = new JSONObject();
							try
							{
								json.put("clue_id", record.getRecord_id());
								// The amount is sent as typed, with no numeric parsing here.
								json.put("clue_amount", actionAlertDialog.getInputText());
								json.put("pay_password",
										PasswordEncryptor.encrypt(actionAlertDialog
												.getPassword()));
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
							// Like a payment, actionId 2 reloads the list on success.
							postJson(ApiUrls.confirmClueAmount, json,
									Activity_DebtRecord_List.this, 2);
						}
					}
				}).show();
	}

	/**
	 * 线索评价
	 */
	@Override
	public void onEvaluation(String recordId)
	{
		Intent intent = new Intent(this, Activity_Evaluation.class);
		// Passes this screen's debt_id together with the row's record id.
		intent.putExtra("debt_id", debt_id);
		intent.putExtra("record_id", recordId);
		startActivity(intent);
	}

	@Override
	public void onRefresh()
	{
	}

	@Override
	public void onMore()
	{
		// Uses the last loaded record's last_time as the cursor for the next page; requestData
		// sends it as "last_time". An empty list sends none and so loads the first page.
		if (!drList.isEmpty())
			last_time = drList.get(drList.size() - 1).getLast_time();
		requestData();
	}
}
