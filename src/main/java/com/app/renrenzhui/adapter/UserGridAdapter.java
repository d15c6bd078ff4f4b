/*
 * Shows each user as a grid cell with the nickname as text and the face image loaded from its URI
 * through the image loader and display options held in FileNameUtils.
 */
package com.app.renrenzhui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.renrenzhui.R;
import com.app.renrenzhui.bean.UserBean;
import com.app.renrenzhui.utils.FileNameUtils;

import java.util.List;

/**
 * 用户头像网格
 * 
 */
public class UserGridAdapter extends BaseListAdapter {

	private LayoutInflater inflater = null;
	private List<UserBean> userList;

	public UserGridAdapter(Context c, List list) {
		super(c, list);
		this.userList = list;
		inflater = LayoutInflater.from(c);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dialog_gridview_item, null);
		}
		UserBean userBean = userList.get(position);
		
		TextView tv_dialog_nick = ViewHolderUtil.findView(convertView, R.id.tv_dialog_nick);
		ImageView img_dialog_head = ViewHolderUtil.findView(convertView, R.id.img_dialog_head);
		
		tv_dialog_nick.setText(userBean.getNick());
		// Both the nickname and the image are set on each call, so a recycled cell is bound again
		// to the user at this position.
		FileNameUtils.imageLoader.displayImage(userBean.getFace_uri(), img_dialog_head, FileNameUtils.displayOptions);
		
		return convertView;
	}

}
