package com.miverix.jikercloud.core;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import android.app.Activity;

/** 界面管理：记录打开的界面，退出时一并关闭 */
public class SetUtil {

	private static List<Activity> activityList = new LinkedList<Activity>();
	/** 云路由流程中的界面 */
	private static List<Activity> activityList2 = new LinkedList<Activity>();
	/** 找回密码流程中的界面 */
	private static List<Activity> findPwdActivityList = new LinkedList<Activity>();

	public static void addActivity(Activity activity) {
		add(activityList, activity);
	}

	public static void addActivity2(Activity activity) {
		add(activityList2, activity);
	}

	public static void addFindPwdActivity(Activity activity) {
		add(findPwdActivityList, activity);
	}

	/** 退出程序 */
	public static void exit() {
		finish(activityList2);
		finish(activityList);
	}

	/** 关闭云路由流程中的界面 */
	public static void exit2() {
		finish(activityList2);
	}

	public static void finishFindPwdActivities() {
		finish(findPwdActivityList);
	}

	/** 记下activity；已关闭的界面不再记着 */
	private static void add(List<Activity> list, Activity activity) {
		for (Iterator<Activity> it = list.iterator(); it.hasNext();) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
		list.add(activity);
	}

	private static void finish(List<Activity> list) {
		for (Activity activity : list) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		list.clear();
	}
}
