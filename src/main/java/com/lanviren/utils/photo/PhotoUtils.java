package com.lanviren.utils.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;

import com.haowan123.dgys.R;
import com.lanviren.utils.commonTools.CommonUtils;
import com.lanviren.utils.system.Logger;
import com.zaltalin.stormofwar.AppActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the player take or pick a portrait. The chosen image's bytes wait until the next
 * pollEvents, which runs on the engine's thread and hands them over once.
 */
public class PhotoUtils {
	static final int REQUEST_TAKE_PHOTO = 1001;
	static final int REQUEST_PICK_PHOTO = 1002;

	private static final String TAG = "PhotoUtils";
	private static final Object lock = new Object();
	private static byte[] pendingData = null;
	private static PhotoPickerDialog pickerDialog = null;

	private static View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Activity activity = AppActivity.instance;
			switch (v.getId()) {
			case R.id.takePhotoBtn:
				Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				activity.startActivityForResult(takeIntent, REQUEST_TAKE_PHOTO);
				break;
			case R.id.pickPhotoBtn:
				Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
				pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				activity.startActivityForResult(pickIntent, REQUEST_PICK_PHOTO);
				break;
			default:
				break;
			}
			pickerDialog.dismiss();
		}
	};

	/**
	 * May be called from any thread; the popup is built and shown on the UI thread.
	 */
	public static void openPicker() {
		AppActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pickerDialog = new PhotoPickerDialog(AppActivity.instance, clickListener);
				pickerDialog.showAtLocation(AppActivity.instance.getGameLayout(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
	}

	/**
	 * Only RESULT_OK for the two request codes above keeps bytes; a later result replaces bytes
	 * not yet polled.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		byte[] bytes = null;
		if (requestCode == REQUEST_TAKE_PHOTO) {
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			bytes = out.toByteArray();
		} else if (requestCode == REQUEST_PICK_PHOTO) {
			bytes = readBytes(data);
		} else {
			return;
		}
		if (bytes != null) {
			Logger.logDebug(TAG, "photo ready, " + bytes.length + " bytes");
			synchronized (lock) {
				pendingData = bytes;
			}
		}
	}

	/**
	 * Returns null when the picked image cannot be read; the failure is logged.
	 */
	private static byte[] readBytes(Intent data) {
		InputStream in = null;
		try {
			in = AppActivity.instance.getContentResolver().openInputStream(data.getData());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return out.toByteArray();
		} catch (IOException e) {
			Logger.logException(TAG, e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Logger.logException(TAG, e);
				}
			}
		}
	}

	/**
	 * Called from the engine's thread. Pending bytes are cleared before the upload call.
	 */
	public static void pollEvents() {
		byte[] bytes;
		synchronized (lock) {
			bytes = pendingData;
			pendingData = null;
		}
		if (bytes != null) {
			CommonUtils.UploadCustomizedPortrait(bytes);
		}
	}
}
