/*
 * Runs a search through numeric remote codes for air-conditioner products and sends each code to
 * one device. The codes come from a resource array and are sent either automatically or one at a
 * time by hand. The begin button starts a run that sends one code, then arms a one-shot Timer
 * whose task calls excuteSearch again, so the chain repeats every four seconds until pause clears
 * the button's selected state. The product is read in onResume from AirMatchStep2Activity's static
 * searchProductIndex. numberList, the two current indexes and codeTemp are shared by the step
 * buttons, the timer thread and the function buttons, which resend the last code with a different
 * control command.
 */
package com.selsavel.chunghop.activity;

import static com.selsavel.chunghop.devices.AirControlDevice.CMDCONTROL.CMDCONTROLAUTOSWING;
import static com.selsavel.chunghop.devices.AirControlDevice.CMDCONTROL.CMDCONTROLMANUALSWING;
import static com.selsavel.chunghop.devices.AirControlDevice.CMDCONTROL.CMDCONTROLMODE;
import static com.selsavel.chunghop.devices.AirControlDevice.CMDCONTROL.CMDCONTROLONOFF;
import static com.selsavel.chunghop.devices.AirControlDevice.CMDCONTROL.CMDCONTROLTEMPDOWN;
import static com.selsavel.chunghop.devices.AirControlDevice.CMDCONTROL.CMDCONTROLTEMPUP;
import static com.selsavel.chunghop.devices.AirControlDevice.CMDCONTROL.CMDCONTROLWINDPOWER;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsavel.chunghop.ParActivity;
import com.selsavel.chunghop.annotation.FindView;
import com.selsavel.chunghop.annotation.XMAutoBindView;
import com.selsavel.chunghop.devices.AirControlDevice;
import com.selsavel.chunghop.devices.AirControlDevice.CMDCONTROL;
import com.selsavel.gia_htw.R;
import com.selsavel.network.PublicCmdHelper;
import com.wifino1.protocol.app.cmd.client.CMD08_ControlDevice;
import com.xm.codetection.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AirMatchStep1Activity extends ParActivity implements
		OnClickListener {

	/**
	 * Tags 1 to 3 are the cases switched on in btnClickListener.
	 */
	@FindView(tag = 1)
	private Button btn_up;
	@FindView(tag = 2)
	private Button btn_begin;
	@FindView(tag = 3)
	private Button btn_down;

	@FindView
	private TextView et_account;
	@FindView
	private RelativeLayout rel_title;
	@FindView
	private ImageButton titie_left;
	@FindView
	private TextView tv_title;
	@FindView
	private ImageView img_progress;

	/**
	 * Tags 0 to 6 index cmdNums in onClick, so their order must match that array; setEnableBtn
	 * turns these buttons on after the first step-button press.
	 */
	@FindView(ennable = false, isSelfClickListener = true, tag = 0)
	private ImageButton ibtn_temp_up;
	@FindView(ennable = false, isSelfClickListener = true, tag = 1)
	private ImageButton ibtn_on_off;
	@FindView(ennable = false, isSelfClickListener = true, tag = 2)
	private ImageButton ibtn_temp_down;
	@FindView(ennable = false, isSelfClickListener = true, tag = 3)
	private ImageButton ibtn_run;
	@FindView(ennable = false, isSelfClickListener = true, tag = 4)
	private ImageButton ibtn_manual;// 手动摇头
	@FindView(ennable = false, isSelfClickListener = true, tag = 5)
	private ImageButton ibtn_auto_swing;// 自动摇头
	@FindView(ennable = false, isSelfClickListener = true, tag = 6)
	private ImageButton ibtn_windy_power;// 风力

	private Timer timerSearch;
	/**
	 * Delay in milliseconds between automatic sends.
	 */
	private final int IntervalTime = 1000 * 4;// 时间间隔

	/** 当前正在测试的编号 */
	private int currentSearchCodeIndex;
	/** 当前正在测试的产品Index */
	private int currentSearchProductIndex;
	/** 前一个页面过来的时候选择的搜索样品index */
	private int searchProductIndex = -1;
	/**
	 * Codes of the current product, with ranges already expanded into single numbers.
	 */
	private List<Integer> numberList;

	private AirControlDevice device;
	String did;
	/**
	 * Last code sent, or the code read from the device in initView; the function buttons reuse it.
	 */
	private int codeTemp;
	private CMDCONTROL[] cmdNums;

	private String[] productNames;
	private String[] numbersStr;
	/**
	 * Stays -1 until the progress image is measured; until then, progress padding is skipped.
	 */
	private int widthImg = -1;
	
	PowerManager powerManager = null;
	WakeLock wakeLock = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_air_match);
		findView();
		searchProductIndex = -1;
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Keeps the screen bright during an automatic run; start acquires it and pause releases
        // it.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Lock");

	}

	private void findView() {
		XMAutoBindView.bindViews(this);

		// Order matches the tags 0 to 6 on the function buttons.
		cmdNums = new CMDCONTROL[] { CMDCONTROLTEMPUP, CMDCONTROLONOFF,
				CMDCONTROLTEMPDOWN, CMDCONTROLMODE, CMDCONTROLMANUALSWING,
				CMDCONTROLAUTOSWING, CMDCONTROLWINDPOWER };

		productNames = getResources().getStringArray(R.array.air_product_names);
		numbersStr = getResources()
				.getStringArray(R.array.air_product_numbers);

		et_account.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pause();
				startActivity(new Intent(context, AirMatchStep2Activity.class));
			}
		});

		// The width is only known at the first draw; the listener removes itself so it runs once,
		// and returning false cancels that one drawing pass.
		img_progress.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						img_progress.getViewTreeObserver()
								.removeOnPreDrawListener(this);

						widthImg = img_progress.getWidth();
						// Applies the empty-progress padding now that the width is known, unless
						// resetCurrentProductIndex returns early because this product is already
						// loaded.
						resetCurrentProductIndex(currentSearchProductIndex);

						return false;
					}
				});

		btn_begin.setOnClickListener(btnClickListener);
		btn_down.setOnClickListener(btnClickListener);
		btn_up.setOnClickListener(btnClickListener);

		did = getExtraDid();
	}

	@Override
	protected void onResume() {
		// Reloads only when the choice made in step 2 has changed, so a plain resume keeps the
		// current code position.
		int pos = AirMatchStep2Activity.searchProductIndex;
		if (pos != searchProductIndex) {
			searchProductIndex = pos;
			if (searchProductIndex < 0) {
				resetCurrentProductIndex(0);
			} else {
				resetCurrentProductIndex(searchProductIndex);
			}
		}
		super.onResume();
		initView();
	}

	@Override
	protected void onPause() {
		pause();
		super.onPause();
	}

	private void resetCurrentProductIndex(int index) {
		// Keeps the position when the same product is already loaded.
		if (index == currentSearchProductIndex && numberList != null
				&& numberList.size() > 0) {
			return;
		}
		if (index < 0) {
			index = 0;
		}
		if (index >= productNames.length) {
			index = productNames.length - 1;
		}

		currentSearchProductIndex = index;
		numberList = getSelectedProductAllAirCodes(currentSearchProductIndex);
		currentSearchCodeIndex = 0;

		// Posted to the UI thread because excuteSearch can reach here from the Timer thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (widthImg >= 0) {
					// Right padding equal to the full width shows an empty progress bar.
					img_progress.setPadding(0, 0, widthImg, 0);
					img_progress.invalidate();
				}
				et_account.setText(productNames[currentSearchProductIndex]);
			}
		});
	}

	private List<Integer> getSelectedProductAllAirCodes(int productIndex) {
		List<Integer> nums = new ArrayList<Integer>();

		// Example: "1,5-7" gives [1, 5, 6, 7]; any part that is not a plain integer throws
		// NumberFormatException.
		String values = numbersStr[productIndex];
		if (values == null || values.length() <= 0) {
			return nums;
		}

		// 逗号分隔的编码或 "起-止" 区间
		String[] items = values.split(",");
		for (String string : items) {
			if (string.contains("-")) {
				String[] vs = string.split("-");
				int bg = Integer.parseInt(vs[0]);
				int end = Integer.parseInt(vs[1]);
				// The range is inclusive; a start above its end adds nothing.
				for (int i = bg; i <= end; i++) {
					nums.add(i);
				}
			} else {
				int c = Integer.parseInt(string);
				nums.add(c);
			}
		}
		return nums;
	}

	private void resetCurrentCodeIndex() {
		currentSearchCodeIndex = 0;
		// Resets only the position and the bar; the code list is kept.
		if (widthImg >= 0) {
			img_progress.setPadding(0, 0, widthImg, 0);
			img_progress.invalidate();
		}
	}
	
	private void start() {
        try {
        	wakeLock.acquire();
        } catch (Exception e) {
            
        }
		btn_begin.setSelected(true);
		btn_begin.setText(getString(R.string.stop));
		// Loads the list when it is empty; a -1 index is clamped to product 0.
		if (!(numberList != null && numberList.size() > 0)) {
			resetCurrentProductIndex(searchProductIndex);
		}
		excuteSearch();
	}

	OnClickListener btnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Runs once: the first step-button press sets the delay and enables the function
			// buttons.
			if (device.delayTime != 3000) {
				device.delayTime = 3000;
				setEnableBtn();
			}
			
			int tag = (Integer) v.getTag();

			switch (tag) {
			case 1:// (向前滚动一个数字),左边
				pre();
				break;
			case 2:// (开始、暂停测试)
				if (!v.isSelected()) {
					start();
				} else {
					pause();
				}
				break;
			case 3:// (向后滚动一个数字),右边
				next();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 开始搜索当前型号编码下一个编码
	 */
	private void excuteSearch() {
		// Stops the chain of timer tasks once pause has cleared the selection.
		if (!btn_begin.isSelected()) {
			return;
		}
		// 是否在查找范围内
		boolean isInRange = currentSearchCodeIndex < numberList.size()
				&& currentSearchCodeIndex >= 0;
		if (isInRange) {
			sendCMD08(numberList.get(currentSearchCodeIndex),
					currentSearchProductIndex);
			currentSearchCodeIndex++;

			startSearchTimer();
		} else {
			// With no product picked, moves on to the next product and recurses; after the last
			// one it wraps to product 0 and stops. For example, with 3 products, finishing product
			// 2 resets to 0 and pauses.
			if (searchProductIndex == -1) {
				boolean isLessProductCount = currentSearchProductIndex + 1 < productNames.length
						&& currentSearchProductIndex >= 0;
				if (isLessProductCount) {
					resetCurrentProductIndex(currentSearchProductIndex + 1);
					excuteSearch();
				} else {
					resetCurrentProductIndex(0);
					pause();
				}
			} else {
				// With a product picked, switches to it if another is loaded; otherwise its list
				// is done, so the bar is reset and the run stops.
				if (searchProductIndex >= 0) {
					if (searchProductIndex != currentSearchProductIndex) {
						resetCurrentProductIndex(searchProductIndex);
						excuteSearch();
					} else {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								resetCurrentCodeIndex();
							}
						});
						pause();
					}
				}
			}
		}
	}

	/**
	 * 上一个空调遥控编码
	 */
	private void pre() {
		pause();
		if (!(numberList != null && numberList.size() > 0)) {
			resetCurrentProductIndex(currentSearchProductIndex);
			currentSearchCodeIndex = 0;
		} else {
			// Stepping below the first code reloads the product and stays on code 0.
			currentSearchCodeIndex--;
			if (currentSearchCodeIndex < 0) {
				resetCurrentProductIndex(currentSearchProductIndex);
				currentSearchCodeIndex = 0;
			}
		}
		sendCMD08(numberList.get(currentSearchCodeIndex),
				currentSearchProductIndex);
	}

	/**
	 * 下一个编码
	 */
	private void next() {
		pause();
		if (!(numberList != null && numberList.size() > 0)) {
			resetCurrentProductIndex(currentSearchProductIndex);
			currentSearchCodeIndex = 0;
		} else {
			// Stepping past the end stays on the last code.
			currentSearchCodeIndex++;
			if (currentSearchCodeIndex >= numberList.size()) {
				resetCurrentProductIndex(currentSearchProductIndex);
				currentSearchCodeIndex = numberList.size() - 1;
			}
		}
		sendCMD08(numberList.get(currentSearchCodeIndex),
				currentSearchProductIndex);
	}

	/**
	 * Clearing the selected state makes any timer task still running return early in excuteSearch.
	 */
	private void pause() {
		try {
        	wakeLock.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
		stopTimer();
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				btn_begin.setSelected(false);
				btn_begin.setText(getString(R.string.begin));
			}
		});
	}

	private void startSearchTimer() {
		// Cancels the earlier timer so only one task is ever pending.
		stopTimer();
		timerSearch = new Timer();
		// One-shot task; excuteSearch arms the next one, which forms the repeating chain.
		timerSearch.schedule(new TimerTask() {

			@Override
			public void run() {
				excuteSearch();
			}
		}, IntervalTime);
	}

	private void stopTimer() {
		if (timerSearch != null) {
			timerSearch.cancel();
			timerSearch = null;
		}
	}

	/**
	 * 发送 cmd08命令
	 * 
	 * @param code
	 * @param productIndex
	 *            品牌索引
	 */
	private void sendCMD08(final Integer code, final int productIndex) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				et_account.setText(productNames[productIndex]);

				// Reads the index when the runnable runs. Example: 10 codes and index 0 give (1 -
				// 1/10) × width, leaving 10% of the bar shown.
				int padding = (int) ((1.0 - (float) (currentSearchCodeIndex + 1)
						/ numberList.size()) * widthImg);
				img_progress.setPadding(0, 0, padding, 0);
			}
		});

		System.out.println("sendCMD08----code:" + code + ", index:"
				+ productIndex);
		try {
			// A fixed six-byte state is loaded into the device before the command is built.
			byte[] data = new byte[6];
			data[0] = 0x78;
			data[3] = 0x0d;
			data[4] = (byte) 0x99;
			data[5] = 0x07;
			device.readState(data);
			 //stop air
			device.setOn(false);
			// The code is split into a high and a low byte, for example 1234 = 0x04D2 gives 4 and
			// 210.
			device.setCMDData((code & 0xff00) >> 8, code & 0xff,
					CMDCONTROLONOFF, false);

			codeTemp = code;
			PublicCmdHelper.getInstance().sendCmd(
					new CMD08_ControlDevice(device));
			setCode(codeTemp);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void setCode(final int code) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Codes of up to three digits go through Util.numberToString with width 3; larger
				// codes are shown as they are.
				if (code > 999) {
					tv_title.setText(getString(R.string.code_air_curr) + ":"
							+ code);
				} else {
					tv_title.setText(getString(R.string.code_air_curr) + ":"
							+ Util.numberToString(code, 3));
				}
			}
		});
	}

	private void setEnableBtn() {
		ibtn_auto_swing.setEnabled(true);
		ibtn_manual.setEnabled(true);
		ibtn_on_off.setEnabled(true);
		ibtn_run.setEnabled(true);
		ibtn_temp_down.setEnabled(true);
		ibtn_temp_up.setEnabled(true);
		ibtn_windy_power.setEnabled(true);
	}
	
	/**
	 * 功能按钮事件处理
	 */
	@Override
	public void onClick(View v) {
		// Stops any automatic run so the timer cannot send a different code after this command.
		pause();
		int val = (Integer) v.getTag();
		CMDCONTROL cmdNum = cmdNums[val];

		System.out.println("sendCMD08----codeTemp:" + codeTemp + ", cmdNum:"
				+ cmdNum);
		try {
			// Resends the last code with the pressed button's command; setCMDData's return value
			// is what gets wrapped here.
			PublicCmdHelper.getInstance().sendCmd(
					new CMD08_ControlDevice(device.setCMDData(
							(codeTemp & 0xff00) >> 8, codeTemp & 0xff, cmdNum,
							false)));
			setCode(codeTemp);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initView() {
		try {
			device = (AirControlDevice) getDeviceByDid(did);
			// If no code has been sent yet, the code is rebuilt from the device's bytes, for
			// example H 0x04 and L 0xD2 give 1234.
			if (codeTemp <= 0) {
				codeTemp = ((device.getAirCodeH() & 0xFF) << 8)
						+ (device.getAirCodeL() & 0xFF);
			}
			setCode(codeTemp);
		} catch (Exception e) {
			device = null;
			e.printStackTrace();
		}
		// A failed lookup or cast sends the user back with an error message.
		if (device == null) {
			dataErrorBackMainActivity(getString(R.string.device_been_bind));
		}
	}
}
