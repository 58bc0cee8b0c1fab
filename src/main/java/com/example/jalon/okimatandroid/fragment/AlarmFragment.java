/*
 * Alarm settings screen whose buttons store their own state in the View selected flag. Turning the
 * master switch on persists the weekday set and the switch, schedules one AlarmManager alarm per
 * chosen weekday (or a one-off alarm when none is chosen) and sends the timer to the bed twice
 * through LHBlueOrder; turning it off cancels all eight alarm actions and sends an all-0xff timer.
 * The ten, twenty and thirty buttons act as a single-choice group tracked by mLastTimeBtn, and the
 * sleep button mirrors whether one of them is selected. Clicks are refused with a toast while the
 * Bluetooth manager reports no connection.
 */
package com.example.jalon.okimatandroid.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cncoderx.wheelview.WheelView;
import com.example.jalon.okimatandroid.R;
import com.example.jalon.okimatandroid.activity.ChooseRingActivity;
import com.example.jalon.okimatandroid.adapter.AlarmService;
import com.example.jalon.okimatandroid.bedlibrary.LHBlueManager;
import com.example.jalon.okimatandroid.bedlibrary.LHBlueOrder;
import com.example.jalon.okimatandroid.util.LHSharePreferenceTool;
import com.example.jalon.okimatandroid.util.LogUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * 闹钟页面
 */

public class AlarmFragment extends BaseFragment implements View.OnClickListener{


    @BindView(R.id.alarmSwitchBtn)
    ImageButton mAlarmSwitchBtn;
    @BindView(R.id.monBtn)
    ImageButton mMonBtn;
    @BindView(R.id.tueBtn)
    ImageButton mTueBtn;
    @BindView(R.id.wedBtn)
    ImageButton mWedBtn;
    @BindView(R.id.thuBtn)
    ImageButton mThuBtn;
    @BindView(R.id.friBtn)
    ImageButton mFriBtn;
    @BindView(R.id.satBtn)
    ImageButton mSatBtn;
    @BindView(R.id.sunBtn)
    ImageButton mSunBtn;
    @BindView(R.id.hourPicker)
    WheelView mHourPickerV;
    @BindView(R.id.minutePicker)
    WheelView mMinutePickerV;
    @BindView(R.id.voiceBtn)
    ImageButton mVoiceBtn;
    @BindView(R.id.ringTxV)
    TextView mRingTxV;
    @BindView(R.id.sleepBtn)
    ImageButton mSleepBtn;
    @BindView(R.id.tenBtn)
    ImageButton mTenBtn;
    @BindView(R.id.twentyBtn)
    ImageButton mTwentyBtn;
    @BindView(R.id.thrityBtn)
    ImageButton mThrityBtn;
    @BindView(R.id.modeBtn)
    ImageButton mModeBtn;
    @BindView(R.id.modeTxV)
    TextView mModeTxV;
    @BindView(R.id.switchBgLay)
    LinearLayout mSwitchBgLay;
    @BindView(R.id.scrolV)
    ScrollView mScrollView;
    //记录时间按钮，只能选中一个，故定义成员，存一个选中的按钮
    private ImageButton mLastTimeBtn;
    //记录选择星期
    private HashSet<String> mWeekset;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_alarm,container,false);
        // Binding must come before setListener and initState, which dereference the bound fields.
        ButterKnife.bind(this,view);
        // mWeekset is a new set filled from the saved weekdays, so clicks edit it in memory and it
        // is written back only when the master switch is turned on.
        mWeekset=new HashSet<>();
        mWeekset.addAll(LHSharePreferenceTool.getAlarmWeeks(getActivity()));
        // A detached placeholder that is never shown, so the first duration click has a previous
        // button to deselect.
        mLastTimeBtn=new ImageButton(getActivity());
        setListener();
        initState();
        return view;
    }

    private void setListener(){
        mAlarmSwitchBtn.setOnClickListener(this);
        mMonBtn.setOnClickListener(this);
        mTueBtn.setOnClickListener(this);
        mWedBtn.setOnClickListener(this);
        mThuBtn.setOnClickListener(this);
        mFriBtn.setOnClickListener(this);
        mSatBtn.setOnClickListener(this);
        mSunBtn.setOnClickListener(this);
        mVoiceBtn.setOnClickListener(this);
        mRingTxV.setOnClickListener(this);
        mSleepBtn.setOnClickListener(this);
        mTenBtn.setOnClickListener(this);
        mTwentyBtn.setOnClickListener(this);
        mThrityBtn.setOnClickListener(this);
        mModeBtn.setOnClickListener(this);
        //对滑动控件进行设置
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touching the page re-allows interception by the picker's ancestors, undoing the
                // request made when a wheel is touched; returning false leaves the event to normal
                // handling.
                mHourPickerV.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });
        mHourPickerV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // While a wheel is touched its ancestors, the ScrollView among them, are asked not
                // to intercept, so a vertical drag turns the wheel instead of scrolling the page.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        mMinutePickerV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    //初始化状态数据
    private void initState(){
        //闹钟开启
        mAlarmSwitchBtn.setSelected(LHSharePreferenceTool.getAlarmSwitchState(getActivity()));
        //闹钟选择星期
        Set<String> weekset=LHSharePreferenceTool.getAlarmWeeks(getActivity());
        // Only the buttons of saved days are selected here; the other day buttons keep their
        // inflated state.
        if (weekset.contains("mon")){
            mMonBtn.setSelected(true);
        }
        if (weekset.contains("tue")){
            mTueBtn.setSelected(true);
        }
        if (weekset.contains("wed")){
            mWedBtn.setSelected(true);
        }
        if (weekset.contains("thu")){
            mThuBtn.setSelected(true);
        }
        if (weekset.contains("fri")){
            mFriBtn.setSelected(true);
        }
        if (weekset.contains("sat")){
            mSatBtn.setSelected(true);
        }
        if (weekset.contains("sun")){
            mSunBtn.setSelected(true);
        }
    }

    @Override
    public void refreshUI() {
        super.refreshUI();
        // The theme is read from the activity, so nothing can be restyled while none is attached.
        if (getActivity()==null){
            return;
        }
        //设置切换皮肤之后的背景
        Resources.Theme theme = getActivity().getTheme();
        TypedValue switchBtnBg=new TypedValue();
        TypedValue monBg=new TypedValue();
        TypedValue tueBg=new TypedValue();
        TypedValue wedBg=new TypedValue();
        TypedValue thuBg=new TypedValue();
        TypedValue friBg=new TypedValue();
        TypedValue satBg=new TypedValue();
        TypedValue sunBg=new TypedValue();
        TypedValue vioceBtnBg=new TypedValue();
        TypedValue txBg=new TypedValue();
        TypedValue sleepBg=new TypedValue();
        TypedValue tenBg=new TypedValue();
        TypedValue twentyBg=new TypedValue();
        TypedValue thrityBg=new TypedValue();
        TypedValue modeBg=new TypedValue();
        TypedValue pickerBg=new TypedValue();
        // With resolveRefs true the attribute is followed to its drawable, so resourceId holds the
        // id for the active theme; an attribute the theme lacks leaves it 0, and
        // setBackgroundResource(0) removes the background.
        theme.resolveAttribute(R.attr.alarmSwitch,switchBtnBg,true);
        theme.resolveAttribute(R.attr.alarmMonBtn,monBg,true);
        theme.resolveAttribute(R.attr.alarmTueBtn,tueBg,true);
        theme.resolveAttribute(R.attr.alarmWedBtn,wedBg,true);
        theme.resolveAttribute(R.attr.alarmThuBtn,thuBg,true);
        theme.resolveAttribute(R.attr.alarmFriBtn,friBg,true);
        theme.resolveAttribute(R.attr.alarmSatBtn,satBg,true);
        theme.resolveAttribute(R.attr.alarmSunBtn,sunBg,true);
        theme.resolveAttribute(R.attr.alarmVoiceBtn,vioceBtnBg,true);
        theme.resolveAttribute(R.attr.positionTxBg,txBg,true);
        theme.resolveAttribute(R.attr.alarmSleepBtn,sleepBg,true);
        theme.resolveAttribute(R.attr.alarmTenBtn,tenBg,true);
        theme.resolveAttribute(R.attr.alarmTwentyBtn,twentyBg,true);
        theme.resolveAttribute(R.attr.alarmThrityBtn,thrityBg,true);
        theme.resolveAttribute(R.attr.alarmModeBtn,modeBg,true);
        theme.resolveAttribute(R.attr.alarmPicker,pickerBg,true);
        //设置
        mAlarmSwitchBtn.setBackgroundResource(switchBtnBg.resourceId);
        mMonBtn.setBackgroundResource(monBg.resourceId);
        mTueBtn.setBackgroundResource(tueBg.resourceId);
        mWedBtn.setBackgroundResource(wedBg.resourceId);
        mThuBtn.setBackgroundResource(thuBg.resourceId);
        mFriBtn.setBackgroundResource(friBg.resourceId);
        mSatBtn.setBackgroundResource(satBg.resourceId);
        mSunBtn.setBackgroundResource(sunBg.resourceId);
        mVoiceBtn.setBackgroundResource(vioceBtnBg.resourceId);
        // The ring and mode labels share one themed background.
        mRingTxV.setBackgroundResource(txBg.resourceId);
        mModeTxV.setBackgroundResource(txBg.resourceId);
        mSleepBtn.setBackgroundResource(sleepBg.resourceId);
        mModeBtn.setBackgroundResource(modeBg.resourceId);
        mTenBtn.setBackgroundResource(tenBg.resourceId);
        mTwentyBtn.setBackgroundResource(twentyBg.resourceId);
        mThrityBtn.setBackgroundResource(thrityBg.resourceId);
        //时间选择背景
        mSwitchBgLay.setBackgroundResource(pickerBg.resourceId);

    }

    @Override
    public void onClick(View view) {
        //发送指令之前先判断设备是否连接
        if (!LHBlueManager.sharedManager(getActivity()).isConnected()){
            // The check comes before the toggle below, so a click while disconnected changes no
            // state at all.
            Toast.makeText(getActivity(),"unconnected!",Toast.LENGTH_SHORT).show();
            return;
        }
        // The flip happens before any branch, so select is the new state; it also flips the ring
        // label before the chooser opens.
        view.setSelected(!view.isSelected());
        boolean select=view.isSelected();
        //铃声选择按钮
        if (view.equals(mRingTxV)){
            Intent intent=new Intent();
            intent.setClass(getActivity(),ChooseRingActivity.class);
            // Request code 1 is the one onActivityResult checks to refresh the ring label.
            startActivityForResult(intent,1);
            return;
        }
        //总开关按钮
        if (view.equals(mAlarmSwitchBtn)){
            // Turning on persists the weekday set, then the switch, then schedules the phone
            // alarms and the bed timer from the current picker and button states; changes made
            // afterwards are not sent until the switch is turned on again.
            if (select){
                //点击开关，同时记录星期
                LHSharePreferenceTool.setAlarmWeeks(mWeekset,getActivity());
                //开关起始状态
                LHSharePreferenceTool.setAlarmSwitch(getActivity(),true);
                //设置闹钟
                setLocalAlarm();
                //设置闹钟床
                setBlueClock();
            }else {
                //如果取消开关，记录开关状态
                LHSharePreferenceTool.setAlarmSwitch(getActivity(),false);
                //取消所有闹钟
                cancelAllClock();
            }
            return;
        }
        //睡眠潜意识，默认选择30分钟
        if (view.equals(mSleepBtn)){
            if (select){
                // Selecting sleep with no duration chosen falls back to thirty and records it as
                // the last duration; an already selected duration is kept.
                if (!mTenBtn.isSelected()&&!mTwentyBtn.isSelected()&&!mThrityBtn.isSelected()){
                    mThrityBtn.setSelected(true);
                    mLastTimeBtn=mThrityBtn;
                }
            }else {
                // Deselecting sleep clears all three durations while mLastTimeBtn keeps pointing
                // at the last one, now unselected.
                mTenBtn.setSelected(false);
                mTwentyBtn.setSelected(false);
                mThrityBtn.setSelected(false);
            }
            return;
        }
        //具体选择10分钟，20分钟或30分钟
        if (view.equals(mTenBtn)){
            // The clicked duration has already been flipped above; the previously recorded one is
            // cleared and the clicked one becomes the record. Example: thirty selected, tap ten:
            // ten turns on, thirty turns off, mLastTimeBtn becomes ten.
            mLastTimeBtn.setSelected(false);
            mLastTimeBtn=mTenBtn;
        }
        if (view.equals(mTwentyBtn)){
            mLastTimeBtn.setSelected(false);
            mLastTimeBtn=mTwentyBtn;
        }
        if (view.equals(mThrityBtn)){
            mLastTimeBtn.setSelected(false);
            mLastTimeBtn=mThrityBtn;
        }
        // Every other click that reaches this point also passes here (weekdays, voice, mode), so
        // the sleep button ends up mirroring whether the recorded duration is selected.
        mSleepBtn.setSelected(mLastTimeBtn.isSelected());
        //星期选择
        if (select){
            if (view.equals(mMonBtn)){
                mWeekset.add("mon");
            }else if (view.equals(mTueBtn)){
                mWeekset.add("tue");
            }else if (view.equals(mWedBtn)){
                mWeekset.add("wed");
            }else if (view.equals(mThuBtn)){
                mWeekset.add("thu");
            }else if (view.equals(mFriBtn)){
                mWeekset.add("fri");
            }else if (view.equals(mSatBtn)){
                mWeekset.add("sat");
            }else if (view.equals(mSunBtn)){
                mWeekset.add("sun");
            }
        }else {
            if (view.equals(mMonBtn)){
                mWeekset.remove("mon");
            }else if (view.equals(mTueBtn)){
                mWeekset.remove("tue");
            }else if (view.equals(mWedBtn)){
                mWeekset.remove("wed");
            }else if (view.equals(mThuBtn)){
                mWeekset.remove("thu");
            }else if (view.equals(mFriBtn)){
                mWeekset.remove("fri");
            }else if (view.equals(mSatBtn)){
                mWeekset.remove("sat");
            }else if (view.equals(mSunBtn)){
                mWeekset.remove("sun");
            }
        }
        LogUtil.d(toString(),"week set==="+mWeekset);
    }

    //设置定时器
    private void setBlueClock(){
        //发送指令之前先判断设备是否连接
        if (!LHBlueManager.sharedManager(getActivity()).isConnected()){
            Toast.makeText(getActivity(),"unconnected!",Toast.LENGTH_SHORT).show();
            return;
        }
        // Wheel indices are used as the hour and minute values, so both wheels must list their
        // values from 0 in order.
        int hour=mHourPickerV.getCurrentIndex();
        int minute=mMinutePickerV.getCurrentIndex();
        // With no duration selected runMode stays 0xff; ten, twenty and thirty map to 0x30, 0x31
        // and 0x32.
        byte runMode=(byte)0xff;
        if (mTenBtn.isSelected()){
            runMode=0x30;
        }else if (mTwentyBtn.isSelected()){
            runMode=0x31;
        }else if (mThrityBtn.isSelected()){
            runMode=0x32;
        }
        int memory;
        // The mode button's state becomes the memory flag, 1 when selected and 0 otherwise.
        if (mModeBtn.isSelected()){
            memory=1;
        }else {
            memory=0;
        }
        //指令发送两次
        LHBlueOrder.setClock(hour,minute,runMode,memory);
        LHBlueOrder.setClock(hour,minute,runMode,memory);
    }

    //设置本地闹钟
    private void setLocalAlarm(){
        //1 设置星期天
        if (mWeekset.contains("sun")){
            // Each weekday uses the action alarmN where N is its Calendar constant, SUNDAY 1
            // through SATURDAY 7; unselected days are cancelled so a day removed since the last
            // save stops firing.
            localAlarm(Calendar.SUNDAY,"alarm1");
        }else {
            cancelAlarm("alarm1");
        }
        //2 设置星期一
        if (mWeekset.contains("mon")){
            localAlarm(Calendar.MONDAY,"alarm2");
        }else {
            cancelAlarm("alarm2");
        }
        //3 设置星期二
        if (mWeekset.contains("tue")){
            localAlarm(Calendar.TUESDAY,"alarm3");
        }else {
            cancelAlarm("alarm3");
        }
        //4 设置星期三
        if (mWeekset.contains("wed")){
            localAlarm(Calendar.WEDNESDAY,"alarm4");
        }else {
            cancelAlarm("alarm4");
        }
        //5 设置星期四
        if (mWeekset.contains("thu")){
            localAlarm(Calendar.THURSDAY,"alarm5");
        }else {
            cancelAlarm("alarm5");
        }
        //6 设置星期五
        if (mWeekset.contains("fri")){
            localAlarm(Calendar.FRIDAY,"alarm6");
        }else {
            cancelAlarm("alarm6");
        }
        //7 设置星期六
        if (mWeekset.contains("sat")){
            localAlarm(Calendar.SATURDAY,"alarm7");
        }else {
            cancelAlarm("alarm7");
        }
        //如果都没有选中，设置定时一次性闹钟
        if (mWeekset.size()==0){
            // With no weekday chosen, one alarm is set for today, or for tomorrow when the picked
            // time is not later than now; an equal minute counts as passed. Example: Saturday (7)
            // at 23:30 with 07:00 picked: 23 > 7, so the day becomes 8 and wraps to 1, Sunday.
            Calendar calendar=Calendar.getInstance();
            calendar.setTime(new Date());
            int curDay=calendar.get(Calendar.DAY_OF_WEEK);
            int curHour=calendar.get(Calendar.HOUR_OF_DAY);
            int curMinute=calendar.get(Calendar.MINUTE);
            if (curHour>mHourPickerV.getCurrentIndex()||(curHour==mHourPickerV.getCurrentIndex()&&curMinute>=mMinutePickerV.getCurrentIndex())){
                LogUtil.d(toString(),"选择的时间小与当前的时间");
                curDay=curDay+1;
                if (curDay==8){
                    curDay=1;
                }
            }
            LogUtil.d(toString(),"day===="+curDay);
            localAlarm(curDay,"justonce");
        }else {
            // Once any weekday is chosen, a pending one-off alarm is removed.
            cancelAlarm("justonce");
        }
    }

    //设置本地闹钟
    private void localAlarm(int week,String act){
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(new Date());
        int curDay=calendar.get(Calendar.DAY_OF_WEEK);
        int curHour=calendar.get(Calendar.HOUR_OF_DAY);
        int curMinute=calendar.get(Calendar.MINUTE);
        int hour=mHourPickerV.getCurrentIndex();
        int minute=mMinutePickerV.getCurrentIndex();
        LogUtil.d(toString(),"hour=="+hour+"minute=="+minute+"week=="+week);
        calendar=Calendar.getInstance();
        // The DAY_OF_WEEK set here is resolved within the current week, which starts on Sunday as
        // week and curDay do, whatever the locale. When the target is earlier than now, one week
        // is added so the alarm lands in the future.
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        calendar.set(Calendar.DAY_OF_WEEK,week);
        calendar.set(Calendar.HOUR_OF_DAY,hour);
        calendar.set(Calendar.MINUTE,minute);
        calendar.set(Calendar.SECOND,0);
        //如果选择的时间在当前之前或者当前比选择的时间大 增加一个星期
        if (week<curDay||week==curDay&&hour<curHour||week==curDay&&hour==curHour&&minute<curMinute){
            calendar.add(Calendar.SECOND,60*60*24*7);
            LogUtil.d(toString(),"过去的时间");
        }

        // Every alarm uses request code 0, so the action alone keeps the eight PendingIntents
        // apart; setExact replaces any alarm already set for an equal PendingIntent, so
        // rescheduling a day overwrites its earlier time.
        Intent intent=new Intent(getActivity(),AlarmService.class);
        intent.setAction(act);
        PendingIntent pendingIntent=PendingIntent.getService(getActivity(),0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager=(AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        alarmManager.setExact(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),pendingIntent);
    }

    //取消闹钟
    private void cancelAlarm(String action){
        // Builds an intent equal to the one localAlarm used (same service class, action and
        // request code 0), which is what lets AlarmManager match and cancel that alarm.
        Intent intent=new Intent(getActivity(),AlarmService.class);
        intent.setAction(action);
        PendingIntent pendingIntent=PendingIntent.getService(getActivity(),0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager=(AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    //取消所有闹钟
    private void cancelAllClock(){
        //取消本地闹钟
        cancelAlarm("alarm7");
        // Together these cover the seven weekday actions and the one-off action, every action
        // setLocalAlarm can schedule.
        cancelAlarm("alarm1");
        cancelAlarm("alarm2");
        cancelAlarm("alarm3");
        cancelAlarm("alarm4");
        cancelAlarm("alarm5");
        cancelAlarm("alarm6");
        cancelAlarm("justonce");
        //取消闹钟床上的定时
        LHBlueOrder.setClock(0xff,0xff,0xff,0);
        LHBlueOrder.setClock(0xff,0xff,0xff,0);
    }

    //选择铃声之后返回结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The ring name is read back from preferences, not from data, and resultCode is not
        // checked, so the label also refreshes when the chooser returns without a choice.
        if (requestCode==1){
            mRingTxV.setText(LHSharePreferenceTool.getRingString(getActivity()));
        }
    }
}
