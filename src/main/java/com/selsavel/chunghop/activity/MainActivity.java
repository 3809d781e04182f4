/*
 * Hosts two fragments in a pager and keeps the two tab views in step with it. A tap on a tab moves
 * the pager, and any page change, whether by tap or swipe, marks the matching tab as selected.
 */
package com.selsavel.chunghop.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.selsavel.chunghop.ParActivity;
import com.selsavel.chunghop.myview.MyViewPager;
import com.selsavel.gia_htw.R;

/**
 * Main screen: the device list and the settings page as two pages of a MyViewPager, with a tab for
 * each. Back leaves the app.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    private MyViewPager vp_main;
    private View tab_devices, tab_settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        vp_main = (MyViewPager) findViewById(R.id.vp_main);
        tab_devices = findViewById(R.id.tab_devices);
        tab_settings = findViewById(R.id.tab_settings);
        tab_devices.setOnClickListener(this);
        tab_settings.setOnClickListener(this);

        // The fragments are created once here, and getItem hands back these same instances instead
        // of building new ones.
        final Fragment[] pages = new Fragment[] { new FragmentDeviceList(), new Fragment_C() };
        vp_main.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        // Fires for swipes and also for setCurrentItem from onClick, so selectTab is the one place
        // where the tab highlight changes.
        vp_main.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // The listener does not fire for the page shown at start, so the first tab is marked here.
        selectTab(0);
    }

    private void selectTab(int position) {
        // For positions 0 and 1, exactly one tab ends up selected.
        tab_devices.setSelected(position == 0);
        tab_settings.setSelected(position == 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_devices:
                vp_main.setCurrentItem(0);
                break;
            case R.id.tab_settings:
                vp_main.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // the login screen below finishes too when it sees appExit
        ParActivity.appExit = true;
        // super.onBackPressed is not called; finish ends this activity directly.
        finish();
    }
}
