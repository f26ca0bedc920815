/*
 * Starts the app by getting the DBS instance for this context first, then adding the popSources
 * dialog under the tag "sources", where the tests find it again through popSources.getInstance().
 */
package com.LanroDor;

import android.os.Bundle;

import com.LanroDor.data.DBS;
import com.LanroDor.pops.popSources;

/**
 * The launcher: opens the local store, then shows the sources to follow.
 */
public class MainActivity extends CustomAppCompact {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DBS.getInstance(this);
        popSources.getInstance().show(getFragmentManager(), "sources");
    }
}
