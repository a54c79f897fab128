/*
 * Asks the user for a name in a dialog with one text field and passes the outcome to the host
 * activity. onAttach stores the activity as an AddingNameListener before onCreateDialog runs. The
 * positive button then reports the entered text through onNameAdded and the negative button
 * reports onNameCanceled, each before closing the dialog.
 */
package ru.sysazo.busticket.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import ru.sysazo.busticket.PreferenceHelper;
import ru.sysazo.busticket.R;

/**
 * This is a dialog to taking the user name.
 */
public class AddingNameDialog extends DialogFragment {

    /**
     * Contract the host activity must implement: the positive button calls the first method and
     * the negative button the second.
     */
    public interface AddingNameListener {
        void onNameAdded(String etName);
        void onNameCanceled();
    }

    private AddingNameListener addingNameListener;
    PreferenceHelper preferenceHelper;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails at attach time, so a host without the interface crashes here rather than
        // at the first button press; the rethrown exception names the activity.
        try {
            addingNameListener = (AddingNameListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + "must implement AddingNameListener");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // build the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_title_name);

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        @SuppressLint("InflateParams") View container = inflater.inflate(R.layout.dialog_name, null);

        // Initialize a base layout for the text view
        final TextInputLayout tilName = (TextInputLayout) container.findViewById(R.id.tilName);
        final EditText etName = tilName.getEditText();

        // Use the inflated layout as the dialog content
        builder.setView(container);

        preferenceHelper = PreferenceHelper.getInstance();

        // Add action buttons
        builder.setPositiveButton(R.string.name_OK, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                // The text is passed exactly as entered, so an empty field gives an empty string,
                // not a cancellation.
                String etn = etName.getText().toString();

                AddingNameDialog.this.addingNameListener.onNameAdded(etn);

                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.name_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The listener runs before cancel closes the dialog.
                AddingNameDialog.this.addingNameListener.onNameCanceled();
                dialog.cancel();
            }
        });

        // Create the dialog and return
        return builder.create();
    }

}
