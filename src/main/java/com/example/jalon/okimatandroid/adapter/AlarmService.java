/*
 * Handles a fired alarm. If any alarm weekdays are saved, it first books the same action again one
 * week later. It then starts AlarmTipActivity and tells it, through the "fromhead" extra, whether
 * the app was in the foreground according to LHTool.isForeceground. The service does not support
 * binding.
 */
package com.example.jalon.okimatandroid.adapter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.example.jalon.okimatandroid.activity.AlarmTipActivity;
import com.example.jalon.okimatandroid.util.LHSharePreferenceTool;
import com.example.jalon.okimatandroid.util.LHTool;
import com.example.jalon.okimatandroid.util.LogUtil;

import java.util.Calendar;
import java.util.Date;

public class AlarmService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d("sss","收到了。。action=="+intent.getAction());
        // Rescheduling happens only when getAlarmWeeks returns a non-empty list; with no weekdays
        // saved, this alarm rings once.
        if (LHSharePreferenceTool.getAlarmWeeks(this).size()!=0){
            resetAlarm(intent.getAction());
        }
        Intent tipIntent = new Intent();
        // A service has no task of its own, so the activity needs FLAG_ACTIVITY_NEW_TASK to start.
        tipIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        tipIntent.setClass(AlarmService.this,AlarmTipActivity.class);
        if (LHTool.isForeceground(AlarmService.this)){
            // 已经打开app
            tipIntent.putExtra("fromhead",true);
        }else {
            tipIntent.putExtra("fromhead",false);
        }
        startActivity(tipIntent);
        // Not restarted with a null intent after the process is killed.
        return START_NOT_STICKY;
    }

    private void resetAlarm(String actionStr) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // 7 × 24 × 60 × 60 = 604800 seconds, so the alarm fires at the same time one week from
        // now.
        calendar.add(Calendar.SECOND,7*24*60*60);
        Intent intent = new Intent(this, AlarmService.class);
        intent.setAction(actionStr);
        // A pending intent for this service with the same action and request code 0 is cancelled
        // and replaced. Alarms with different actions remain separate.
        PendingIntent pendingIntent = PendingIntent.getService(this,0,intent,PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManage = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device; setExact asks for that exact
        // moment.
        alarmManage.setExact(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),pendingIntent);

    }
}
