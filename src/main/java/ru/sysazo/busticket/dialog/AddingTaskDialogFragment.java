/*
 * Shows a six-digit number from preferences as a row of digit cells with five sign fields between
 * them. The user places +, -, * or / into the fields, or collapses a field so that neighbouring
 * digits join into one number, and then asks for a result. All listeners share one ModelTask,
 * which the sign fields and buttons call into, and one Formula, which the equals listener uses for
 * its checks and sums. The equals listener builds a digit-and-sign string, splits it into
 * operands, rejects division by zero and non-whole quotients, and folds runs of * and /. It then
 * sums the rest and sends both the string and the result to the host through AddingTaskListener,
 * which onAttach must already have stored.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import ru.sysazo.busticket.Formula;
import ru.sysazo.busticket.PreferenceHelper;
import ru.sysazo.busticket.R;
import ru.sysazo.busticket.model.ModelTask;

/**
 * This is a dialog for start a new task.
 */
public class AddingTaskDialogFragment extends DialogFragment {

    /**
     * onTaskAdded receives the built expression, including its signs and trailing "^", together
     * with the result text.
     */
    public interface AddingTaskListener {
        void onTaskAdded(String newExpression, String result);
        void onTaskAddingCancel();
    }

    private AddingTaskListener addingTaskListener;
    PreferenceHelper preferenceHelper;

    /**
     * Stores data in the fragment's argument bundle under the key "data", which the framework
     * keeps if the fragment is recreated.
     */
    public static AddingTaskDialogFragment newInstance(String data) {
        // передаем необходимые параметры
        Bundle args = new Bundle();
        args.putString("data", data);

        // Создаем объект
        AddingTaskDialogFragment fragment = new AddingTaskDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement AddingTaskListener fails here on attach, before the
        // equals button can be wired to it.
        try {
            addingTaskListener = (AddingTaskListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + "must implement AddingTaskListener");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        preferenceHelper = PreferenceHelper.getInstance();

        // add dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_title);

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        @SuppressLint("InflateParams") final View container = inflater.inflate(R.layout.dialog_task, null);

        // custom_tv defined; to setting the number and the series of numbers
        final TextView task_num = (TextView) container.findViewById(R.id.task_numbers);
        final TextView task_ser = (TextView) container.findViewById(R.id.task_seria);

        final EditText zn1 = (EditText) container.findViewById(R.id.sign1);
        // zn1's layout parameters are captured before any long click can replace them; this one
        // object is later passed to backLongClick and bLClick for all five fields.
        final TableRow.LayoutParams originParams = (TableRow.LayoutParams)zn1.getLayoutParams();

        final EditText zn2 = (EditText) container.findViewById(R.id.sign2);
        final EditText zn3 = (EditText) container.findViewById(R.id.sign3);
        final EditText zn4 = (EditText) container.findViewById(R.id.sign4);
        final EditText zn5 = (EditText) container.findViewById(R.id.sign5);

        final TextView n1 = (TextView) container.findViewById(R.id.num1);
        final TextView n2 = (TextView) container.findViewById(R.id.num2);
        final TextView n3 = (TextView) container.findViewById(R.id.num3);
        final TextView n4 = (TextView) container.findViewById(R.id.num4);
        final TextView n5 = (TextView) container.findViewById(R.id.num5);
        final TextView n6 = (TextView) container.findViewById(R.id.num6);
        final TextView result = (TextView) container.findViewById(R.id.result);

        // button_plus, button_minus, button_umn, button_del
        final Button buttonPlus = (Button) container.findViewById(R.id.button_plus);
        final Button buttonMinus = (Button) container.findViewById(R.id.button_minus);
        final Button buttonDel = (Button) container.findViewById(R.id.button_del);
        final Button buttonUmn = (Button) container.findViewById(R.id.button_umn);
        final Button buttonC = (Button) container.findViewById(R.id.button_c);
        final Button equal = (Button) container.findViewById(R.id.equal);

        // Get the numbers of a new task
        final String newNumbers = preferenceHelper.getString("number_str", null);
        final String newSeria = preferenceHelper.getString("seria_str", null);

        task_num.setText(newNumbers);
        task_ser.setText(newSeria);

        // newNumbers needs at least six characters. A missing preference gives null and a
        // NullPointerException here; a shorter string gives a StringIndexOutOfBoundsException.
        n1.setText(newNumbers.substring(0, 1));
        n2.setText(newNumbers.substring(1, 2));
        n3.setText(newNumbers.substring(2, 3));
        n4.setText(newNumbers.substring(3, 4));
        n5.setText(newNumbers.substring(4, 5));
        n6.setText(newNumbers.substring(5, 6));

        builder.setView(container);

        // Создаем экземпляр класса выполнения ModelTask
        final ModelTask task = new ModelTask();

        // класс определения введенного выражения и его отправки
        final Formula formula = new Formula();

        // listeners for 5 fields to choose a sign
        zn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first sign field shows this hint, and only when getBoolean reports
                // "toasts is invisible" as false.
                if (!preferenceHelper.getBoolean("toasts is invisible")) {
                    Toast.makeText(getActivity(), R.string.toast_click_edit_choose, Toast.LENGTH_SHORT).show();
                }
                // The tapped field goes to setZnak, and the other four go to signChange with the
                // arrow and an empty sign; all five listeners follow this pattern with their own
                // field.
                task.setZnak(zn1);
                task.signChange(zn2, "\u2193", "");
                task.signChange(zn3, "\u2193", "");
                task.signChange(zn4, "\u2193", "");
                task.signChange(zn5, "\u2193", "");
            }
        });
        zn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                task.setZnak(zn2);
                task.signChange(zn1, "\u2193", "");
                task.signChange(zn3, "\u2193", "");
                task.signChange(zn4, "\u2193", "");
                task.signChange(zn5, "\u2193", "");
            }
        });
        zn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                task.setZnak(zn3);
                task.signChange(zn2, "\u2193", "");
                task.signChange(zn1, "\u2193", "");
                task.signChange(zn4, "\u2193", "");
                task.signChange(zn5, "\u2193", "");
            }
        });
        zn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                task.setZnak(zn4);
                task.signChange(zn2, "\u2193", "");
                task.signChange(zn3, "\u2193", "");
                task.signChange(zn1, "\u2193", "");
                task.signChange(zn5, "\u2193", "");
            }
        });
        zn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                task.setZnak(zn5);
                task.signChange(zn2, "\u2193", "");
                task.signChange(zn3, "\u2193", "");
                task.signChange(zn4, "\u2193", "");
                task.signChange(zn1, "\u2193", "");
            }
        });

        // a long click on the first sign field shrinks and disables it
        zn1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The width is 5 pixels, which leaves a thin gap. With the text cleared, the
                // equals listener appends nothing between n1 and n2, so digits 1 and 2 are read as
                // 12. Returning true consumes the long press.
                TableRow.LayoutParams lparams = new TableRow.LayoutParams(5, TableRow.LayoutParams.WRAP_CONTENT);
                zn1.setLayoutParams(lparams);
                zn1.setText("");
                zn1.setEnabled(false);
                if (!preferenceHelper.getBoolean("toasts is invisible")) {
                    Toast.makeText(getActivity(), R.string.toast_click_number, Toast.LENGTH_LONG).show();
                }
                return true;
            }
        });

        // Fields zn2 to zn5 get their long-press handling from ModelTask instead of inline code
        // like zn1's.
        task.onLongClick(zn2);
        task.onLongClick(zn3);
        task.onLongClick(zn4);
        task.onLongClick(zn5);
        // Each digit cell is paired with the sign field that follows it in the expression and with
        // the shared original layout parameters.
        task.backLongClick(n1, zn1, originParams);
        task.backLongClick(n2, zn2, originParams);
        task.backLongClick(n3, zn3, originParams);
        task.backLongClick(n4, zn4, originParams);
        task.backLongClick(n5, zn5, originParams);

        // listeners for 4 buttons to choose a sign
        buttonPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same call goes to all five fields with the arrow and "+", and signChange
                // decides for each field what changes; the -, * and / buttons differ only in the
                // sign they pass.
                task.signChange(zn1, "\u2193", "+");
                task.signChange(zn2, "\u2193", "+");
                task.signChange(zn3, "\u2193", "+");
                task.signChange(zn4, "\u2193", "+");
                task.signChange(zn5, "\u2193", "+");
            }
        });
        buttonMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                task.signChange(zn1, "\u2193", "-");
                task.signChange(zn2, "\u2193", "-");
                task.signChange(zn3, "\u2193", "-");
                task.signChange(zn4, "\u2193", "-");
                task.signChange(zn5, "\u2193", "-");
            }
        });
        buttonUmn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                task.signChange(zn1, "\u2193", "*");
                task.signChange(zn2, "\u2193", "*");
                task.signChange(zn3, "\u2193", "*");
                task.signChange(zn4, "\u2193", "*");
                task.signChange(zn5, "\u2193", "*");
            }
        });
        buttonDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                task.signChange(zn1, "\u2193", "/");
                task.signChange(zn2, "\u2193", "/");
                task.signChange(zn3, "\u2193", "/");
                task.signChange(zn4, "\u2193", "/");
                task.signChange(zn5, "\u2193", "/");
            }
        });
        // clear the result
        buttonC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clean the layout
                zn1.setText("");
                zn2.setText("");
                zn3.setText("");
                zn4.setText("");
                zn5.setText("");
                // After the texts are cleared, every field, collapsed or not, goes to bLClick with
                // the original layout parameters.
                task.bLClick(zn1, originParams);
                task.bLClick(zn2, originParams);
                task.bLClick(zn3, originParams);
                task.bLClick(zn4, originParams);
                task.bLClick(zn5, originParams);
                result.setText("");
            }
        });

        // listener to check the solution and get result
        equal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // j becomes the number of signs found, and flag_zero carries the zero-division
                // outcome into the final gate; zn has room for five sign positions and num for six
                // operands.
                boolean flag_zero = false;
                int in = 0;
                int i;
                int j = 0;
                int[] num = new int[6];
                int[] numPD = new int[6];
                int[] zn = new int[5];
                class GetArrowsSign {
                    String getArrowsSign(EditText editText, String arrowsSign) {
                        formula.clearArrow(editText);
                        arrowsSign = arrowsSign + editText.getText();
                        return arrowsSign;
                    }
                }
                GetArrowsSign getArrowsSign = new GetArrowsSign();

                String res = "";
                String n, r, p;

                // res is built as digit, sign, digit and so on up to the sixth digit, then "^".
                // Digits 123456 with signs +, empty, *, empty, - give "1+23*45-6^".
                res = res + n1.getText();

                // create a string for the determination of calculation of the signs of +,-,*,/
                res = getArrowsSign.getArrowsSign(zn1, res);
                res = res + n2.getText();
                res = getArrowsSign.getArrowsSign(zn2, res);
                res = res + n3.getText();
                res = getArrowsSign.getArrowsSign(zn3, res);
                res = res + n4.getText();
                res = getArrowsSign.getArrowsSign(zn4, res);
                res = res + n5.getText();
                res = getArrowsSign.getArrowsSign(zn5, res);
                res = res + n6.getText() + "^";

                // coordinates defined characters in a string
                for (i = 0; i <= res.length() - 2; i++) {
                    // The scan stops before the trailing "^" and records the index of each +, -, *
                    // or /. For "1+23*45-6^", zn gets 1, 4 and 7, and j is 3.
                    n = res.substring(i, i + 1);
                    if (n.equals("+") || n.equals("-") || n.equals("*") || n.equals("/")) {
                        zn[j] = i;
                        j++;
                    }
                }

                // create a number from a string
                int k = 0;
                // The text between consecutive signs is parsed as an operand, and k moves past
                // each sign. In the example num starts as 1, 23, 45, and in ends at 3.
                for (i = 0; i <= j - 1; i++) {
                    r = res.substring(k, zn[i]);
                    k = zn[i] + 1;
                    num[in] = Integer.parseInt(r);
                    in++;
                }
                // The last operand runs from k up to the "^" but not including it, giving 6.
                // Integer.parseInt throws NumberFormatException on any piece that is not a plain
                // integer, such as the empty text between adjacent signs.
                r = res.substring(k, res.length() - 1);
                num[in] = Integer.parseInt(r);

                // check the expression for division by zero
                for (i = 0; i < j; i++){
                    // When isDivisionByZero reports a zero division, a toast and a dash are shown
                    // and the loop stops. flag_zero then blocks the final calculation.
                    p = res.substring(zn[i], zn[i] + 1);
                    flag_zero = formula.isDivisionByZero(p, i, num);
                    if (flag_zero){
                        Toast.makeText(getActivity(), R.string.toast_division_zero, Toast.LENGTH_SHORT).show();
                        result.setText(R.string.tire);
                        break;}
                }

                // Each run of * and / is folded left to right into the float sl. Every operand
                // absorbed into a run is overwritten with -1. When a run ends at + or -, or at
                // the last sign, sl must be whole, or a toast and a dash are shown. For example,
                // "12/5" gives 2.4 and is rejected, while "12/4" gives 3. In "1+23*45-6", num
                // becomes 1, -1, 1035, 6.
                float flag_int = 0.0F;
                // sl starts as the first operand. i1 rises with i, so it indexes the operand left
                // of sign i. flag counts the * and / signs in the current run, and going back to 0
                // closes the run.
                float sl = num[0];
                int flag = 0;
                int i1 = 0;

                // создание массива без дробей, если остался 0 значит массив без дробей
                for (i = 0; i < j; i++) {
                    // A division whose right operand is zero is skipped here and leaves sl and num
                    // unchanged.
                    n = res.substring(zn[i], zn[i] + 1);
                    if (n.equals("/") && num[i1+1] != 0) {flag++; sl /= num[i1+1]; num[i1] = -1;}
                    if (n.equals("*")) {flag++; sl *= num[i1+1]; num[i1] = -1;}
                    if (n.equals("+") || n.equals("-")) flag = 0;
                    if (i == j - 1) flag = 0;
                    if (flag == 0){
                        Log.w("tag", "Div-not-int");
                        flag_int = sl - (int) sl;
                        if (flag_int != 0){
                            Toast.makeText(getActivity(), R.string.toast_not_int, Toast.LENGTH_SHORT).show();
                            result.setText(R.string.tire);
                            break;
                        }
                        // The closed run's value replaces operand i1, and sl restarts from the
                        // next operand. In the example the run 23*45 closes at "-" with i1 at 2,
                        // so 45 becomes 1035.
                        num[i1] = (int) sl;
                        sl = num[i1+1];
                    }i1++;
                }

                // определение последовательности действий (сначала умножение и деление)
                if(!flag_zero && flag_int == 0){
                    // The sum is computed only when no zero division was found and the last fold
                    // check left no fraction; otherwise the dash stays and the host is not
                    // notified.
                    Log.w("tag", "Div-not-int111");
                    // createArrayPD receives the folded num, the last operand index in and numPD;
                    // the count it returns limits the addition loop, and numPD[0] starts the sum.
                    int kolSlag = 0;

                    //запуск функции формирования массива слагаемых
                    kolSlag = formula.createArrayPD(kolSlag, in, num, numPD);

                    // запуск функции сложения и вычитания
                    int ss = numPD[0];
                    int l = 0;
                    for (i = 1; i<kolSlag; i++){

                        // поиск необходимого знака
                        n = res.substring(zn[l], zn[l] + 1);
                        // l skips any * or / positions, so each addend after the first is paired
                        // with the next + or -. In "1+23*45-6" the first pass takes "+" at 1, and
                        // the second skips "*" at 4 and takes "-" at 7. Past the last sign, n
                        // becomes empty.
                        while (n.equals("*") || n.equals("/")){
                            l++;
                            if (l<j){
                                n = res.substring(zn[l], zn[l] + 1);
                            } else n = "";
                        }

                        // запуск функции сложения и вычитания
                        ss = formula.plusMinus(n, i, numPD, ss);
                        // l moves past the sign just used, so the next pass starts its search at
                        // the following sign.
                        l++;
                    }

                    String stringResult;
                    // Only results above 999 are replaced by "---" with a toast; zero and negative
                    // sums are shown as numbers.
                    if (ss > 999) {
                        Toast.makeText(getActivity(), R.string.toast_more_than, Toast.LENGTH_SHORT).show();
                        stringResult = "---";
                    } else {
                        stringResult = Integer.toString(ss);
                    }
                    result.setText(stringResult);

                    // The host receives res with its signs and trailing "^", plus the displayed
                    // text, which may be "---".
                    addingTaskListener.onTaskAdded(res, stringResult);
                }
                Log.w("tag", "===");


            }
        });

        final AlertDialog alertDialog = builder.create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

            }
        });

        return alertDialog;
    }
}
