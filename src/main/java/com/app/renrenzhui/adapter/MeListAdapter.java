/*
 * Builds menu rows where an entry with an empty title becomes a blank spacer row and any other
 * entry a full row with icon, title, content, red dot and arrow. getItemViewType and getView apply
 * the same empty-title test, which keeps each recycled view matched to the layout getView expects
 * for that entry.
 */
package com.app.renrenzhui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.renrenzhui.R;
import com.app.renrenzhui.bean.MeListInfo;
import com.app.renrenzhui.utils.JsonUtils;

import java.util.List;

/**
 * 我
 * 
 */
public class MeListAdapter extends BaseListAdapter {
	private LayoutInflater inflater;
	private List<MeListInfo> menuList;

	public MeListAdapter(Context c, List list) {
		super(c, list);
		inflater = LayoutInflater.from(c);
		this.menuList = list;
	}

	// Two view types, so the list hands a recycled row back only to a row of its own layout.
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Must agree with the empty-title test in getView, and the values stay within 0 to
		// getViewTypeCount() - 1.
		return JsonUtils.isEmpty(menuList.get(position).getTitle()) ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MeListInfo mineListInfo = menuList.get(position);

		if (convertView == null) {
			if (!JsonUtils.isEmpty(mineListInfo.getTitle())) {
				// Passing the parent with attachToRoot false applies the parent's layout params
				// without adding the view, which the list does itself.
				convertView = inflater.inflate(R.layout.mine_listview_item,
						parent, false);
			} else {
				convertView = inflater.inflate(R.layout.me_listview_empty_item,
						parent, false);
			}
		}
		// Spacer rows need no binding and are returned as inflated.
		if (!JsonUtils.isEmpty(mineListInfo.getTitle())) {
			ImageView mine_listview_item_img = ViewHolderUtil.findView(
					convertView, R.id.mine_listview_item_img);
			TextView mine_listview_item_txtTitle = ViewHolderUtil
					.findView(convertView, R.id.mine_listview_item_txtTitle);
			TextView mine_listview_item_txtContent = ViewHolderUtil
					.findView(convertView, R.id.mine_listview_item_txtContent);
			ImageView small_red = ViewHolderUtil.findView(convertView,R.id.small_red);
			ImageView mine_listview_item_imgRightArrow = ViewHolderUtil
					.findView(convertView, R.id.mine_listview_item_imgRightArrow);

			// Only the first row hides its arrow; both cases are set so a recycled row never keeps
			// the previous row's state.
			if (position == 0) {
				mine_listview_item_imgRightArrow.setVisibility(View.GONE);
			} else {
				mine_listview_item_imgRightArrow.setVisibility(View.VISIBLE);
			}
			if(mineListInfo.isHasNew()){
				small_red.setVisibility(View.VISIBLE);
			}else{
				small_red.setVisibility(View.GONE);
			}

			mine_listview_item_txtContent.setText(mineListInfo.getContent());
			mine_listview_item_txtTitle.setText(mineListInfo.getTitle());

			// An image id of -1 means no icon, so the view is hidden instead of given a resource.
			if (mineListInfo.getImgId() != -1) {
				mine_listview_item_img.setVisibility(View.VISIBLE);
				mine_listview_item_img.setImageResource(mineListInfo.getImgId());
			} else {
				mine_listview_item_img.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

}
