/*
 * Controls massage on the connected device: a vibration toggle, wave and intensity levels 1 to 3,
 * and three timer buttons sent as codes 0, 1 and 2. Views are bound by ButterKnife before the
 * click listeners are attached. waveLev and intenLev hold the current levels, with 0 meaning off.
 * Each click handler sends commands through LHBlueOrder and then calls refreshUI, which picks each
 * level layout's drawable from these fields. mLastTimerBtn holds the selected timer button; the
 * vibration toggle and the timer clicks both read and change it. Every click handler first checks
 * the connection and does nothing but show a toast when it is down.
 */
package com.example.jalon.okimatandroid.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.jalon.okimatandroid.R;
import com.example.jalon.okimatandroid.bedlibrary.LHBlueManager;
import com.example.jalon.okimatandroid.bedlibrary.LHBlueOrder;

public class MassageFragment extends BaseFragment implements View.OnClickListener {


    /**
     * These fields are assigned by ButterKnife.bind in onCreateView. They stay null before that.
     */
    @BindView(R.id.vibrateBtn)
    ImageButton mVbBtn;
    @BindView(R.id.waveLevelLayout)
    LinearLayout mWaveLayout;
    @BindView(R.id.intensityLevelLayout)
    LinearLayout mIntensityLayout;
    @BindView(R.id.wave1Btn)
    ImageButton mWave1Btn;
    @BindView(R.id.wave2Btn)
    ImageButton mWave2Btn;
    @BindView(R.id.wave3Btn)
    ImageButton mWave3Btn;
    @BindView(R.id.inten1Btn)
    ImageButton mInten1Btn;
    @BindView(R.id.inten2Btn)
    ImageButton mInten2Btn;
    @BindView(R.id.inten3Btn)
    ImageButton mInten3Btn;
    @BindView(R.id.masgTenBtn)
    ImageButton msg10Btn;
    @BindView(R.id.masgTwentyBtn)
    ImageButton msg20Btn;
    @BindView(R.id.masgThrityBtn)
    ImageButton msg30Btn;
    private ImageButton mLastTimerBtn;                   //记录上一个选中的item

    /**
     * Current wave and intensity levels: 0 means off and 1 to 3 are set by the level buttons.
     * refreshUI draws any value outside 0 to 3 as level 0.
     */
    int waveLev;
    int intenLev;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_massage,container,false);
        // Binding must come first, because setListener dereferences the bound buttons.
        ButterKnife.bind(this,v);
        setListener();
        return v;
    }

    /**
     * 绑定监听
     */
    private void setListener(){
        mVbBtn.setOnClickListener(this);
        mWave1Btn.setOnClickListener(this);
        mWave2Btn.setOnClickListener(this);
        mWave3Btn.setOnClickListener(this);
        mInten1Btn.setOnClickListener(this);
        mInten2Btn.setOnClickListener(this);
        mInten3Btn.setOnClickListener(this);
        // Each timer button gets its own TimerClick. The class keeps no state and works only on
        // the fragment's fields.
        msg10Btn.setOnClickListener(new TimerClick());
        msg20Btn.setOnClickListener(new TimerClick());
        msg30Btn.setOnClickListener(new TimerClick());
    }


    @Override
    public void onClick(View view) {
        if(!LHBlueManager.sharedManager(getActivity()).isConnected()) {
            Toast.makeText(getActivity(), "bluetooth unconnect", Toast.LENGTH_SHORT).show();
            return;
        }

        // The selected flag is flipped for every button handled here. For the level buttons the
        // new flag is not read, and the level is set on every click.
        view.setSelected(!view.isSelected());
        boolean selcted = view.isSelected();
        if(view.equals(mVbBtn)) {
            if (selcted) {
                // Turning vibration on with no timer chosen defaults to the 10-minute button;
                // massageTime below sends the chosen timer.
                if(mLastTimerBtn == null){
                    msg10Btn.setSelected(true);
                    mLastTimerBtn = msg10Btn;
                }
                // Turning vibration on starts both wave and intensity at level 1. Both commands
                // are sent before the timer code.
                waveLev = 1;
                intenLev = 1;
                LHBlueOrder.setMassageWave(1);
                // short pause between the two commands
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                LHBlueOrder.setMassageHead(1);
                // The selected timer is mapped to its code: msg10Btn gives 0, msg20Btn gives 1,
                // and any other button gives 2. For example, a previously chosen 20 button sends
                // 1.
                LHBlueOrder.massageTime(mLastTimerBtn == msg10Btn ? 0 : mLastTimerBtn == msg20Btn ? 1 : 2);
            }
            else {
                // Turning vibration off also clears the timer choice, so the next turn-on defaults
                // to the 10 button again.
                if(mLastTimerBtn != null){
                    mLastTimerBtn.setSelected(false);
                    mLastTimerBtn = null;
                }
                waveLev = 0;
                intenLev = 0;
                LHBlueOrder.setMassageWave(0);
                try {
                    // The same 100 ms pause is used when switching off. It runs on the click's
                    // thread, which is the UI thread.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                LHBlueOrder.setMassageHead(0);
            }
            refreshUI();
        }else {
            // Only the vibration button and these six level buttons use this listener. A view
            // matching none of them leaves both levels unchanged.
            if(view.equals(mWave1Btn))
                waveLev = 1;
            else if(view.equals(mWave2Btn))
                waveLev = 2;
            else if(view.equals(mWave3Btn))
                waveLev = 3;
            else if(view.equals(mInten1Btn))
                intenLev = 1;
            else if(view.equals(mInten2Btn))
                intenLev = 2;
            else if(view.equals(mInten3Btn))
                intenLev = 3;
            // Any intensity above zero marks vibration as on, but this path never clears it. For
            // example, choosing intensity 2 while vibration is off selects mVbBtn and sends head 2
            // along with the current wave, possibly 0.
            if(intenLev > 0) mVbBtn.setSelected(true);
            refreshUI();
            // Here the head command goes before the wave command and without a pause, the reverse
            // of the toggle path.
            LHBlueOrder.setMassageHead(intenLev);
            LHBlueOrder.setMassageWave(waveLev);
        }
    }

    /**
     * Re-resolves every themed drawable on each call, so a theme change restyles the buttons. Each
     * level layout's background is then chosen from waveLev and intenLev.
     */
    @Override
    public void refreshUI() {
        super.refreshUI();
        if(getActivity() == null)return;

        Resources.Theme theme = getActivity().getTheme();
        TypedValue vibrate = new TypedValue();
        TypedValue lev0 = new TypedValue();
        TypedValue lev1 = new TypedValue();
        TypedValue lev2 = new TypedValue();
        TypedValue lev3 = new TypedValue();
        TypedValue ten = new TypedValue();
        TypedValue twenty = new TypedValue();
        TypedValue thrity = new TypedValue();
        theme.resolveAttribute(R.attr.massageVibration,vibrate,true);
        theme.resolveAttribute(R.attr.massageLevel0,lev0,true);
        theme.resolveAttribute(R.attr.massageLevel1,lev1,true);
        theme.resolveAttribute(R.attr.massageLevel2,lev2,true);
        theme.resolveAttribute(R.attr.massageLevel3,lev3,true);
        theme.resolveAttribute(R.attr.alarmTenBtn,ten,true);
        theme.resolveAttribute(R.attr.alarmTwentyBtn,twenty,true);
        theme.resolveAttribute(R.attr.alarmThrityBtn,thrity,true);


        mVbBtn.setBackgroundResource(vibrate.resourceId);
        msg10Btn.setBackgroundResource(ten.resourceId);
        msg20Btn.setBackgroundResource(twenty.resourceId);
        msg30Btn.setBackgroundResource(thrity.resourceId);

        // The level value picks one of four drawables. For example, waveLev 2 selects
        // massageLevel2.
        switch (waveLev){
            case 0:
                mWaveLayout.setBackgroundResource(lev0.resourceId);
                break;
            case 1:
                mWaveLayout.setBackgroundResource(lev1.resourceId);
                break;
            case 2:
                mWaveLayout.setBackgroundResource(lev2.resourceId);
                break;
            case 3:
                mWaveLayout.setBackgroundResource(lev3.resourceId);
                break;
            default:
                mWaveLayout.setBackgroundResource(lev0.resourceId);
        }

        switch (intenLev){
            case 0:
                mIntensityLayout.setBackgroundResource(lev0.resourceId);
                break;
            case 1:
                mIntensityLayout.setBackgroundResource(lev1.resourceId);
                break;
            case 2:
                mIntensityLayout.setBackgroundResource(lev2.resourceId);
                break;
            case 3:
                mIntensityLayout.setBackgroundResource(lev3.resourceId);
                break;
            default:
                mIntensityLayout.setBackgroundResource(lev0.resourceId);
        }
    }

    /**
     * Deselects the previous timer button, selects the clicked one, sends its code and remembers
     * it. Clicking the button that is already selected keeps it selected and sends its code again.
     * Timer clicks do not change the vibration button.
     */
    private class TimerClick implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            if(!LHBlueManager.sharedManager(getActivity()).isConnected()) {
                Toast.makeText(getActivity(), "bluetooth unconnect", Toast.LENGTH_SHORT).show();
                return;
            }
            if(mLastTimerBtn != null)  mLastTimerBtn.setSelected(false);
            view.setSelected(true);
            if(view.equals(msg10Btn)){
                LHBlueOrder.massageTime(0);
            }else if(view.equals(msg20Btn)){
                LHBlueOrder.massageTime(1);
            }else if(view.equals(msg30Btn)){
                LHBlueOrder.massageTime(2);
            }
            // The cast holds because this listener is set only on the three timer ImageButtons.
            mLastTimerBtn = (ImageButton)view;
        }
    }
}
