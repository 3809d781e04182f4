/*
 * Lists the air-conditioner products and records the tapped one in a static index, then closes.
 * AirMatchStep1Activity reads that index in onResume to choose which product's codes to search.
 * The adapter's highlight is kept in step with the static index, both when the list opens and on
 * each tap.
 */
package com.selsavel.chunghop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.selsavel.chunghop.ParActivity;
import com.selsavel.chunghop.adapter.AirProductListAdapter;
import com.selsavel.gia_htw.R;

public class AirMatchStep2Activity extends ParActivity {
	private ListView lv_airProduct;
	private RelativeLayout rel_title;
	private ImageButton titie_left;

	/** 搜索样品索引 */
	public static int searchProductIndex = 0;
	private AirProductListAdapter adapter;

	private void findView() {
		rel_title = (RelativeLayout) findViewById(R.id.rel_title);
		titie_left = (ImageButton) findViewById(R.id.titie_left);
		lv_airProduct = (ListView) findViewById(R.id.lv_airProduct);

		adapter = new AirProductListAdapter(this);
		lv_airProduct.setAdapter(adapter);
		lv_airProduct.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// The choice is stored before leaving, so step 1 sees it when it resumes.
				setSelected(pos);
				onBackPressed();
			}
		});

		// Highlights the last choice when the list opens again.
		setSelected(searchProductIndex);
	}

	private void setSelected(int pos) {
		adapter.setSelectedPosition(pos);
		searchProductIndex = pos;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_list);
		findView();
	}
}
