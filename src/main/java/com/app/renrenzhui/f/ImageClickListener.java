package com.app.renrenzhui.f;

public interface ImageClickListener {
	
	/**
	 * 点击轮播图片
	 * @param position 被点击图片的位置
	 */
	public void imgClick(int position);
}
