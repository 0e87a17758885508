/*
 * A subclass of BesideBroadcastListAdapter that adds no behaviour and passes every constructor
 * argument unchanged to the parent list adapter.
 */
package com.obvalin.beside.ui.adapter;

import android.app.Activity;

import com.obvalin.beside.model.BroadCastNews;

import java.util.ArrayList;

public class BesideSearchBroadcastAdapter extends BesideBroadcastListAdapter {

    public BesideSearchBroadcastAdapter(Activity context, ArrayList<BroadCastNews> dynamicNews, int broadcastBelong, boolean showDeleteView, boolean forSingleLine, int maxNumOfLine) {
        super(context, dynamicNews, broadcastBelong, showDeleteView, forSingleLine, maxNumOfLine);
    }

}
