/*
 * Loads the sdk.txt asset bundled in the package and copies its settings into the SDKTxtBean
 * singleton, which classes such as PushContent and UploadUserData read later. readSDKTxt reads the
 * asset into a string and passes non-empty text to parseJSON. parseJSON looks for an "info" object
 * and copies each key it finds into the matching bean setter. Absent keys leave the bean's
 * existing values untouched, so this must run before anything reads the bean. Read and parse
 * failures are only logged.
 */
package com.zalrilin.qile.model;

import android.content.Context;

import com.zalrilin.qile.bean.SDKTxtBean;
import com.zalrilin.qile.util.IOUtil;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取原始包sdk.txt配置信息
 * 
 * @tag 逻辑处理
 */
public class ReadFileSDKTxt {

	private static final String TAG = "ReadFileSDKTxt";

	public static void readSDKTxt(Context context) {
		InputStream inputStream;
		try {
			// A missing asset throws IOException, which is caught below and logged.
			inputStream = context.getResources().getAssets().open("sdk.txt");
			String result = new IOUtil().readInputStream(inputStream);
			// Empty file content skips parsing, leaving every bean field as it was.
			if (!IsEmtry.isEmtry(result)) {
				parseJSON(result);
			}
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.i(TAG, "读取配置文件数据异常");
		}
	}

	public static void parseJSON(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);

			JSONObject info = new JSONObject();
			if (jsonObject.has("info")) {
				// The value is read with getString and parsed again, so it works whether "info"
				// holds a nested object or a string containing JSON. Without "info", the empty
				// object makes every has() check below false.
				info = new JSONObject(jsonObject.getString("info"));
			}
			SDKTxtBean sdkTxtBean = SDKTxtBean.getInstance();

			// Each key is copied only when present. getInt throws JSONException for a non-numeric
			// value, and because all keys share one try block this stops the remaining keys. For
			// example, "version": "abc" leaves filesCount and every later key unset.
			if (info.has("UserType")) {
				sdkTxtBean.setUserType(info.getInt("UserType"));
			}
			if (info.has("version")) {
				sdkTxtBean.setVersion(info.getInt("version"));
			}
			if (info.has("filesCount")) {
				sdkTxtBean.setFilesCount(info.getInt("filesCount"));
			}
			if (info.has("versionStr")) {
				sdkTxtBean.setVersionStr(info.getString("versionStr"));
			}
			if (info.has("Channel")) {
				sdkTxtBean.setChannel(info.getString("Channel"));
			}
			if (info.has("ActivityURL")) {
				sdkTxtBean.setActivityURL(info.getString("ActivityURL"));
			}
			if (info.has("InstructorInfoURL")) {
				sdkTxtBean.setInstructorInfoURL(info.getString("InstructorInfoURL"));
			}
			if (info.has("surplusPack")) {
				sdkTxtBean.setSurplusPack(info.getString("surplusPack"));
			}
			if (info.has("InstructorURL")) {
				sdkTxtBean.setInstructorURL(info.getString("InstructorURL"));
			}
			if (info.has("pushUrl")) {
				sdkTxtBean.setPushUrl(info.getString("pushUrl"));
			}
			if(info.has("AnnouncementsURL")){
				sdkTxtBean.setAnnouncementsURL(info.getString("AnnouncementsURL"));
			}
			if (info.has("AnniversaryCelebrationURL")) {
				sdkTxtBean.setAnniversaryCelebrationURL(info.getString("AnniversaryCelebrationURL"));
			}
			if (info.has("ActivityVersionURL")) {
				sdkTxtBean.setActivityVersionURL(info.getString("ActivityVersionURL"));
			}
			if (info.has("ServerListURL")) {
				sdkTxtBean.setServerListURL(info.getString("ServerListURL"));
			}
			if (info.has("versionCheckURL")) {
				sdkTxtBean.setVersionCheckURL(info.getString("versionCheckURL"));
			}
			if (info.has("DownloadImgURL")) {
				sdkTxtBean.setDownloadImgURL(info.getString("DownloadImgURL"));
			}
			if (info.has("FilterWorldURL")) {
				sdkTxtBean.setFilterWorldURL(info.getString("FilterWorldURL"));
			}
			
			
			// These logs show the bean after parsing, so a missing key shows whatever value the
			// bean already held.
			LogUtil.i(TAG, "原始包sdk.txt : UserType = " + sdkTxtBean.getUserType());
			LogUtil.i(TAG, "原始包sdk.txt : version = " + sdkTxtBean.getVersion());
			LogUtil.i(TAG, "原始包sdk.txt : versionStr = " + sdkTxtBean.getVersionStr());
			LogUtil.i(TAG, "原始包sdk.txt : Channel = " + sdkTxtBean.getChannel());

		} catch (JSONException e) {
			// After a failure the bean is partly updated: keys handled before the bad value keep
			// their new values.
			e.printStackTrace();
			LogUtil.i(TAG, "读取配置文件数据异常");
		}
	}

}
