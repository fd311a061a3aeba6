/*
 * Runs work later in three ways: Runnables go to the application's Handler, TimerTasks go to one
 * shared java.util.Timer, and heartbeat and reminder broadcasts go to AlarmManager. Each start
 * method has a matching cancel method that builds an equal Intent or passes the same Runnable, so
 * that the cancel finds what was scheduled.
 */
package com.sellelor.calendarsdk.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import com.sellelor.calendarsdk.common.MyApplication;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时器工具类
 *
 */
public class TimerUtil {
    /**
     * One Timer backs every schedule overload, so its tasks run one after another on a single
     * background thread, and a slow task delays the ones behind it.
     */
    private static Timer timer = new Timer();

    public static void execute(Runnable task, int delayMillies) {
        if (task == null) {
            LogUtil.w("TimerUtil", "execute-> param of task is null");
            return;
        }
        // A delay of zero or less posts the task to the back of the Handler queue, not as a
        // negative delay.
        if (delayMillies <= 0) {
            MyApplication.getInstance().getHandler().post(task);
            return;
        }
        MyApplication.getInstance().getHandler().postDelayed(task, delayMillies);
    }

    public static void executeUpTime(Runnable task, long upTimeMillies) {
        if (task == null) {
            LogUtil.w("TimerUtil", "execute-> param of task is null");
            return;
        }
        // upTimeMillies is compared with uptimeMillis, the clock postAtTime expects, so a target
        // already past posts at once.
        if (upTimeMillies < SystemClock.uptimeMillis()) {
            MyApplication.getInstance().getHandler().post(task);
            return;
        }
        MyApplication.getInstance().getHandler().postAtTime(task, upTimeMillies);
    }


    public static void execute(Runnable task) {
        execute(task, 0);
    }

    /**
     * Like execute, a delay of zero or less becomes a run as soon as the Timer thread is free.
     */
    public static void schedule(TimerTask task, int delayMillies) {
        if (task == null) {
            LogUtil.w("TimerUtil", "execute-> param of task is null");
            return;
        }
        if (delayMillies > 0) {
            timer.schedule(task, delayMillies);
            return;
        }
        timer.schedule(task, 0l);
    }

    /**
     * The task repeats with a fixed delay of period milliseconds after each run, and a period of
     * zero or less is rejected before Timer would throw on it.
     */
    public static void schedule(TimerTask task, int delayMillies, long period) {
        if (task == null || delayMillies < 0 || period <= 0) {
            LogUtil.w("TimerUtil", "execute->invalid param, task = %s, delay = %d, period = %d", task, delayMillies, period);
            return;
        }
        timer.schedule(task, delayMillies, period);
    }

    public static void scheduleUpTime(TimerTask task, long upTimeMillies) {
        if (task == null || upTimeMillies < 0) {
            LogUtil.w("TimerUtil", "execute->invalid param, task = %s, upTimeMillies = %d", task, upTimeMillies);
            return;
        }
        // Date reads the value as milliseconds since the epoch, not as uptime, and Timer runs a
        // time already past at once.
        timer.schedule(task, new Date(upTimeMillies));
    }


    public static void schedule(TimerTask task) {
        execute(task, 0);
    }

    /**
     * Only removes Runnables still waiting in the Handler queue; tasks handed to the Timer are not
     * affected.
     */
    public static void cancelTask(Runnable task) {
        MyApplication.getInstance().getHandler().removeCallbacks(task);
    }

    public static void startHeatbeatTask(Context context) {
        Intent intent = new Intent("com.sellelor.uc.action.heartbeat");
        PendingIntent alarmSender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(android.content.Context.ALARM_SERVICE);
        // Type 0 is RTC_WAKEUP, so the alarm wakes the device; it first fires five minutes (300000
        // ms) after the call and then repeats every five minutes.
        am.setRepeating(0, System.currentTimeMillis() + 300000L, 300000L, alarmSender);
    }

    public static void endHeatbeatTask(Context context) {
        Intent intent = new Intent("com.sellelor.uc.action.heartbeat");
        PendingIntent alarmSender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(android.content.Context.ALARM_SERVICE);
        // The Intent equals the one in startHeatbeatTask, so cancel finds that alarm.
        am.cancel(alarmSender);
    }

    /**
     * @param groupId Reminder_ID
     */
    public static void registRemindTask(Context context, int nextAlertTime, int rule, int groupId) {

        Intent intent = new Intent("com.sellelor.uc.action.remind");
        int curUserId = MyApplication.getInstance().getLoginUserId();
        // The data URI holds the user and group ids, so each group's reminder is a separate
        // PendingIntent: user 7, group 3 gives .../remind/7/3.
        intent.setData(Uri.parse("gnet://com.sellelor.uc/remind/" + curUserId + "/" + groupId));

        PendingIntent alarmSender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(android.content.Context.ALARM_SERVICE);
        // nextAlertTime is in seconds; multiplying by 1000L in long keeps an epoch value near
        // 1.7e9 from overflowing int, and DateUtil.parseAlertInterval turns rule into the repeat
        // interval.
        am.setRepeating(0, nextAlertTime * 1000L, DateUtil.parseAlertInterval(rule), alarmSender);
    }

    public static void endRemindTask(Context context, int grpId) {
        Intent intent = new Intent("com.sellelor.uc.action.remind");
        int curUserId = MyApplication.getInstance().getLoginUserId();
        // Must build the same URI as registRemindTask, or cancel will not match that group's
        // alarm.
        intent.setData(Uri.parse("gnet://com.sellelor.uc/remind/" + curUserId + "/" + grpId));
        PendingIntent alarmSender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(android.content.Context.ALARM_SERVICE);
        am.cancel(alarmSender);
    }
}
