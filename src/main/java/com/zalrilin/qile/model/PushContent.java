/*
 * Fetches a push announcement for the current user type and shows it as a notification. getPushURL
 * builds the request URL from the user type stored in the SDKTxtBean singleton, so that bean
 * should already be filled from sdk.txt. getPushContent runs the GET, parses the reply and picks
 * either the fetched text or the default notification. The private helpers keep a title/content
 * pair in the private "alarm" preferences file.
 */
package com.zalrilin.qile.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalrilin.qile.bean.SDKTxtBean;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.view.PushNotificationView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知栏推送
 * 
 * @tag 逻辑处理
 */
public class PushContent {

	private static final String TAG = "PushContent";

	/**
	 * 拉取推送公告
	 * @param context
	 */
	public static void getPushContent(Context context) {
		String link = getPushURL();
		HttpManager manager = new HttpManager(context);
		// httpGET returns the response body directly, so the caller waits until the request
		// finishes.
		String result = manager.httpGET(link);
		
		try {
			// Only the first array element is used. An empty array shows nothing. A reply that is
			// not a JSON array, or an element without title or content, ends in the catch below
			// with nothing shown.
			JSONArray jsonArray = new JSONArray(result);
			if (jsonArray.length() > 0) {
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				String title = jsonObject.getString("title").trim();
				String content = jsonObject.getString("content").trim();
				// Both fields were trimmed, so whitespace-only values count as empty and lead to
				// the default notification.
				if (!IsEmtry.isEmtry(title) && !IsEmtry.isEmtry(content)) {
					PushNotificationView.showNotification(context, title, title, content);
				}else{
					PushNotificationView.defaultPushNotification(context);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 保存推送标题和内容
	 * @param context
	 * @param title
	 * @param content
	 */
	private static void setAlarmPreferences(Context context, String title, String content) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("alarm", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString("title", title);
		edit.putString("content", content);
		edit.commit();
	}
	
	/**
	 * 读取保存的推送信息
	 * @param context
	 * @param key
	 */
	private static String getAlarmPreferences(Context context,String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("alarm", Context.MODE_PRIVATE);
		// Returns "" for a key that was never saved.
		return sharedPreferences.getString(key, "");
	}

	public static String getPushURL() {
		int user_type = SDKTxtBean.getInstance().getUserType();
		// The user type is appended as plain text with no separator; for example, user type 2
		// yields PUSH_URL followed by "2".
		String link = HttpURL.PUSH_URL + user_type;
		LogUtil.i(TAG, "推送link = " + link);
		return link;
	}

}
