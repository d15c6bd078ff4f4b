/*
 * Shows images from URLs in a ViewPager and moves one page forward every four seconds, wrapping
 * from the last back to the first. The turnPage Runnable reposts itself on the view's Handler;
 * setImageUrls and onAttachedToWindow remove any pending copy before posting, so only one timer
 * chain runs, and onDetachedFromWindow stops it. SlideAdapter builds pages on demand, loads each
 * image through the shared loader in FileNameUtils and reports taps with the page index.
 */
package com.app.renrenzhui.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.renrenzhui.f.ImageClickListener;
import com.app.renrenzhui.utils.FileNameUtils;

/**
 * 首页轮播图片，每隔几秒自动翻页，点击回调imgClick(position)
 */
public class SlideShowView extends FrameLayout {

	/** 翻页间隔 */
	private static final long INTERVAL = 4000;

	private ViewPager viewPager;
	private String[] urls = new String[0];
	private ImageClickListener clickListener;
	/**
	 * Bound to the looper of the thread that constructs the view, normally the main thread.
	 */
	private Handler handler = new Handler();

	private Runnable turnPage = new Runnable() {
		@Override
		public void run() {
			// While detached the chain ends without reposting; onAttachedToWindow starts it again.
			if (getWindowToken() == null) {
				return;// 已移出窗口，重新显示时再开始
			}
			// With zero or one image nothing moves, but the chain keeps rescheduling itself.
			if (urls.length > 1) {
				// Example with 3 urls: pages go 0, 1, 2, 0, the last step scrolling back to the
				// start.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % urls.length);
			}
			handler.postDelayed(this, INTERVAL);
		}
	};

	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setHomeImgClickListener(ImageClickListener listener) {
		this.clickListener = listener;
	}

	/** 设置轮播图片地址，从第一张开始 */
	public void setImageUrls(String[] imageUrls) {
		// null becomes an empty array so getCount and the timer never meet null.
		urls = imageUrls == null ? new String[0] : imageUrls;
		// A new adapter drops the old pages and starts at page 0.
		viewPager.setAdapter(new SlideAdapter());
		// Restarting the timer gives the first image a full interval.
		handler.removeCallbacks(turnPage);
		handler.postDelayed(turnPage, INTERVAL);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		handler.removeCallbacks(turnPage);
		handler.postDelayed(turnPage, INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(turnPage);
		super.onDetachedFromWindow();
	}

	private class SlideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// imageOptions shows the gallery placeholder for an empty or failed URL.
			FileNameUtils.imageLoader.displayImage(urls[position], imageView, FileNameUtils.imageOptions);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						// position is fixed when the page is built, so it is the index into urls
						// at that time.
						clickListener.imgClick(position);
					}
				}
			});
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page that instantiateItem added; the returned view is the key
			// isViewFromObject compares.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
