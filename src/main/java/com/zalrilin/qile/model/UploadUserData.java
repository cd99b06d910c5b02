/*
 * Reports device and player events to a tracking backend. On the first getInstance call only, init
 * reads IMEI, device id and MAC from DeviceBean and the channel from SDKTxtBean into static fields
 * that every upload uses. Because of that, sdk.txt must be read before the first getInstance call.
 * firstEnter, loginSuccess and enterServer each send a request on a pooled thread. Activation and
 * per-role-and-server uploads record success in SharedPreferences so they are sent only once; an
 * empty response leaves the record unset, so a later call retries.
 */
package com.zalrilin.qile.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalrilin.qile.bean.DeviceBean;
import com.zalrilin.qile.bean.SDKTxtBean;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传用户数据
 * 
 * @tag 逻辑处理
 */
public class UploadUserData {

	/**
	 * Filled once by init and never refreshed, even if the channel in SDKTxtBean changes later.
	 */
	private static String imei;
	private static String device_id;
	private static String mac;
	private static String channel;

	private static volatile UploadUserData uploadUserData;
	/**
	 * Overwritten on every getInstance call, so background uploads use the context passed most
	 * recently.
	 */
	public static Context mContext;

	private static final String TAG = "UploadUserData";

	private UploadUserData() {
		super();
	}

	/**
	 * 双重检查单例 ，创建UploadUserData本身
	 * 
	 * @param context
	 * @return
	 */
	public static UploadUserData getInstance(Context context) {
		mContext = context;
		// Double-checked locking: the volatile field publishes the fully built instance to other
		// threads. init runs inside the lock, so the device values are set before the instance
		// becomes visible.
		if (uploadUserData == null) {
			synchronized (UploadUserData.class) {
				if (uploadUserData == null) {
					init();
					uploadUserData = new UploadUserData();
				}
			}
		}
		return uploadUserData;
	}

	
	public static void init(){
		DeviceBean deviceBean = new DeviceBean(mContext);
		imei = deviceBean.getImei();
		device_id = deviceBean.getDevice_id();
		mac = deviceBean.getMac();
		channel = SDKTxtBean.getInstance().getChannel();
		
		LogUtil.i(TAG, "上传用户数据imei = " + imei + " ,device_id = " + device_id + " ,mac = " + mac + " ,channel = " + channel);
		
	}
	
	/**
	 * 激活
	 */
	public void firstEnter() {
		// 如果没有记录过首次进入，则上传激活数据
		if (!getFirstEnterPreferences()) {
			// Only a stored true skips this. The flag is written only after a non-empty response,
			// so while an upload is pending or after it fails, another call sends again.
			uploadFirstEnter();
		}
	}

	/**
	 * 游戏唤起
	 */
	public void openGame() {
		
	}

	/**
	 * 打开支付页面
	 */
	public void openPay() {

	}

	/**
	 * 支付成功
	 */
	public void paySuccess() {

	}

	/**
	 * 创建角色
	 */
	public void createRole(final String roleID, final String serverID) {

	}

	/**
	 * 登录游戏
	 */
	public void loginSuccess(String openId) {
		// A null or empty openId uploads nothing.
		if (!IsEmtry.isEmtry(openId)) {
			uploadLoginSuccess(openId);
		}
	}

	/**
	 * 进入游戏服务器
	 * @param roleID
	 * @param serverID
	 */
	public void enterServer(final String roleID, final String serverID) {
		// Both ids are required because together they name the preferences file that records this
		// upload.
		if (IsEmtry.isEmtry(roleID) || IsEmtry.isEmtry(serverID)) {
			LogUtil.i(TAG, "上传设备角色服务器为空 ");
			return;
		}
		// 不是第一次进入服务器
		if (getEnterServerPreferences(roleID, serverID)) {
			LogUtil.i(TAG, "已经上传设备角色服务器，不用重复上传 ");
		}else{
			// 首次进入该服务器，上传数据
			ThreadPoolUtil.threadCachedPool().execute(new Runnable() {

				@Override
				public void run() {

					Map<String, String> map = new HashMap<String, String>();

					map.put("pid", roleID);
					map.put("server_id", serverID);
					map.put("deviceid", device_id);

					// Builds a form body from pid, server_id and deviceid; for example, role r1 on
					// server s2 is sent together with the stored device_id.
					String params = HttpManager.getParams(map);
					LogUtil.i(TAG, "上传params = " + params);
					HttpManager manager = new HttpManager(mContext);
					String httpPost = manager.httpPost(HttpURL.UPLOAD_USER_SERVER, params, "");

					LogUtil.i(TAG, "enterServer上传pid = " + roleID + " ,server_id = " + serverID + " ,deviceid = " + device_id + " ,上传结果 = " + httpPost);

					// 上传成功才保存设备与服务器对应关系，失败的下次再传
					if (!IsEmtry.isEmtry(httpPost)) {
						// Any non-empty response counts as success; the body is not inspected
						// further.
						setEnterServerPreferences(roleID, serverID);
					}
				}
			});
		}
	}

	public void extra() {

	}

	/**
	 * 上传游戏的首次进入数据
	 */
	public void uploadFirstEnter() {

		ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
			
			@Override
			public void run() {
				// 访问地推后台上传激活数据
				if (!IsEmtry.isEmtry(HttpURL.UPLOAD_USER_DATA)) {
					String openid = "";// 用户ID

					// The format takes five values in the order channel, imei, device_id, mac,
					// openid. Activation sends an empty openid, while the login upload sends the
					// real one.
					String url = String.format(HttpURL.UPLOAD_USER_DATA, channel, imei, device_id, mac, openid);
					HttpManager manager = new HttpManager(mContext);
					String httpGET = manager.httpGET(url);
					LogUtil.i(TAG, "上传激活结果 : " + httpGET);
					// 上传失败不记录，下次启动再传
					if (!IsEmtry.isEmtry(httpGET)) {
						setFirstEnterPreferences();
					}
				}
			}
		});

	}

	/**
	 * 用户登录成功后上传用户数据
	 * 
	 * @param openid
	 */
	public void uploadLoginSuccess(String openid) {


		ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
			
			@Override
			public void run() {
				// 访问地推后台上传登录数据
				if (!IsEmtry.isEmtry(HttpURL.UPLOAD_USER_DATA)) {
					// Login uploads are not recorded, so every successful login sends a request.
					String url = String.format(HttpURL.UPLOAD_USER_DATA, channel, imei, device_id, mac, openid);
					HttpManager manager = new HttpManager(mContext);
					String httpGET = manager.httpGET(url);
					LogUtil.i(TAG, "上传登录结果 : " + httpGET);
				}
			}
		});
	}

	/***
	 * 保存首次进入信息
	 * */

	public void setFirstEnterPreferences() {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences("firstEnter", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putBoolean("firstEnter", true);
		edit.commit();
	}

	/**
	 * 得到首次进入信息
	 */
	public boolean getFirstEnterPreferences() {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences("firstEnter", Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("firstEnter", false);
	}

	/***
	 * 保存上传设备&服务器 的映射信息
	 * 
	 * @param roleID
	 * @param serverID
	 * */

	public void setEnterServerPreferences(String roleID, String serverID) {
		// The preferences file is named by plain concatenation; for example, role "r1" on server
		// "s2" uses file "r1s2", which holds a single isUpload flag.
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(roleID + serverID, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putBoolean("isUpload", true);
		edit.commit();
	}

	/**
	 * 得到上传设备&服务器 的映射信息
	 * 
	 * @param roleID
	 * @param serverID
	 */
	public boolean getEnterServerPreferences(String roleID, String serverID) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(roleID + serverID, Context.MODE_PRIVATE);
		// Returns false for a pair that was never recorded.
		return sharedPreferences.getBoolean("isUpload", false);
	}

}
