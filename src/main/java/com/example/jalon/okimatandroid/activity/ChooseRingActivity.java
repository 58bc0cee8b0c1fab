/*
 * Lists six ring names and saves the raw sound resource for the tapped row as the alarm ring, then
 * closes. The names are shown through a BaseQuickAdapter in a vertical RecyclerView. The click
 * handler maps row position to a resource id. That id is stored with
 * LHSharePreferenceTool.setAlarmRing, and AlarmTipActivity later reads it back with getAlarmRing.
 */
package com.example.jalon.okimatandroid.activity;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.jalon.okimatandroid.R;
import com.example.jalon.okimatandroid.util.LHSharePreferenceTool;

import java.util.ArrayList;
import java.util.List;

public class ChooseRingActivity extends AppCompatActivity {
    @BindView(R.id.rcyView)
    RecyclerView mRcyView;
    /**
     * Display order must match the switch in the click handler, because only the position, not the
     * text, picks the sound.
     */
    private List<String> mLists;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_ring);
        ButterKnife.bind(this);
        mLists = new ArrayList<>();
        mLists.add("butterfly");
        mLists.add("give me a chance");
        mLists.add("jazz");
        mLists.add("miss you now");
        // "none" still maps to a real resource, R.raw.none, which AlarmTipActivity plays like any
        // other ring.
        mLists.add("none");
        mLists.add("training");
        RingAdapter adapter = new RingAdapter(R.layout.ring_item,mLists);
        mRcyView.setAdapter(adapter);
        // A LinearLayoutManager lays rows out in a single vertical list.
        mRcyView.setLayoutManager(new LinearLayoutManager(this));

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                int ringID;
                // Trace: tapping the third row, "jazz", gives position 2, so R.raw.jazz is stored.
                switch (position){
                    case 0:
                        ringID = R.raw.butterfly;
                        break;
                    case 1:
                        ringID = R.raw.givemeachance;
                        break;
                    case 2:
                        ringID = R.raw.jazz;
                        break;
                    case 3:
                        ringID = R.raw.missyounow;
                        break;
                    case 4:
                        ringID = R.raw.none;
                        break;
                    case 5:
                        ringID = R.raw.training;
                        break;
                    // Any position outside 0 to 5 falls back to R.raw.none.
                    default:
                        ringID = R.raw.none;
                        break;
                }
                LHSharePreferenceTool.setAlarmRing(ChooseRingActivity.this,ringID);
                // Finishing right after the save returns the user to the previous screen.
                finish();
            }
        });

    }

    /**
     * Binds each ring name into the name_tx text view of a ring_item row.
     */
    class RingAdapter extends BaseQuickAdapter<String ,BaseViewHolder>{

        public RingAdapter(@LayoutRes int layoutResId, @Nullable List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
          helper.setText(R.id.name_tx ,item);
        }
    }
}
