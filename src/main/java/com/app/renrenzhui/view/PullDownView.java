package com.app.renrenzhui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.renrenzhui.R;

/**
 * 下拉刷新、上拉加载更多的列表。
 * 内部ListView始终带一个头部（隐藏时高度为0），所以列表项位置要减1。
 */
public class PullDownView extends FrameLayout implements View.OnTouchListener,
		AbsListView.OnScrollListener, View.OnClickListener {

	public interface OnPullDownListener {
		/** 下拉刷新 */
		void onRefresh();

		/** 加载更多 */
		void onMore();
	}

	private ListView listView;
	private TextView headerText;
	private TextView footerText;
	private OnPullDownListener listener;

	private boolean headerEnabled = true;
	private boolean autoFetchMore;
	/** 列表末尾剩几行可见时自动加载更多 */
	private int autoFetchIndex = 1;
	private boolean refreshing;
	private boolean loadingMore;
	private float downY = -1;

	public PullDownView(Context context) {
		this(context, null);
	}

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		listView = new ListView(context);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		headerText = newRowText(context, R.string.pull_refreshing);
		listView.addHeaderView(wrap(context, headerText), null, false);
		footerText = newRowText(context, R.string.pull_more);
		footerText.setOnClickListener(this);
		listView.addFooterView(wrap(context, footerText), null, false);

		listView.setOnTouchListener(this);
		listView.setOnScrollListener(this);
	}

	private TextView newRowText(Context context, int textId) {
		TextView tv = new TextView(context);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setGravity(Gravity.CENTER);
		tv.setText(textId);
		tv.setVisibility(View.GONE);
		return tv;
	}

	/** 外包一层，内容隐藏时这一行高度为0 */
	private View wrap(Context context, View content) {
		LinearLayout box = new LinearLayout(context);
		box.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return box;
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		this.listener = listener;
	}

	public ListView getListView() {
		return listView;
	}

	/** 滚动到末尾时自动调用onMore */
	public void enableAutoFetchMore(boolean enable, int index) {
		autoFetchMore = enable;
		autoFetchIndex = index;
	}

	/** 隐藏头部并关闭下拉刷新 */
	public void hideHeader() {
		headerEnabled = false;
		headerText.setVisibility(View.GONE);
	}

	/** 显示“加载更多” */
	public void setShowFooter() {
		footerText.setVisibility(View.VISIBLE);
	}

	/** 开始刷新：显示头部并调用onRefresh */
	public void startRefresh() {
		if (refreshing || listener == null) {
			return;
		}
		refreshing = true;
		headerText.setVisibility(View.VISIBLE);
		listener.onRefresh();
	}

	/** 刷新结束 */
	public void notifyDidRefresh() {
		refreshing = false;
		headerText.setVisibility(View.GONE);
	}

	/** 加载更多结束 */
	public void notifyDidMore() {
		loadingMore = false;
		footerText.setText(R.string.pull_more);
	}

	private void fetchMore() {
		if (loadingMore || listener == null) {
			return;
		}
		loadingMore = true;
		footerText.setText(R.string.pull_loading);
		listener.onMore();
	}

	@Override
	public void onClick(View v) {
		fetchMore();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			View first = listView.getChildAt(0);
			// 隐藏的头部高为0，列表滚回顶部时ListView不再排入它，这时第一个可见的是位置1
			boolean atTop = listView.getFirstVisiblePosition() <= 1
					&& (first == null || first.getTop() >= 0);
			float pull = 60 * getResources().getDisplayMetrics().density;
			if (headerEnabled && atTop && downY >= 0 && event.getY() - downY > pull) {
				downY = -1;
				startRefresh();
			}
			break;
		default:
			downY = -1;
			break;
		}
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int items = listView.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
		if (autoFetchMore && scrollState == SCROLL_STATE_IDLE && items > 0
				&& listView.getLastVisiblePosition() >= listView.getCount() - autoFetchIndex) {
			fetchMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
