/*
 * Helpers for querying and raising Android tasks. getRunningTasks2 asks ActivityManager for up to
 * Integer.MAX_VALUE running tasks. On SecurityException it shows an error through ErrorHelper and
 * returns null. isTaskRunning passes that list to containsTaskId, which compares task ids.
 * moveTaskToFront reaches ActivityManagerNative by reflection.
 */
package com.lanrobex.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;

import com.lanrobex.office.error.ErrorHelper;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

public class ActivityUtils
{
	private ActivityUtils()
	{
	}

	public static List<RunningTaskInfo> getRunningTasks2(Context context)
	{
		List<RunningTaskInfo> tasks = null;

		try
		{
			final ActivityManager am = (ActivityManager) context
					.getSystemService(Activity.ACTIVITY_SERVICE);
			tasks = am.getRunningTasks(Integer.MAX_VALUE);
		}
		catch (SecurityException se)
		{
			// The context is cast to Activity here, so callers are expected to pass an Activity.
			ErrorHelper.showError((Activity) context, se);
		}

		return tasks;
	}

	public static boolean isTaskRunning(Context context, final int taskId)
			throws Exception
	{
		return containsTaskId(getRunningTasks2(context), taskId);
	}

	public static boolean containsTaskId(final List<RunningTaskInfo> tasks,
			final int taskId) throws Exception
	{
		Iterator<RunningTaskInfo> it = tasks.iterator();
		while (it.hasNext())
		{
			if (it.next().id == taskId)
			{
				return true;
			}
		}
		return false;
	}

	public static void moveTaskToFront(final int taskId)
	{
		try
		{
			final Class<?> activityManagerNativeClass = Class
					.forName("android.app.ActivityManagerNative");
			final Method getDefaultMethod = activityManagerNativeClass
					.getMethod("getDefault");
			final Method moveTaskToFrontMethod = activityManagerNativeClass
					.getMethod("moveTaskToFront", new Class[] { int.class });
			final Object activityManager = getDefaultMethod.invoke(null);
			// Any reflection or invocation failure lands in the empty catch below, so the task
			// simply stays where it is without notice.
			moveTaskToFrontMethod.invoke(activityManager, taskId);
		}
		catch (final Exception ex)
		{
		}
	}
}
