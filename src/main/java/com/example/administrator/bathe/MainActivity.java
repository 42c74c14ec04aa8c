/*
 * Main screen that keeps the four tab fragments inside main_content and switches between them when
 * the RadioGroup selection changes. onCheckedChanged maps the checked button id to a tab index
 * through TAB_IDS. showTab then builds one transaction that adds or shows the chosen fragment,
 * hides the others and recolors the buttons. TAGS and TAB_IDS must keep the same length and order,
 * and newTab must map the same indexes.
 */
package com.example.administrator.bathe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.administrator.bathe.Fragment.FirstF;
import com.example.administrator.bathe.Fragment.FourF;
import com.example.administrator.bathe.Fragment.ThreeF;
import com.example.administrator.bathe.Fragment.TwoF;

/**
 * Home screen: four tab fragments in main_content, switched by the bottom RadioGroup. A tab's
 * fragment is added the first time it is chosen and only shown or hidden after that, so each
 * keeps its view and state. Fragments are found again by tag after a recreation.
 */
public class MainActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {
    private static final String[] TAGS = {"tab_first", "tab_two", "tab_three", "tab_four"};
    /**
     * Index i here matches TAGS[i] and newTab(i).
     */
    private static final int[] TAB_IDS = {R.id.tab_first, R.id.tab_two, R.id.tab_three, R.id.tab_four};

    RadioGroup tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabs = (RadioGroup) findViewById(R.id.main_tabs);
        tabs.setOnCheckedChangeListener(this);
        // Checking the first button fires onCheckedChanged, so the first tab is shown through the
        // same path as a user's tap.
        tabs.check(R.id.tab_first);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == checkedId) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            // A null result means this tab has not been added to the FragmentManager yet;
            // otherwise the existing instance is reused, so no tab is added twice.
            Fragment f = fm.findFragmentByTag(TAGS[i]);
            RadioButton rb = (RadioButton) findViewById(TAB_IDS[i]);
            if (i == index) {
                // Only the chosen tab's button gets mcolor; every other button is reset to black
                // in the else branch.
                rb.setTextColor(ContextCompat.getColor(this, R.color.mcolor));
                if (f == null) {
                    ft.add(R.id.main_content, newTab(i), TAGS[i]);
                } else {
                    ft.show(f);
                }
            } else {
                rb.setTextColor(ContextCompat.getColor(this, R.color.black));
                if (f != null) {
                    ft.hide(f);
                }
            }
        }
        // All adds, shows and hides go out in a single commit, so the old tab is hidden at the
        // same time as the new one appears.
        ft.commit();
    }

    /**
     * Index 0, and any index outside 1 to 3, returns a new FirstF.
     */
    private Fragment newTab(int index) {
        switch (index) {
            case 1:
                return new TwoF();
            case 2:
                return new ThreeF();
            case 3:
                return new FourF();
            default:
                return new FirstF();
        }
    }
}
