/*
 * Shows the user's profile page: a header with avatar, nickname and level above a list of eleven
 * menu rows built from three parallel arrays. findViews fills mList through initData, adds the
 * header and attaches the adapter. onResume and onTabChange then recompute the new-item badge on
 * row 6 from the application's appoint count and rebuild the adapter each time. Row clicks map
 * list positions to screens, with the header counted as position 0. Both refresh paths rely on
 * findViews having run first, because they index mList and use listView without a null check.
 */
package com.app.renrenzhui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.renrenzhui.MainActivity;
import com.app.renrenzhui.R;
import com.app.renrenzhui.adapter.MeListAdapter;
import com.app.renrenzhui.activity.Activity_About;
import com.app.renrenzhui.activity.Activity_Favourite;
import com.app.renrenzhui.activity.Activity_MyOrder;
import com.app.renrenzhui.activity.Activity_Point_Order;
import com.app.renrenzhui.activity.Activity_Reward;
import com.app.renrenzhui.activity.Activity_Setting;
import com.app.renrenzhui.activity.MeInfoActivity;
import com.app.renrenzhui.base.BaseApplication;
import com.app.renrenzhui.base.BaseFragment;
import com.app.renrenzhui.bean.MeListInfo;
import com.app.renrenzhui.pay.activity.Activity_Pay;
import com.app.renrenzhui.utils.FileNameUtils;
import com.app.renrenzhui.utils.UserHelper;

import java.util.ArrayList;
import java.util.List;

public class MeFragment extends BaseFragment {
	public int ids[] = { R.id.me_listview,


		R.id.tv_titlebar_title };

	private TextView nickName, level;
	private ListView listView = null;
	private List<MeListInfo> mList = null;
	private ImageView headImg = null;
	/**
	 * Title, imgId and Content are read by the same index in initData, so all three must keep the
	 * same length (eleven) and order; the entries with an empty title and image 0 (indexes 0, 2
	 * and 8) have no click case.
	 */
	private final String Title[] = { "", "追付宝", "", "我的收藏", "委托追债-已成交",
			"委托追债-商谈中", "委托追债-定向受托", "强执悬赏", "", "关于人人追", "设置" };
	private final int[] imgId = { 0, R.drawable.mine_icon_pay, 0,
			R.drawable.mine_icon_favorite, R.drawable.mine_icon_myorder,
			R.drawable.mine_icon_running, R.drawable.mine_icon_directed,
			R.drawable.mine_icon_reward, 0, R.drawable.mine_icon_about,
			R.drawable.mine_icon_settings };
	private final String Content[] = { "", "余额、提现、充值、绑卡", "", "我收藏的订单", "", "",
			"", "征集案件线索", "", "", "" };
	private MeListAdapter meAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, SharedPreferences sp,
			Bundle savedInstanceState) {
		final View root = inflater.inflate(R.layout.me, null);
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The header views are only assigned in getHeadView, so before findViews has run there is
		// nothing to refresh.
		if (nickName != null) {
			nickName.setText(UserHelper.getSavedUser().getNick());
		}
		if (headImg != null) {
			FileNameUtils.imageLoader.displayImage(UserHelper.getSavedUser()
					.getFace_uri(), headImg, FileNameUtils.displayOptions);
		}

		// Index 6 is the 委托追债-定向受托 row: any positive count marks it as new, and zero or a negative
		// value clears it. A new adapter is then set so the list redraws with the changed flag.
		int appoint_count = ((BaseApplication) getActivity().getApplication())
				.getAppoint_count();
		if (appoint_count > 0) {
			mList.get(6).setHasNew(true);
		} else {
			mList.get(6).setHasNew(false);
		}
		meAdapter = new MeListAdapter(getActivity(), mList);
		listView.setAdapter(meAdapter);
	}

	@Override
	public void findViews() {
		initData();
		listView = findView(R.id.me_listview);
		// Passing false makes the header unselectable, but it still takes list position 0, which
		// shifts every row in onItemClick by one.
		listView.addHeaderView(getHeadView(), null, false);
		meAdapter = new MeListAdapter(getActivity(), mList);
		listView.setAdapter(meAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// A position is the mList index plus one because of the header. For example, position 7 is
		// index 6, the directed-entrust row, and opens Activity_Point_Order. Positions 1, 3 and 9
		// are the empty-title rows and have no case, so clicks there do nothing.
		switch (position) {
		// The pay screen opens only when checkAuthenticated returns true.
		case 2:
			if (UserHelper.checkAuthenticated(getActivity())) {
				startActivity(Activity_Pay.class);
			}
			return;
		case 4:
			startActivity(Activity_Favourite.class);
			break;

		case 5:
			Intent intent1 = new Intent(getActivity(), Activity_MyOrder.class);
			// Both order rows open the same screen: index 4 (已成交) passes deal_flg "1" and index 5
			// (商谈中) passes "0".
			intent1.putExtra("deal_flg", "1");
			startActivity(intent1);
			break;
		case 6:
			Intent intent = new Intent(getActivity(), Activity_MyOrder.class);
			intent.putExtra("deal_flg", "0");
			startActivity(intent);
			break;
		case 7:

			startActivity(Activity_Point_Order.class);
			break;
		case 8:
			startActivity(Activity_Reward.class);
			break;
		case 10:
			startActivity(Activity_About.class);// 关于
			break;
		case 11:
			startActivity(Activity_Setting.class);// 设置
			break;
		}
	}

	@Override
	public void initData() {
		mList = new ArrayList<MeListInfo>();
		for (int i = 0; i < Title.length; i++) {
			MeListInfo meListInfo = new MeListInfo();
			meListInfo.setTitle(Title[i]);
			meListInfo.setContent(Content[i]);
			meListInfo.setImgId(imgId[i]);
			mList.add(meListInfo);
		}
		// Sets the initial badge on row 6 with the same rule used by onResume and onTabChange.
		int appoint_count = ((BaseApplication) getActivity().getApplication())
				.getAppoint_count();
		if (appoint_count > 0) {
			mList.get(6).setHasNew(true);
		} else {
			mList.get(6).setHasNew(false);
		}
	}

	private View getHeadView() {
		// A click anywhere on the header opens MeInfoActivity. The avatar, nickname and level
		// views are kept in fields so onResume can refresh them.
		View HeadView = LayoutInflater.from(getActivity()).inflate(
				R.layout.me_head, null);
		HeadView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(MeInfoActivity.class);
			}
		});
		headImg = findView(HeadView, R.id.mine_head_img);
		nickName = findView(HeadView, R.id.mine_head_user);
		level = findView(HeadView, R.id.mine_head_level);
		nickName.setText(UserHelper.getSavedUser().getNick());
		// Level codes "1", "2" and "3" map to fixed labels; any other value, including null,
		// leaves the label empty.
		String strLevel = UserHelper.getSavedUser().getLevel();
		String sLevel = "";
		if ("1".equals(strLevel)) {
			sLevel = "普通用户";
		} else if ("2".equals(strLevel)) {
			sLevel = "认证用户";
		} else if ("3".equals(strLevel)) {
			sLevel = "VIP用户";
		}
		level.setText(sLevel);
		FileNameUtils.imageLoader.displayImage(UserHelper.getSavedUser()
				.getFace_uri(), headImg, FileNameUtils.displayOptions);
		return HeadView;
	}

	@Override
	public void onTabChange() {
		// The same badge refresh as onResume but without the header update, so switching back to
		// this tab shows the current appoint state.
		int appoint_count = ((BaseApplication) getActivity().getApplication())
				.getAppoint_count();
		if (appoint_count > 0) {
			mList.get(6).setHasNew(true);
		} else {
			mList.get(6).setHasNew(false);
		}
		meAdapter = new MeListAdapter(getActivity(), mList);
		listView.setAdapter(meAdapter);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A shown conflict takes precedence, so at most one of the two flags is written. The cast
		// requires the fragment to be hosted by MainActivity.
		if (MainActivity.conflictShown) {
			outState.putBoolean("isConflict", true);
		} else if (((MainActivity) getActivity()).isAccountRemoved()) {
			outState.putBoolean("account_removed", true);
		}
	}
}
