/*
 * Mounts the app's main expansion (OBB) file through the system StorageManager and reports the
 * outcome to an ObbListener. createNewInstance builds the manager, stores it in the static field
 * and starts the mount at once. A missing file goes to onFilesNotFound, and a file the
 * StorageManager rejects goes to onObbStateChange with ERROR_COULD_NOT_MOUNT. Otherwise the result
 * arrives later through the inner state listener: a mounted or already-mounted file leads to
 * onMountSuccess, and every other state to onObbStateChange.
 */
package com.belnetia;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.storage.OnObbStateChangeListener;
import android.os.storage.StorageManager;

import java.io.File;

public class ObbExpansionsManager
{
	// StorageManager keeps its listeners only weakly: the current manager is held here while it mounts
	private static ObbExpansionsManager sInstance = null;

	private final StorageManager mStorageManager;
	private final ObbListener mListener;
	/**
	 * Both MOUNTED and ERROR_ALREADY_MOUNTED count as success, so an OBB that is still mounted
	 * from before also yields onMountSuccess; getMountedObbPath turns the raw file path into the
	 * directory where its contents can be read.
	 */
	private final OnObbStateChangeListener mObbStateChangeListener = new OnObbStateChangeListener()
	{
		@Override
		public void onObbStateChange(String path, int state)
		{
			if (state == MOUNTED || state == ERROR_ALREADY_MOUNTED)
			{
				mListener.onMountSuccess(mStorageManager.getMountedObbPath(path));
			}
			else
			{
				mListener.onObbStateChange(path, state);
			}
		}
	};

	private ObbExpansionsManager(Context context, ObbListener listener)
	{
		mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		mListener = listener;
	}

	public static ObbExpansionsManager createNewInstance(Context context, ObbListener listener)
	{
		sInstance = new ObbExpansionsManager(context, listener);
		sInstance.mountMainObb(context);
		return sInstance;
	}

	// the main expansion file: <obb folder>/main.<versionCode>.<package>.obb (no obb folder while storage is missing)
	private void mountMainObb(Context context)
	{
		File mainObb = null;
		try
		{
			int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			if (context.getObbDir() != null)
			{
				mainObb = new File(context.getObbDir(), "main." + versionCode + "." + context.getPackageName() + ".obb");
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		// A failed package lookup or a missing obb folder leaves mainObb null; like a path that is
		// not a regular file, both end in onFilesNotFound without any mount attempt.
		if (mainObb == null || !mainObb.isFile())
		{
			mListener.onFilesNotFound();
			return;
		}

		try
		{
			// The null key mounts the file without decryption; this call only starts the mount,
			// and its result comes back through mObbStateChangeListener.
			mStorageManager.mountObb(mainObb.getPath(), null, mObbStateChangeListener);
		}
		catch (IllegalArgumentException e)
		{// not a valid OBB file
			mListener.onObbStateChange(mainObb.getPath(), OnObbStateChangeListener.ERROR_COULD_NOT_MOUNT);
		}
	}

	/**
	 * Only onFilesNotFound and onMountSuccess must be overridden; other states are ignored unless
	 * onObbStateChange is overridden too.
	 */
	public static abstract class ObbListener
	{
		public void onObbStateChange(String path, int state)
		{
		}

		public abstract void onFilesNotFound();

		public abstract void onMountSuccess(String mountPath);
	}
}
