/*
 * Handles EditText cells used as sign slots between numbers in a table row. setZnak toggles a
 * down-arrow marker, and signChange overwrites a cell with a symbol only when its text matches an
 * expected value. A long press collapses a cell to a 5-pixel gap, empties it and disables it. A
 * click on a number view then restores the saved layout params, if the cell has that collapsed
 * width.
 */
package ru.sysazo.busticket.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

public class ModelTask implements Sign{

    private EditText znak;

    public ModelTask () {

    }
    public ModelTask (EditText znak) {
        this.znak = znak;
    }
    @Override
    public boolean isChoice() {
        return true;
    }
    public EditText getZnak (EditText znak) {
        return this.znak;
    }
    /**
     * Empty text becomes the arrow and the arrow becomes empty. Any other text, such as "+", is
     * also replaced by the arrow.
     */
    public void setZnak(EditText znak) {
        this.znak = znak;
        if (znak.getText().toString().equals("")) {
            znak.setText("\u2193");
        } else if (znak.getText().toString().equals("\u2193")) {
            znak.setText("");
        } else {
            znak.setText("\u2193");
        }
    }
    private boolean isValid(EditText source, String expected) {
        return expected.equals(source.getText().toString());
    }
    private void setSymbolIfValid(EditText source, boolean isValid, String symbol) {
        if (isValid) {
            source.setText(symbol);
        }
    }
    private void checkValidity(EditText source, String expected, String symbol) {
        setSymbolIfValid(source, isValid(source, expected), symbol);
    }
    /**
     * For example, source "+" with expected "+" and symbol "-" becomes "-". Any other text is left
     * unchanged.
     */
    public void signChange(EditText source, String expected, String symbol) {
        checkValidity(source, expected, symbol);
    }
    public void onLongClick(final EditText znak) {
        znak.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // gap between symbols
                TableRow.LayoutParams lparams = new TableRow.LayoutParams(5, ViewGroup.LayoutParams.WRAP_CONTENT);
                znak.setLayoutParams(lparams);
                znak.setText("");
                znak.setEnabled(false);
                return true;
            }
        });
    }
    /**
     * Returns the given params unchanged.
     */
    public TableRow.LayoutParams getOrigParams(TableRow.LayoutParams lparams) {
        return lparams;
    }
    public void backLongClick(TextView number, final EditText znak, final TableRow.LayoutParams originParams) {
        number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bLClick(znak, originParams);
            }
        });
    }
    public void bLClick(final EditText znak, final TableRow.LayoutParams originParams) {
        // The width of 5 matches the width set by the long press, which marks a collapsed cell.
        // getWidth reports the laid-out size, so the check holds only after layout.
        if (znak.getWidth() == 5) {
            znak.setLayoutParams(originParams);
            znak.setEnabled(true);
        }
    }
}
