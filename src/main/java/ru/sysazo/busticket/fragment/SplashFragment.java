/*
 * Shows the splash layout and schedules its own removal. onCreateView posts a delayed pop of the
 * back stack, and onDestroyView cancels that post.
 */
package ru.sysazo.busticket.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.sysazo.busticket.R;

/**
 * Covers the screen at the start, then leaves the back stack by itself after a short delay.
 */
public class SplashFragment extends Fragment {

    private static final long SPLASH_MILLIS = 2000;

    /**
     * Built with no Looper argument, so it posts to the thread that creates the fragment.
     */
    private final Handler handler = new Handler();
    private final Runnable close = new Runnable() {
        @Override
        public void run() {
            getFragmentManager().popBackStack();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is posted on every view creation. The removal in onDestroyView keeps a destroyed
        // view from popping the back stack later.
        handler.postDelayed(close, SPLASH_MILLIS);
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacks(close);
        super.onDestroyView();
    }
}
