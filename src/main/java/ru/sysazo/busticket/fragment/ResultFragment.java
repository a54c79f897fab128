/*
 * Shows the outcome of a round from values read through PreferenceHelper and updates two running
 * scores, each at most once per round. When the view is built, it reads the player's name, both
 * scores, the win and show flags, and the answer strings. If the stored answer equals the stored
 * series and neither flag is set, the player's score goes up and the win flag is written. Tapping
 * the Android title reveals the Android result and, under the same flag check, raises the Android
 * score and writes the show flag. Each flag, once set, blocks both increments until those keys are
 * cleared.
 */
package ru.sysazo.busticket.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.sysazo.busticket.PreferenceHelper;
import ru.sysazo.busticket.R;

public class ResultFragment extends Fragment {

    PreferenceHelper preferenceHelper;
    String pl_res = "";
    String ans_res = "";
    String ser;
    String and_res;
    public int pl_sc;
    public int and_sc;
    public int win;
    public int show;
    String pl_name = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_result, container, false);

        // result fragment
        final TextView player_result = (TextView) rootView.findViewById(R.id.player_result);
        final TextView player_score = (TextView) rootView.findViewById(R.id.player_score);
        final TextView and_result = (TextView) rootView.findViewById(R.id.and_result);
        final TextView and_score = (TextView) rootView.findViewById(R.id.and_score);
        TextView title_and_result = (TextView) rootView.findViewById(R.id.title_and_result);
        TextView tvName = (TextView) rootView.findViewById(R.id.tvName);

        // init preferences
        preferenceHelper = PreferenceHelper.getInstance();
        pl_name = preferenceHelper.getString("player1", "Player");
        tvName.setText(pl_name);
        pl_sc = preferenceHelper.getInt("player_score");
        and_sc = preferenceHelper.getInt("and_score");
        win = preferenceHelper.getInt("win_int");
        show = preferenceHelper.getInt("show_int");
        pl_res = preferenceHelper.getString("player_str", "");
        ans_res = preferenceHelper.getString("answer_str", "");
        // The player's line stays as laid out unless both the answer and the player string are
        // non-empty.
        if (!pl_res.equals("") && !ans_res.equals("")) {
            String pl = pl_res + "=" + ans_res;
            player_result.setText(pl);
        }
        ser = preferenceHelper.getString("seria_str", null);
        and_res = preferenceHelper.getString("res_str", null);

        // достаем данные о победах игрока
        if (ans_res.equals(ser) && win == 0 && show == 0) {
            pl_sc++;
            player_score.setText(Integer.toString(pl_sc));
            preferenceHelper.putInt("player_score", pl_sc);
            win++;
            preferenceHelper.putInt("win_int", win);
            and_score.setText(Integer.toString(and_sc));
        } else {
            player_score.setText(Integer.toString(pl_sc));
            and_score.setText(Integer.toString(and_sc));
        }

        title_and_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result text is replaced on every tap, but the score below changes only on
                // the first qualifying tap.
                and_result.setText(and_res + "=" + ser);
                // достаем данные о победах андроида
                if (win == 0 && show == 0) {
                    and_sc++;
                    and_score.setText(Integer.toString(and_sc));
                    preferenceHelper.putInt("and_score", and_sc);
                    show++;
                    preferenceHelper.putInt("show_int", show);
                } else {
                    and_score.setText(Integer.toString(and_sc));
                }
            }
        });
        return rootView;
    }
}
