/*
 * Shows a full-width bottom popup with edit, delete and cancel rows for one device. The caller
 * stores the device and a listener, then shows the popup. Each row tap reports an operation code
 * with that device to the listener: 1 for edit, 2 for delete and 0 for cancel. Only cancel
 * dismisses the popup itself, so after edit or delete the popup stays open unless the listener
 * closes it.
 */
package com.selsavel.chunghop.myview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.selsavel.gia_htw.R;
import com.wifino1.protocol.common.device.CommonDevice;

public class HeadPopMenu extends PopupWindow implements OnClickListener {
	private Context context;
	private View view;
	private LinearLayout delete,edit_name,cancel;
	private CommonDevice device;
	private MyPopViewListener listener;
	
	public HeadPopMenu(Activity context) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.popmenu_head_pic, null);
		findView();
		this.setContentView(view);
		this.setWidth(LayoutParams.MATCH_PARENT);  
        this.setHeight(LayoutParams.WRAP_CONTENT);  
        this.setFocusable(true);  
        this.setAnimationStyle(R.style.AnimBottom);  
        // A non-null background, even a transparent one, lets the focusable popup close on a back
        // press or a touch outside it.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);  
        this.setBackgroundDrawable(dw);  
	}
	
	private void findView() {
		delete = (LinearLayout) view.findViewById(R.id.delete);
		edit_name = (LinearLayout) view.findViewById(R.id.ll_edit);
		cancel = (LinearLayout) view.findViewById(R.id.cancel);
		// All three rows share one handler, which tells them apart by view id.
		delete.setOnClickListener(this);
		edit_name.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_edit:
			if (listener!=null) {
				// The device passed is whatever setDevice last stored, and null if setDevice was
				// never called.
				listener.click(1,device);
			}
			break;
		case R.id.delete:
			if (listener!=null) {
				listener.click(2,device);
			}
			break;
		case R.id.cancel:
			HeadPopMenu.this.dismiss();
			if (listener!=null) {
				listener.click(0,device);
			}
			break;
		}
	}
	
	public void setDevice(CommonDevice device) {
		this.device = device;
	}
	
	public interface MyPopViewListener {
		void click(int operation,CommonDevice device);
	}

	public void setListener(MyPopViewListener listener) {
		this.listener = listener;
	}
}
