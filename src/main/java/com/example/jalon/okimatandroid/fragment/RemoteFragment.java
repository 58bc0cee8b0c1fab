/*
 * Remote-control screen that drives the head, foot and combined sections with press-and-hold
 * buttons and sends memory presets with toggle buttons. The layout is chosen from the stored drive
 * type, and the h/f and book views may be missing, so code that touches them first checks mHFUpBtn
 * for null. A long press on a move button starts a CountDownTimer that repeats the matching
 * LHBlueOrder move call every 100 ms. onTouch on release or cancel cancels that timer and sends
 * stopDriver. Memory buttons use their selected state as an on/off toggle, and mLastMBtn makes
 * sure only one of them looks selected. refreshUI reapplies theme drawables.
 */
package com.example.jalon.okimatandroid.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.jalon.okimatandroid.R;
import com.example.jalon.okimatandroid.bedlibrary.LHBlueManager;
import com.example.jalon.okimatandroid.bedlibrary.LHBlueOrder;
import com.example.jalon.okimatandroid.util.LHSharePreferenceTool;
import com.example.jalon.okimatandroid.util.LogUtil;

public class RemoteFragment extends BaseFragment implements View.OnLongClickListener,View.OnTouchListener,
        View.OnClickListener{
    private View mRootV;
    private LinearLayout mHeadBgLayout;
    private LinearLayout mFootBgLay;
    private ImageButton mHeadUpBtn;
    private ImageButton mHeadDownBtn;
    private ImageButton mFootUpBtn;
    private ImageButton mFootDownBtn;
    /**
     * Highlighted while the matching section is being moved and cleared on release.
     */
    private ImageView mHeadTipImgV,mFootTipImgV;//提示图片
    //flat
    private FrameLayout mFlatBgLay;
    private ImageButton mFlatBtn;
    //z g
    private FrameLayout mZgBgLay;
    private ImageButton mZgBtn;
    /**
     * Lets a tap on a different memory button deselect the previous one.
     */
    private ImageButton mLastMBtn;//上次点击的记忆按钮
    /**
     * At most one hold timer is live; it is replaced on a long press and nulled on release.
     */
    private CountDownTimer mTimer;
    //h f
    private LinearLayout mHFBgLay;
    private ImageButton mHFUpBtn;
    private ImageButton mHFDownBtn;
    private ImageView mHFTipImgV;//提示图片
    //book
    private ImageButton mBookBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LogUtil.d(toString(),"creat view .......");
        // DRIVE_TYPE_TWO gets fragment_remote, and every other value gets fragment_remote_3m. Both
        // layouts must contain the head, foot, zero-G and flat views, which are used without null
        // checks.
        if(LHSharePreferenceTool.getDriveType(getActivity())==LHSharePreferenceTool.DRIVE_TYPE_TWO){
            mRootV = inflater.inflate(R.layout.fragment_remote,container,false);
        }else {
            mRootV = inflater.inflate(R.layout.fragment_remote_3m,container,false);
        }

        // bindView reads mRootV, so mRootV is assigned first, and setListener needs the fields
        // that bindView fills.
        bindView();
        setListener();
        return mRootV;
    }

    @Override
    public void refreshUI() {
        super.refreshUI();
        // Guards against running while detached, because getContext below would then be null as
        // well.
        if(getActivity() == null){return;}

        TypedValue remoteBg = new TypedValue();
        TypedValue upBtn = new TypedValue();
        TypedValue downBtn = new TypedValue();
        TypedValue memoryBg = new TypedValue();
        TypedValue zgBtn = new TypedValue();
        TypedValue flatBtn = new TypedValue();
        TypedValue bookBtn = new TypedValue();

        Resources.Theme theme = getContext().getTheme();
        theme.resolveAttribute(R.attr.remoteBackGroundImg, remoteBg, true);
        theme.resolveAttribute(R.attr.remoteUpBtn, upBtn, true);
        theme.resolveAttribute(R.attr.remoteDownBtn, downBtn, true);
        theme.resolveAttribute(R.attr.remoteMemoryBg, memoryBg, true);
        theme.resolveAttribute(R.attr.remoteZgBtn, zgBtn, true);
        theme.resolveAttribute(R.attr.remoteFlatBtn, flatBtn, true);
        theme.resolveAttribute(R.attr.remoteBookBtn, bookBtn, true);

        mHeadBgLayout.setBackgroundResource(remoteBg.resourceId);
        mFootBgLay.setBackgroundResource(remoteBg.resourceId);

        mHeadUpBtn.setBackgroundResource(upBtn.resourceId);
        mFootUpBtn.setBackgroundResource(upBtn.resourceId);

        mHeadDownBtn.setBackgroundResource(downBtn.resourceId);
        mFootDownBtn.setBackgroundResource(downBtn.resourceId);

        // Both memory frames share the one remoteMemoryBg drawable.
        mZgBgLay.setBackgroundResource(memoryBg.resourceId);
        mFlatBgLay.setBackgroundResource(memoryBg.resourceId);

        mZgBtn.setBackgroundResource(zgBtn.resourceId);
        mFlatBtn.setBackgroundResource(flatBtn.resourceId);

        // Only mHFUpBtn is tested; the other h/f views and mBookBtn are assumed present whenever
        // it is.
        if(mHFUpBtn != null){
            mHFUpBtn.setBackgroundResource(upBtn.resourceId);
            mHFDownBtn.setBackgroundResource(downBtn.resourceId);
            mHFBgLay.setBackgroundResource(remoteBg.resourceId);
            mBookBtn.setBackgroundResource(bookBtn.resourceId);
        }

    }

    private void bindView() {
        mHeadBgLayout = mRootV.findViewById(R.id.headBackLayout);
        mFootBgLay = mRootV.findViewById(R.id.footBackLayout);

        mHeadUpBtn = mRootV.findViewById(R.id.headUpBtn);
        mHeadDownBtn = mRootV.findViewById(R.id.headDownBtn);
        mFootUpBtn = mRootV.findViewById(R.id.footUpBtn);
        mFootDownBtn = mRootV.findViewById(R.id.footDownBtn);

        mZgBgLay = mRootV.findViewById(R.id.zgMemoryBg);
        mFlatBgLay = mRootV.findViewById(R.id.flatMemoryBg);
        mZgBtn = mRootV.findViewById(R.id.zgBtn);
        mFlatBtn = mRootV.findViewById(R.id.flatBtn);
        mHeadTipImgV = mRootV.findViewById(R.id.headTipImg);
        mFootTipImgV = mRootV.findViewById(R.id.footTipImg);
        mHFTipImgV = mRootV.findViewById(R.id.backTipImg);

        //h f
        mHFBgLay = mRootV.findViewById(R.id.backBackLayout);
        mHFUpBtn = mRootV.findViewById(R.id.hfUpBtn);
        mHFDownBtn = mRootV.findViewById(R.id.hfDownBtn);

        //book
        mBookBtn = mRootV.findViewById(R.id.bookBtn);
    }

    private void setListener() {
        mHeadUpBtn.setOnLongClickListener(this);
        mHeadDownBtn.setOnLongClickListener(this);
        mFootUpBtn.setOnLongClickListener(this);
        mFootDownBtn.setOnLongClickListener(this);

        mHeadUpBtn.setOnTouchListener(this);
        mHeadDownBtn.setOnTouchListener(this);
        mFootUpBtn.setOnTouchListener(this);
        mFootDownBtn.setOnTouchListener(this);

        mZgBtn.setOnClickListener(this);
        mFlatBtn.setOnClickListener(this);

        if(mHFUpBtn != null){
        //h f
            mHFUpBtn.setOnLongClickListener(this);
            mHFDownBtn.setOnLongClickListener(this);
            mHFUpBtn.setOnTouchListener(this);
            mHFDownBtn.setOnTouchListener(this);
            //book
            mBookBtn.setOnClickListener(this);

        }


    }

    @Override
    public boolean onLongClick(final View view) {
        // Stays true when disconnected so the press is consumed, and becomes false once the hold
        // timer starts.
        boolean result = true;
        LogUtil.d(toString(),"长按记忆位置"+view);
        if(!LHBlueManager.sharedManager(getActivity()).isConnected()){
            Toast.makeText(getActivity(), "bluetooth unconnect", Toast.LENGTH_SHORT).show();
        }else {
            if(view.equals(mHeadUpBtn)){
                mHeadTipImgV.setSelected(true);
            }else if(view.equals(mHeadDownBtn)){
                mHeadTipImgV.setSelected(true);
            }else if(view.equals(mFootUpBtn)){
                mFootTipImgV.setSelected(true);
            }else if(view.equals(mFootDownBtn)){
                mFootTipImgV.setSelected(true);
            } else if(view.equals(mHFUpBtn)){
                mHFTipImgV.setSelected(true);
            } else if(view.equals(mHFDownBtn)){
                mHFTipImgV.setSelected(true);
            }

            // keeps sending the move command every 100 ms until the touch is released; a move still
            // held gives way to this one
            if(mTimer != null) mTimer.cancel();
            // 1,000,000 ms at 100 ms intervals allows up to 10,000 ticks, about 16.7 minutes of
            // sending, unless onTouch cancels it first. The first tick runs as soon as start is
            // called.
            mTimer = new CountDownTimer(1000000, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Inside the anonymous timer, toString() is the timer's own, so this tag
                    // differs from the fragment's.
                    LogUtil.d(toString(),"一直发送...");
                    if(view.equals(mHeadUpBtn)){
                        LHBlueOrder.headOut();
                    }else if(view.equals(mHeadDownBtn)){
                        LHBlueOrder.headIn();
                    }else if(view.equals(mFootUpBtn)){
                        LHBlueOrder.footOut();
                    }else if(view.equals(mFootDownBtn)){
                        LHBlueOrder.footIn();
                    } else if(view.equals(mHFUpBtn)){
                        LHBlueOrder.unionUp();
                    }
                    else if(view.equals(mHFDownBtn)){
                        LHBlueOrder.unionDown();
                    }
                }

                @Override
                public void onFinish() {
                    // Only logs; onTouch also calls it directly after cancelling.
                    LogUtil.d(toString(),"timer stop");
                }
            }.start();
            result = false;
        }
        return result;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only UP and CANCEL matter, and they are handled even after a short tap with no long
        // press, so every release sends stopDriver.
        switch (motionEvent.getAction()){
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The h/f tip image exists only in one layout.
                if(mHFTipImgV != null){
                    mHFTipImgV.setSelected(false);
                }
                mHeadTipImgV.setSelected(false);
                mFootTipImgV.setSelected(false);

                LogUtil.d(toString(),"按键松开"+view);
                // Cancelling before nulling stops any further ticks. Clearing the field lets the
                // next long press start a new timer.
                if(mTimer != null){
                    mTimer.cancel();
                    mTimer.onFinish();
                    mTimer = null;
                }
                LHBlueOrder.stopDriver();
                LHBlueOrder.stopDriver();

                break;
            default:break;
        }
        // Returning false leaves the event to the button itself, which is what lets it detect the
        // long press that starts the timer.
        return false;
    }

    @Override
    public void onClick(View view) {
        if(!LHBlueManager.sharedManager(getActivity()).isConnected()){
            Toast.makeText(getActivity(), "bluetooth unconnect", Toast.LENGTH_SHORT).show();
            return;
        }
        LogUtil.d(toString(),"点击了===="+view);
        // Only the previous button's look is reset; no stop is sent for the preset it started.
        if(mLastMBtn != null && !mLastMBtn.equals(view)){
            mLastMBtn.setSelected(false);
        }
        // Selected means a preset from this button is running. Example: tap zero-G (not selected)
        // sends zeroG and selects it; tap it again sends stopPosition and deselects it; tap flat
        // while zero-G is selected deselects zero-G and sends flat.
        if(view.isSelected()){
            LogUtil.d(toString(),"stop memory");
            LHBlueOrder.stopPosition();
        }else {
            LogUtil.d(toString(),"send ===== memory");
            if (view.equals(mZgBtn)){
            LHBlueOrder.zeroG();
            } else if(view.equals(mFlatBtn)){
            LHBlueOrder.flat();
            } else if(view.equals(mBookBtn)){
            // The book button sends the tv preset.
            LHBlueOrder.tv();
            }
        }
        // Flipped after the call, so the selected state matches what was just sent.
        view.setSelected(!view.isSelected());
        // Safe to cast, since every view registered with this click listener is an ImageButton.
        mLastMBtn = (ImageButton) view;
    }
}
