/*
 * Shows one shared popup list of strings below an anchor view and reports which entry the user
 * tapped. Callers set the data list, the tap listener and the view that must not close the popup,
 * then call show. Each opening builds a new PopupWindow and a new adapter. Touches passed to
 * closeAtPoint dismiss the popup when a finger lifts outside that view. The isShowing flag and the
 * popupWindow field are the state that show and closePopWindow keep in step.
 */
package com.norlaza.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norlaza.loginsdk.SdkUtil;
import com.norlaza.util.GALog;
import com.norlaza.util.Res;

import java.util.ArrayList;

public class DropdownView {

	/**
	 * Shared by every caller; it is created on the first getInstance call.
	 */
	private static DropdownView instance = null;
	private Context cxt;
	private View v;
	private ArrayList<String> dataList;
	private OnClickDropdownViewListener listener;
	private PopupWindow popupWindow = null;
	private Boolean isShowing = false;
	private Res res;
	
	/**
	 * Only the first call's context is used, and only its application context is kept, so later
	 * calls get the same object whatever context they pass.
	 */
	public static DropdownView getInstance(Context cxt) {
		if (instance == null) {
			instance  = new DropdownView();
			instance.cxt = cxt.getApplicationContext();
			instance.dataList = new ArrayList<String>();
			instance.res = SdkUtil.getInstance().getRes();
		}
		return instance;
	}
	
	/**
	 * The list reference is stored as given and later handed to the adapter; with a null list,
	 * show can only close an open popup.
	 */
	public void setDataList(ArrayList<String> dataList) {
		this.dataList = dataList;
	}
	
	public void setListener(OnClickDropdownViewListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Acts only on ACTION_UP, so a touch outside closes the popup on release; the view tested is
	 * the one given to setNotCloseAtView.
	 */
	public void closeAtPoint(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if ((isShowing) && (! inRangeOfView(v, event))) {
				GALog.print("closePopWindow");
				closePopWindow();
			}
		}  
	}
	
	/**
	 * Edges count as inside: for a view at screen (100, 200) sized 50 by 40, a point at (150, 240)
	 * is inside and (151, 240) is outside.
	 */
	private boolean inRangeOfView(View view, MotionEvent ev) {
	    int[] location = new int[2];
	    view.getLocationOnScreen(location);
	    int x = location[0];
	    int y = location[1];
	    if (ev.getX() < x
	            || ev.getX() > (x + view.getWidth()) 
	            || ev.getY() < y
	            || ev.getY() > (y + view.getHeight())) { 
	        return false;
	    } else {
	        return true;
	    }
	}
	
	public void setNotCloseAtView(View v) {
		this.v = v;
	}
	
	/**
	 * Works as a toggle: it opens when there is data and nothing is showing, and otherwise closes
	 * any open popup, so a second call on the same anchor hides it.
	 */
	public void show(View view) {
		GALog.print("dataList = " + dataList);
		GALog.print("isShowing = " + isShowing);
		GALog.print("popupWindow = " + popupWindow);
		if ((dataList != null) && (! isShowing)) {
			
	        LayoutInflater mLayoutInflater = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	        View contentView = mLayoutInflater.inflate(res.layout("user_dropdownlist_popupwindow"), null, false);  
	        ListView listView = (ListView) (contentView.findViewById(res.id("user_listView")));
	        // The current listener is fixed into this adapter, so calling setListener after show
	        // does not change the open popup.
	        listView.setAdapter(new XCDropDownListAdapter(cxt, dataList, listener)); 
		    
		    popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);  
		    popupWindow.setOutsideTouchable(true);
		    popupWindow.showAsDropDown(view);
		    
		    isShowing = true;
		} else if (popupWindow != null) {
		    closePopWindow();
		}
	}
	
	/**
	 * Resets isShowing even when no popup exists, so the next show can open again.
	 */
	public void closePopWindow() {  
        if (popupWindow != null) {  
	        popupWindow.dismiss();  
	        popupWindow = null;  
        }  
        isShowing = false;
    }  

	
	/**
	 * Row view holder, cached in each row's tag so recycled rows skip findViewById.
	 */
	private static class ListItemView{                //自定义控件集合        
		LinearLayout layout;
        TextView tv;    
    }  
	
	public interface OnClickDropdownViewListener {
		public void onClick(String str);
	}
	
	/**
	 * Inner rather than static so that row clicks can call the enclosing closePopWindow.
	 */
	class XCDropDownListAdapter extends BaseAdapter { 

		Context mContext;
        ArrayList<String> mData;  
        LayoutInflater inflater;
        OnClickDropdownViewListener listener;
        Res res;
  
        public XCDropDownListAdapter(Context context,  ArrayList<String> mData, OnClickDropdownViewListener listener){   
             mContext = context;  
             this.mData = mData;  
             inflater = LayoutInflater.from(mContext);// 从上下文中，获取视图
             this.listener = listener;
             res = SdkUtil.getInstance().getRes();
        }  
  
        @Override  
         public int getCount() {  
        	 return this.mData.size();  
         }

        @Override  
         public Object getItem(int position) {  
         // Returns no item; the tapped text reaches callers only through the listener.
         return null;  
         }  
  
        @Override  
         public long getItemId(int position) {  
         return position;  
         }  
  
        @Override  
         public View getView(int position, View convertView, ViewGroup parent) {  
        	ListItemView listItemView;
        	// 获取list_item布局文件的视图
             if (convertView == null) { 
            	 convertView = inflater.inflate(res.layout("user_dropdown_list_item"), null); 
            	 listItemView = new ListItemView();

                // 获取控件对象  
            	 listItemView.tv = (TextView) convertView.findViewById(res.id("user_list_text")); 
            	 listItemView.layout = (LinearLayout) convertView.findViewById(res.id("user_layout_container"));
                 // 设置控件集到convertView  
                 convertView.setTag(listItemView);  
              	}else {  
                // 取出控件对象  
                 listItemView = (ListItemView) convertView.getTag();  
              }
             
             listItemView.tv.setText(mData.get(position).toString());  
             final String user_name = mData.get(position).toString();
             // The listener goes on the container layout, and the row text is captured per
             // position; it reports the text first, then closes the popup.
             listItemView.layout.setOnClickListener(new View.OnClickListener() { 

                public void onClick(View v) {
                	listener.onClick(user_name);
                	closePopWindow();
                }

             });
             return convertView;
        }  
    }   
}
