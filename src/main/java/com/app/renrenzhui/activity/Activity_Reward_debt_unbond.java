/*
 * Shows, under a fixed title, a list of users that the caller passes in the "list" extra, and
 * makes no network request of its own. When no list is passed, an empty-data view is attached to
 * the ListView. Otherwise the list is bound to a UserGridAdapter, with the pull-down header hidden
 * and the footer shown. The refresh and load-more callbacks are empty, so all rows come from the
 * extra.
 */
package com.app.renrenzhui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.renrenzhui.R;
import com.app.renrenzhui.adapter.UserGridAdapter;
import com.app.renrenzhui.base.BaseActivity;
import com.app.renrenzhui.bean.UserBean;
import com.app.renrenzhui.view.PullDownView;

import java.util.List;

/**
 * @Description 未托管赏金已错过的线索
 */
public class Activity_Reward_debt_unbond extends BaseActivity implements PullDownView.OnPullDownListener {
    /**
     * 列表显示
     */
    private ListView listView;
    /**
     * 下拉刷新
     */
    private PullDownView mPullDownView;
    /**
     * 数据源
     */
    private List<UserBean> list;
    /**
     * 适配器
     */
    private UserGridAdapter adapter;

    public int[] ids = new int[]{R.id.tv_titlebar_left};

    @Override
    public void onCreate(SharedPreferences sp, FragmentManager fragmentManager, Bundle savedInstanceState) {
        // This screen uses the lawyer-list layout, whose pull-down view has the id lv_lawyer_list.
        setContentView(R.layout.activity_lawyerlist);
        init();
    }

    private void init() {
        ((TextView)findView(R.id.tv_titlebar_title)).setText("未托管赏金已错过线索");
        // The extra is cast to List<UserBean> without any check, so its element type depends on
        // what the caller put in.
        list = (List<UserBean>) getIntent().getExtras().get("list");
        mPullDownView = (PullDownView) findView(R.id.lv_lawyer_list);
        mPullDownView.setOnPullDownListener(this);
        listView = mPullDownView.getListView();
        listView.setDivider(null);
        // The empty view is attached only when the extra is null; a non-null but empty list gets
        // an adapter with no rows and no empty view.
        if (list == null) {
            View rl_search_empty = LayoutInflater.from(this).inflate(R.layout.null_data, null);
            ((ViewGroup) listView.getParent()).addView(rl_search_empty);
            listView.setEmptyView(rl_search_empty);
        } else {
            listView.setFocusable(false);
            adapter = new UserGridAdapter(this, list);
            listView.setAdapter(adapter);
            mPullDownView.enableAutoFetchMore(true, 1);
            mPullDownView.setShowFooter();
            mPullDownView.hideHeader();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_titlebar_left:
                super.onBackPressed();
                break;
        }
    }

    /**
     * Left empty, because every row was supplied in the launching Intent.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onMore() {

    }


}
