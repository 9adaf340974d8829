/*
 * Downloads an APK from the URL in the start intent into the app's private files, shows the
 * progress in a notification, and hands the file to the system installer if its signature matches.
 * onStartCommand deletes any old file, builds the notification in CreateInform and starts the
 * download with mDownloadListener. The listener keeps a percentage up to date, and its Timer posts
 * that value to handler every second. handler redraws the notification and, at 100, checks and
 * installs the file. CreateInform must run before any message arrives, because handler uses
 * nManager and notification.
 */
package com.welmevel.assistant;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.duowan.mobile.netroid.NetroidError;
import com.welmevel.assistant.network.RequestListener;
import com.welmevel.assistant.network.RequestManager;
import com.welmevel.assistant.utils.FileUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class UpdateService extends Service {
	/**
	 * The application context, set in onCreate; it is used for the signature check and to launch
	 * the installer.
	 */
	Context context;
	NotificationManager nManager;
	Notification notification;
	private String url;
	private String storeFile;
	/**
	 * One id is used to create, update and cancel the single progress notification.
	 */
	private final int notifyId = 7782;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this.getApplicationContext();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	public void CreateInform() {
		nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification(R.drawable.logo, "悠悠小秘", System.currentTimeMillis());
		// The custom layout holds the notify_progress bar and the notify_progress_value text,
		// which handler fills in later.
		RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.layout_update_version);
		notification.contentView = remoteViews;
		nManager.notify(notifyId, notification);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			url = intent.getStringExtra("url");
			// A fixed path in the app's private files, which no other app can replace between the
			// signature check and the install; an old file is removed first.
			storeFile = getFilesDir() + File.separator + "welmevel.apk";
			if (FileUtil.isExits(storeFile)) {
				FileUtil.delete(storeFile);
			}
			System.out.println("url:" + url);
			System.out.println("storeFile:" + storeFile);
			CreateInform();
			// The listener's callbacks feed currentProgress; the notification is updated from the
			// timer, not from these callbacks.
			RequestManager.addFileDownload(storeFile, url, mDownloadListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private RequestListener<Void> mDownloadListener = new RequestListener<Void>() {
		// A cancelled Timer can't be scheduled again, so this listener supports only one download.
		private Timer timer = new Timer();
		// A percentage from 0 to 100. Download callbacks write it and the timer thread reads it.
		private long currentProgress = 0;

		@Override
		public void onPreExecute() {
			// Runs at once and then every 1000 ms. Each run posts the current percent as message
			// 0. The first run that sees 100 also stops the timer and posts message 1, so 100% is
			// drawn just before the install step.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 0;
					msg.obj = currentProgress;
					handler.sendMessage(msg);
					if (currentProgress >= 100) {
						timer.cancel();
						handler.sendEmptyMessage(1);
					}
				}
			}, 0, 1000);
		}

		@Override
		public void onSuccess(Void response) {
		}

		@Override
		public void onFinish() {
			// Forcing 100 is what makes the timer stop and trigger message 1, whatever progress
			// was last reported.
			currentProgress = 100;
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onError(NetroidError error) {
		}

		@Override
		public void onProgressChange(long fileSize, long downloadedSize) {
			// The multiplication comes before the integer division, so the result keeps its
			// precision: 2,500,000 of 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25.
			currentProgress = downloadedSize * 100 / fileSize;
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// update progress bar
				int len = ((Long) msg.obj).intValue();
				notification.contentView.setTextViewText(R.id.notify_progress_value, len + "%");
				// Uses a maximum of 100 and false for indeterminate, so the bar shows the exact
				// percentage.
				notification.contentView.setProgressBar(R.id.notify_progress, 100, len, false);
				nManager.notify(notifyId, notification);
				break;
			case 1:
				// finish, open apk
				if (FileUtil.isExits(storeFile) && !hasMatchingSignature(storeFile)) {
					FileUtil.delete(storeFile);
				} else if (FileUtil.isExits(storeFile)) {
					// The installer reads the private file, so it is made readable to it.
					new File(storeFile).setReadable(true, false);
					Intent i = new Intent(Intent.ACTION_VIEW);
					// A new-task flag is required because context is the application context, not
					// an activity.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setDataAndType(Uri.parse("file://" + storeFile), "application/vnd.android.package-archive");
					context.startActivity(i);
					android.os.Process.killProcess(android.os.Process.myPid());
				}
				nManager.cancel(notifyId);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Returns false when the archive can't be parsed, has no signatures, declares another package
	 * name, or the installed package isn't found. Otherwise it is true only when both signature
	 * arrays are equal element by element, in order.
	 */
	private boolean hasMatchingSignature(String apkPath) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
