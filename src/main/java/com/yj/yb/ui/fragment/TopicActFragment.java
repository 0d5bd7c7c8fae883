/*
 * Shows the bundled topic_act.html page in a Cordova-based fragment with its own layout. Only the
 * first onViewCreated runs the inherited view binding and loads that asset; later view recreations
 * skip both steps.
 */
package com.yj.yb.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yj.yb.R;

public class TopicActFragment extends CordovaFragment
{
    private boolean init;
    
    @Override
    protected View onCreateView(LayoutInflater inflater, CordovaContext proxy, ViewGroup container,
            Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_topic_act, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        if (!init) {
            init = true;
            assignViews(view);
            initViews("file:///android_asset/topic_act.html");
        }
    }
}
