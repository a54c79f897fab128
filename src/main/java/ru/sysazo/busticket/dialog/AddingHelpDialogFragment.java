/*
 * Builds a titled alert dialog whose only content is a WebView that renders the help text, an HTML
 * string resource. Each onCreateDialog call creates a fresh dialog and returns it to the
 * DialogFragment, which shows and dismisses it.
 */
package ru.sysazo.busticket.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import ru.sysazo.busticket.R;

/**
 * This is a dialog for user's help
 */
public class AddingHelpDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // build the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_help);

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The parent is null because AlertDialog attaches the view itself through setView; the
        // annotation only silences the lint warning about that.
        @SuppressLint("InflateParams") View container = inflater.inflate(R.layout.dialog_help, null);

        WebView tvHelp = (WebView)container.findViewById(R.id.tvHelp);
        // With a null base URL, relative references in the help HTML have no page to resolve
        // against; the string is read as UTF-8 HTML.
        tvHelp.loadDataWithBaseURL(null, getString(R.string.all_help),
                "text/html", "utf-8", "about:blanc");

        // Use the inflated layout as the dialog content
        builder.setView(container);

        // Create the dialog and return
        final AlertDialog helpAlertDialog = builder.create();

        helpAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

            }
        });

        return helpAlertDialog;
    }

}
