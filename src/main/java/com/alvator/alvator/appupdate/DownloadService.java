/*
 * Runs an APK download in the background and reports it through one progress notification and
 * toasts. A bound client calls startDownload on the binder, which starts a DownloadTask with the
 * listener; the task reports progress, success or failure back through that listener. On success
 * the file in the static apkFile field is handed to the installer. The downloadTask field is the
 * only guard against parallel downloads: it is set when a download starts and cleared in both end
 * callbacks.
 */
package com.alvator.alvator.appupdate;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import com.alvator.alvator.R;
import com.alvator.alvator.appupdate.utils.AppUtils;

import java.io.File;

public class DownloadService extends Service {

    private DownloadTask downloadTask;
    private String downloadUrl;
    /**
     * Public and static so other classes can reach the downloaded file; onSuccess installs
     * whatever this points to at the moment it runs.
     */
    public static File apkFile;

    private NotificationManager notificationManager;

    /** 异步任务监听器 */
    private final DownloadListener listener = new DownloadListener() {
        /** 构建系统通知 */
        @Override
        public void onProgress(int progress) {
            //下载中
            showNotification(getResources().getString(R.string.downloading), progress);
        }

        @Override
        public void onSuccess() {
            // Cleared first so the binder accepts a new download request once this one has ended.
            downloadTask = null;
            //下载成功
            stopForeground(true);//使前台服务通知停止
            showNotification(getResources().getString(R.string.download_completes), 100);
            AppUtils.installApk(getApplicationContext(), apkFile);//调用安装
            Toast.makeText(DownloadService.this, getResources().getString(R.string.download_completes), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFailed() {
            // Cleared on failure as well, so a failed download does not block later requests.
            downloadTask = null;
            //下载失败
            stopForeground(true);//使前台服务通知停止
            showNotification(getResources().getString(R.string.download_failed), 0);
            Toast.makeText(DownloadService.this, getResources().getString(R.string.download_failed), Toast.LENGTH_LONG).show();
        }

    };

    private final DownloadBinder mBinder = new DownloadBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class DownloadBinder extends Binder {

        public void startDownload(String url) {
            // Requests made while a download is running are dropped without notice, including ones
            // for a different URL.
            if (downloadTask == null){
                downloadUrl = url;
                downloadTask = new DownloadTask(DownloadService.this, listener);
                downloadTask.execute(downloadUrl);
                // The first notification shows 0% before the task reports any progress.
                showNotification(getResources().getString(R.string.downloading), 0);
                Toast.makeText(DownloadService.this, getResources().getString(R.string.downloading), Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * The manager is looked up on first use and cached for every later notification.
     */
    private NotificationManager getNotificationManager() {
        if (notificationManager == null){
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    private void showNotification(String content, int progress) {
        // The bar is determinate with a maximum of 100, so progress is a percentage: a progress of
        // 42 shows a bar 42% full and the text 42%.
        Notification.Builder builder = new Notification.Builder(DownloadService.this)
                .setAutoCancel(true) //点击之后通知消失
                .setContentTitle(content) //标题
                .setSmallIcon(R.mipmap.ic_launcher) //小图标
                .setContentText(progress+"%") //通知正文，显示下载进度
                .setProgress(100,progress,false);//第一个参数用于设置通知进度的最大值；

        // From Android 8.0 a notification must name a channel or it is not shown, so the channel
        // is registered before each post; registering an existing id again does not change its
        // importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("channel_id", "channel_name", NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.canBypassDnd();//可否绕过，免打扰模式
            mChannel.enableLights(true);//闪光
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);//锁屏不显示通知
            mChannel.setLightColor(Color.RED);//指定闪光是的灯光颜色
            mChannel.canShowBadge();//桌面launcher消息角标
            mChannel.enableVibration(false);//是否允许震动
            mChannel.getAudioAttributes();//获取系统通知响铃声音配置
            mChannel.getGroup();//获取通知渠道组
            mChannel.setBypassDnd(true);//设置可以绕过，免打扰模式
            mChannel.shouldShowLights();//是否会闪光
            getNotificationManager().createNotificationChannel(mChannel);
            builder.setChannelId("channel_id");
        }

        // Every update uses id 1, so each call replaces the previous notification rather than
        // adding another.
        getNotificationManager().notify(1, builder.build());
    }

}
