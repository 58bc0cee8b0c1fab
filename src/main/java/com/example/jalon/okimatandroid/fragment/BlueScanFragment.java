/*
 * Lists nearby Bluetooth devices, rescans on a pull-to-refresh, and connects to the device the
 * user taps. onCreateView builds the list, installs the listeners and starts a first scan. Each
 * scan clears the shared device list and adds each reported device once. A Handler ends the scan
 * and the refresh spinner five seconds later. A tap stops scanning, shows a progress dialog and
 * asks LHBlueManager to connect; on success the device address is saved to preferences. The
 * fragment and its adapter hold the same list object, so every change to it must be followed by
 * notifyDataSetChanged.
 */
package com.example.jalon.okimatandroid.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jalon.okimatandroid.R;
import com.example.jalon.okimatandroid.adapter.OnItemClickListener;
import com.example.jalon.okimatandroid.bedlibrary.LHBlueDevice;
import com.example.jalon.okimatandroid.bedlibrary.LHBlueInterface;
import com.example.jalon.okimatandroid.bedlibrary.LHBlueManager;
import com.example.jalon.okimatandroid.util.LHSharePreferenceTool;
import com.example.jalon.okimatandroid.util.LogUtil;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

public class BlueScanFragment extends Fragment {


    /**
     * Devices from the current scan, in the order they were reported. The adapter reads this same
     * object, so it is never replaced, only cleared and appended to.
     */
    private List<LHBlueDevice> mDeveceList = new ArrayList<>();
    RecyclerView mRecycleView;
    SwipeRefreshLayout mRefreshLayout;

    private MyAdapter mAdapter;
    /**
     * Created with the fragment and bound to the looper of the thread that constructs it. It is
     * used only to time the end of a scan.
     */
    private Handler mStopHandler = new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_blue_scan,container,false);

        mRecycleView = v.findViewById(R.id.recycle_view);
        mRefreshLayout = v.findViewById(R.id.refresh_view);
        // The adapter is given this list itself, not a copy, so additions made in scanBlue show up
        // after a notify.
        mAdapter = new MyAdapter(mDeveceList);
        mRecycleView.setAdapter(mAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(manager);
        // Must run after mAdapter is assigned, because setListener registers the item listener on
        // it.
        setListener();
        // The first scan starts as soon as the view exists, with no pull needed.
        scanBlue();
        return v;
    }

    private void setListener(){
        mAdapter.setOnClickItemListener(new OnItemClickListener() {
            @Override
            public void onClickItemAtPosition(int position) {
                LogUtil.d(BlueScanFragment.this.toString(), "点击了"+position+"个item");
                // Scanning is stopped before connecting, so that results do not keep arriving and
                // reshuffle the list during the attempt.
                LHBlueManager.sharedManager(getActivity()).stopScan();
                // The position comes from getAdapterPosition, which the holder checks is still
                // valid.
                final LHBlueDevice device = mDeveceList.get(position);
                // Kept, as the state may change after the fragment has been detached.
                final Activity activity = getActivity();

                // Both branches of the callback dismiss this dialog, so it closes whatever state
                // is reported.
                final SpotsDialog dialog = new SpotsDialog(getActivity(),"Connecting.");
                dialog.show();
                LHBlueManager.sharedManager(activity).connectDevice(device, true, new LHBlueInterface.OnConnectStateListener() {
                    @Override
                    public void connectStateChanged(int connect) {
                        // Every state other than CONNECTED is treated as a disconnect and shows the
                        // failure toast.
                        if (connect == LHBlueInterface.CONNECTED) {
                            // The MAC address is stored as the remembered device only when the
                            // state is CONNECTED.
                            LHSharePreferenceTool.setConnectDeviceId(device.getDevice().getAddress(),activity);
                            dialog.dismiss();
                            // The callback may arrive off the UI thread, so the toast is posted to
                            // it.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity,"connect sucess!",Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            dialog.dismiss();
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity,"disconnect!!!",Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
            }
        });

        // A pull reruns scanBlue. The spinner it starts is cleared by the delayed stop, or at once
        // if Bluetooth is off.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                scanBlue();
            }
        });

    }

    private void scanBlue(){
        // When Bluetooth is off no scan starts and the list keeps its old rows. The spinner is
        // reset because a pull may have turned it on.
        if(!LHBlueManager.sharedManager(getActivity()).blueEnabled()){
            Toast.makeText(getActivity(),"bluetooth unable!",Toast.LENGTH_SHORT).show();
            mRefreshLayout.setRefreshing(false);
        }else {
            // Stale rows are cleared and redrawn before scanning, so the list shows only this
            // scan's devices.
            mDeveceList.clear();
            mAdapter.notifyDataSetChanged();
            LHBlueManager.sharedManager(getActivity()).scan(new LHBlueInterface.OnScanDeviceListener() {
                @Override
                public void deviceFounded(LHBlueDevice device) {
                    LogUtil.d(toString(),"扫描到设备了"+device.toString());
                    // The duplicate check uses LHBlueDevice.equals, so a device reported again is
                    // skipped and keeps its first row and RSSI.
                    if(mDeveceList.contains(device))return;
                    mDeveceList.add(device);
                    mAdapter.notifyDataSetChanged();
                }
            });
            // stop scanning after 5 seconds; an earlier refresh's timer is dropped
            mStopHandler.removeCallbacksAndMessages(null);
            mStopHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LHBlueManager.sharedManager(getActivity()).stopScan();
                    mRefreshLayout.setRefreshing(false);
                }
            },5000);
        }
    }

    /**
     * Binds each device to a row showing its name and RSSI, and forwards row clicks to the
     * listener set by setOnClickItemListener.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.Holder>{

        List<LHBlueDevice> mDevices;
        private OnItemClickListener mListener;
        public MyAdapter(List<LHBlueDevice> devices){
            mDevices = devices;
        }


        @Override
        public int getItemCount() {
            // Counts the fragment's list directly. This agrees with mDevices only because the
            // constructor is passed that same list.
            return mDeveceList.size();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = getActivity().getLayoutInflater().inflate(R.layout.scan_item,parent,false);
            return new Holder(item);
        }

        @Override
        public void onBindViewHolder(final Holder holder, int position) {
            // The position is within range because the count comes from the same list.
            LHBlueDevice device = mDevices.get(position);
            String name;
            // A device that reports no name is shown as "unname".
            if(device.getDevice().getName() != null)
                name = device.getDevice().getName();
            else name="unname";
            holder.nameTx.setText(name);
            // The empty-string concatenation turns the numeric RSSI into text, for example -60
            // becomes "-60".
            holder.rssiTx.setText(device.getRSSI()+"");
        }

        public void setOnClickItemListener(OnItemClickListener listener){
            mListener = listener;
        }

        /**
         * Holds the two text views of a row. The holder is its own click listener, so a click
         * reports the row's current adapter position rather than the position it was bound at.
         */
        class Holder extends RecyclerView.ViewHolder implements View.OnClickListener{
            TextView nameTx;
            TextView rssiTx;
            public Holder(View itemView) {
                super(itemView);
                nameTx = itemView.findViewById(R.id.name_tx);
                rssiTx = itemView.findViewById(R.id.rssi_tx);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // The listener is optional; clicks before it is set, or while the list is being
                // rebuilt, are ignored.
                if(mListener != null && getAdapterPosition() != RecyclerView.NO_POSITION){
                    mListener.onClickItemAtPosition(getAdapterPosition());
                }
            }
        }
    }
}
