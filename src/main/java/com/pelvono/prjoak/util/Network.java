/*
 * Static helpers called from Unity that read device state through the current Unity activity:
 * power-save mode, carrier code, total memory, highest refresh rate, installed apps and Vulkan
 * version. Most catch every exception and return false, "" or 0 instead. registerDisplayListener
 * keeps one listener in a static field, replacing any earlier one, and sends display sizes to a
 * named Unity object as "event,id,width,height" strings, using a size cache shared with its
 * callbacks.
 */
package com.pelvono.prjoak.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.DisplayManager.DisplayListener;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

public class Network
{
	private static final String TAG = "Unity";
	private static DisplayListener mDisplayListener = null;

	public static boolean isPowerSaveMode()
	{
		try
		{
			// PowerManager.isPowerSaveMode exists from API 21, so older devices report false.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return false;
			PowerManager pm = (PowerManager)UnityPlayer.currentActivity.getSystemService(Context.POWER_SERVICE);
			return pm == null ? false : pm.isPowerSaveMode();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	public static String getMccMnc()
	{
		try
		{
			TelephonyManager mTelephonyManager = (TelephonyManager)UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
			// The result is MCC followed by MNC in one string of digits, and can be empty when no
			// network is registered.
			return mTelephonyManager.getNetworkOperator();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}
	}

	public static void Scanrisk(int riskType, String riskMessage, String packageName, String Meta1, String Meta2, String signerName, int signerIndex)
	{
		// Fields are joined with '/': type 2, package "a.b", Meta1 "m", signer "s", index 0 gives
		// "2/a.b/m/s/0" for Game.RiskDetected.
		String strReturn = Integer.toString(riskType) + "/" + packageName + "/" + Meta1 + "/" + signerName + "/" + Integer.toString(signerIndex);
		UnityPlayer.UnitySendMessage("Game", "RiskDetected", strReturn);
	}

	public static long getTotalMem()
	{
		try
		{
			ActivityManager am = (ActivityManager)UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(info);
			// totalMem is in bytes.
			return info.totalMem;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return 0;
		}
	}

	public static float getMaximumFps()
	{
		try
		{
			// Display.getSupportedModes needs API 23; 0 stands for unknown.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return 0.0f;

			Display display = ((WindowManager)UnityPlayer.currentActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			Display.Mode[] modes = display.getSupportedModes();

			if(null == modes) return 0.0f;

			float maximum = 0.0f;			
			// Modes at 60 and 120 Hz give 120.
			for(int i = 0; i < modes.length; ++ i)
			{
				float value = modes[i].getRefreshRate();
				if(maximum < value) maximum = value;
			}
			return maximum;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return 0.0f;
		}
	}

	public static boolean isAppInstalled(String package_name) {
		try
		{
			final PackageManager packageManager = UnityPlayer.currentActivity.getPackageManager();
			try
			{
				// Only whether the lookup succeeds matters; NameNotFoundException means not
				// installed, and any other failure is logged and also reads as false.
				packageManager.getPackageInfo(package_name, PackageManager.GET_ACTIVITIES);
				return true;
			}
			catch (PackageManager.NameNotFoundException e)
			{
			}
			return false;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	public static String getAppName(String package_name) {
		try
		{
			final PackageManager packageManager = UnityPlayer.currentActivity.getPackageManager();
			try
			{
				// GET_UNINSTALLED_PACKAGES also matches packages that were removed but kept their
				// data, so such a package can still return a label.
				ApplicationInfo info = packageManager.getApplicationInfo(package_name, PackageManager.GET_UNINSTALLED_PACKAGES);
				return null != info ? packageManager.getApplicationLabel(info).toString() : "";
			}
			catch (PackageManager.NameNotFoundException e)
			{
			}
			return "";
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}
	}

	public static void registerDisplayListener(final String game_object, final String method_name)
	{
		try
		{
			final DisplayManager displayManager = (DisplayManager)UnityPlayer.currentActivity.getSystemService(Context.DISPLAY_SERVICE);

			// Last reported size per display id, created fresh on each registration and shared
			// only with the listener built below.
			final SparseArray<Point> sizeCache = new SparseArray<>();

			// Removing the previous listener first keeps at most one registered, so repeated calls
			// do not send duplicate messages.
			if(null != mDisplayListener)
			{
				Log.d(TAG, "Unregister Display Listener...");
				displayManager.unregisterDisplayListener(mDisplayListener);
				mDisplayListener = null;
			}

			Display[] displays = displayManager.getDisplays();
			for(int i = 0; i < displays.length; ++ i)
			{
				if(displays[i] == null) continue;

				int id = displays[i].getDisplayId();

				Point size = new Point();
				displays[i].getSize(size);

				int width = size.x;
				int height = size.y;

				sizeCache.put(id, size);

				Log.d(TAG, "Display #" + i + " width: " + width + " height: " + height);
				// An initial snapshot is sent per display, for example "init,0,1080,2400".
				UnityPlayer.UnitySendMessage(game_object, method_name, "init," + id + "," + width + "," + height);
			}

			Log.d(TAG, "Register Display Listener...");
			mDisplayListener = new DisplayListener()
			{
				@Override
				public void onDisplayAdded(int id)
				{
					Display display = displayManager.getDisplay(id);
					if(null == display)
					{
						sizeCache.remove(id);
						Log.d(TAG, "Display #" + id + " added but getDisplay() failed");
						return;
					}

					Point size = new Point();
					display.getSize(size);

					int width = size.x;
					int height = size.y;

					sizeCache.put(id, size);

					Log.d(TAG, "Display #" + id + " added width: " + width + " height: " + height);
					UnityPlayer.UnitySendMessage(game_object, method_name, "added," + id + "," + width + "," + height);
				}

				@Override
				public void onDisplayChanged(int id)
				{
					Display display = displayManager.getDisplay(id);
					if(null == display)
					{
						sizeCache.remove(id);
						Log.d(TAG, "Display #" + id + " changed but getDisplay() failed");
						return;
					}

					// Change events go on only for display 0; any other id returns before the size
					// is read.
					if(display.getDisplayId() > 0)
					{
						Log.d(TAG, "[AND]Display Id Over 0!!! Display Id = " + id);
						return;
					}

					Point size = new Point();
					display.getSize(size);

					int width = size.x;
					int height = size.y;

					// A missing cache entry compares as 0x0, so the first change for an uncached
					// display is sent, while a change that leaves the size as cached sends
					// nothing.
					Point cacheSize = sizeCache.get(id, new Point(0, 0));

					if(size.x != cacheSize.x || size.y != cacheSize.y)
					{
						sizeCache.put(id, size);

						Log.d(TAG, "Display #" + id + " changed width: " + width + " height: " + height);
						UnityPlayer.UnitySendMessage(game_object, method_name, "changed," + id + "," + width + "," + height);
					}
				}

				@Override
				public void onDisplayRemoved(int id)
				{
					sizeCache.remove(id);
					Log.d(TAG, "Display #" + id + " removed");
					// Removal reports width and height as 0, keeping the same four comma-separated
					// fields.
					UnityPlayer.UnitySendMessage(game_object, method_name, "removed," + id + ",0,0");
				}
			};
			// A null Handler makes the callbacks run on the calling thread's looper.
			displayManager.registerDisplayListener(mDisplayListener, null);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public static int getVulkanVersion()
	{
		try
		{
			// The Vulkan feature names exist from API 24; 0 also means no version feature was
			// found.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return 0;

			final PackageManager packageManager = UnityPlayer.currentActivity.getPackageManager();
			FeatureInfo[] featureInfos = packageManager.getSystemAvailableFeatures();

			if (featureInfos != null)
			{
				for (FeatureInfo featureInfo : featureInfos)
				{
					// The hardware level is only logged; the loop returns on the version feature,
					// whose int value is handed back as is.
					if (PackageManager.FEATURE_VULKAN_HARDWARE_LEVEL.equals(featureInfo.name))
					{
						Log.d(TAG, featureInfo.name + "=" + featureInfo.version);
					}
					else if (PackageManager.FEATURE_VULKAN_HARDWARE_VERSION.equals(featureInfo.name))
					{
						Log.d(TAG, featureInfo.name + "=0x" + Integer.toHexString(featureInfo.version));
						return featureInfo.version;
					}
				}
			}
			return 0;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return 0;
		}
	}
}
