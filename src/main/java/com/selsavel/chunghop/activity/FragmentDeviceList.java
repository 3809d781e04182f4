/*
 * Lists the devices from GlobalData in a swipe-menu list, where each row opens edit and delete
 * buttons. Rename sends CMD12 and delete sends CMD10, each after a dialog. Tapping the last row
 * opens ConfigStep1Activity; tapping any other row opens a control activity chosen by device type,
 * with the device id as an extra. The adapter is created in findView and reloaded from GlobalData
 * in onCreateView, in onResume and on handler messages with arg1 9, 17 or 19, so findView must run
 * before any reload.
 */
package com.selsavel.chunghop.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.selsavel.chunghop.ParFragment;
import com.selsavel.chunghop.adapter.DeviceListAdapter;
import com.selsavel.chunghop.global.AppSets;
import com.selsavel.chunghop.global.GlobalData;
import com.selsavel.gia_htw.R;
import com.selsavel.network.PublicCmdHelper;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.wifino1.protocol.app.cmd.client.CMD10_DelDevice;
import com.wifino1.protocol.app.cmd.client.CMD12_ModifyDevice;
import com.wifino1.protocol.common.device.CommonDevice;
import com.xm.codetection.util.Util;

public class FragmentDeviceList extends ParFragment implements
        View.OnClickListener {

    private SwipeMenuListView mListView;
    /**
     * Created once in findView; initView swaps its data, and position-based lookups in the
     * listeners read from it.
     */
    private DeviceListAdapter<CommonDevice> adapter;

    /**
     * All three arg1 values take the same path, a full reload from GlobalData.
     */
    public void setCallbackListerner() {
        setCallbackListerner(new OnHandlerCallbackListerner() {

            @Override
            public void viewOperator(Message msg) {
                switch (msg.arg1) {
                    case 9:
                        initView();
                        break;
                    case 17:
                        initView();
                        break;
                    case 19:
                        initView();
                        break;
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Reloads the list every time the fragment returns to the foreground.
        initView();
        super.onResume();
    }

    private void findView(View v) {
        mListView = (SwipeMenuListView) v.findViewById(R.id.lv_devices);
        adapter = new DeviceListAdapter<CommonDevice>(getActivity());

        // Hides the row's arrow while its swipe menu is open. INVISIBLE keeps its layout space, so
        // the row does not shift when it reappears.
        mListView.setScrollStatusChangeListener(new SwipeMenuLayout.OnScrollStatusChangeListener() {

            @Override
            public void onScrollStatusChange(boolean open, View scoll) {
                View v = scoll.findViewById(R.id.img_arrow);
                if (v != null) {
                    v.setVisibility(open ? View.INVISIBLE : View.VISIBLE);
                }
            }
        });
        mListView.setAdapter(adapter);

        // The order of addMenuItem sets each button's index: edit is 0 and delete is 1, matching
        // the switch in onMenuItemClick.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "edit" item
                SwipeMenuItem openItem = new SwipeMenuItem(getActivity());
                // set item background
                openItem.setBackground(getActivity().getResources().getDrawable(
                        R.drawable.selector_btn_edit));
                // set item width
                openItem.setWidth(dp2px(90));
                // set item title
                openItem.setTitle(getString(R.string.edit_name));
                // set item title fontsize
                openItem.setTitleSize(16);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                // The delete button uses the same width, title size and color as edit; only its
                // background and title differ.
                deleteItem.setBackground(getActivity().getResources().getDrawable(
                        R.drawable.selector_btn_delete));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set item title
                deleteItem.setTitle(getString(R.string.delete));
                // set item title fontsize
                deleteItem.setTitleSize(16);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        mListView.setMenuCreator(creator);

        // listen for menu item clicks
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // The rename dialog starts with the current name and targets this row's
                        // id.
                        inputTitleDialog(adapter.getItem(position).getName(),
                                adapter.getItem(position).getId());
                        break;
                    case 1:
                        // The id is read when the button is tapped and kept in a final local, so
                        // the confirm callback deletes that device even if the list reloads
                        // meanwhile.
                        final String id = adapter.getItem(position).getId();
                        Util.showAlertDialog(getActivity(),
                                getString(R.string.delete_device_), null, getString(R.string.ok),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        PublicCmdHelper.getInstance().sendCmd(
                                                new CMD10_DelDevice(id));
                                        dialog.dismiss();
                                    }
                                }, getString(R.string.cancel),
                                null);

                        break;
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The last position is taken as the add-device entry; for example, with getCount()
                // 4, position 3 opens ConfigStep1Activity.
                if ((position + 1) == adapter.getCount()) {
                    Intent intent = new Intent(context, ConfigStep1Activity.class);
                    startActivity(intent);
                } else {
                    CommonDevice cd = adapter.getItem(position).getDevice();
                    // A device of type 0 shows a status toast instead of opening a screen.
                    if (cd.getType() == 0) {
                        Util.showToast(getActivity(),
                                getString(R.string.unknow_device_status));
                    } else {
                        // deviceActivities is indexed by AppSets.getTypeIndex minus one, so type
                        // indexes 1 to 3 map to OSocket, TSocket and AirControl; any other index
                        // goes out of bounds. Type 0 is handled above as an unknown status.
                        Intent intent = new Intent(context, deviceActivities[AppSets.getTypeIndex(cd.getType()) -1]);
                        // The target activity receives the device id under the key "did".
                        intent.putExtra("did", cd.getId());
                        startActivity(intent);
                    }
                }

            }
        });
    }

    /**
     * The order must follow the type indexes used in onItemClick.
     */
    private Class[] deviceActivities = new Class[] {
            OSocketActivity.class, TSocketActivity.class, AirControlActivity.class
    };

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // With a null parent, the layout_* attributes of the root are not applied; the lint
        // annotation silences that warning.
        View v = inflater.inflate(R.layout.fragment_a, null);
        findView(v);
        // Runs after findView, because initView needs the adapter created there.
        initView();
        setCallbackListerner();
        return v;
    }

    @Override
    protected void initView() {
        // Replaces the shown rows with the current shared device list.
        adapter.setDatas(GlobalData.getInfos());
    }

    @Override
    public void onClick(View v) {
        // No view ids are handled; every click falls to the default branch.
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Converts with the display density and truncates; for example, 90 dp at density 2.0 gives 180
     * px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                .getDisplayMetrics());
    }

    /**
     * 修改标题
     */
    private void inputTitleDialog(String oldName, final String did) {
        // The entered text is sent as typed with CMD12, together with the device id and an empty
        // third argument. Cancel closes the dialog and sends nothing.
        final EditText nameInput = new EditText(getActivity());
        nameInput.setFocusable(true);
        nameInput.setHint(R.string.enter_device_name);
        nameInput.setSingleLine();
        nameInput.setText(oldName);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.edit_name))
                .setView(nameInput)
                .setNegativeButton(getString(R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String inputName = nameInput.getText()
                                .toString();
                        CMD12_ModifyDevice cmd12 = new CMD12_ModifyDevice(
                                did,
                                inputName, "");
                        PublicCmdHelper.getInstance().sendCmd(cmd12);
                        dialog.dismiss();
                    }
                });
        builder.show();
    }
}
