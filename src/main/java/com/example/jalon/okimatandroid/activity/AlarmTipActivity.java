/*
 * Shows the alarm prompt: a dialog that can't be dismissed, shown over the lock screen, with the
 * ring from LHSharePreferenceTool.getAlarmRing playing. AlarmService starts it and sets the
 * "fromhead" extra. The dialog button closes the screen; when the extra is false it first opens
 * MainActivity with FLAG_ACTIVITY_CLEAR_TOP. The sound is tied to visibility: a player is created
 * and started in onStart and released in onStop.
 */
package com.example.jalon.okimatandroid.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.example.jalon.okimatandroid.MainActivity;
import com.example.jalon.okimatandroid.R;
import com.example.jalon.okimatandroid.util.LHSharePreferenceTool;
import com.example.jalon.okimatandroid.util.LogUtil;

public class AlarmTipActivity extends AppCompatActivity {

    /**
     * Holds a player only between onStart and onStop; it is null at other times.
     */
    private MediaPlayer mMediaPlayer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_tip);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog =  builder.create();
        builder.setMessage("Alarm Clock!");
        builder.setPositiveButton("确定" , new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                LogUtil.d(toString(),"驱动器类型。。"+LHSharePreferenceTool.getDriveType(AlarmTipActivity.this));
                  dialog.cancel();
                // The extra defaults to false, so a launch without it also goes back to
                // MainActivity.
                if (!getIntent().getBooleanExtra("fromhead",false)){
                    // 应用不在前台时回到主界面
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    intent.setClass(AlarmTipActivity.this,MainActivity.class);
                    startActivity(intent);
                }
                  finish();
            }
        });
        // The back key and outside touches can't close the dialog, so the button is the only way
        // out.
        builder.setCancelable(false);
        builder.show();
        // The window flags are added in onCreate, before the window is first shown.
        wakeUpScreen();
    }

    @Override
    protected void onStart() {
        super.onStart();
        playMusic();
    }

    private void playMusic() {
        // This is the raw resource id that ChooseRingActivity stored, for example R.raw.jazz.
        int ringId = LHSharePreferenceTool.getAlarmRing(this);
        mMediaPlayer = MediaPlayer.create(this,ringId);
        // Holds a partial wake lock while the sound plays, which needs the WAKE_LOCK permission.
        mMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        mMediaPlayer.setScreenOnWhilePlaying(true);
        mMediaPlayer.start();
    }

    private void wakeUpScreen() {
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Each onStop releases the player, so the next onStart builds a new one and the ring
        // starts again from the beginning.
        if (mMediaPlayer!=null){
            mMediaPlayer.release();
            mMediaPlayer = null;}
    }
}
