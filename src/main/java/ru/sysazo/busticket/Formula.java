package ru.sysazo.busticket;

import android.util.Log;
import android.widget.EditText;

/**
 * Helpers for evaluating the generated expression; -1 in an operand array marks a slot already
 * folded into a neighbour, since no operand or product is negative.
 */
public class Formula {
    public int plusMinus(String zn, int i, int[] num, int sum){
        if(zn.equals("+")) sum = sum + num[i];
        if(zn.equals("-")) sum = sum - num[i];
        return sum;
    }

    /**
     * Appends every num[0..in] entry except the -1 markers to numPD, starting at kolSlag, and
     * returns the new count.
     */
    public int createArrayPD(int kolSlag, int in, int[] num, int[] numPD){
        for(int i = 0; i <= in; i++) {
            if (num[i] != -1) {
                numPD[kolSlag] = num[i];//массив слагаемых
                kolSlag++;
            }
        }
        return kolSlag;
    }

    public boolean isDivisionByZero(String zn, int i, int[] num){
        boolean flag_zero = false;
        if(zn.equals("/")&&num[i +1]==0) {
            Log.w("tag", "Div-0");
            flag_zero = true;
        }
        return flag_zero;
    }

    public void multyDivPred(String zn, int i, int[] num){
        if(zn.equals("*")) {
            num[i +1] = num[i]* num[i +1];
            num[i] = -1;
        }
        if(zn.equals("/")) {
            num[i +1] = num[i]/ num[i +1];
            num[i] = -1;
        }
    }
    public void clearArrow(EditText z){
        if (z.getText().toString().equals("\u2193")) {
            z.setText("");
        }
    }

}
