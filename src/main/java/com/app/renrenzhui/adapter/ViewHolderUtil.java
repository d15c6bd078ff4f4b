/*
 * Caches child lookups for a list row in a SparseArray kept as the row's tag and keyed by view id,
 * so a recycled row searches for each child only once.
 */
package com.app.renrenzhui.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行的 ViewHolder：把找过的子控件缓存在 convertView 的 tag（SparseArray）里。
 */
public class ViewHolderUtil {

	@SuppressWarnings("unchecked")
	public static <T extends View> T findView(View convertView, int id) {
		// The row's tag must not be used for anything else, since a tag of another type fails this
		// cast; an id that is not found stores null and is searched for again on the next call.
		SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = convertView.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
