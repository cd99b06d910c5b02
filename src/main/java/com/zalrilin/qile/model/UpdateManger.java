/*
 * Downloads and installs an app update. updatePackage chooses a path by platform version: on
 * Android N or later it opens the link in a browser chooser. Below N it shows a DownloadDialog and
 * downloads the file on a pooled thread through HttpManager. The DownloadFileListener callbacks
 * run on that worker thread and post messages to mHandler, which updates the dialog on the
 * handler's own thread. The finish message triggers installApk, which opens the package installer
 * and ends the process.
 */
package com.zalrilin.qile.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.dialog.DownloadDialog;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.listener.DownloadFileListener;
import com.zalrilin.qile.util.LocationPath;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 应用内更新
 */
public class UpdateManger {


	/**
	 * Created only on the pre-N path. The handler and updateDialogView dereference it, so they
	 * rely on that path having run.
	 */
	private DownloadDialog downloadDialog;
	
	private String downloadFilePath;
	
	private String downloadLink;
	
	/**
	 * Codes carried in msg.what from the listener to mHandler.
	 */
	private final static int DOWNLOAD_START = 1;
	private final static int DOWNLOAD_PROGRESS = 2;
	private final static int DOWNLOAD_FINISH = 3;
	private final static int DOWNLOAD_FAIL = 4;
	
	private static final String TAG = "UpdateManger";

	/**
	 * Static, so every instance shares the context passed to the most recently constructed
	 * UpdateManger.
	 */
	private static Context mContext;
	
	public UpdateManger(Context context){
		mContext = context;
	}
	
	public void updatePackage(String link){
		downloadLink = link;
		// The target file is derived from GameActivity.gameActivity, not the constructor context,
		// so that static must be set before this call.
		downloadFilePath = LocationPath.creatRootFile(GameActivity.gameActivity, "download","twzw.apk");
		
		LogUtil.i(TAG, "下载更新包url = " + downloadLink);
		LogUtil.i(TAG, "下载更新包位置 = " + downloadFilePath);
		
		//判断安装版本，使用浏览器打开替换安装方式
		int sdkVersion = Build.VERSION.SDK_INT;
		if (sdkVersion >= Build.VERSION_CODES.N){
			openBrowser(mContext,downloadLink);
		}else{
			downloadDialog = new DownloadDialog();
			downloadDialog.showDownloadDialog(mContext);
			// Must come after showDownloadDialog, because the download callbacks call into
			// downloadDialog.
			updateProgress();
		}
		
	}
	
	/**
	 * Built during construction with the no-argument Handler constructor, so it binds to the
	 * constructing thread's Looper, and construction fails on a thread without one.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_START:
				// arg1 holds the total in bytes. For example, 5,242,880 / 1024 / 1024 = 5.0,
				// formatted as "5.00M". A size under 1 MB such as 0.5 formats as ".50M", because
				// "#" does not force a leading zero.
				float totalLength = msg.arg1;
				DecimalFormat decimalFormat = new DecimalFormat("#.00");
				String totalLengthString = decimalFormat.format(totalLength / 1024 / 1024) + "M";
				updateDialogView(0,"",totalLengthString);
				break;
				
			case DOWNLOAD_PROGRESS:
				// For example, 3,000,000 of 12,000,000 bytes gives 0.25, shown as 25%. The int
				// cast truncates, so 99.9% shows as 99.
				float percent = (float) msg.arg1 / (float) msg.arg2;
				int percentInt = (int) (percent * 100);
				String percentString = percentInt + "%";
				updateDialogView(percentInt,percentString,"");
				break;
				
				
			case DOWNLOAD_FINISH:
				// The dialog is closed first because installApk ends the process.
				downloadDialog.stopDownloadDialog();
				installApk();
				break;
				
			case DOWNLOAD_FAIL:
				downloadDialog.downloadFail();
				break;
			default:
				break;
			}
		}
	};
	
	public void updateProgress() {
		ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
			
			@Override
			public void run() {
				downloadFile();
			}
		});
	}
	
	
	public void downloadFile(){
		HttpManager manager = new HttpManager(mContext);
		manager.downloadFile(downloadFilePath,downloadLink,listener);
		
	}
	
	public DownloadFileListener listener = new DownloadFileListener(){

		@Override
		public void totalLength(int length) {
			// A length of 0 or less sends no message.
			if (length > 0) {
				Message message = new Message();
				message.what = DOWNLOAD_START;
				message.arg1 = length;
				mHandler.sendMessage(message);
			}
		}

		@Override
		public void downloadLength(int currLength, int totalLength) {
			// Requiring a positive total keeps the division in DOWNLOAD_PROGRESS away from zero.
			if (totalLength > 0) {
				Message message = new Message();
				message.what = DOWNLOAD_PROGRESS;
				message.arg1 = currLength;
				message.arg2 = totalLength;
				mHandler.sendMessage(message);
			}
		}

		@Override
		public void downloadFinish() {
			mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
		}

		@Override
		public void downloadExection(Exception e) {
			mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
		}
		
	};
	
	public void updateDialogView(int currentProgress,String currentLength,String totalLength){
		downloadDialog.setUpdateView(currentProgress,currentLength,totalLength);
	}
	

	private void installApk() {
		File apkfile = new File(downloadFilePath);
		// With no file there is no install and no process kill, although the dialog has already
		// been closed.
		if (!apkfile.exists()) {
			return;
		}
		// Sets mode 644 (owner read/write, everyone read) through a shell command. The process is
		// started but not waited for, and an IOException only prints a trace.
		chmod("644",downloadFilePath);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		int sdkVersion = Build.VERSION.SDK_INT;
		// Only the pre-N branch attaches the file URI and the package MIME type to the intent.
		if (sdkVersion >= Build.VERSION_CODES.N) {
			LogUtil.i(TAG, "版本大于 N ，开始使用 fileProvider 进行安装");
		} else {
			LogUtil.i(TAG, "版本不大于 N,正常进行安装");
			intent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
		}
		mContext.startActivity(intent);
		// Kills the app's own process right after the installer is launched, so no caller code
		// after this point runs.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	public void chmod(String permission, String path) {
	    try {
	        String command = "chmod " + permission + " " + path;
	        Runtime runtime = Runtime.getRuntime();
	        runtime.exec(command);
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	}
	
	//使用浏览器下载更新
	public static void openBrowser(final Context context, String url) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);

		// resolveActivity returns null when no app handles VIEW for this URI; in that case a toast
		// is shown instead.
		if (intent.resolveActivity(context.getPackageManager()) != null) {

			ComponentName componentName = intent.resolveActivity(context.getPackageManager());
			LogUtil.i(TAG, "componentName = " + componentName.getClassName());

			// The chooser is shown even when only one app can handle the link.
			context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
		} else {
			Toast.makeText(context.getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT).show();
		}
	}
}
