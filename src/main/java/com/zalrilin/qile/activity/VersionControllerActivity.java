/*
 * Runs an incremental update before the native game library is loaded. It resolves storage
 * folders, clears stale resources, optionally decrypts and unpacks a bundled archive, then asks
 * the update server for newer versions. Each listed version is downloaded and unzipped on a cached
 * thread pool. Worker code reports progress and failures only by posting to mHandler, which
 * updates the progress view or shows an error dialog. Paths, the running version, the listener and
 * the current instance are static, so increaseUpdate must set the listener before the activity
 * starts.
 */
package com.zalrilin.qile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.zalrilin.qile.bean.DeviceBean;
import com.zalrilin.qile.bean.PackageBean;
import com.zalrilin.qile.bean.SDKTxtBean;
import com.zalrilin.qile.bean.VersionUpdatebean;
import com.zalrilin.qile.dialog.ExectionDialog;
import com.zalrilin.qile.dialog.LoadingDialog;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.listener.DownloadFileListener;
import com.zalrilin.qile.listener.IncreaseUpdateListener;
import com.zalrilin.qile.listener.UnZipListener;
import com.zalrilin.qile.model.ZipControl;
import com.zalrilin.qile.secret.FileDecryp;
import com.zalrilin.qile.secret.FileDecrypListener;
import com.zalrilin.qile.util.AssetsUtil;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.IOUtil;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LocationPath;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.MakeText;
import com.zalrilin.qile.util.NetworkState;
import com.zalrilin.qile.util.SettingUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;
import com.zalrilin.qile.view.UpdateProgressView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：版本管理
 */

public class VersionControllerActivity extends Activity {
    private static final String TAG = "VersionControllerActivity";

    /**
     * Filled by checkServerVersion in server order and replaced on each non-empty response; its
     * size is the number of successful unzips needed before entering the game.
     */
    private ArrayList<VersionUpdatebean> updateList;




    /**初始化本地版本，渠道，以及服务器地址*/
    private static int version_running;//基础包的版本（基础包或者上次更新完成后的版本）
    /**
     * Together with updateResURL_running and version_running, initData requires this to be
     * non-empty before any server request is made.
     */
    private static String channel_running;
    /**
     * Used as a format string that receives the channel and then the version as text in
     * checkServerVersion.
     */
    private static String updateResURL_running;//服务器地址
    /**
     * Message codes for mHandler: codes 0, 4 and 6 drive the flow, and every other code opens an
     * error dialog and calls updateError on the listener.
     */
    private static final int handler_enter_game = 0;
    private static final int handler_init_fail = 1;
    private static final int handler_getserver_updatelist_fail = 2;
    private static final int handler_download_updatefile_fail = 3;
    private static final int handler_update_view_show = 4;
    private static final int handler_updatelist_version_fail = 5;
    private static final int handler_update_progress = 6;
    private static final int handler_update_progress_fail = 7;
    private static final int handler_unzip_file_fail = 8;//解压失败
    private static final int handler_network_fail = 9;//网络不可用

    /**
     * 当不满足条件时，停止更新流程
     */
    private boolean updateFail;


    /**默认文件存储路径*/
    private static String resource_path;
    /**
     * Assigned by initFilePath like the other folder paths; every path is derived from
     * LocationPath's root folder for this context.
     */
    private static String assets_ex_path;
    private static String resoure_ex_path;

    /**
     * Deleted together with the resource folder when the installed package is newer than the saved
     * version.
     */
    private static String libs_paht;
    private static String download_Path;
    /**
     * Holds a JSON array whose first object carries versionCode; it is written by saveNewVersion
     * and read by loadSaveVersion and delectUpdateOldResources.
     */
    private static String save_version_file;//记录本地版本号的文件
    private static String root_path;

    /**
     * Counts update archives that finished unzipping; with three entries in updateList, the third
     * unzipFinish sends handler_enter_game.
     */
    private int  successUnzip = 0;

    /**
     * Set only by increaseUpdate and called without a null check on finish and on every error, so
     * it must be assigned before the activity starts.
     */
    public static IncreaseUpdateListener increaseUpdateListener;

    public UpdateProgressView updateProgressView;

    /**
     * The most recently created instance; it is the Context for dialogs, resource strings, HTTP
     * and unzipping, including from pool threads.
     */
    public static VersionControllerActivity versionController;

    /**
     * The no-argument Handler binds to the Looper of the thread building the activity, the main
     * thread, so every case below runs there and may touch views.
     */
    public Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case handler_enter_game:
                    // Enter-game order: remove the download folder, load the native library, then
                    // after one second report the final version and resource path and close.
                    deleteDownloadFile(download_Path);
                    loadGameLibrary();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            increaseUpdateListener.updateFinish(version_running,resource_path);
                            finish();

                        }
                    }, 1000);

                    break;
                case handler_init_fail:
                    showExectionDialog(getResourceString("exection_init_title"),getResourceString("exection_init_content"),getResourceString("exection_init_bt"));
                    break;
                case handler_getserver_updatelist_fail:
                    showExectionDialog(getResourceString("exection_updatelist_title"),getResourceString("exection_updatelist_content"),getResourceString("exection_updatelist_bt"));
                    break;
                case handler_download_updatefile_fail:
                    showExectionDialog(getResourceString("exection_downloadfile_title"),getResourceString("exection_downloadfile_content"),getResourceString("exection_downloadfile_bt"));
                    break;
                case handler_update_view_show:
                    // The keys match those written by messageUpdateViewShow.
                    Bundle bundle = msg.getData();
                    String tip = bundle.getString("tip");
                    int percent = bundle.getInt("percent");
                    String detail = bundle.getString("detail");
                    updateProgressView.updateViewShow(tip,percent,detail);
                    break;
                case handler_updatelist_version_fail:
                    showExectionDialog(getResourceString("exection_updatelist_version_title"),getResourceString("exection_updatelist_version_content"),getResourceString("exection_updatelist_version_bt"));
                    break;
                case handler_update_progress:
                    // updateProgress immediately hands its loop to a pool thread, so this case
                    // returns quickly.
                    updateProgress();
                    break;
                case handler_update_progress_fail:
                    showExectionDialog(getResourceString("exection_updateprogress_title"),getResourceString("exection_updateprogress_content"),getResourceString("exection_updateprogress_bt"));
                    break;
                case handler_unzip_file_fail:
                    // Carries the unzip error text followed by the file name, as concatenated in
                    // unZipError.
                    String message= (String) msg.obj;
                    showExectionDialog(getResourceString("unzip_error_dialog_title"),message,getResourceString("unzip_error_dialog_bt"));
                    break;
                case handler_network_fail:
                    showExectionDialog(getResourceString("exection_network_title"),getResourceString("exection_network_content"),getResourceString("exection_network_bt"));

                    break;

            }
        }
    };
    /**删除旧版本的资源*/
    private void delectUpdateOldResources() {
        // Compares the saved update version with the installed package version and wipes
        // downloaded code and resources when the package is newer.
        LogUtil.i(TAG, "执行了delectUpdateOldResources");
        try {
        // updateCode stays 0 when the version file is missing, empty or lacks versionCode, so any
        // positive package version triggers the cleanup.
        int updateCode = 0;
        int originalCode = 0;
            File file = new File(save_version_file);
            if (file.exists() && file.isFile()) {
                IOUtil loadDataUtil = new IOUtil();
                String jsonStr = loadDataUtil.readFile(file);
                if (jsonStr.length() > 0) {
                    JSONArray array = new JSONArray(jsonStr);
                    if (array.length() > 0) {
                        JSONObject jsonObj = array.getJSONObject(0);
                        if (jsonObj.has("versionCode")) {
                            updateCode =  jsonObj.getInt("versionCode");
                        }
                    }
                }
            }
            // Example: package version 12 and saved version 10 delete the resource folder, the
            // libs folder and the three per-ABI library copies, then save 12.
            originalCode = PackageBean.getInstance(this).getVersionCode();
            LogUtil.i(TAG, "delectUpdateOldResources check updateCode = " + updateCode);
            LogUtil.i(TAG, "delectUpdateOldResources check originalCode = " + originalCode);
            if(originalCode>updateCode){
                String armlibpath = LocationPath.getRootPath(this)+ File.separator+ "ARM"+File.separator+"libcocos2dcpp.so";
                String x86libpath = LocationPath.getRootPath(this)+ File.separator+ "x86"+File.separator+"libcocos2dcpp.so";
                String armlibpath64 = LocationPath.getRootPath(this)+ File.separator+ "ARM64"+File.separator+"libcocos2dcpp.so";
                LocationPath.deleteFile(resource_path);
                LocationPath.deleteFile(libs_paht);

                LocationPath.deleteFile(armlibpath);
                LocationPath.deleteFile(x86libpath);
                LocationPath.deleteFile(armlibpath64);
                // Saving the package version makes the next launch compare equal and skip the
                // cleanup.
                saveNewVersion(originalCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.i(TAG, "执行了delectUpdateOldResources异常 ： "+e);
        }
    }


    /**
     * Every error path both shows a dialog and reports updateError to the listener.
     */
    private void showExectionDialog(String title, String content,String bt) {

        ExectionDialog.showExectionDialog(versionController, title, content, bt);
        increaseUpdateListener.updateError();
    }

    private String getResourceString(String name){
        // Looks up a string resource by its name, using the current instance as the Context.
        return GetResource.getResourceString(versionController,name);
    }
    
    /**
     * 调用更新入口
     */
    public static void increaseUpdate(Context context, IncreaseUpdateListener listener){
        // The listener travels through this static field rather than through the Intent.
        increaseUpdateListener = listener;
        context.startActivity(new Intent(context, VersionControllerActivity.class));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //使界面保持唤醒状态
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Published first because later steps and callbacks use versionController as their
        // Context.
        versionController = this;
        // Paths must be set before delectUpdateOldResources reads save_version_file and deletes
        // resource_path and libs_paht.
        initFilePath();
       updateProgressView = UpdateProgressView.getInstance(this);
        updateProgressView.initUpdateView();
        delectUpdateOldResources();

        // Paths are resolved again after the cleanup, which calls deleteFile on the resource and
        // libs paths.
        initFilePath();
        // The isDecryp.json marker is created after the bundled archive is decrypted and unzipped;
        // decryption runs only when the asset resource.o exists and the marker does not, otherwise
        // the version check starts directly.
        File file = new File(resource_path+ File.separator+"isDecryp.json");
        if(AssetsUtil.isAssetsFileExists(this,"","resource.o")&&!file.exists()){
            LogUtil.i(TAG,"执行解密");
            decrypFile();
        }else{
            LogUtil.i(TAG,"不执行解密");
            cheakVersion();
        }
    }


    private void decrypFile(){
        // The decrypted archive is written to resource.zip in the root folder, then unzipped into
        // resource_path and deleted.
        final String newFile = LocationPath.getRootPath(VersionControllerActivity.this)+File.separator+"resource.zip";

        LoadingDialog.showLoadingDialog(this,"正在初始化...");
        // On success, the decrypted file is unpacked. On failure, the init-failure dialog is shown
        // through the handler and the version check never starts.
        FileDecryp.secretFiles(this,"resource.o",newFile,new FileDecrypListener() {
            @Override
            public void success() {
                LogUtil.i(TAG,"文件解密完成，进入更新");
                LoadingDialog.stopLoadingDialog();
                MakeText.toast(VersionControllerActivity.this,"游戏初始化成功");
                unZipDecrypFile(newFile);
            }

            @Override
            public void fail() {
                LogUtil.i(TAG,"文件解密失败");
                LoadingDialog.stopLoadingDialog();
                MakeText.toast(VersionControllerActivity.this,"游戏初始化失败");
                mHandler.sendEmptyMessage(handler_init_fail);
            }
        });
    }

    private void unZipDecrypFile(final String downloadFilePath){
        // Unlike update archives, which go to root_path, the bundled archive is unpacked into
        // resource_path.
        new ZipControl().unZipFile(versionController,downloadFilePath,resource_path, new UnZipListener() {
            @Override
            public void unzipFinish(String fileName) {
                LogUtil.i(TAG,"解压完成");
                String unzip_file_success = GetResource.getResourceString(versionController,"unzip_file_success");
                messageUpdateViewShow("",100,unzip_file_success);
                // If creating the marker fails, the error is only printed, so the next launch
                // decrypts and unpacks the bundled archive again.
                File file = new File(resource_path+ File.separator+"isDecryp.json");//文件名随便取，只要创建一个文件就行了
                if (!file.exists()) {
                    try {
                        file.createNewFile();//创建文件
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // The temporary archive is removed before the version check continues the flow.
                deleteDownloadFile(LocationPath.getRootPath(VersionControllerActivity.this)+File.separator+"resource.zip");
                cheakVersion();

            }

            @Override
            public void unZipError(String msg, String fileName) {
                LogUtil.i(TAG,"解压文件失败error = "+msg);
                updateFail = true;
                Message message = new Message();
                message.what = handler_unzip_file_fail;
                // The message text is shown as the dialog body in the handler.
                message.obj = msg+fileName;
                mHandler.sendMessage(message);
            }

            @Override
            public String modifyZipFilesPath() {
                return "assets";
            }

            @Override
            public void finishUnzipNumber(int fileCount, int fileNumber, String currentFileName) {
                String unzip_file_tip = GetResource.getResourceString(versionController,"unzip_file_tip");
                // Float division keeps the fraction; for example, 3 of 12 files gives 0.25 * 100 =
                // 25, where integer division would give 0.
                int percent = (int)(((float)fileCount/fileNumber)*100);
                messageUpdateViewShow(unzip_file_tip,percent,currentFileName);
            }
        });
    }

    /**设置默认文件路径*/
    private void initFilePath(){
        // All later paths hang off this root; the libcocos2dcpp.so lookups in cleanup and loading
        // also build on it.
        root_path = LocationPath.getRootPath(this);
        resource_path = LocationPath.creatRootFile(this,"Resource","");
        assets_ex_path = LocationPath.creatRootFile(this,"Assets_Ex","");
        resoure_ex_path =LocationPath.creatRootFile(this,"Resource_Ex","");
        libs_paht = LocationPath.creatRootFile(this,"libs","");
        download_Path = LocationPath.creatRootFile(this,"download","");
        save_version_file = LocationPath.creatRootFile(this,"version","version.json");
    }
    /**
     * 增量如果更新失败，会进入游戏
     */
    public void cheakVersion(){
        // Without a network the network dialog is shown and no server request is made.
        if(!NetworkState.isNetworkConnect(this)){
            mHandler.sendEmptyMessage(handler_network_fail);
            return;
        }
        // The server is queried only when the version is non-zero and the channel and URL are
        // non-empty.
        if(initData()){
            checkServerVersion();
        }else{
            mHandler.sendEmptyMessage(handler_init_fail);
        }
    }

    /**
     * 读取版本、渠道和服务器地址，返回是否都有效
     * */
    public boolean initData(){
        // Order matters: packaged values load first, so loadSaveVersion can keep the larger of the
        // packaged and saved versions.
        loadPcakageVersion();
        loadSaveVersion();
        return version_running != 0 && !IsEmtry.isEmtry(channel_running)&& !IsEmtry.isEmtry(updateResURL_running);
    }


    /**读取打包时的配置信息*/
    private void loadPcakageVersion() {
        SDKTxtBean sdkTxtBean = SDKTxtBean.getInstance();
        // SDKTxtBean is the source of the packaged version and channel; the URL comes from
        // HttpURL.
        version_running = sdkTxtBean.getVersion();
        channel_running = sdkTxtBean.getChannel();
        updateResURL_running = HttpURL.UPDATE_RES_URL;
    }

    /**读取本地保存的版本号*/
    private void loadSaveVersion() {
        try {
            File file = new File(save_version_file);
            if (file.exists() && file.isFile()) {
                IOUtil loadDataUtil = new IOUtil();
                String jsonStr = loadDataUtil.readFile(file);
                if (jsonStr.length() > 0) {
                    JSONArray array = new JSONArray(jsonStr);
                    if (array.length() > 0) {
                        JSONObject jsonObj = array.getJSONObject(0);
                        // A missing versionCode throws JSONException, which is caught below and
                        // leaves the packaged version in place.
                        int localVersion = jsonObj.getInt("versionCode");
                        // Keeps the higher version; for example, packaged 5 and saved 8 give 8,
                        // while packaged 9 and saved 8 give 9.
                        version_running = version_running>localVersion?version_running:localVersion;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查服务器能否接收到，且有数据返回
     */
    private void checkServerVersion(){
        updateProgressView.updateViewShow(GetResource.getResourceString(this,"version_checkserver"),0,"");
        ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // The version is inserted as text; for example, version 8 fills the second
                // placeholder with "8".
                String url = String.format(updateResURL_running,channel_running,String.valueOf(version_running));
                String jsonStr = new HttpManager(versionController).httpGET(url);
                try {
                    // A response that is not a JSON array throws JSONException, which sets
                    // updateFail and enters the game with the files already present.
                    JSONArray array = new JSONArray(jsonStr);
                    if(array.length()>0){
                        updateList = new ArrayList<>();
                        for (int i = 0;i<array.length();i++){
                            JSONObject object = array.getJSONObject(i);
                            VersionUpdatebean bean = new VersionUpdatebean();
                            bean.setVersionCode(object.getInt("version"));
                            bean.setFilesCount(object.getInt("filesCount"));
                            bean.setDownloadURL(object.getString("versionCheckURL"));
                            // Each download lands in the download folder under the name the bean
                            // reports, and that folder is deleted when entering the game.
                            bean.setDownloadFilePath(download_Path+File.separator+bean.getDownloadFileName());
                            updateList.add(bean);
                           LogUtil.i(TAG,"增量更新列表 : "+bean.toString());
                        }

                        LogUtil.i(TAG,updateList.size()+"");
                        // A non-empty list starts the update loop; an empty array means nothing is
                        // newer and the game is entered directly.
                        mHandler.sendEmptyMessage(handler_update_progress);
                    }else{
                        mHandler.sendEmptyMessage(handler_enter_game);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    updateFail = true;
                    mHandler.sendEmptyMessage(handler_enter_game);
                }
            }
        });
    }

    /**
     * 更新流程
     */
    private void updateProgress(){

        ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread; updateFail is checked before each entry, so a failure
                // reported earlier stops later entries from being started.
                if(updateList.size()>0){
                    for (int i = 0;i<updateList.size();i++){
                        if(updateFail)return;
                        String checkFileTip = GetResource.getResourceString(versionController,"version_checkfile");
                        messageUpdateViewShow(checkFileTip,0,"");
                        VersionUpdatebean updatebean = updateList.get(i);
                        // downloadFile returns after starting the request, and completion
                        // continues in its listener callbacks.
                        downloadFile(updatebean);
                    }
                }else{
                    mHandler.sendEmptyMessage(handler_enter_game);
                }
            }
        });

    }

    /**
     * 下载文件
     */

    private void downloadFile(final VersionUpdatebean updateBean){

        int version = updateBean.getVersionCode();
        String url = updateBean.getDownloadURL();
        final String savePath = updateBean.getDownloadFilePath();
        // Entries must be strictly above the running version; for example, running 8 with entries
        // 9 and 10 passes, but an entry of 8 shows the version-list dialog and stops.
        if(version<= version_running){
            updateFail = true;
            mHandler.sendEmptyMessage(handler_updatelist_version_fail);
            return;
        }
        // Advanced before downloading, so the next entry is compared against this one and
        // unzipFinish saves this value.
        version_running = updateBean.getVersionCode();
        new HttpManager(versionController).downloadFile(savePath, url, new DownloadFileListener() {

            /**
             * 文件总长度（关键点在于从这个方法中获取文件总长度）
             */
            @Override
            public void totalLength(int length) {
                LogUtil.i(TAG, "下载开始");
                // A zero total length is treated as a failed download.
                if (length != 0) {
                    LogUtil.i(TAG, "更新文件总长度 : "+length);
                    String filesTip = GetResource.getResourceString(versionController,"version_downloadfile_tip");
                    String filesDetail = GetResource.getResourceString(versionController,"version_downloadfile_name")
                                        +updateBean.getDownloadFileName()
                                        +GetResource.getResourceString(versionController,"version_downloadfile_size")
                                        +(length/1024)+"kb";
                    messageUpdateViewShow(filesTip,0,filesDetail);
                } else {
                    updateFail = true;
                    mHandler.sendEmptyMessage(handler_download_updatefile_fail);
                }
            }

            @Override
            public void downloadLength(int currentDownloadLength, int totalLength) {
                if (totalLength != 0) {
                    // Example: 512 of 2048 bytes gives 0.25 * 100 = 25 percent.
                    int progress = (int) (((float) currentDownloadLength / totalLength) * 100);
                    messageUpdateViewShow("",progress,"");
                } else {
                    mHandler.sendEmptyMessage(handler_download_updatefile_fail);
                }
            }

            @Override
            public void downloadFinish() {
                LogUtil.i(TAG, "下载完成");
                // A finished download goes straight to unzipping, which decides whether the flow
                // can end.
                unZipFile(savePath);
            }

            @Override
            public void downloadExection(Exception e) {
                LogUtil.i(TAG, "下载异常");
                updateFail = true;
                mHandler.sendEmptyMessage(handler_update_progress_fail);
            }
        });
    }


    /**
     * 解zip包
     */
    private void unZipFile(final String downloadFilePath){
        // Update archives are unpacked into the root folder, which also holds the Resource folder
        // and the per-ABI library folders.
        new ZipControl().unZipFile(versionController,downloadFilePath,root_path, new UnZipListener() {
            @Override
            public void unzipFinish(String fileName) {
                LogUtil.i(TAG,"解压完成");
                String unzip_file_success = GetResource.getResourceString(versionController,"unzip_file_success");
                messageUpdateViewShow("",100,unzip_file_success);
                // The version is saved after each archive, so if a later entry fails, the next
                // server query starts from the last version that unzipped.
                saveNewVersion(version_running);
                successUnzip++;
                // The game is entered only once every listed archive has unzipped.
                if(successUnzip>=updateList.size()){
                    mHandler.sendEmptyMessage(handler_enter_game);
                }
            }

            @Override
            public void unZipError(String msg, String fileName) {
                LogUtil.i(TAG,"解压文件失败error = "+msg);
                updateFail = true;
                Message message = new Message();
                message.what = handler_unzip_file_fail;
                message.obj = msg+fileName;
                mHandler.sendMessage(message);
            }

            @Override
            public String modifyZipFilesPath() {
                return "assets";
            }

            @Override
            public void finishUnzipNumber(int fileCount, int fileNumber, String currentFileName) {
                String unzip_file_tip = GetResource.getResourceString(versionController,"unzip_file_tip");
                int percent = (int)(((float)fileCount/fileNumber)*100);
                messageUpdateViewShow(unzip_file_tip,percent,currentFileName);
            }
        });
    }

    /**
     * Packs the three values into a Bundle and posts them, so pool threads and callbacks never
     * touch the progress view directly.
     */
    private void messageUpdateViewShow(String tip, int percent, String detail){
        Message message = new Message();
        message.what = handler_update_view_show;
        Bundle bundle = new Bundle();
        bundle.putString("tip",tip);
        bundle.putInt("percent",percent);
        bundle.putString("detail",detail);
        message.setData(bundle);
        mHandler.sendMessage(message);
    }

    /**获取当前手机cpu*/
    public String getCPU(){
        String cpu = new DeviceBean(this).getCpu();
        // Upper-casing lets any report containing "X86" select x86; everything else, including an
        // empty value, falls back to ARM.
        cpu =cpu.trim().toUpperCase();
        LogUtil.i(TAG,"获取手机cpu : "+cpu);
        String useCpu = "ARM";
        if(!IsEmtry.isEmtry(cpu)){
            if(cpu.contains("X86"))useCpu = "x86";
        }
        LogUtil.i(TAG,"游戏使用cpu : "+cpu);

        return useCpu;
    }

    /**
     * 删除下载中的文件
     */
    public void deleteDownloadFile(String path){
        // Used both for the download folder and for the temporary resource.zip.
        LocationPath.deleteFile(path);

    }
    /*保存当前的版本*/
    private void saveNewVersion(int version){
        try {
            // Writes the same single-object array shape that loadSaveVersion and
            // delectUpdateOldResources read back.
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("versionCode",version);
            array.put(object);
            byte[] data = array.toString().trim().getBytes();
            ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(data);
            IOUtil loadDataUtil = new IOUtil();
            // A failed write is only not logged, and the flow continues either way.
            if (loadDataUtil.writeFile(arrayInputStream, save_version_file)) {
                LogUtil.i(TAG, "更新完成,成功保存最新版本号到本地");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    private void loadGameLibrary(){
        // libpath is only logged; the last branch loads the packaged library by name.
        String libpath = LocationPath.getRootPath(this)+ File.separator+ "lib"+File.separator+"libcocos2dcpp.so";
        String armlibpath = LocationPath.getRootPath(this)+ File.separator+ "ARM"+File.separator+"libcocos2dcpp.so";
        String x86libpath = LocationPath.getRootPath(this)+ File.separator+ "x86"+File.separator+"libcocos2dcpp.so";
        String armlibpath64 = LocationPath.getRootPath(this)+ File.separator+ "ARM64"+File.separator+"libcocos2dcpp.so";
        boolean armIsExit = new File(armlibpath).exists();
        boolean x86IsExit = new File(x86libpath).exists();
        boolean arm64IsExit = new File(armlibpath64).exists();
        try {
            // The ARM64 copy is chosen only when the app's targetSdkVersion is 28 or higher.
            int version = getApplicationInfo().targetSdkVersion;
            LogUtil.i(TAG,"加载so获取当前包的targetSdkVersion = "+version);
            // Priority: the ARM64 copy on ARM, then the ARM copy, then x86 on x86, then any
            // existing ARM or x86 copy regardless of CPU, and finally the packaged library. For
            // example, an ARM device with targetSdk 26 and only the ARM64 and ARM copies loads the
            // ARM copy.
            if(getCPU().equals("ARM")&&arm64IsExit&&version>=28){
                LogUtil.i(TAG,"加载so路径 : "+armlibpath64);
                System.load(armlibpath64);
            }else if(getCPU().equals("ARM")&&armIsExit){
                LogUtil.i(TAG,"加载so路径 : "+armlibpath);
                System.load(armlibpath);
            }else if(getCPU().equals("x86")&&x86IsExit){
                LogUtil.i(TAG,"加载so路径 : "+x86libpath);
                System.load(x86libpath);
            }else if(armIsExit){
                LogUtil.i(TAG,"加载so路径 : "+armlibpath);
                System.load(armlibpath);
            }else if(x86IsExit){
                LogUtil.i(TAG,"加载so路径 : "+x86libpath);
                System.load(x86libpath);
            }else{
                LogUtil.i(TAG,"加载so路径 : "+libpath);
                System.loadLibrary("cocos2dcpp");
            }
        } catch (Throwable ex) {
            LogUtil.i(TAG,"加载so异常 : "+ex);
            LogUtil.i(TAG,"加载so异常，默认加载路径 : "+armlibpath);
            System.load(armlibpath);
            ex.printStackTrace();
        }
    }




    /**禁止返回按键*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed; only when a deep-link GameActivity instance exists does
        // it finish both activities and end the process.
        if (event.getAction() == KeyEvent.ACTION_DOWN){
            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                if (GameActivity.gameActivity != null && GameActivity.isDeeplink) {
                    GameActivity.gameActivity.finish();
                    finish();
                    System.exit(0);
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The bottom UI is hidden again each time the window regains focus, such as after a dialog
        // closes.
        if (hasFocus) {
            SettingUtil.hideBottomUIMenu(this);
        }
    }

}
