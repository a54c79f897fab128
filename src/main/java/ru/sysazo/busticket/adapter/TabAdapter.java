/*
 * Supplies MainActivity's pager pages: position 0 is a TaskFragment and position 1 a
 * ResultFragment, and the constructor fixes the page count.
 */
package ru.sysazo.busticket.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;

import ru.sysazo.busticket.fragment.ResultFragment;
import ru.sysazo.busticket.fragment.TaskFragment;

/**
 * The pages of MainActivity's tabs: the task, then the result.
 */
public class TabAdapter extends FragmentStatePagerAdapter {

    private int numberOfTabs;

    public TabAdapter(FragmentManager fm, int numberOfTabs) {
        super(fm);
        this.numberOfTabs = numberOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment instead of reusing one, and any position other than 0 or
        // 1 gets null.
        switch (position) {
            case 0:
                return new TaskFragment();
            case 1:
                return new ResultFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return numberOfTabs;
    }
}
