/*
 * Binds a grid of selectable images: each cell shows a thumbnail loaded through BitmapCache, a
 * ToggleButton, and a choose button that is visible only when the item is in the selected list.
 * The selection lives in selectedDataList, which the caller passes in. On each bind the adapter
 * rebuilds selectedPaths from that list and compares items by image path. A toggle tap is handed
 * to the OnItemClickListener with the new checked state, so the caller can update the list.
 * Asynchronous loads are matched to their cell through the ImageView's tag.
 */
package com.app.renrenzhui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.app.renrenzhui.R;
import com.app.renrenzhui.bean.ImageItem;
import com.app.renrenzhui.utils.BitmapCache;

import java.util.ArrayList;

public class ImageSelectAdapter extends BaseAdapter {

    final String TAG = getClass().getSimpleName();
    
    public interface OnItemClickListener{
		/**
		 * Receives the tapped toggle, its row position, its checked state after the tap, and the
		 * row's choose button so the listener can show or hide it.
		 */
		void onItemClick(ToggleButton btn, int position, boolean isChecked, Button chooseBt);
	}
    
    private Context context;
    
    private OnItemClickListener itemClickListener;
    
    private DisplayMetrics displayMetrics;
    
    private ArrayList<ImageItem> dataList;
    
    /**
     * Passed in by the caller and read on every bind; this adapter never modifies it.
     */
    private ArrayList<ImageItem> selectedDataList;
    
    /**
     * A scratch list rebuilt from selectedDataList on every getView call.
     */
    private ArrayList<String> selectedPaths =new ArrayList<String>();
    
    BitmapCache bitmapCache;

    public ImageSelectAdapter(Context context,ArrayList<ImageItem> dataList,ArrayList<ImageItem> selectedDataList){
    	this.context = context;
    	bitmapCache = new BitmapCache();
    	this.dataList = dataList;
    	this.selectedDataList = selectedDataList;
    	// The context must be an Activity, because the constructor casts it to read the display
    	// metrics.
    	displayMetrics = new DisplayMetrics();
    	((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }
    
    
    
    @Override
    public int getCount() {
        return dataList==null ? 0 :dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder viewHolder;
        
        if (convertView == null) {
			
            viewHolder = new ImageViewHolder();
            
            convertView = LayoutInflater.from(context).inflate(
					R.layout.item_select_imageview, parent, false);
			
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
            viewHolder.toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
            viewHolder.chooseButton = (Button) convertView.findViewById(R.id.choosedbt);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ImageViewHolder) convertView.getTag();
        }
        
		String path;
		// A position past the end of the data falls back to the camera_default marker, which
		// selects the placeholder drawable.
		if (dataList != null && dataList.size() > position)
			path = dataList.get(position).getImagePath();
		else
			path = "camera_default";

		if (path.contains("camera_default")) {
			viewHolder.imageView.setImageResource(R.drawable.plugin_camera_no_pictures);
		} else {

			ImageItem item = dataList.get(position);
			// Tagging the view with the path before the load starts lets the callback drop bitmaps
			// that arrive after the view was rebound to another item.
			viewHolder.imageView.setTag(item.getImagePath());
			//具体的图片加载和显示
			bitmapCache.display(viewHolder.imageView, item.getThumbnailPath(),
					item.getImagePath(), loadCallback);
		}
		
		viewHolder.toggleButton.setTag(position);
		viewHolder.chooseButton.setTag(position);
        // A fresh listener on each bind captures this row's choose button; the position comes from
        // the tag set just above.
        viewHolder.toggleButton.setOnClickListener(new CheckClickListener(viewHolder.chooseButton));

        //判断tugglebutton是否被选中
        selectedPaths.clear();
        for (int i = 0; i <selectedDataList.size() ; i++) {
			selectedPaths.add(selectedDataList.get(i).getImagePath());
		}
        // Example: if selectedDataList holds items with paths a and c, the cells for a and c show
        // checked with the choose button visible, and every other cell is unchecked with the
        // button gone.
        if(selectedPaths.contains(dataList.get(position).getImagePath())){
            viewHolder.toggleButton.setChecked(true);
            viewHolder.chooseButton.setVisibility(View.VISIBLE);
        }else{
        	 viewHolder.toggleButton.setChecked(false);
        	 viewHolder.chooseButton.setVisibility(View.GONE);
        }
        
        return convertView;
    }
   

    
	BitmapCache.BitmapLoadCallback loadCallback = new BitmapCache.BitmapLoadCallback() {

	      @Override
	      public void onBitmapLoaded(ImageView iv, Bitmap bmp, Object... params) {
	          if (iv != null && bmp != null) {
	              String uri = (String) params[0];
	              // The bitmap is set only when the first extra argument equals the view's current
	              // tag.
	              if (uri != null && uri.equals(iv.getTag())) {
	                  iv.setImageBitmap(bmp);
	              }
	              else{
	            	  Log.e(TAG, "callback, bmp not match");
	              }
	          }
	          else{
	              Log.e(TAG, "callback, bmp null");
	          }
	      }
	};
	
    private class ImageViewHolder {
        public ImageView imageView;
        public ToggleButton toggleButton;
        public Button chooseButton;
    }

    /**
     * 响应ToggleButton的点击事件
     */
    private class CheckClickListener implements View.OnClickListener {
    	
    	Button chooseButton;
    	
    	public CheckClickListener(Button chooseButton){
    		this.chooseButton = chooseButton;
    	}
    			
        @Override
        public void onClick(View v) {
            if (v instanceof ToggleButton) {
            	ToggleButton btn = (ToggleButton) v; 
                // The ToggleButton has already flipped its state when onClick runs, so isChecked
                // below reports the new state.
                int position = (Integer) btn.getTag();
                // Taps are ignored when no listener is set, when the data is null, or when the
                // tagged position is past its end.
                if (dataList == null || itemClickListener == null || position >= dataList.size())
                	return;
                itemClickListener.onItemClick(btn, position, btn.isChecked(), chooseButton);
            }
        }
    }
    
    public void setOnItemClickListener(OnItemClickListener listener){

    	itemClickListener = listener;
    }
    
    
}
