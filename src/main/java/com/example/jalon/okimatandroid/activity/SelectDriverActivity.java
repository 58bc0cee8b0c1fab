/*
 * Lets the user choose the drive type, saves it with LHSharePreferenceTool, then opens
 * MainActivity and closes itself so it is not left on the back stack.
 */
package com.example.jalon.okimatandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.example.jalon.okimatandroid.MainActivity;
import com.example.jalon.okimatandroid.R;
import com.example.jalon.okimatandroid.util.LHSharePreferenceTool;

public class SelectDriverActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_driver);
    }

    /**
     * The clicked view decides the type: driver2 stores DRIVE_TYPE_TWO, and any other view stores
     * DRIVE_TYPE_THREE.
     */
    public void chooseDriver(View view) {
        if (view.getId() == R.id.driver2){
            LHSharePreferenceTool.setDriveTyep(LHSharePreferenceTool.DRIVE_TYPE_TWO,this);
        }else{
            LHSharePreferenceTool.setDriveTyep(LHSharePreferenceTool.DRIVE_TYPE_THREE,this);
        }
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
        finish();
    }
}
