/*
 * Takes each parsed server command, switches on its command byte and turns it into a
 * NotificationCenter result code, usually the byte's unsigned value. Replies about the device
 * list, status, control, delete, modify and timers also update the shared list in GlobalData while
 * holding a lock on that list object. Some replies send follow-up requests through
 * PublicCmdHelper, so one server answer can set off a chain of further answers. Timer queries are
 * chained device by device until every device has a timer list. A server jump closes the
 * connection and stores the new host and port.
 */
package com.selsavel.chunghop.global;

import android.util.Log;

import com.selsavel.chunghop.devices.AirControlDevice;
import com.selsavel.chunghop.devices.DeviceInfo;
import com.selsavel.network.NotificationCenter;
import com.selsavel.network.PublicCmdHelper;
import com.wifino1.protocol.app.cmd.ServerCommand;
import com.wifino1.protocol.app.cmd.client.CMD04_GetAllDeviceList;
import com.wifino1.protocol.app.cmd.client.CMD24_QueryTimer;
import com.wifino1.protocol.app.cmd.client.CMD8B_QueryGroupTimer;
import com.wifino1.protocol.app.cmd.server.CMD03_ServerLoginRespond;
import com.wifino1.protocol.app.cmd.server.CMD05_ServerRespondAllDeviceList;
import com.wifino1.protocol.app.cmd.server.CMD07_ServerRespondDeviceStatus;
import com.wifino1.protocol.app.cmd.server.CMD09_ServerControlResult;
import com.wifino1.protocol.app.cmd.server.CMD0B_ServerRegisterResult;
import com.wifino1.protocol.app.cmd.server.CMD0D_ServerAddMasterDeviceResult;
import com.wifino1.protocol.app.cmd.server.CMD11_ServerDelDeviceResult;
import com.wifino1.protocol.app.cmd.server.CMD13_ServerModifyDeviceResult;
import com.wifino1.protocol.app.cmd.server.CMD19_ServerAddTimerResult;
import com.wifino1.protocol.app.cmd.server.CMD21_ServerModifyTimerResult;
import com.wifino1.protocol.app.cmd.server.CMD23_ServerDelTimerResult;
import com.wifino1.protocol.app.cmd.server.CMD25_ServerQueryTimerResult;
import com.wifino1.protocol.app.cmd.server.CMD52_ServerJump;
import com.wifino1.protocol.app.cmd.server.CMD6D_ServerRespIRMode;
import com.wifino1.protocol.app.cmd.server.CMD6E_ServerIRBindSetup1;
import com.wifino1.protocol.app.cmd.server.CMD70_ServerBingSucc;
import com.wifino1.protocol.app.cmd.server.CMD72_ServerVerifyCodeSucc;
import com.wifino1.protocol.app.cmd.server.CMD88_ServerDelGroupTimerSucc;
import com.wifino1.protocol.app.cmd.server.CMD8A_ServerModifyGroupTImerSucc;
import com.wifino1.protocol.app.cmd.server.CMDFF_ServerException;
import com.wifino1.protocol.app.object.TimerInfo;
import com.wifino1.protocol.common.device.CommonDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the callback interface declared in PublicCmdHelper. Neither callback returns
 * anything: each one only updates GlobalData, sends commands or posts notifications.
 */
public class CMDReceiveListenerImpl implements PublicCmdHelper.CMDReceiveListener {

	@Override
	public void receiveCMD(ServerCommand cmd) {

		// CMDByte is a signed byte, so codes above 127 show up as negatives: -1 is 0xFF (sent on
		// as 255), -120 is 0x88 (sent on as 136), -5 is 0xFB (sent on as 251).
		switch (cmd.CMDByte) {
		// Code 1 is forwarded with no payload.
		case 1:
			NotificationCenter.sendResult2Handler(1);
			break;
		// The exception command is passed on whole under code 255, so handlers can read its
		// contents.
		case -1:
			CMDFF_ServerException cmdFF = (CMDFF_ServerException) cmd;
			NotificationCenter.sendResult2Handler(255,cmdFF);
			break;
		// The icon version and name are read before the result is checked, so getInfo() is called
		// even for a failed login. Success posts 3 with both values; failure posts -3 with no
		// data.
		case 3:
			CMD03_ServerLoginRespond cmd03 = (CMD03_ServerLoginRespond) cmd;
			int iconVer = cmd03.getInfo().getIconVer();
			String name = cmd03.getInfo().getName();
			if (cmd03.isResult()) {
				NotificationCenter.sendResult2Handler(3, iconVer, name);
			}else{
				NotificationCenter.sendResult2Handler(-3); 
			}
			break;
		// The stored list is rebuilt from scratch: it is cleared first, then each CommonDevice is
		// wrapped in a new DeviceInfo. The earlier DeviceInfo objects, and anything attached to
		// them, are discarded.
		case 5:
			CMD05_ServerRespondAllDeviceList cmdget =(CMD05_ServerRespondAllDeviceList) cmd;
			List<CommonDevice> list = cmdget.getDeviceList();
			GlobalData.clearDeviceInfos();
			for(CommonDevice device:list){
				GlobalData.addInfo(new DeviceInfo(device));
			}
			NotificationCenter.sendResult2Handler(5, -1);
			break;
		// The status reply finds a device by linear search on its id and replaces the stored
		// device. The index is posted as a string, so a match at position 2 posts "2". An unknown
		// id changes nothing and posts nothing.
		case 7:
			synchronized (GlobalData.getInfos()) {
				CMD07_ServerRespondDeviceStatus cmd07 = (CMD07_ServerRespondDeviceStatus) cmd;
				for (int i = 0; i < GlobalData.getInfos().size(); i++) {
					if (GlobalData.getInfo(i).getDevice().getId()
							.equals(cmd07.getDevice().getId())) {
						GlobalData.getInfo(i).setDevice(cmd07.getDevice());
						NotificationCenter.sendResult2Handler(7,i+""); 
						break;
					}
				}
			}
			break;
		// If the stored device is an air control device whose delayTime is over 1000, the return
		// exits the whole method. The stored device is then left unchanged, and neither the timer
		// logic nor the notification below runs.
		case 9:
			synchronized (GlobalData.getInfos()) {
				CMD09_ServerControlResult cmd09 = (CMD09_ServerControlResult) cmd;
				for (int i = 0; i < GlobalData.getInfos().size(); i++) {
					CommonDevice commondevice = GlobalData.getInfo(i).getDevice();
					if (commondevice.getId().equals(
							cmd09.getDevice().getId())) {
						if(commondevice.getType()==AppSets.AirControlDType){
							if(((AirControlDevice)commondevice).delayTime>1000){//延迟时间大于1000毫秒才延迟刷新。
								return;
							}
						}
						GlobalData.getInfo(i).setDevice(cmd09.getDevice());
						break;
					}
				}
				// While isWait3sToFreshView is set, the view refresh is deferred through
				// controlResultTimer.
				// Otherwise any pending timer is cancelled and the result is sent at once.
				if(PublicCmdHelper.getInstance().isWait3sToFreshView){
					PublicCmdHelper.getInstance().startControlResultTimer();
				}else{
					PublicCmdHelper.getInstance().cancelControlResultTimer();
					NotificationCenter.sendResult2Handler(9,cmd09);
				}
			}
			break;
		// Register and add-master replies forward only their boolean result.
		case 11:
			NotificationCenter.sendResult2Handler(11, ((CMD0B_ServerRegisterResult)(cmd)).isResult());
			break;
		case 13:
			NotificationCenter.sendResult2Handler(13, ((CMD0D_ServerAddMasterDeviceResult)(cmd)).isResult());
			break;
		case 15:
			synchronized (GlobalData.getInfos()) {
			}
			break;
		// The first entry with a matching id is removed, and only when the server reports success.
		// Code 17 is posted in both cases with that result.
		case 17:
			synchronized (GlobalData.getInfos()) {
				CMD11_ServerDelDeviceResult cmd11=(CMD11_ServerDelDeviceResult)cmd;
				if(cmd11.isResult()){
					for (int i = 0; i < GlobalData.getInfos().size(); i++) {
						if (GlobalData.getInfo(i).getDevice().getId()
								.equals(cmd11.getDevice().getId())) {
							GlobalData.removeInfos(i);
							break;
						}
					}
				}
		     	NotificationCenter.sendResult2Handler(17, cmd11.isResult());
			}
			break;
		// Unlike delete, code 19 is posted only when the id is found in the stored list.
		case 19:
			synchronized (GlobalData.getInfos()) {
				CMD13_ServerModifyDeviceResult cmd13=(CMD13_ServerModifyDeviceResult)(cmd);
				for (int i = 0; i < GlobalData.getInfos().size(); i++) {
					if (GlobalData.getInfo(i).getDevice().getId()
							.equals(cmd13.getDevice().getId())) {
						GlobalData.getInfo(i).setDevice(cmd13.getDevice());
						NotificationCenter.sendResult2Handler(19, cmd13.isResult());
						break;
					}
				}
			}
			break;
		case 21:
			NotificationCenter.sendResult2Handler(21, cmd);
			break;
		// After a timer is added, that device's timers are queried again, and the reply (case 37)
		// replaces its stored list. Code 25 is posted as soon as the query is sent, before that
		// reply arrives.
		case 25:
			CMD19_ServerAddTimerResult cmd19=	(CMD19_ServerAddTimerResult)cmd;
			PublicCmdHelper.getInstance().sendCmd(new CMD24_QueryTimer(cmd19.getDevice().getId()));
		    NotificationCenter.sendResult2Handler(25, cmd);
			break;
		// The same re-query pattern as add, but for a modified timer, posting 33.
		case 33:
			CMD21_ServerModifyTimerResult cmd21=	(CMD21_ServerModifyTimerResult)cmd;
			PublicCmdHelper.getInstance().sendCmd(new CMD24_QueryTimer(cmd21.getDevice().getId()));
			NotificationCenter.sendResult2Handler(33, cmd);
			break;
		case 35:
			// No CMD24 follows a delete, so the deleted timer is dropped from the stored lists here.
			String delId = ((CMD23_ServerDelTimerResult) cmd).getSchedinfo().getId();
			synchronized (GlobalData.getInfos()) {
				for (DeviceInfo dInfo : GlobalData.getInfos()) {
					if (dInfo.getAllTInfo() != null) {
						// The loop walks backwards, so removing index i does not shift entries
						// that are still to be checked. Every timer with the deleted id is
						// removed, on every device.
						for (int i = dInfo.getAllTInfo().size() - 1; i >= 0; i--) {
							if (delId.equals(dInfo.getAllTInfo().get(i).getSchedinfo().getId())) {
								dInfo.getAllTInfo().remove(i);
							}
						}
					}
				}
			}
			NotificationCenter.sendResult2Handler(35, cmd);
			break;
		// A null timer list is replaced by an empty one so that the device counts as received and
		// is not queried again. Each reply sends a query for the first device whose list is still
		// null, then returns, so only one query is pending at a time. Code 37 is posted only once
		// no device is left with a null list. With three devices, for example: reply 1 queries
		// device 2, reply 2 queries device 3, and reply 3 posts 37.
		case 37:
			synchronized (GlobalData.getInfos()) {
				CMD25_ServerQueryTimerResult cmd25=	(CMD25_ServerQueryTimerResult)cmd;
				List<DeviceInfo> ds=GlobalData.getInfos();
				List<TimerInfo> ts=cmd25.getTimerList();
				if(ts==null){
					ts=new ArrayList<TimerInfo>();
				}
				for(int i=0;i<ds.size();i++){
					if(ds.get(i).getId().equals(cmd25.getDevid())){
						ds.get(i).settInfo(ts);
					}
				}
				// ds is GlobalData's own list, so this call hits the identity check in setInfos
				// and copies nothing.
				GlobalData.setInfos(ds);
				// query the next device whose timers have not been received yet
				for(DeviceInfo dInfo:GlobalData.getInfos()){
					if(dInfo.getAllTInfo()==null){
						System.out.println(dInfo.getId()+"------------为空");
						PublicCmdHelper.getInstance().sendCmd(new CMD24_QueryTimer(dInfo.getId()));
						return;
					}
				}
				System.out.println("------------全部接收完定时器");
				NotificationCenter.sendResult2Handler(37);
			}
			break;
		// The worker thread is released and the socket closed before the new address is stored in
		// PublicCmdHelper's static host and port. No reconnect happens here; code 82 carries the
		// port and ip to the handlers.
		case 82:
			PublicCmdHelper.getInstance().releaseThread();
			PublicCmdHelper.getInstance().closeSocket();
			CMD52_ServerJump cmd52=(CMD52_ServerJump)cmd;
			PublicCmdHelper.host = cmd52.getIp();
			PublicCmdHelper.port = cmd52.getPort();
			NotificationCenter.sendResult2Handler(82, cmd52.getPort(),cmd52.getIp());
			break;
		// Codes 83 through 116 are passed straight through. Where handlers need the reply's
		// contents, the command object is attached.
		case 83:
			NotificationCenter.sendResult2Handler(83);
			break;
		case 89:
			NotificationCenter.sendResult2Handler(89);
			break;
		case 97:
			NotificationCenter.sendResult2Handler(97);
			break;
		case 99:
			NotificationCenter.sendResult2Handler(99, cmd);
			break;
		case 101:
			NotificationCenter.sendResult2Handler(101);
			break;
		case 103:
			NotificationCenter.sendResult2Handler(103);
			break;
		case 105:
			NotificationCenter.sendResult2Handler(105, cmd);
			break;
		case 107:
			NotificationCenter.sendResult2Handler(107);
			break;
		case 109:
			CMD6D_ServerRespIRMode cmd6D = (CMD6D_ServerRespIRMode)cmd;
			NotificationCenter.sendResult2Handler(109, cmd6D);
			break;
		case 110:
			CMD6E_ServerIRBindSetup1 cmd6E =(CMD6E_ServerIRBindSetup1) cmd;
			NotificationCenter.sendResult2Handler(110, cmd6E);
			break;
		case 112:
			CMD70_ServerBingSucc cmd70 = (CMD70_ServerBingSucc)cmd;
			NotificationCenter.sendResult2Handler(112, cmd70);
			break;
		case 114:
			CMD72_ServerVerifyCodeSucc cmd72 = (CMD72_ServerVerifyCodeSucc)cmd;
			NotificationCenter.sendResult2Handler(112, cmd72);
			break;
		case 116:
			 NotificationCenter.sendResult2Handler(116);
			break;
		// A group timer delete (0x88) and modify (0x8A) each send CMD8B to re-query that group's
		// timers, then post 136 and 138 respectively.
		case -120:
			CMD88_ServerDelGroupTimerSucc cmd88=	(CMD88_ServerDelGroupTimerSucc)cmd;
			PublicCmdHelper.getInstance().sendCmd(new CMD8B_QueryGroupTimer(cmd88.getGroupId()));
			NotificationCenter.sendResult2Handler(136);
			break;
		case -118:
			CMD8A_ServerModifyGroupTImerSucc cmd8a=	(CMD8A_ServerModifyGroupTImerSucc)cmd;
			PublicCmdHelper.getInstance().sendCmd(new CMD8B_QueryGroupTimer(cmd8a.getGroupId()));
			NotificationCenter.sendResult2Handler(138);
			break;
		case -116:
			NotificationCenter.sendResult2Handler(140);
			break;
		// The full device list is requested again. Its reply arrives as case 5 and rebuilds
		// GlobalData's list; 142 is posted without waiting for it.
		case -114:
			PublicCmdHelper.getInstance().sendCmd(new CMD04_GetAllDeviceList());
			NotificationCenter.sendResult2Handler(142);
			break;
		case -106:
		{
			NotificationCenter.sendResult2Handler(150, cmd);
			break;
		}
		case -5:
			NotificationCenter.sendResult2Handler(251);
			break;
		// Command bytes not listed above are ignored, with no notification.
		default:

			break;
		}

	}

	/**
	 * The error code is not used. Every error is posted as -3, the same code a failed login
	 * produces.
	 */
	@Override
	public void errorMessage(int code) {

		NotificationCenter.sendResult2Handler(-3);

	}

	/**
	 * The char picks the log level. Anything other than 'v', 'd', 'i', 'w' or 'e' is logged at
	 * info level under the fixed tag.
	 */
	public static void logPrint(String msg, char type) {
		String TAG = "CMDReceiveListenerImpl";
		switch (type) {
		case 'v':
			Log.v(TAG, msg);
			break;
		case 'd':
			Log.d(TAG, msg);
			break;
		case 'i':
			Log.i(TAG, msg);
			break;
		case 'w':
			Log.w(TAG, msg);
			break;
		case 'e':
			Log.e(TAG, msg);
			break;

		default:
			Log.i(TAG, msg);
			break;
		}
	}
	
	

}
