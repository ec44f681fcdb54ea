package com.eltator.mobile.camearAndphoto;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;

import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.log.Log;

import java.io.InputStream;

/**
 * Takes a picture with the camera or picks one from the gallery, and hands the bitmap to the
 * CamearCallBack listener. The activity result comes back through TwPlatform.twOnActivityResult,
 * routed by CTRL_TYPE. Without the permission it is asked for, and the user tries again.
 */
public class CamearPhotoControl {

	private static CamearPhotoControl mInstance;
	private Activity mActivity;

	private CamearPhotoControl() {
	}

	public static CamearPhotoControl getInstance() {
		if (mInstance == null) {
			mInstance = new CamearPhotoControl();
		}
		return mInstance;
	}

	public void autoObtainCameraPermission(Activity activity, CamearCallBack.CamearCallBackListener listener) {
		mActivity = activity;
		CamearCallBack.getInstance().setCallback(activity, listener);
		if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.CAMERA }, TwPlatform.CODE_CAMERA_REQUEST);
			return;
		}
		TwPlatform.CTRL_TYPE = TwPlatform.CODE_CAMERA_REQUEST;
		activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TwPlatform.CODE_CAMERA_REQUEST);
	}

	public void autoObtainStoragePermission(Activity activity, CamearCallBack.CamearCallBackListener listener) {
		mActivity = activity;
		CamearCallBack.getInstance().setCallback(activity, listener);
		// From Android 13 the picker grants the picked picture itself and this permission is no longer given.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
				&& ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, TwPlatform.CODE_GALLERY_REQUEST);
			return;
		}
		TwPlatform.CTRL_TYPE = TwPlatform.CODE_GALLERY_REQUEST;
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, TwPlatform.CODE_GALLERY_REQUEST);
	}

	/**
	 * The camera returns its picture in the "data" extra, the gallery a content uri.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		Bitmap bitmap = null;
		if (requestCode == TwPlatform.CODE_CAMERA_REQUEST && data.getExtras() != null) {
			bitmap = (Bitmap) data.getExtras().get("data");
		} else if (requestCode == TwPlatform.CODE_GALLERY_REQUEST && data.getData() != null) {
			try {
				InputStream in = mActivity.getContentResolver().openInputStream(data.getData());
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				Log.e("CamearPhotoControl", "read picture failed: " + e.toString());
			}
		}
		if (bitmap != null && CamearCallBack.getInstance().mCallBack != null) {
			CamearCallBack.getInstance().mCallBack.onCCBResult(bitmap);
		}
	}
}
