/*
 * Fills each grid cell with an entry's title and its number followed by its unit; gridList is the
 * same list reference given to the base class.
 */
package com.app.renrenzhui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.renrenzhui.R;
import com.app.renrenzhui.bean.HomeGridViewInfo;

import java.util.List;

/**
 * 首页gradView
 * 
 */
public class HomeGridAdapter extends BaseListAdapter {

	private LayoutInflater inflater = null;
	private List<HomeGridViewInfo> gridList;

	public HomeGridAdapter(Context c, List list) {
		super(c, list);
		this.gridList = list;
		inflater = LayoutInflater.from(c);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled cell is reused, and both texts are overwritten below.
			convertView = inflater.inflate(R.layout.home_gridview_item, null);
		}
		HomeGridViewInfo gridViewInfo = gridList.get(position);
		
		TextView tvTitle = ViewHolderUtil.findView(convertView, R.id.home_gridView_tvTitle);
		TextView tvNum = ViewHolderUtil.findView(convertView, R.id.home_gridView_tvNum);
		
		tvTitle.setText(gridViewInfo.getTitle());
		// Number and unit are joined with no space between them, so a number 5 and unit "笔" show
		// as "5笔".
		tvNum.setText(gridViewInfo.getNum() + gridViewInfo.getUnit());

		return convertView;
	}

}
