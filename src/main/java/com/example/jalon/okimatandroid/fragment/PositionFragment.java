/*
 * Shows five preset buttons with a label under each, and turns taps and long presses on them into
 * LHBlueOrder calls. onCreateView inflates fragment_position, binds the ten views through
 * ButterKnife and registers this fragment as every button's click and long-click listener.
 * refreshUI reapplies theme drawables to all ten views. Taps share one pFlag toggle across all
 * five buttons: a tap while it is false sends that button's preset, and the next tap on any button
 * sends stopPosition instead. A long press sends the matching store call. Both handlers only show
 * a toast while LHBlueManager reports no connection.
 */
package com.example.jalon.okimatandroid.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.jalon.okimatandroid.R;
import com.example.jalon.okimatandroid.bedlibrary.LHBlueManager;
import com.example.jalon.okimatandroid.bedlibrary.LHBlueOrder;
import com.example.jalon.okimatandroid.util.LogUtil;

public class PositionFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Filled in by ButterKnife.bind; all ten view fields stay null until then.
     */
    @BindView(R.id.p1btn)
    ImageButton mP1Btn;
    @BindView(R.id.p2btn)
    ImageButton mP2Btn;
    @BindView(R.id.p3btn)
    ImageButton mP3Btn;
    @BindView(R.id.p4btn)
    ImageButton mP4Btn;
    @BindView(R.id.p5btn)
    ImageButton mP5Btn;
    @BindView(R.id.tx1)
    TextView mTx1;
    @BindView(R.id.tx2)
    TextView mTx2;
    @BindView(R.id.tx3)
    TextView mTx3;
    @BindView(R.id.tx4)
    TextView mTx4;
    @BindView(R.id.tx5)
    TextView mTx5;
    /**
     * Shared by all five buttons, so it records that some preset was started, not which one.
     */
    boolean pFlag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootV = inflater.inflate(R.layout.fragment_position, container, false);
        // Must run before setListener, which dereferences the bound buttons.
        ButterKnife.bind(this,rootV);
        setListener();
        return rootV;
    }

    private void setListener() {
        mP1Btn.setOnClickListener(this);
        mP2Btn.setOnClickListener(this);
        mP3Btn.setOnClickListener(this);
        mP4Btn.setOnClickListener(this);
        mP5Btn.setOnClickListener(this);

        mP1Btn.setOnLongClickListener(this);
        mP2Btn.setOnLongClickListener(this);
        mP3Btn.setOnLongClickListener(this);
        mP4Btn.setOnLongClickListener(this);
        mP5Btn.setOnLongClickListener(this);
    }

    @Override
    public void refreshUI() {
        super.refreshUI();
        // refreshUI can be called while the fragment is detached, and getTheme on a null activity
        // would throw.
        if(getActivity() == null){return;}
        LogUtil.d(this.toString(),"shua xin ui");
        TypedValue p1 = new TypedValue();
        TypedValue p2 = new TypedValue();
        TypedValue p3 = new TypedValue();
        TypedValue p4 = new TypedValue();
        TypedValue p5 = new TypedValue();
        TypedValue txBg = new TypedValue();

        Resources.Theme theme = getActivity().getTheme();

        // Passing true follows attribute references, so resourceId ends up holding the final
        // drawable id for the current theme.
        theme.resolveAttribute(R.attr.positionP1Btn,p1,true);
        theme.resolveAttribute(R.attr.positionP2Btn,p2,true);
        theme.resolveAttribute(R.attr.positionP3Btn,p3,true);
        theme.resolveAttribute(R.attr.positionP4Btn,p4,true);
        theme.resolveAttribute(R.attr.positionP5Btn,p5,true);
        theme.resolveAttribute(R.attr.positionTxBg,txBg,true);

        mP1Btn.setBackgroundResource(p1.resourceId);
        mP2Btn.setBackgroundResource(p2.resourceId);
        mP3Btn.setBackgroundResource(p3.resourceId);
        mP4Btn.setBackgroundResource(p4.resourceId);
        mP5Btn.setBackgroundResource(p5.resourceId);

        // All five labels share the one positionTxBg drawable.
        mTx1.setBackgroundResource(txBg.resourceId);
        mTx2.setBackgroundResource(txBg.resourceId);
        mTx3.setBackgroundResource(txBg.resourceId);
        mTx4.setBackgroundResource(txBg.resourceId);
        mTx5.setBackgroundResource(txBg.resourceId);

    }

    @Override
    public void onClick(View view) {
        // Checked before pFlag is touched, so a tap while disconnected leaves the toggle as it
        // was.
        if(!LHBlueManager.sharedManager(getActivity()).isConnected()){
            Toast.makeText(getActivity(), "bluetooth unconnect", Toast.LENGTH_SHORT).show();
            return;
        }
        // Example: tap P1 sends memory1 and sets pFlag; a tap on P3 next sends stopPosition rather
        // than zeroG, and only a third tap sends zeroG.
        if(pFlag){
            LHBlueOrder.stopPosition();
            pFlag = false;
        }else {
            pFlag = true;
            if(view.equals(mP1Btn)){
                LHBlueOrder.memory1();
            }else if(view.equals(mP2Btn)){
                LHBlueOrder.memory2();
            }else if(view.equals(mP3Btn)){
                LHBlueOrder.zeroG();
            }else if(view.equals(mP4Btn)){
                LHBlueOrder.tv();
            }else if(view.equals(mP5Btn)){
                LHBlueOrder.flat();
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Both paths return true, which consumes the long press so Android does not also deliver
        // onClick on release and change pFlag.
        if(!LHBlueManager.sharedManager(getActivity()).isConnected()){
            Toast.makeText(getActivity(), "bluetooth unconnect", Toast.LENGTH_SHORT).show();
            return true;
        }
        if (view.equals(mP1Btn)){
            LHBlueOrder.storeMemory1();
        } else if(view.equals(mP2Btn)){
            LHBlueOrder.storeMemory2();
        } else if(view.equals(mP3Btn)){
            LHBlueOrder.storeZeroG();
        } else if(view.equals(mP4Btn)){
            LHBlueOrder.storeTv();
        } else if(view.equals(mP5Btn)){
            LHBlueOrder.storeFlat();
        }
        // Shown whenever the connection check passes; no result from the store call is checked.
        Toast.makeText(getActivity(), "save success!" ,Toast.LENGTH_SHORT).show();

        return true;
    }
}
