/*
 * Hosts three tab fragments in one container and switches among them from the bottom buttons, with
 * a count badge over each button. A tap reaches onClick, which maps the button to an index for
 * showTab. showTab hides the current fragment and then shows or creates the chosen one, found by
 * the tag "tab" plus the index. Badge counts arrive by the ACTION_TAB_RED broadcast, whose
 * receiver is registered in onCreate and unregistered in onDestroy. currentTab stays -1 until
 * onCreate's first showTab(0).
 */
package com.app.renrenzhui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.app.renrenzhui.base.BaseActivity;
import com.app.renrenzhui.base.BaseFragment;
import com.app.renrenzhui.fragment.HomeFragment;
import com.app.renrenzhui.fragment.MeFragment;
import com.app.renrenzhui.fragment.MessageFragment;

/**
 * 主界面：首页、消息、我的三个Tab，底部按钮带气泡
 */
public class MainActivity extends BaseActivity {

	/** 气泡广播，HomeFragment发出，tag为数量，pos为Tab下标 */
	public static final String ACTION_TAB_RED = "com.renrenzhui.action.tabred";

	/** 账号在别处登录的提示是否已显示 */
	public static boolean conflictShown = false;
	/** 账号是否已被移除 */
	private boolean accountRemoved = false;

	/** 登录传入的聊天账号与会话类型 */
	private String userId;
	private int chatType;

	/**
	 * Public so the base class can read it by name and bind these buttons to onClick; its order
	 * matches badgeIds and the indexes showTab uses.
	 */
	public int[] ids = { R.id.main_tab_home, R.id.main_tab_message, R.id.main_tab_me };
	private final int[] badgeIds = { R.id.main_badge_home, R.id.main_badge_message, R.id.main_badge_me };

	private FragmentManager fm;
	private int currentTab = -1;

	private BroadcastReceiver tabRedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// pos defaults to -1, so a broadcast without it, or with a position outside the three
			// badges, is dropped; a missing tag gives 0, which hides the badge.
			int pos = intent.getIntExtra("pos", -1);
			if (pos >= 0 && pos < badgeIds.length) {
				setBadge(pos, intent.getIntExtra("tag", 0));
			}
		}
	};

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm,
			Bundle savedInstanceState) {
		setContentView(R.layout.main_activity);
		this.fm = fm;
		userId = getIntent().getStringExtra("userId");
		chatType = getIntent().getIntExtra("chatType", 1);
		IntentFilter filter = new IntentFilter(ACTION_TAB_RED);
		// From API 33 on, the receiver is registered as not exported, so only broadcasts from this
		// app reach it.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(tabRedReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(tabRedReceiver, filter);
		}
		showTab(0);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(tabRedReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.main_tab_home:
			showTab(0);
			break;
		case R.id.main_tab_message:
			showTab(1);
			break;
		case R.id.main_tab_me:
			showTab(2);
			break;
		default:
			break;
		}
	}

	/**
	 * 只显示第index个Tab；首次显示时添加，之后显示时回调onTabChange
	 */
	private void showTab(int index) {
		// Tapping the tab already shown does nothing, so that tab's onTabChange is not called
		// again.
		if (index == currentTab) {
			return;
		}
		FragmentTransaction ft = fm.beginTransaction();
		if (currentTab >= 0) {
			ft.hide(fm.findFragmentByTag(tag(currentTab)));
		}
		// For example, going from tab 0 to tab 2 the first time hides "tab0" and adds a new
		// MeFragment as "tab2"; going back to 0 hides "tab2", shows "tab0" and calls its
		// onTabChange.
		BaseFragment shown = (BaseFragment) fm.findFragmentByTag(tag(index));
		boolean added = shown != null;
		if (added) {
			ft.show(shown);
		} else {
			shown = newTab(index);
			ft.add(R.id.main_content, shown, tag(index));
		}
		ft.commit();
		// Runs the transaction now instead of later, so a new fragment's view and findViews are
		// done before this method returns and the next findFragmentByTag finds it.
		fm.executePendingTransactions();
		for (int i = 0; i < ids.length; i++) {
			findViewById(ids[i]).setSelected(i == index);
		}
		currentTab = index;
		// A newly added tab loads itself in findViews; one shown again is told of the switch.
		if (added) {
			shown.onTabChange();
		}
	}

	private BaseFragment newTab(int index) {
		switch (index) {
		case 0:
			return new HomeFragment();
		case 1:
			return new MessageFragment();
		default:
			// Any index other than 0 and 1 gives the third tab.
			return new MeFragment();
		}
	}

	private String tag(int index) {
		return "tab" + index;
	}

	/** 设置Tab气泡，0时隐藏 */
	private void setBadge(int pos, int count) {
		TextView badge = (TextView) findViewById(badgeIds[pos]);
		badge.setText(String.valueOf(count));
		// The text is always set, but a count of zero or below hides the badge; for example 3
		// shows "3" and 0 hides it.
		badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	public boolean isAccountRemoved() {
		return accountRemoved;
	}
}
