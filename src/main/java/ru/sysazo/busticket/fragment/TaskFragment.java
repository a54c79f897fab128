/*
 * Displays the current task by inflating its layout and filling two text views with the number and
 * series strings read through PreferenceHelper. Nothing is written back.
 */
package ru.sysazo.busticket.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.sysazo.busticket.PreferenceHelper;
import ru.sysazo.busticket.R;

public class TaskFragment extends Fragment {

    PreferenceHelper preferenceHelper;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_task, container, false);
        // task fragment
        final TextView numbers = (TextView) rootView.findViewById(R.id.numbers);
        final TextView seria = (TextView) rootView.findViewById(R.id.seria);
        preferenceHelper = PreferenceHelper.getInstance();
        Log.w("tag","TaskFragment");

        // get data to task fragment
        String newNumbers = preferenceHelper.getString("number_str", null);
        numbers.setText(newNumbers);
        String ser = preferenceHelper.getString("seria_str", null);
        seria.setText(ser);
        return rootView;
    }
}
