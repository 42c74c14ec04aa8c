/*
 * Shows a fixed, in-code list of areas and their schools in an expandable list and passes a picked
 * school to the SetSchool host activity. initv builds the lists through initData and wraps each
 * name in a one-key map for a SimpleExpandableListAdapter. It also sets a child-click listener. A
 * click hands the school name to the host's Refresh1 and then reads the host's titles. If the
 * first title is not the placeholder, the titles array is returned as the "school" extra with
 * result code 0 and the activity finishes; initf(0) is called in either case.
 */
package com.example.administrator.bathe.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.example.administrator.bathe.Activity.SetSchool;
import com.example.administrator.bathe.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ChoseSF extends Fragment {
    /**
     * Area names, where contentList.get(i) holds the school names of groupList.get(i).
     */
    private ArrayList<String> groupList;
    private ArrayList<ArrayList<String>> contentList;
    ExpandableListView expand;
    SetSchool setSchool;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chsc, null, false);
        setSchool = (SetSchool) getActivity();
        initv(view);
        // initv already calls initData, so the lists are built twice; the adapter shows the first
        // copy and the listener reads the fields, the second, which holds the same names.
        initData();
        return view;
    }

    public void initv(View view) {
        expand = (ExpandableListView) view.findViewById(R.id.expand);
        initData();
        // The list shows the areas with their schools, one "name" each.
        List<Map<String, String>> groups = new ArrayList<>();
        List<List<Map<String, String>>> children = new ArrayList<>();
        for (int i = 0; i < groupList.size(); i++) {
            groups.add(Collections.singletonMap("name", groupList.get(i)));
            List<Map<String, String>> schools = new ArrayList<>();
            for (String school : contentList.get(i)) {
                schools.add(Collections.singletonMap("name", school));
            }
            children.add(schools);
        }
        // Group rows and child rows both bind the "name" key to text1 of the platform's stock list
        // item layouts.
        expand.setAdapter(new SimpleExpandableListAdapter(getActivity(), groups, android.R.layout.simple_expandable_list_item_1,
                new String[]{"name"}, new int[]{android.R.id.text1}, children, android.R.layout.simple_list_item_1,
                new String[]{"name"}, new int[]{android.R.id.text1}));

        expand.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                setSchool.Refresh1(contentList.get(groupPosition).get(childPosition));
                String[] titles = setSchool.getTitles();
                if (titles[0] != "请选择") {
                    Intent intent = new Intent();
                    // The whole titles array goes out under "school", so the receiver gets every
                    // level the host holds, not just the picked school.
                    intent.putExtra("school", titles);
                    setSchool.setResult(0, intent);

                    setSchool.finish();
                }
                // initf(0) is called whether or not the activity was finished above.
                setSchool.initf(0);

                return true;
            }
        });
    }


    /**
     * Builds two areas that each have the same three schools; any edit must keep exactly one child
     * list per group, because initv's loop and the click listener index both lists by the same
     * position.
     */
    private void initData() {
        groupList = new ArrayList<>();
        groupList.add("高新技术开发区");
        groupList.add("高新技术开发区");

        contentList = new ArrayList<>();

        ArrayList<String> child1 = new ArrayList<>();
        child1.add("郑州大学（新校区）");
        child1.add("河南工业大学（莲花街小区）");
        child1.add("郑州轻工业学院（高新小区）");
        contentList.add(child1);

        ArrayList<String> child2 = new ArrayList<>();
        child2.add("郑州大学（新校区）");
        child2.add("河南工业大学（莲花街小区）");
        child2.add("郑州轻工业学院（高新小区）");
        contentList.add(child2);
    }
}
