package com.garvivex.zmpapp;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/**
 * The app's start: a Cordova activity that opens the launch page named in config.xml.
 */
public class MainActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // launchUrl is only set once super.onCreate has read config.xml.
        loadUrl(launchUrl);
    }
}
