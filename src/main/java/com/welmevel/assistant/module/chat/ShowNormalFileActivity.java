/*
 * Downloads the file attached to a chat message on a background thread, shows progress in a bar,
 * and opens the saved file with a viewer. The message body arrives as the "msgbody" parcelable
 * extra. Its remote URL is fetched to its local path, and the message secret is passed in the
 * request map when present. Each callback posts back with runOnUiThread before touching views, and
 * both success and failure finish the activity.
 */
package com.welmevel.assistant.module.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.easemob.chat.EMChatConfig;
import com.easemob.chat.FileMessageBody;
import com.easemob.cloud.CloudOperationCallback;
import com.easemob.cloud.HttpFileManager;
import com.easemob.util.FileUtils;
import com.welmevel.assistant.R;
import com.welmevel.assistant.common.activity.BaseActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ShowNormalFileActivity extends BaseActivity {
	private File file;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_show_file);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		// The intent must carry a FileMessageBody under "msgbody"; without it getParcelableExtra
		// returns null and the next line throws.
		final FileMessageBody messageBody = (FileMessageBody) getIntent().getParcelableExtra("msgbody");
		
		// The same File is the download destination, the file opened on success and the file
		// deleted on error.
		file = new File(messageBody.getLocalUrl());
		final Map<String, String> maps = new HashMap<String, String>();
		// A null or empty secret adds nothing, so downloadFile gets an empty map.
		if (!TextUtils.isEmpty(messageBody.getSecret())) {
			maps.put("share-secret", messageBody.getSecret());
		}
		
		// The download is started on its own thread so onCreate returns and the layout shows.
		// Callbacks may then arrive off the main thread, which is why each one wraps its work in
		// runOnUiThread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HttpFileManager httpFileMgr = new HttpFileManager(ShowNormalFileActivity.this, EMChatConfig.getInstance().getStorageUrl());
				httpFileMgr.downloadFile(messageBody.getRemoteUrl(), messageBody.getLocalUrl(), maps, new CloudOperationCallback() {
					
					@Override
					public void onSuccess(String result) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								FileUtils.openFile(file,ShowNormalFileActivity.this);
								finish();
							}
						});
					}
					
					@Override
					public void onProgress(final int progress) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								progressBar.setProgress(progress);
							}
						});
					}

					@Override
					public void onError(final String msg) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// A failed download may leave a partial file at the local path; it
								// is removed so no broken copy stays behind.
								if(file != null && file.exists() && file.isFile()){
								    file.delete();
								}
								String pleaseTxt = getResources().getString(R.string.Failed_to_download_file);
								// The server message is appended straight after the localized
								// failure text, with no separator added.
								Toast.makeText(ShowNormalFileActivity.this, pleaseTxt+msg, Toast.LENGTH_SHORT).show();
								finish();
							}
						});
					}
				});
			}
		}).start();
	}
	
	
}
