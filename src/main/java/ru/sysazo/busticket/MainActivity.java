/*
 * Hosts a two-tab pager, an options menu and input dialogs, and generates tickets: six random
 * digits joined by random operators into an expression whose integer value must fall within
 * 1..999. All game state lives in PreferenceHelper under string keys such as number_str, res_str,
 * seria_str, player_str, answer_str and several counters. newTicket writes a ticket there, and
 * handlers that change stored state then call setUI, which builds a new TabAdapter over the pager.
 * PreferenceHelper must be initialised before the first preference read.
 */
package ru.sysazo.busticket;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.Random;

import ru.sysazo.busticket.adapter.TabAdapter;
import ru.sysazo.busticket.dialog.AddingHelpDialogFragment;
import ru.sysazo.busticket.dialog.AddingNameDialog;
import ru.sysazo.busticket.dialog.AddingTaskDialogFragment;
import ru.sysazo.busticket.fragment.SplashFragment;

public class MainActivity extends AppCompatActivity implements
        AddingTaskDialogFragment.AddingTaskListener,
        AddingNameDialog.AddingNameListener{
    FragmentManager fragmentManager;
    public PreferenceHelper preferenceHelper;
    /**
     * Reused by every newTicket call for digits, operator codes and replacement operators.
     */
    Random rnd = new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Ads.showBanner(this);

        fragmentManager = getFragmentManager();
        // Must run before runSplash and any other preference access, since the helper is a
        // singleton that needs a Context first.
        PreferenceHelper.getInstance().init(getApplicationContext());
        preferenceHelper = PreferenceHelper.getInstance();
        runSplash();

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.task));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.result));

        // Every activity creation discards any stored player expression and answer, so a recreated
        // activity starts without them.
        preferenceHelper.putString("player_str", "");
        preferenceHelper.putString("answer_str", "");
        setUI();
        // The "first" default holds only until a ticket is made here; storing "not_first"
        // afterwards also lets newTicket tell the very first ticket apart.
        String ft = preferenceHelper.getString("time_first", "first");
        if(ft.equals("first")){
            newTicket();
            preferenceHelper.putString("time_first", "not_first");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Показываем диалоговое окно добавления нового задания
                DialogFragment dlgAddingTask = new AddingTaskDialogFragment();
                dlgAddingTask.show(fragmentManager, "AddingTaskDialogFragment");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem splashItem = menu.findItem(R.id.action_splash);
        // Checked state means hidden, matching the inverted keys that runSplash and the toggles
        // below use.
        splashItem.setChecked(preferenceHelper.getBoolean("splash is invisible"));
        MenuItem toastsItem = menu.findItem(R.id.action_toasts);
        toastsItem.setChecked(preferenceHelper.getBoolean("toasts is invisible"));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Clears every counter plus the stored answer, then rebuilds the pager so the pages are
        // recreated.
        if (id == R.id.action_score) {
            preferenceHelper.putInt("and_score", 0);
            preferenceHelper.putInt("player_score", 0);
            preferenceHelper.putInt("win_int", 0);
            preferenceHelper.putInt("show_int", 0);
            preferenceHelper.putString("answer_str", "");
            setUI();
        }
        if(id == R.id.name){
            // Показываем диалоговое окно ввода имени
            DialogFragment dlgAddingName = new AddingNameDialog();
            dlgAddingName.show(fragmentManager, "AddingNameDialog");
        }
        if (id == R.id.action_help) {
            // Показываем диалоговое окно справки
            DialogFragment dlgAddingHelp = new AddingHelpDialogFragment();
            dlgAddingHelp.show(fragmentManager, "AddingHelpDialogFragment");
        }
        // Checkable items do not toggle themselves, so the new state is flipped by hand and stored
        // as the "invisible" flag.
        if (id == R.id.action_splash) {
            item.setChecked(!item.isChecked());
            preferenceHelper.putBoolean("splash is invisible", item.isChecked());
            return true;
        }
        if (id == R.id.action_toasts) {
            item.setChecked(!item.isChecked());
            preferenceHelper.putBoolean("toasts is invisible", item.isChecked());
        }
        if (id == R.id.action_new) {
            newTicket();
            setUI();
        }
        // Only action_splash returns early; every other branch, including handled ones, still
        // falls through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Commits the splash with addToBackStack, so Back pops it off again.
     */
    public void runSplash() {
        boolean splashInvisible = preferenceHelper.getBoolean("splash is invisible");
        if (!splashInvisible) {
            SplashFragment splashFragment = new SplashFragment();
            fragmentManager.beginTransaction().
                    replace(R.id.content_frame, splashFragment).
                    addToBackStack(null).commit();
        }
    }
    /**
     * Builds a random expression, evaluates it with * and / before + and -, and retries until it
     * is valid, then stores the digits, the expression and its value, and resets win_int and
     * show_int.
     */
    public void newTicket(){
//_-_-_-_-_-_-_-_-_-_-_-_-_-_new ticket_-_-_---_-_-_-_-_-_-_-_-_-//
        Formula formula = new Formula();
        Log.w("tag", "MainFragment");
        preferenceHelper.putString("player_str", "");
        preferenceHelper.putString("answer_str", "");

        int show = preferenceHelper.getInt("show_int");
        int win = preferenceHelper.getInt("win_int");
        int score_and = preferenceHelper.getInt("and_score");
        String ft = preferenceHelper.getString("time_first", "first");
        // When the previous ticket ended with both win_int and show_int at 0, and_score is
        // incremented; on the first launch it is set to 0 instead.
        if (win == 0 && show == 0) {
            if (ft.equals("first")) score_and = 0;
            else score_and++;
            preferenceHelper.putInt("and_score", score_and);
        }

        Integer intResult;
        String res;
        float flag_int;
        boolean flag_zero;
        // Retries while a division by zero, a non-integer partial product or a result outside
        // 1..999 occurs; intResult stays null when the evaluation block is skipped, and
        // short-circuiting in the condition keeps it from being unboxed then.
        do{
            Log.w("tag", "начало");
            flag_zero = false;
            intResult = null;

            final int amountNumbers = 6;
            String newNumbers = "";
            int[] num = new int[amountNumbers];
            final int amountSigns = 5;
            int[] sgn = new int[amountSigns];
            // number_str records the six original digits before num is overwritten by parsed
            // operands below.
            for (int i = 0; i < num.length; i++) {
                num[i] = rnd.nextInt(10);
                newNumbers = newNumbers + Integer.toString(num[i]);
            }
            preferenceHelper.putString("number_str", newNumbers);
            Integer maxX = 0;
            // Codes 0..4 mean: join digits, +, -, *, /; the ifs below run in that order so a
            // replaced code is still handled.
            for (int i = 0; i < sgn.length; i++) sgn[i] = rnd.nextInt(5);
            res = Integer.toString(num[0]);//1 число
            for (int i = 1; i < num.length; i++) {
                // A zero digit after "/" gets a new code from 0..3 instead, so the generated text
                // never divides by a literal 0.
                if (sgn[i - 1] == 4) {
                    if (num[i] == 0) sgn[i - 1] = rnd.nextInt(4);
                    else res = res + "/" + Integer.toString(num[i]);
                }
                // Joining is refused after a 0 digit (no leading zero) and when maxX exceeds 1, so
                // numbers have at most two digits; a refused join becomes +, - or *.
                if (sgn[i - 1] == 0) {//число
                    maxX++;//счетчик недопустимости 3 подрядных чисел
                    if (num[i - 1] != 0 && maxX <= 1)
                        res = res + Integer.toString(num[i]);
                    else sgn[i - 1] = rnd.nextInt(3)+1;
                }
                if (sgn[i - 1] == 1) {
                    res = res + "+" + Integer.toString(num[i]);
                    maxX=0;
                }
                if (sgn[i - 1] == 2) {
                    res = res + "-" + Integer.toString(num[i]);
                    maxX=0;
                }
                if (sgn[i - 1] == 3) {
                    res = res + "*" + Integer.toString(num[i]);
                    maxX =0;
                }
            }
            // The marker makes the last operand end one character before the string's end, which
            // the loops below rely on.
            res = res + "^"; // маркер конца выражения
            int j = 0;
            int[] zn = new int[amountSigns];
            int in = 0;
            int k = 0;
            int[] numPD = new int[amountNumbers];
            int kolSlag = 0;
            // zn collects the index of each operator, and j counts them, so there are j+1
            // operands.
            for (int i = 0; i <= res.length() - 2; i++) {
                String n = res.substring(i, i + 1);
                if (n.equals("+") || n.equals("-") || n.equals("*") || n.equals("/")) {
                    zn[j] = i;
                    j++;
                }
            }
            // Re-parses operands between operators into num, so "12+3" gives num {12,3}, in = 1
            // and j = 1.
            for (int i = 0; i <= j-1; i++) {
                String n = res.substring(k, zn[i]);
                k = zn[i] + 1;
                num[in] = Integer.parseInt(n);
                in++;
            }
            String n = res.substring(k, res.length() - 1);
            num[in] = Integer.parseInt(n);
            String zn0;
            // flag_zero is overwritten on every pass, so it ends up holding the check for the last
            // operator.
            for (int i = 0; i < j; i++) {
                zn0 = res.substring(zn[i], zn[i] + 1);
                flag_zero = formula.isDivisionByZero(zn0, i, num);
            }
            // slag is a float, so intermediate quotients survive within a run: "3/2*4" reaches 6.0
            // and is accepted, while "3/2" ends with 0.5 and forces a retry.
            flag_int = 0;
            float slag = num[0];
            int flag = 0;
            int i1 = 0;
            // Folds each run of * and / left to right in the float slag. Consumed operands become
            // -1, and the run's value lands where the run stops: "2*3+4" leaves num as
            // {-1,6,4}.
            for (int i = 0; i < j; i++) {// сворачиваем * и /
                String zn0_1 = res.substring(zn[i], zn[i] + 1);
                if(zn0_1.equals("/") && num[i1 + 1] !=0){
                    flag++;
                    slag /= num[i1 + 1];
                    num[i1] = -1;
                }
                if(zn0_1.equals("*")) {
                    flag++;
                    slag *= num[i1 + 1];
                    num[i1] = -1;
                }
                if (zn0_1.equals("+") || zn0_1.equals("-")){
                    flag = 0;
                }
                // The last operator always closes a run; after a trailing "*" the product is
                // written over num[j-1] while num[j] is left unmarked. For "2+3*4" num becomes
                // {2,12,4}.
                if(i == j-1){
                    flag = 0;
                }
                if(flag == 0) {
                    // дошли или до +,- или до конечного числа
                    Log.w("tag", "+ - или посл.число");
                    // A fractional part at the end of a run abandons this expression; the do-while
                    // then retries.
                    flag_int = slag - (int)slag;
                    if (flag_int !=0) {
                        Log.w("tag", "not int число");
                        break;
                            }
                    num[i1] = (int) slag;
                    if (i < j-1){
                        // Starts the next run from the operand after the operator just processed.
                        slag = num[i1 + 1];
                    }
                }
                i1++;
            }

            // Sums the surviving operands using only the + and - signs; * and / positions are
            // skipped.
            if (!flag_zero && flag_int == 0) {
                Log.w("tag", "обработка слагаемых");
                                       //3 обработка слагаемых
                kolSlag = formula.createArrayPD(kolSlag, in, num, numPD);
                int j1 = 0;
                // Takes the first surviving operand as the running total; each later one is added
                // or subtracted by the next + or - sign.
                intResult = numPD[0];
                for (int i = 1; i < kolSlag; i++) {
                    String zn1 = res.substring(zn[j1], zn[j1] + 1);
                    // Advances past * and / signs to the sign that precedes numPD[i]; running out
                    // of operators gives "", which plusMinus treats as no change. For "2+3*4" the
                    // stale 4 meets "" and the total stays 14.
                    while (zn1.equals("*") || zn1.equals("/")){
                        j1++;
                        if (j1 < j) {
                            zn1 = res.substring(zn[j1], zn[j1] + 1);
                        } else zn1 = "";
                    }
                    intResult = formula.plusMinus(zn1, i, numPD, intResult);
                    j1++;
                }
            }
        }while(flag_zero || flag_int != 0 || intResult <= 0 || intResult > 999);
        // Drops the "^" marker before storing the expression text.
        String seria_str = Integer.toString(intResult);
        res = res.substring(0, res.length() - 1);
        preferenceHelper.putString("res_str", res);
        preferenceHelper.putString("seria_str", seria_str);
        // Zeroing these marks the new ticket as fresh for the and_score check in the next
        // newTicket call.
        preferenceHelper.putInt("win_int", 0);
        preferenceHelper.putInt("show_int", 0);
    }
    private void setUI() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
            setSupportActionBar(toolbar);
        }
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // A new adapter is built on each call, so the pages are recreated after stored state
        // changes.
        TabAdapter adapter = new TabAdapter(fragmentManager, 2);
        viewPager.setAdapter(adapter);
        // setUI runs repeatedly, so old page listeners are removed first to keep one TabLayout
        // listener on the pager.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onTaskAdded(String newExpression, String answer) {
        // newExpression must be non-empty; its last character is dropped before storing.
        String player_str = newExpression.substring(0, newExpression.length()-1);
        preferenceHelper.putString("player_str", player_str);
        preferenceHelper.putString("answer_str", answer);
        setUI();
    }

    @Override
    public void onTaskAddingCancel() {

    }

    @Override
    public void onNameAdded(String name) {
        // An empty name is replaced by the default player name string before it is stored.
        if (name.length() == 0) {
            name = getString(R.string.name_player);
        }
        preferenceHelper.putString("player1", name);
        setUI();
    }

    @Override
    public void onNameCanceled() {

    }

}
