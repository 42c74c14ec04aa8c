package com.example.administrator.bathe.Adapter;

import android.content.Context;

import com.example.administrator.bathe.Entity.BuildingItem;

import java.util.ArrayList;

/**
 * The buildings of a flat (CHFloor's grid): one title per cell.
 */
public class FloorAdapter extends FaltItemAdapter {

    public FloorAdapter(Context context, ArrayList<BuildingItem> arrayList) {
        super(context, arrayList);
    }
}
