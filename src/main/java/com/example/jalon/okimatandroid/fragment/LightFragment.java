/*
 * Shows a single button that switches a light on the connected device on and off, and restyles it
 * from the current theme. A click while not connected only shows a toast. Otherwise the button's
 * selected state flips and the new state is sent as 1 for on or 0 for off.
 */
package com.example.jalon.okimatandroid.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.example.jalon.okimatandroid.R;
import com.example.jalon.okimatandroid.bedlibrary.LHBlueManager;
import com.example.jalon.okimatandroid.bedlibrary.LHBlueOrder;

public class LightFragment extends BaseFragment {

    private ImageButton mLightBtn;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_light,container,false);
        mLightBtn = v.findViewById(R.id.lightBtn);
        mLightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!LHBlueManager.sharedManager(getActivity()).isConnected()) {
                    Toast.makeText(getActivity(), "bluetooth unconnect", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The selected state is the only record of whether the light is on. It is flipped
                // before it is read, so a first click sends 1.
                view.setSelected(!view.isSelected());
                if(view.isSelected())
                    LHBlueOrder.setLightSwitch(1);
                else LHBlueOrder.setLightSwitch(0);
            }
        });

        return v;
    }

    @Override
    public void refreshUI() {
        super.refreshUI();
        // refreshUI can run while the fragment is detached; in that case there is no theme to read
        // and nothing is changed.
        if(getActivity() == null)return;
        TypedValue lightBg = new TypedValue();
        // Resolving the attribute through the current theme lets a theme switch swap the button's
        // drawable.
        getActivity().getTheme().resolveAttribute(R.attr.lightBtn,lightBg,true);
        mLightBtn.setBackgroundResource(lightBg.resourceId);
    }
}
