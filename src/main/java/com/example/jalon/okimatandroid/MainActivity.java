/*
 * Hosts the main screen: a ViewPager of six fragment pages kept in step with a row of bottom tab
 * buttons, and a day/night theme switch that restyles the activity and five of the fragments. At
 * startup it also checks location access and tries to reconnect a Bluetooth device. Tab clicks
 * turn a button's tag into a page index, and page changes turn the index back into a button.
 * mLastBottomBtn holds the single selected tab between the two paths. onCreate must bind views and
 * build the adapter before anything else runs, since every later step reads the bound fields and
 * the stored fragment references.
 */
package com.example.jalon.okimatandroid;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.jalon.okimatandroid.adapter.MyPagerAdapter;
import com.example.jalon.okimatandroid.bedlibrary.LHBlueDevice;
import com.example.jalon.okimatandroid.bedlibrary.LHBlueInterface;
import com.example.jalon.okimatandroid.bedlibrary.LHBlueManager;
import com.example.jalon.okimatandroid.fragment.AlarmFragment;
import com.example.jalon.okimatandroid.fragment.BaseFragment;
import com.example.jalon.okimatandroid.fragment.BlueScanFragment;
import com.example.jalon.okimatandroid.fragment.LightFragment;
import com.example.jalon.okimatandroid.fragment.MassageFragment;
import com.example.jalon.okimatandroid.fragment.PositionFragment;
import com.example.jalon.okimatandroid.fragment.RemoteFragment;
import com.example.jalon.okimatandroid.util.LHSharePreferenceTool;
import com.example.jalon.okimatandroid.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    @BindView(R.id.layoutMain)
    LinearLayout mLayout;
    @BindView(R.id.switchBtn)
    ImageButton mSwitchBtn;
    @BindView(R.id.logoImg)
    ImageView mLogoImg;
    @BindView(R.id.remoteBtn)
    ImageButton mRemoteBtn;
    @BindView(R.id.positionBtn)
    ImageButton mPositionBtn;
    @BindView(R.id.alarmBtn)
    ImageButton mAlarmBtn;
    @BindView(R.id.massageBtn)
    ImageButton mMassageBtn;
    @BindView(R.id.lightBtn)
    ImageButton mLightBtn;
    @BindView(R.id.blueBtn)
    ImageButton mBlueBtn;

    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    /**
     * Typed references to five of the six pages, filled in by setAdapter, so change can tell each
     * one to restyle itself; the scan page has no field here.
     */
    private BaseFragment mRemoteFragment;
    private BaseFragment mPositionFragment;
    private BaseFragment mAlarmFragment;
    private BaseFragment mMassageFragment;
    private BaseFragment mLightFragment;
    /**
     * The one bottom button currently shown as selected; it is non-null from the first
     * bottomBtnClick in onCreate onward, which onPageSelected depends on.
     */
    private ImageButton mLastBottomBtn;

    // 程序初始化========
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order of the calls below matters: views must be bound before the adapter and tab
        // selection touch them, and the first tab is selected before the page listener is added,
        // so mLastBottomBtn is already set when onPageSelected first runs.
        setContentView(R.layout.activity_main);
        // 绑定
        ButterKnife.bind(this);
        // 设置适配器
        setAdapter();
        // 设置底部按钮
        bottomBtnClick(mRemoteBtn);
        // 页面监听
        mViewPager.addOnPageChangeListener(this);
        // 申请权限
        applyPermision();
        // 蓝牙自动连接
        setAutoConnectBlue();

        // 点击相关事件
        mLogoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the logo hands a fixed web address to whatever app handles ACTION_VIEW,
                // normally a browser.
                Uri uri = Uri.parse("http://www.bedmaker.example");
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                MainActivity.this.startActivity(intent);
            }
        });

    }

    // 底部点击========
    public void bottomBtnClick(View view) {
        // 点击按钮不一样时进行切换
        if (mLastBottomBtn == null || !mLastBottomBtn.equals(view)) {
            // Clicking the already selected button again does nothing; otherwise the old button is
            // cleared first so only one tab appears selected.
            if (mLastBottomBtn != null) {
                mLastBottomBtn.setSelected(false);
            }
            view.setSelected(true);
            mLastBottomBtn = (ImageButton) view;
            // The button's tag must hold the page index as decimal text, for example tag "2" moves
            // to the alarm page at index 2; a missing or non-numeric tag throws here.
            int currentItem = Integer.parseInt(view.getTag().toString());
            mViewPager.setCurrentItem(currentItem);


        }
    }

    // 切换样式========
    public void change(View view) {
        // The button's own selected state records the mode: selected means night theme and
        // unselected means day theme, so each click toggles between them.
        view.setSelected(!view.isSelected());
        if (view.isSelected()) {
            // setTheme alone does not restyle views that already exist, which is why refreshUI and
            // each fragment's refreshUI reapply the theme's drawables by hand below.
            setTheme(R.style.NightTheme);
        } else {
            setTheme(R.style.DayTheme);
        }
        Log.d(this.toString(),"change theme");
        // 切换所有界面
        refreshUI();
        mRemoteFragment.refreshUI();
        mPositionFragment.refreshUI();
        mAlarmFragment.refreshUI();
        mMassageFragment.refreshUI();
        mLightFragment.refreshUI();

    }

    /**
     * Looks up each drawable attribute in the current theme and sets it as the background of the
     * matching view; resolveAttribute with resolveRefs true follows references, so resourceId
     * holds the final drawable id.
     */
    public void refreshUI() {
        // 更改自身样式============
        // 获取属性
        TypedValue logoImgValue = new TypedValue();
        TypedValue backgroundImgValue = new TypedValue();
        TypedValue remoteBtnValue = new TypedValue();
        TypedValue positionBtnValue = new TypedValue();
        TypedValue alarmBtnValue = new TypedValue();
        TypedValue massageBtnValue = new TypedValue();
        TypedValue lightBtnValue = new TypedValue();
        TypedValue blueBtnValue = new TypedValue();
        Resources.Theme theme = getTheme();
        theme.resolveAttribute(R.attr.okiLogo, logoImgValue,true);
        theme.resolveAttribute(R.attr.mainBackgroundImg, backgroundImgValue,true);
        theme.resolveAttribute(R.attr.tabRemoteBtn, remoteBtnValue,true);
        theme.resolveAttribute(R.attr.tabPositionBtn, positionBtnValue,true);
        theme.resolveAttribute(R.attr.tabAlarmBtn, alarmBtnValue,true);
        theme.resolveAttribute(R.attr.tabMassageBtn, massageBtnValue,true);
        theme.resolveAttribute(R.attr.tabLightBtn, lightBtnValue,true);
        theme.resolveAttribute(R.attr.tabBlueBtn, blueBtnValue,true);
        // 更改
        mLogoImg.setBackgroundResource(logoImgValue.resourceId);
        mLayout.setBackgroundResource(backgroundImgValue.resourceId);
        mRemoteBtn.setBackgroundResource(remoteBtnValue.resourceId);
        mPositionBtn.setBackgroundResource(positionBtnValue.resourceId);
        mAlarmBtn.setBackgroundResource(alarmBtnValue.resourceId);
        mMassageBtn.setBackgroundResource(massageBtnValue.resourceId);
        mLightBtn.setBackgroundResource(lightBtnValue.resourceId);
        mBlueBtn.setBackgroundResource(blueBtnValue.resourceId);

    }


    // 适配器========
    public void setAdapter() {
        // fragment视图
        RemoteFragment rmFra = new RemoteFragment();
        PositionFragment psFra = new PositionFragment();
        AlarmFragment alFra = new AlarmFragment();
        MassageFragment maFra = new MassageFragment();
        LightFragment liFra = new LightFragment();
        BlueScanFragment bsfFra = new BlueScanFragment();
        List<Fragment> fraList = new ArrayList<>();
        fraList.add(rmFra);
        fraList.add(psFra);
        fraList.add(alFra);
        fraList.add(maFra);
        fraList.add(liFra);
        fraList.add(bsfFra);
        // 适配器
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), fraList);
        // The order in which pages are added fixes the indices 0 to 5 that the tab tags and the
        // onPageSelected cases rely on. The offscreen page limit of 6 set below keeps every page's
        // fragment alive, so refreshUI also reaches fragments that are not on screen.
        mViewPager.setAdapter(adapter);
        // 保存fragment,用于刷新
        mRemoteFragment = rmFra;
        mPositionFragment = psFra;
        mAlarmFragment = alFra;
        mMassageFragment = maFra;
        mLightFragment = liFra;
        // 预加载，设为所有界面都相关
        mViewPager.setOffscreenPageLimit(6);

    }

    // 页面切换相关 ========
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Runs when the user swipes as well as after setCurrentItem, and moves the tab highlight to
     * the button for the new index while keeping mLastBottomBtn in step; an index outside 0 to 5
     * leaves no button highlighted.
     */
    @Override
    public void onPageSelected(int position) {
        LogUtil.d(this.toString(), "page selected========" + position);
        mLastBottomBtn.setSelected(false);
        switch (position) {
            case 0:
                mRemoteBtn.setSelected(true);
                mLastBottomBtn = mRemoteBtn;
                break;
            case 1:
                mPositionBtn.setSelected(true);
                mLastBottomBtn = mPositionBtn;
                break;
            case 2:
                mAlarmBtn.setSelected(true);
                mLastBottomBtn = mAlarmBtn;
                break;
            case 3:
                mMassageBtn.setSelected(true);
                mLastBottomBtn = mMassageBtn;
                break;
            case 4:
                mLightBtn.setSelected(true);
                mLastBottomBtn = mLightBtn;
                break;
            case 5:
                mBlueBtn.setSelected(true);
                mLastBottomBtn = mBlueBtn;
                break;
            default:
                break;

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    // 申请权限========
    private void applyPermision() {

        // 检查位置服务是否开启
        if (!isLocationEnable(this)) {
            // If neither network nor GPS location is on, the system location settings screen is
            // opened; the permission check below still runs straight after, whether or not the
            // user has come back.
            Intent intent = new
                    Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent,213);
        }
        // 检查粗略定位权限
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Coarse and fine location are requested together, but only when coarse location is
            // not yet granted; request codes 1 here and 213 above are the ids any result callback
            // would receive.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    /**
     * Location counts as enabled when either the network or the GPS provider is on; one of them is
     * enough.
     */
    public static final boolean isLocationEnable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean networkProvider = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsProvider = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (networkProvider || gpsProvider) return true;
        return false;
    }

    // 自动连接========
    private void setAutoConnectBlue() {

        // Address of the last connected device, read from shared preferences; the scan below
        // compares it with each found device's Bluetooth address.
        final String connectID = LHSharePreferenceTool.getConnectDeviceId(this);
        // An ID of length 0 or 1 is treated as no saved device, and the scan is skipped entirely.
        if (connectID.length()>1) {
            // Each found device is checked; once one's address matches, scanning is stopped before
            // the connect call is made.
            LHBlueManager.sharedManager(this).scan(new LHBlueInterface.OnScanDeviceListener() {
                @Override
                public void deviceFounded(LHBlueDevice device) {
                    // 连接设备
                    if (device.getDevice().getAddress().equals(connectID)) {
                        // 停止搜索
                        LHBlueManager.sharedManager(null).stopScan();
                        LHBlueManager.sharedManager(null).connectDevice(device,true, new LHBlueInterface.OnConnectStateListener() {
                            @Override
                            public void connectStateChanged(int state) {
                                // Only CONNECTED gives feedback; the callback may arrive off the
                                // main thread, hence runOnUiThread for the Toast.
                                if (state == LHBlueInterface.CONNECTED) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(MainActivity.this,"connect success!",Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            });
        }

    }
}
