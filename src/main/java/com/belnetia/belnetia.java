/*
 * Bridges a cocos2d-x game activity to the host platform through static helpers. initJni stores
 * the jxgame activity, prepares a per-package folder on storage and builds the Handler that turns
 * SDK requests into activity callbacks. CallJavaPlatform is a string-keyed dispatcher: query types
 * return device, channel or OBB details directly, while init, login, switch, pay and userinfo are
 * posted as Messages so the activity runs them on the handler's thread. Most helpers read the
 * shared mContext and build paths from getExternalStorageDirectory plus the package name, so
 * initJni must run first.
 */
package com.belnetia;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jx.game.jxgame;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Vector;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class belnetia
{
	/**
	 * Set only by initJni; getVersion, getAppPackageName, getDeviceId, GetNetworkType, GetOperator
	 * and installApk all dereference it.
	 */
	private static jxgame mContext = null;

	/**
	 * Null until initJni runs, so the SDK request types of CallJavaPlatform need initJni to have
	 * been called first.
	 */
	public static Handler handle = null;

	public static String m_strDeviceId = "0";
	

	/**
	 * The no-argument Handler binds to the Looper of the calling thread, so this must run on a
	 * thread that has one, and every posted SDK callback later runs on that same thread.
	 */
	public static void initJni(jxgame activity)
	{
		mContext = activity;

		m_strDeviceId = null;
		if (m_strDeviceId == null || m_strDeviceId == "")
		{
			m_strDeviceId = "0";
		}

		// mContext must be set before this line because initSDCard builds its paths from
		// getVersion and getAppPackageName, which both read mContext.
		initSDCard();

		// 初始化
		handle = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// Each what code from Constant maps to one jxgame callback. Pay and userinfo carry
				// their string payload in msg.obj, which CallJavaPlatform fills in. Unknown codes
				// match no case and are ignored.
				switch (msg.what)
				{
				case Constant.HANDLE_MESSAGE_INIT:
					mContext.onSdkInit();
					break;
				case Constant.HANDLE_MESSAGE_LOGIN:
					mContext.onSdkLogin();
					break;
				case Constant.HANDLE_MESSAGE_SWITH:
					mContext.onSdkSwitch();
					break;
				case Constant.HANDLE_MESSAGE_LOGOUT:
					mContext._onExitGame();
					break;
				case Constant.HANDLE_MESSAGE_PAY:
					String data = (String) msg.obj;
					mContext.onSdkPay(data);
					break;
				case Constant.HANDLE_MESSAGE_USERINFO:
					data = (String) msg.obj;
					mContext.setUserInfo(data);
					break;
				}

			}
		};

	}


	// 接口
	public static String CallJavaPlatform(String strType, String strData)
	{

		// Stays "-1" for unknown types and for the action types (installapk, openurl, touchconst
		// and the posted SDK requests), which produce no value of their own.
		String strRet = "-1";
		if (strType.equals("version"))
		{
			strRet = getVersion();

		}else if(strType.equals("channelnodeid")){//渠道节点号
			strRet = Constant.CHANNEL_ID_NODE+"";
		}else if(strType.equals("channelname")){//当前渠道名称
			strRet = Constant.CHANNEL_NAME;
		}else if(strType.equals("channelnamenode")){//当前渠道名称和渠道节点号
			strRet = Constant.CHANNEL_NAME_NODE;
		}else if(strType.equals("paytype")){//渠道支付类型
			strRet = Constant.CHANNEL_PAY_TYPE;
		}
		else if (strType.equals("deviceid"))
		{
			strRet = getDeviceId();
		}
		else if (strType.equals("systemVersion"))
		{
			strRet = getSystemVersion();
		}
		else if (strType.equals("systemModel"))
		{
			strRet = getSystemModel();
		}
		else if (strType.equals("networkType"))
		{
			strRet = GetNetworkType();
		}
		else if (strType.equals("operator"))
		{
			strRet = GetOperator();
		}
		else if (strType.equals("installapk"))
		{
			installApk(strData);
		}
		else if (strType.equals("openurl"))
		{

		}
		else if (strType.equals("touchconst"))
		{
			// Integer.parseInt throws NumberFormatException on non-numeric strData, and nothing
			// here catches it.
			Cocos2dxGLSurfaceView.setTouchKeyboardConst(Integer.parseInt(strData));
		}
		else if (strType.equals("init"))
		{
			// Posting the request instead of calling mContext directly moves the SDK call onto the
			// handler's thread. This method returns "-1" before that callback has run.
			Message msg = new Message();
			msg.what = Constant.HANDLE_MESSAGE_INIT;
			handle.sendMessage(msg);
		}
		else if (strType.equals("login"))
		{// 游戏登陆

			Message msg = new Message();
			msg.what = Constant.HANDLE_MESSAGE_LOGIN;
			handle.sendMessage(msg);
		}
		else if (strType.equals("switch"))
		{// 平台切换

			Message msg = new Message();
			msg.what = Constant.HANDLE_MESSAGE_SWITH;
			handle.sendMessage(msg);
		}
		else if (strType.equals("pay"))
		{

			Message msg = new Message();
			msg.what = Constant.HANDLE_MESSAGE_PAY;
			msg.obj = strData;
			handle.sendMessage(msg);
        }
        else if (strType.equals("userinfo"))
        {//提交给SDK的用户信息

        	Message msg = new Message();
        	msg.what = Constant.HANDLE_MESSAGE_USERINFO;
            msg.obj = strData;
            handle.sendMessage(msg);

		}else if (strType.equals("isObbFile")){
			// The OBB types return at once and bypass strRet; the first two turn the activity's
			// result into text by appending "".
			return (mContext.isObbFile()+"");
		}else if (strType.equals("mountObbState")){
			return (mContext.gstMountObbState()+"");
		}else if (strType.equals("getObbPath")){
			return mContext.getMainObbPath();
		}


		return strRet;

	}

	/**
	 * Builds a flat JSON object from alternating keys and values, e.g. {"a","1","b","2"} gives
	 * {"a":"1","b":"2"}. Every value is written as a quoted string, and an empty array gives {}.
	 */
	public static String mapToJson(String[] strData)
	{
		String strJson = "{";
		String strKey = "";
		String strValue = "";

		for (int i = 0; i < strData.length; i++)
		{
			strKey = strData[i];
			strValue = strData[i + 1];

			i++;
			// i has just been advanced past the value, so it equals 1 only for the first pair,
			// which is the one written without a leading comma.
			if (i == 1)
			{
				strJson += "\"" + strKey + "\":" + "\"" + strValue + "\"";
			}
			else
			{
				strJson += ",\"" + strKey + "\":" + "\"" + strValue + "\"";
			}
		}

		strJson += "}";

		return strJson;
	}

	public static void initSDCard()
	{
		// The marker file is named after the app version, e.g. <root>/<package>/1.2.0.dat. When it
		// is missing, as on a first run or after a version change, the whole package folder is
		// wiped and recreated. The marker is then written with "1", so later starts skip this
		// block.
		String versionfile = getExternalStorageDirectory() + "/" + getAppPackageName() + "/" + getVersion() + ".dat";
		boolean bFile = fileIsExists(versionfile);
		if (!bFile)
		{
			String packagefile = getExternalStorageDirectory() + "/" + getAppPackageName();
			if (fileIsExists(packagefile))
			{
				deleteSDFile(packagefile);
			}

			try
			{
				createSDFileS(packagefile);
				createSDFile(packagefile + "/.nomedia");// 避免媒体扫描
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			// 写入文件
			writeSDFile("1", versionfile, false);

		}

	}

	public static void installApk(String apkName)
	{
		// Unlike the other helpers, this calls Environment directly, without the /data/data
		// fallback, and expects the APK to already sit inside the package folder.
		String filePath = Environment.getExternalStorageDirectory() + "/" + getAppPackageName() + "/" + apkName;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

	static public void logSave(String strText, String strTextFile)
	{
		// Each call starts its own thread, so the caller never waits on disk I/O. The text gets
		// "\r\n" added and is appended to the log file.
		Runnable logTask = new Runnable()
		{

			public void run()
			{

				String logDir = getExternalStorageDirectory() + "/" + getAppPackageName() + "/Log";
				String logFile = logDir + "/" + strTextFile;

				// The file is created here only together with the Log directory. Once the
				// directory exists, writeSDFile in append mode creates the file when it is
				// missing.
				boolean bFile = fileIsExists(logDir);
				if (!bFile)
				{
					try
					{
						createSDFileS(logDir);
						createSDFile(logFile);
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}

				// 写入文件
				writeSDFile(strText + "\r\n", logFile, true);

			}
		};

		Thread logThread = new Thread(logTask);
		logThread.start();

	}

	/**
	 * True for files and directories alike. An exception, such as one from a null path, gives
	 * false.
	 */
	public static boolean fileIsExists(String strFile)
	{
		try
		{
			File f = new File(strFile);
			if (!f.exists())
			{
				return false;
			}

		}
		catch (Exception e)
		{
			return false;
		}

		return true;
	}

	/**
	 * Differs from fileIsExists by requiring a regular file, so a directory gives false.
	 */
	public static boolean fileIsExist(String strFile)
	{
		try
		{
			File f = new File(strFile);
			if (!f.isFile())
			{
				return false;
			}

		}
		catch (Exception e)
		{
			return false;
		}

		return true;
	}

	public static boolean isSDCardExist()
	{
		return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
	}

	public static String getExternalStorageDirectory()
	{
		// Used when external storage is not mounted; the paths that callers build then start with
		// /data/data.
		String sdDir = "/data/data"; // 获取根目录

		if (isSDCardExist())
		{
			sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		}

		return sdDir;
	}

	public static File createSDFileS(String fileName) throws IOException
	{
		File file = new File(fileName);
		if (file != null && !file.exists())
		{
			file.mkdirs();
		}
		return file;
	}

	/**
	 * Creates an empty file. Its parent directory must already exist, which is why callers run
	 * createSDFileS first.
	 */
	public static File createSDFile(String fileName) throws IOException
	{
		File file = new File(fileName);
		if (!file.exists())
		{
			file.createNewFile();
		}
		return file;
	}

	public static void deleteSDFile(String fileName)
	{
		File file = new File(fileName);
		if (!file.exists())
		{

		}
		else if (file.isFile())
		{
			file.delete();
		}
		else if (file.isDirectory())
		{
			try
			{
				File[] files = file.listFiles();
				// Children are removed before the directory itself because File.delete only
				// removes empty directories.
				for (int i = 0; i < files.length; i++)
				{
					if (files[i] != null)
					{
						deleteSDFile(files[i].getPath());
					}
				}
				file.delete();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public static void writeSDFile(String text, String fileName, boolean append)
	{
		// try-with-resources flushes and closes the writer. When append is false the file is
		// truncated; when true the text goes to the end. Any failure is printed and swallowed.
		try (BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName, append), "UTF-8")))
		{
			out.write(text);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	public static String readSDFile(String fileName)
	{
		StringBuffer sb = new StringBuffer();
		File file = new File(fileName);
		try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file), "UTF-8"))
		{
			int c;
			// Reads one char at a time. If the file is missing or a read fails, the result is
			// whatever was read so far, or "" if nothing was.
			while ((c = reader.read()) != -1)
			{
				sb.append((char) c);
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return sb.toString();
	}

	public static native void onCallFunctionToDo(String strType, String strData);

	public static String getVersion()
	{
		// Falls back to "1.0.0" when the package lookup fails.
		String strVersion = "1.0.0"; // 返回版本号
		try
		{
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			strVersion = pi.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			strVersion = "1.0.0";
		}

		return strVersion;
	}

	public static String getAppPackageName()
	{
		String packageName = ""; // 返回包名
		try
		{
			packageName = mContext.getPackageName();
		}
		catch (Exception e)
		{
			// Any failure, including a null mContext, yields "", so paths then get an empty
			// package segment, e.g. <root>//Log.
			packageName = "";
		}

		return packageName;
	}

	/**
	 * Splits on a literal separator, not a regex. For example, ",a,,b," split on "," gives
	 * ["a","","b"]: one leading separator is dropped, empty inner pieces are kept, and a trailing
	 * empty piece is not.
	 */
	public static String[] splitString(String source, String separator)
	{
		// 要切分的字符串和间隔分割符的判断
		if (source.equals(""))
		{ // 如果是空字符串返回一个仅包含一个空字符串（""）的数组
			// An empty source is special-cased to return [""] rather than an empty array.
			String[] s = new String[1];
			s[0] = source;
			return s;
		}

		// 声明一个Vector,依次取出以分割符分割的每一个字符串,
		// 再存入Vector，减少了两次分析字符串的次数
		Vector pieces = new Vector();
		String rest = source;
		String[] result;
		int nsize;
		int offSet = separator.length();
		int i = 0;
		if (rest.length() >= offSet)
		{
			String prefix = rest.substring(0, offSet);
			if (prefix.equals(separator)) // 处理最开始的那个分割符
			{
				rest = rest.substring(offSet, rest.length());
			}

		}

		while (true)
		{
			i = rest.indexOf(separator);
			if (i != -1)
			{
				pieces.addElement(rest.substring(0, i));
				rest = rest.substring(i + offSet, rest.length());

			}
			else
			{
				if (rest.length() != 0)
				{
					pieces.addElement(rest);
				}
				break;
			}

		}

		nsize = pieces.size();
		result = new String[nsize];
		for (i = 0; i < nsize; i++)
		{
			pieces.elementAt(i);
			result[i] = (String) pieces.elementAt(i);
		}

		pieces.removeAllElements();

		return result;

	}

	/**
	 * Prefers the Wi-Fi MAC, then the IMEI, then the SIM serial, and prefixes the result with its
	 * source, e.g. "imei" followed by the number. If all are empty, or a call throws (for example
	 * for a missing permission), the result is whatever was built so far, usually "".
	 */
	public static String getDeviceId()
	{
		StringBuilder deviceId = new StringBuilder();
		try
		{
			WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			String wifiMac = info.getMacAddress();
			// Android answers 02:00:00:00:00:00 when it hides the MAC, the same on every device.
			if (!TextUtils.isEmpty(wifiMac) && !"02:00:00:00:00:00".equals(wifiMac))
			{
				deviceId.append("wifi");
				deviceId.append(wifiMac);
			}
			else
			{
				TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
				String imei = tm.getDeviceId();
				if (!TextUtils.isEmpty(imei))
				{
					deviceId.append("imei");
					deviceId.append(imei);
				}
				else
				{
					String sn = tm.getSimSerialNumber();
					if (!TextUtils.isEmpty(sn))
					{
						deviceId.append("sn");
						deviceId.append(sn);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return deviceId.toString();
	}

	public static String getSystemVersion()
	{
		return Build.VERSION.RELEASE;
	}

	public static String getSystemModel()
	{
		return Build.MODEL;
	}

	public static String GetNetworkType()
	{
		String strNetworkType = "";
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// Returns "" when there is no connected active network, or when it is neither Wi-Fi nor
		// mobile.
		if (networkInfo != null && networkInfo.isConnected())
		{
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
			{
				strNetworkType = "WIFI";
			}
			else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
			{
				String subTypeName = networkInfo.getSubtypeName();
				// TD-SCDMA network type is
				// 17
				int networkType = networkInfo.getSubtype();
				switch (networkType)
				{
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN: // api<8 : replace by 11
					strNetworkType = "2G";
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_B: // api<9 : replace by 12
				case TelephonyManager.NETWORK_TYPE_EHRPD: // api<11 : replace by 14
				case TelephonyManager.NETWORK_TYPE_HSPAP: // api<13 : replace by 15
					strNetworkType = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_LTE: // api<11 : replace by 13
					strNetworkType = "4G";
					break;
				// Unlisted subtypes are classed by name: the three named families give "3G", and
				// any other name is returned as is.
				default:
					if (subTypeName.equalsIgnoreCase("TD-SCDMA") || subTypeName.equalsIgnoreCase("WCDMA")
							|| subTypeName.equalsIgnoreCase("CDMA2000"))
					{
						strNetworkType = "3G";
					}
					else
					{
						strNetworkType = subTypeName;
					}

					break;
				}

			}
		}

		return strNetworkType;
	}

	public static String GetOperator()
	{
		String strOperator = "";

		TelephonyManager telManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = telManager.getSimOperator();

		// Only the listed SIM operator codes get a label; any other code, or null, gives "".
		if (operator != null)
		{

			if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007"))
			{
				strOperator = "中国移动";

			}
			else if (operator.equals("46001"))
			{
				strOperator = "中国联通";
			}
			else if (operator.equals("46003"))
			{
				strOperator = "中国电信";
			}
		}

		return strOperator;
	}

}
