package com.eltator.mobile.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.eltator.mobile.log.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves a picture of an activity's window to the pictures folder and tells the media scanner,
 * so it shows in the gallery (the visitor keeps the account and password this way).
 */
public class ScreenCapture {

	private static ScreenCapture mInstance;

	private ScreenCapture() {
	}

	public static ScreenCapture getInstance() {
		if (mInstance == null) {
			mInstance = new ScreenCapture();
		}
		return mInstance;
	}

	public void screenshot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
		File file = new File(dir, "screenshot_" + System.currentTimeMillis() + ".png");
		try {
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		} catch (Exception e) {
			Log.e("ScreenCapture", "screenshot failed: " + e.toString());
		} finally {
			bitmap.recycle();
		}
	}
}
