/*
 * Lists the air product names from a string array resource and marks one row as selected by
 * showing img_selected on that row only.
 */
package com.selsavel.chunghop.adapter;

import android.content.Context;

import com.selsavel.gia_htw.R;

import java.util.Arrays;

import dalvolix.adapter_holder.XMBaseAdapter;
import dalvolix.adapter_holder.XMBaseHolder;

public class AirProductListAdapter extends XMBaseAdapter<String> {
	/**
	 * The first row is selected until setSelectedPosition is called, which redraws the list so the
	 * mark moves.
	 */
	private int selectedPosition = 0;

	public AirProductListAdapter(Context mContext) {
		super(mContext, Arrays.asList(mContext.getResources().getStringArray(R.array.air_product_names)),
				R.layout.item_list_air_product);
	}

	@Override
	public void conVert(XMBaseHolder holder, String t, int position) {
		if (position == selectedPosition) {
			holder.setViewVisible(R.id.img_selected);
		} else {
			holder.setViewInVisible(R.id.img_selected);
		}
		holder.setText(R.id.tv_pname, t);

	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}

	public int getSelectedPosition() {
		return this.selectedPosition;
	}
}
