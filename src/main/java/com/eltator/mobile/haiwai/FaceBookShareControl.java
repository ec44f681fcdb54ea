/*
 * Shares links and photos to Facebook from the Activity that UtilCom reports when the single
 * instance is built. Links go through a ShareDialog. Photos are built from a Bitmap and posted
 * directly with ShareApi, with no dialog. The photo routes hand camearCallBackListener to
 * CamearPhotoControl, which asks for camera or storage permission and later passes the chosen
 * Bitmap back to that listener, so the share happens asynchronously. The Activity and the dialog
 * are captured in the constructor, so if no Activity existed then, sharelink does nothing and
 * sharePhoto stops with a failure toast.
 */
package com.eltator.mobile.haiwai;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.eltator.mobile.camearAndphoto.CamearCallBack;
import com.eltator.mobile.camearAndphoto.CamearPhotoControl;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.statistics.util.ToastUtils;
import com.eltator.mobile.utils.UtilCom;

public class FaceBookShareControl {
	
	
	private static FaceBookShareControl mInstance = null;
    private Activity mActivity;
   
    ShareDialog shareDialog ;
   
   
    
    private FaceBookShareControl() {
    	initFacebookShareControl();
    }

    /**
     * Creates the instance on the first call. The second check inside the class lock stops a
     * thread that was waiting on the lock from building another instance.
     */
    public static FaceBookShareControl getInstance() {
        if (mInstance == null) {
            synchronized (FaceBookShareControl.class) {
                if (mInstance == null) {
                	mInstance = new FaceBookShareControl();
                }
            }
        }

        return mInstance;
    }
 
    /**
     * The constructor calls this. Calling it again replaces both mActivity and shareDialog with
     * the current Activity. When UtilCom has no Activity, neither field changes.
     */
    public void  initFacebookShareControl( ) {
    	 if (UtilCom.getInfo().getActivity() != null  ) {
    		  
    		 mActivity =UtilCom.getInfo().getActivity();
    		 shareDialog = new ShareDialog(UtilCom.getInfo().getActivity());
    	 }
    }
    
    /**
     * The url is parsed with Uri.parse, and msg becomes the quote shown with the link. AUTOMATIC
     * mode lets the SDK choose how the dialog is presented. When shareDialog is null, nothing
     * happens and no feedback is shown.
     */
    public void sharelink(String url , final String msg  ){
    	if(shareDialog !=null ){
    	
    		 ShareLinkContent content = new ShareLinkContent.Builder()
    		  .setContentUrl(Uri.parse(url))
    		  .setQuote(msg)
    		  .build();

    		shareDialog.show(content, com.facebook.share.widget.ShareDialog.Mode.AUTOMATIC);
    		
    	}
    	
    }
    
    /**
     * Receives the Bitmap from the camera or storage flow started by sharePhoto or sharePhoto3,
     * and ignores a null Bitmap. The photo is posted at once through ShareApi. The outcome is
     * reported only by toasts on mActivity and, for errors, a log line.
     */
    CamearCallBack.CamearCallBackListener camearCallBackListener = new CamearCallBack.CamearCallBackListener(){

		public void onCCBResult(Bitmap bitmap) {
			if(bitmap!=null){
				com.facebook.share.model.SharePhoto  photo = new com.facebook.share.model.SharePhoto.Builder().setBitmap( bitmap) .build();
		        SharePhotoContent shareContent = new SharePhotoContent.Builder().addPhoto(photo).build();
		       
		        ToastUtils.toastShow(mActivity, "开始分享");	
					ShareApi.share(shareContent, new FacebookCallback<Sharer.Result>() {

					
						public void onSuccess(Sharer.Result result) {
							 ToastUtils.toastShow(mActivity, "sharePhoto2 分享成功");	
						}
						
						public void onCancel() {
							 ToastUtils.toastShow(mActivity, "sharePhoto2 取消分享");	
						}
						
						public void onError(FacebookException error) {
							com.eltator.mobile.log.Log.i("sharePhoto2","error="+error.getMessage());
							 ToastUtils.toastShow(mActivity, "sharePhoto2 分享失敗"+"error="+error.getMessage());	
						}
					});
			 
			}
		}};
		
		private CallbackManager callbackManager = new CallbackManager(){

			public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
				ToastUtils.toastShow(mActivity, "分享成功。。。");
				return false;
			}

			
		};
		
		private FacebookCallback<Sharer.Result> facebookCallback = new FacebookCallback<Sharer.Result>() {
		
			public void onSuccess(Sharer.Result result) {
			ToastUtils.toastShow(mActivity, "分享成功");
			com.eltator.mobile.log.Log.i("sharelink :  onSuccess");
			}
			
			public void onCancel() {
				ToastUtils.toastShow(mActivity, "取消分享");
				com.eltator.mobile.log.Log.i("sharelink :  onCancel");
			}
			
			public void onError(FacebookException error) {
				ToastUtils.toastShow(mActivity, "分享失敗");
			com.eltator.mobile.log.Log.i("sharelink :  onError ="+error.getMessage());
			}
		};
		
		
		public void sharePhoto(String path,final String msg){
              
			 // shareDialog is non-null only if an Activity was found at construction, so this
			 // check also makes sure mActivity was set before it is used below.
			 if( shareDialog ==null  ){
				 ToastUtils.toastShow(mActivity, "shareDialog 分享失敗");	
				 return;
			 }
			
			    CamearPhotoControl.getInstance().autoObtainCameraPermission(mActivity, camearCallBackListener);
			    
		
		}
        

		/**
		 * Shares a generated 100 by 100 ARGB_8888 bitmap filled with a single colour, rather than
		 * an image from path. It uses the same ShareApi flow and toasts as camearCallBackListener.
		 */
		public void sharePhoto2(String path,final String msg){
            
			Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.parseColor("#FF0000"));
			  com.facebook.share.model.SharePhoto  photo = new com.facebook.share.model.SharePhoto.Builder().setBitmap( bitmap) .build();
		        SharePhotoContent shareContent = new SharePhotoContent.Builder().addPhoto(photo).build();
		       
					 ToastUtils.toastShow(mActivity, "开始分享");	
					ShareApi.share(shareContent, new FacebookCallback<Sharer.Result>() {

					
						public void onSuccess(Sharer.Result result) {
							 ToastUtils.toastShow(mActivity, "sharePhoto2 分享成功");	
						}
						
						public void onCancel() {
							 ToastUtils.toastShow(mActivity, "sharePhoto2 取消分享");	
						}
						
						public void onError(FacebookException error) {
							com.eltator.mobile.log.Log.i("sharePhoto2","error="+error.getMessage());
							 ToastUtils.toastShow(mActivity, "sharePhoto2 分享失敗"+"error="+error.getMessage());	
						}
					});
		}
		/**
		 * Like sharePhoto, but it asks for storage permission instead of the camera and has no
		 * shareDialog check.
		 */
		public void sharePhoto3(){
	        
			    CamearPhotoControl.getInstance().autoObtainStoragePermission(mActivity, camearCallBackListener);
	}
		
}
