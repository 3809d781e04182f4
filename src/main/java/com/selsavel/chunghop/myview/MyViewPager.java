/*
 * Lets a device list nested inside the pager keep touches that start on it, so the pager does not
 * take them as page swipes. The choice is made once per gesture on ACTION_DOWN and stored in
 * needInterceot, which onTouchEvent also reads for the rest of that gesture.
 */
package com.selsavel.chunghop.myview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.selsavel.gia_htw.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MyViewPager extends ViewPager {
	
	//是否拦截事件
	private boolean needInterceot = false;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// findViewById searches this pager and its descendants. If no list is found, the flag
			// keeps its value from the previous gesture.
			ListView lv = (ListView) findViewById(R.id.lv_devices);
			if (lv != null) {
				float x = ev.getRawX();
				float y = ev.getRawY();
				float lx,ly,lw,lh;
				int location[] = new int[2];
				// getRawX and getRawY are screen coordinates, the same space as the list bounds
				// below, so the comparison holds wherever the pager sits.
				lv.getLocationOnScreen(location);//获取listview在屏幕中的位置
				lx = location[0];//listview 的x坐标
				ly = location[1];//listview 的y坐标
				lw = lv.getWidth();
				lh = lv.getHeight();
				System.out.println("(x:" +x+ ", y:"+y);
				System.out.println("(lx:" +lx+ ", ly:"+ly+ ", lw:"+lw+ ", lh:"+lh);
				// Bounds are strict, so a touch exactly on an edge counts as outside. Example: a
				// list at (0, 200) sized 720 by 800 covers x from 0 to 720 and y from 200 to 1000,
				// so a touch at (300, 500) sets the flag.
				if (x > lx && x<(lx+lw) && y>ly && y<(ly+lh)) {//如果点击点在listview中
					needInterceot = true;
				}else {
					needInterceot = false;
				}
			}
			if (needInterceot) {
				// Returning false here skips super, so the pager neither intercepts nor starts
				// tracking a drag for this gesture.
				return result;//如果需要拦截返回false
			}
		}
		result = super.onInterceptTouchEvent(ev);
		return result;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (needInterceot) {
			return false;
		}
		return super.onTouchEvent(ev);
	}

}
