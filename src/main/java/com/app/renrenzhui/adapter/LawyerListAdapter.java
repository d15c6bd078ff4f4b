/*
 * Binds lawyer rows: the name, the law firm, a province-city-district line, a rating shown as a
 * RatingBar or as a no-rating text, and an avatar loaded through the shared image loader with
 * shared display options.
 */
package com.app.renrenzhui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.renrenzhui.R;
import com.app.renrenzhui.bean.LawyerInfo;
import com.app.renrenzhui.utils.FileNameUtils;

import java.util.List;

public class LawyerListAdapter extends BaseListAdapter<LawyerInfo, ListView> {

	public LawyerListAdapter(Context context, List<LawyerInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.activity_lawyerlist_item, null);
		}

		LawyerInfo lawyerInfo = list.get(position);

		TextView tv_lawyerlist_name = ViewHolderUtil.findView(convertView,
				R.id.tv_lawyerlist_name);
		TextView tv_lawyerlist_evaluate = ViewHolderUtil.findView(convertView,
				R.id.tv_lawyerlist_evaluate);
		TextView tv_lawyerlist_actuator = ViewHolderUtil.findView(convertView,
				R.id.tv_lawyerlist_actuator);
		TextView tv_lawyerlist_area = ViewHolderUtil.findView(convertView,
				R.id.tv_lawyerlist_area);

		RatingBar rb_lawyer_evaluate = ViewHolderUtil.findView(convertView,
				R.id.rb_lawyer_evaluate);

		ImageView iv_lawyerlist = ViewHolderUtil.findView(convertView,
				R.id.iv_lawyerlist);

		tv_lawyerlist_name.setText(lawyerInfo.getUser_name());
		// The evaluation must be a numeric string; Float.parseFloat throws for anything else, and
		// that exception propagates out of getView.
		float rating = Float.parseFloat(lawyerInfo.getEvaluation());
		// A rating of exactly 0 is treated as unrated, and the text label replaces the bar.
		if (rating == 0) {
			tv_lawyerlist_evaluate.setVisibility(View.VISIBLE);
			rb_lawyer_evaluate.setVisibility(View.GONE);
			tv_lawyerlist_evaluate.setText("暂无评分");
		} else {
			tv_lawyerlist_evaluate.setVisibility(View.GONE);
			rb_lawyer_evaluate.setVisibility(View.VISIBLE);
			rb_lawyer_evaluate.setRating(rating);
		}
		tv_lawyerlist_actuator.setText(lawyerInfo.getLaw_firm());
		// The parts are joined with hyphens, e.g. province A, city B and district C show as A-B-C.
		tv_lawyerlist_area.setText(lawyerInfo.getProvince() + "-"
				+ lawyerInfo.getCity() + "-" + lawyerInfo.getDistrict());

		// 显示图像
		FileNameUtils.imageLoader.displayImage(lawyerInfo.getFace_uri(),
				iv_lawyerlist, FileNameUtils.displayOptions);

		return convertView;
	}
}
