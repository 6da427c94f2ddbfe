/*
 * Static helpers for Android views and bean lists. One sizes a GridView's height from its adapter,
 * counting three items per row. One shows an alert dialog that can dismiss itself after two
 * seconds. Two sort lists in place with comparators that put entries lacking a time at the front.
 */
package com.jalterel.u9dota.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.jalterel.u9dota.bean.BarrageBean;
import com.jalterel.u9dota.bean.VideoBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ViewUtil {
	/**
	 * Delegates with hasTextView set to false and screenWidth set to 720.
	 */
	public static int setListViewHeightBasedOnChildren(GridView listView,int bottom) {
		return setListViewHeightBasedOnChildren(listView, bottom, false, 720);
    }
    /**
     * The grid's height becomes the measured height of item 0 times the number of rows, and that
     * height is also returned. Rows whose items are taller than the first item get less space than
     * they need.
     */
    public static int  setListViewHeightBasedOnChildren(GridView listView, int bottom,boolean hasTextView,int screenWidth) {  
        // 获取ListView对应的Adapter  
        ListAdapter listAdapter = listView.getAdapter();   
        int totalHeight = 0;
        // With no adapter, returns 0 and leaves the layout params untouched. An empty adapter
        // still sets the height to 0.
        if (listAdapter == null) {  
        	
            // pre-condition  
        	totalHeight = 0;
        }else{
	        int size = listAdapter.getCount();
	        // 每行3项，按第一项的高度乘以行数计算
	        int row = (size + 2) / 3;
	        if (size > 0) {
	        	View listItem = listAdapter.getView(0, null, listView);
	        	// measure(0, 0) passes UNSPECIFIED specs for both dimensions, so the item reports
	        	// its natural size.
	        	listItem.measure(0, 0);
	        	totalHeight = listItem.getMeasuredHeight() * row;
	        }
    	
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        params.height = totalHeight;  
        // params.height最后得到整个ListView完整显示需要的高度  
        listView.setLayoutParams(params);  
        }
		return totalHeight;  
    }
    /**
     * Shows the dialog at once. With autoClose set, a Timer dismisses it 2000 ms later on the
     * timer's thread. The dialog is returned so the caller can also dismiss it earlier.
     */
    public static Dialog popAlartDialog(Context ct,final int iconId,final int msgId,final boolean autoClose){
    	final Dialog dialog =  new AlertDialog.Builder(ct).setIcon(iconId).setMessage(msgId).create();
    	if(dialog!=null){
    		dialog.show();
    		if(autoClose){
    			final Timer t = new Timer();
    			if(t!=null){
    			t.schedule(new TimerTask() {
					@Override
					public void run() {
						dialog.dismiss();
						// Cancelling after the single task has run lets the timer's background
						// thread end.
						t.cancel();
						
					}
				}, 2000);
          }
    	}
        }
    	return dialog;
    }
    /**
     * Sorts the caller's list in place by parsing each stime as a float. For example, "9", "",
     * "10" become "", "9", "10", which is numeric order, not string order.
     */
    public static void sortBarrageTime(List<BarrageBean> list){
		Collections.sort(list, new Comparator<BarrageBean>() {

			@Override
			public int compare(BarrageBean obj1,
					BarrageBean obj2) {
				String time1 = obj1
						.getStime();
				String time2 = obj2
						.getStime();
				// A null or empty time sorts first, equal only to another such time. A non-numeric
				// time throws NumberFormatException. Otherwise the sort is ascending.
				int val = Boolean.compare(time2 == null || "".equals(time2), time1 == null || "".equals(time1));
				if (val == 0 && time1 != null && !"".equals(time1)) {
					float s1 = Float.parseFloat(time1);
					float s2 = Float.parseFloat(time2);
					val = Float.compare(s1,s2);
				}
				return val;
			}
		});
    }
    public static void sortVideo(List<VideoBean> list){
		Collections.sort(list, new Comparator<VideoBean>() {

			@Override
			public int compare(VideoBean obj1,
					VideoBean obj2) {
				String time1 = obj1
						.getCreateTime();
				String time2 = obj2
						.getCreateTime();
				// A missing time ranks first, equal only to another missing time.
				int val = Boolean.compare(time2 == null || "".equals(time2), time1 == null || "".equals(time1));
				if (val == 0 && time1 != null && !"".equals(time1)) {
					// The arguments are swapped relative to obj1 and obj2, so non-empty times end
					// up in the reverse of the order DateUtil.compareTime gives for (time1,
					// time2).
					val = DateUtil.compareTime(time2, time1);
				}
				return val;
			}
		});
	}
}
