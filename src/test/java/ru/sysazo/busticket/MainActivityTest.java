/*
 * Drives MainActivity under Robolectric as a player would, checking the dealt ticket, the solve
 * dialog's arithmetic, scoring, the menu actions and what survives a restart. Each test begins
 * with start(), which builds and resumes the activity and runs the main looper. Tests that need a
 * known ticket write it into the preference keys with ticket(), and some call start() again to
 * rebuild the activity from stored state. The helpers tap toolbar items, fetch dialogs by fragment
 * tag and fill the solve dialog, running the looper after each step so posted work is done before
 * the assertions.
 */
package ru.sysazo.busticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The game's jobs as a player does them, from MainActivity as Robolectric starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The five sign slots between the six digits, from left to right. solve puts its n-th sign in
     * the n-th slot.
     */
    private static final int[] FIELDS = {R.id.sign1, R.id.sign2, R.id.sign3, R.id.sign4, R.id.sign5};

    private MainActivity activity;
    private PreferenceHelper prefs;

    @Before
    public void start() {
        // setup() takes the activity through create, start, resume and visible, so the toolbar
        // menu and the views exist once it returns.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric's paused looper holds posted work, such as fragment transactions, until it
        // is run here.
        idle();
        prefs = PreferenceHelper.getInstance();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private MenuItem menu(int id) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Sends the item through the menu as a tap would, then runs the looper so any dialog or
        // restart it posts is done. It returns the item so callers can read its checked state.
        toolbar.getMenu().performIdentifierAction(id, 0);
        idle();
        return toolbar.getMenu().findItem(id);
    }

    private Dialog dialog(String tag) {
        // Runs the looper first, because a DialogFragment is added by a posted transaction and
        // findFragmentByTag gives null before that.
        idle();
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static String shown(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Deals a known ticket, as newTicket stores it. */
    private void ticket(String digits, String series, String expression) {
        // These keys hold the six digits, the series and the expression the game treats as the
        // answer. The dealt-expression test reads the same keys.
        prefs.putString("number_str", digits);
        prefs.putString("seria_str", series);
        prefs.putString("res_str", expression);
    }

    /** Opens the solve dialog, puts a sign in each field ("" joins two digits) and presses =. */
    private Dialog solve(String... signs) {
        activity.findViewById(R.id.fab).performClick();
        Dialog dialog = dialog("AddingTaskDialogFragment");
        // Takes up to five signs, each one of + - * / or empty. Any other sign gives index -1 in
        // the button table below.
        for (int i = 0; i < signs.length; i++) {
            View field = dialog.findViewById(FIELDS[i]);
            if (signs[i].isEmpty()) {
                // A long click leaves the slot empty, which joins its neighbours: 1 and 2 with an
                // empty slot between them read as 12.
                field.performLongClick();
            } else {
                field.performClick();
                int button = "+-*/".indexOf(signs[i]);
                dialog.findViewById(new int[]{R.id.button_plus, R.id.button_minus, R.id.button_umn,
                        R.id.button_del}[button]).performClick();
            }
        }
        dialog.findViewById(R.id.equal).performClick();
        idle();
        return dialog;
    }

    @Test
    public void startShowsSplashThenTabsAndADealtTicket() {
        ViewGroup frame = activity.findViewById(R.id.content_frame);
        // The one child is the splash fragment's view laid over the tabs.
        assertEquals(1, frame.getChildCount());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(activity.getString(R.string.task), tabs.getTabAt(0).getText());
        assertEquals(activity.getString(R.string.result), tabs.getTabAt(1).getText());
        assertNotNull(activity.getSupportActionBar());
        assertTrue(text(R.id.numbers).matches("\\d{6}"));
        int series = Integer.parseInt(text(R.id.seria));
        assertTrue(series >= 1 && series <= 999);

        // Three seconds covers SplashFragment's two-second delay, so its pop has run and the frame
        // is empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, frame.getChildCount());
    }

    @Test
    public void taskTabShowsTheTicket() {
        ticket("123456", "21", "1+2+3+4+5+6");
        // Restarts the activity so the task tab reads the keys just written, not the ticket dealt
        // by the first start().
        start();
        assertEquals("123456", text(R.id.numbers));
        assertEquals("21", text(R.id.seria));
    }

    @Test
    public void solveMarksFillsJoinsAndReportsTheValue() {
        ticket("123456", "21", "1+2+3+4+5+6");
        // On 123456 this builds 1+23*45-6 = 1+1035-6 = 1030, which is above the series range of 1
        // to 999. The result shows dashes with the too-large toast, yet the attempt is still
        // reported.
        Dialog dialog = solve("+", "", "*", "", "-");
        assertEquals("---", shown(dialog, R.id.result));
        assertEquals(activity.getString(R.string.toast_more_than), ShadowToast.getTextOfLatestToast());
        assertEquals("1+23*45-6=---", text(R.id.player_result));

        TextView sign2 = dialog.findViewById(R.id.sign2);
        // sign2 was joined and is now disabled. Tapping num2 enables it again.
        assertFalse(sign2.isEnabled());
        dialog.findViewById(R.id.num2).performClick();
        assertTrue(sign2.isEnabled());

        // The C button clears every slot and the shown result.
        dialog.findViewById(R.id.button_c).performClick();
        for (int field : FIELDS) {
            assertEquals("", shown(dialog, field));
        }
        assertEquals("", shown(dialog, R.id.result));
    }

    @Test
    public void solveEvaluatesTimesAndDivideFirstOnWholeNumbers() {
        ticket("123456", "17", "12/3*4-5+6");
        // 12/3*4-5+6 is worked left to right: 12/3=4, then 4*4=16, then 16-5+6=17.
        Dialog dialog = solve("", "/", "*", "-", "+");
        assertEquals("17", shown(dialog, R.id.result));
        dialog.dismiss();
        // 1-2*3+4*5-6 multiplies first: 1-6+20-6 = 9.
        dialog = solve("-", "*", "+", "*", "-");
        assertEquals("9", shown(dialog, R.id.result));
        dialog.dismiss();

        // A fraction and a division by zero give the dash and their toast, and are not reported.
        dialog = solve("+", "/", "+", "+", "+");
        // 1+2/3+4+5+6 fails at 2/3, which is not a whole number.
        assertEquals(activity.getString(R.string.tire),
                shown(dialog, R.id.result));
        assertEquals(activity.getString(R.string.toast_not_int), ShadowToast.getTextOfLatestToast());
        dialog.dismiss();
        ticket("120456", "17", "1+20-4");
        // On 120456 the same signs give 1+2/0+4+5+6, a division by zero.
        dialog = solve("+", "/", "+", "+", "+");
        assertEquals(activity.getString(R.string.tire),
                shown(dialog, R.id.result));
        assertEquals(activity.getString(R.string.toast_division_zero), ShadowToast.getTextOfLatestToast());
        // The player's line still shows the 9 from the second solve, so neither failed attempt
        // replaced it.
        assertEquals("1-2*3+4*5-6=9", text(R.id.player_result));
        dialog.dismiss();

        // A joined 1000 stays an operand.
        ticket("100056", "11", "10+0+0+5-6");
        // The three empty slots join 1, 0, 0 and 0 into 1000. Then 1000+5+6 = 1011, which is above
        // 999, so the result is dashes again.
        dialog = solve("", "", "", "+", "+");
        assertEquals("---", shown(dialog, R.id.result));
    }

    @Test
    public void resultScoresThePlayerOnceAndThenTheRevealScoresNobody() {
        ticket("123456", "21", "1+2+3+4+5+6");
        // Plus in every slot on 123456 gives 21, which equals the series 21, so the player scores.
        Dialog dialog = solve("+", "+", "+", "+", "+");
        assertEquals("1+2+3+4+5+6=21", text(R.id.player_result));
        assertEquals("1", text(R.id.player_score));
        // Pressing = again on the same solved ticket leaves the score at 1.
        dialog.findViewById(R.id.equal).performClick();
        idle();
        assertEquals("1", text(R.id.player_score));

        // Tapping the android's title reveals the stored expression. Because the player already
        // scored, neither this reveal nor the next ticket gives the android a point.
        activity.findViewById(R.id.title_and_result).performClick();
        assertEquals("1+2+3+4+5+6=21", text(R.id.and_result));
        assertEquals("0", text(R.id.and_score));
        menu(R.id.action_new);
        assertEquals("0", text(R.id.and_score));
    }

    @Test
    public void revealScoresTheAndroidOnceAndTheNextTicketNotAgain() {
        // Skipping the dealt ticket without solving it gives the android its first point.
        menu(R.id.action_new);
        assertEquals("1", text(R.id.and_score));

        activity.findViewById(R.id.title_and_result).performClick();
        // The second tap does not score again: the score goes from 1 to 2, not 3. The shown line
        // is the stored expression, then =, then the series.
        activity.findViewById(R.id.title_and_result).performClick();
        assertEquals(prefs.getString("res_str", null) + "=" + prefs.getString("seria_str", null),
                text(R.id.and_result));
        assertEquals("2", text(R.id.and_score));
        // After a reveal, moving on to the next ticket does not score the android again.
        menu(R.id.action_new);
        assertEquals("2", text(R.id.and_score));
    }

    @Test
    public void newTicketDealsAnotherSolvableTicket() {
        menu(R.id.action_new);
        // The task tab shows the new ticket exactly as stored, so the screen and the preferences
        // stay in step.
        assertEquals(prefs.getString("number_str", null), text(R.id.numbers));
        assertEquals(prefs.getString("seria_str", null), text(R.id.seria));
        assertEquals("1", text(R.id.and_score));
    }

    @Test
    public void dealtExpressionsUseTheDigitsAndEvaluateToTheSeries() {
        // Two hundred random deals check the dealer's rules: removing the operators leaves the
        // digits, the series is between 1 and 999, and the expression evaluates to the series.
        for (int i = 0; i < 200; i++) {
            activity.newTicket();
            String expression = prefs.getString("res_str", null);
            int series = Integer.parseInt(prefs.getString("seria_str", null));
            assertEquals(prefs.getString("number_str", null), expression.replaceAll("[-+*/]", ""));
            assertTrue(series >= 1 && series <= 999);
            // The tolerance absorbs double rounding from the divisions done inside evaluate.
            assertEquals(expression, series, evaluate(expression), 1e-9);
        }
    }

    /** Evaluates an expression of numbers and + - * /, with * and / first, left to right. */
    private static double evaluate(String expression) {
        double sum = 0;
        // Rewriting - as +- lets one split on + give signed terms: 12/3*4-5+6 becomes the terms
        // 12/3*4, -5 and 6.
        for (String term : expression.replace("-", "+-").split("\\+")) {
            // The minus is dropped for parsing, and the lookahead splits before each * or / while
            // keeping the operator: 12/3*4 gives 12, /3 and *4.
            String[] factors = term.replace("-", "").split("(?=[*/])");
            double value = Double.parseDouble(factors[0]);
            for (int i = 1; i < factors.length; i++) {
                double factor = Double.parseDouble(factors[i].substring(1));
                // Factors are folded left to right, so 12/3=4 and then 4*4=16.
                value = factors[i].charAt(0) == '*' ? value * factor : value / factor;
            }
            // The term's sign is applied again here, so 16, -5 and 6 sum to 17.
            sum += term.startsWith("-") ? -value : value;
        }
        return sum;
    }

    @Test
    public void resetScoreSetsBothScoresToZero() {
        ticket("123456", "21", "1+2+3+4+5+6");
        solve("+", "+", "+", "+", "+");
        // The player solved this ticket, so the first new ticket gives the android nothing. The
        // second ticket was left unsolved, so it gives the android 1.
        menu(R.id.action_new);
        menu(R.id.action_new);
        assertEquals("1", text(R.id.player_score));
        assertEquals("1", text(R.id.and_score));
        // Resetting the score sets both scores to zero.
        menu(R.id.action_score);
        assertEquals("0", text(R.id.player_score));
        assertEquals("0", text(R.id.and_score));
    }

    @Test
    public void nameDialogSetsTheNameEmptyGivesTheDefaultCancelKeepsIt() {
        // The steps run in order on one activity. Ann is saved; an empty name with OK falls back
        // to the default name; Bob with Cancel keeps that default.
        String[] typed = {"Ann", "", "Bob"};
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_POSITIVE,
                DialogInterface.BUTTON_NEGATIVE};
        String[] shown = {"Ann", activity.getString(R.string.name_player), activity.getString(R.string.name_player)};
        for (int i = 0; i < typed.length; i++) {
            menu(R.id.name);
            AlertDialog dialog = (AlertDialog) dialog("AddingNameDialog");
            ((TextInputLayout) dialog.findViewById(R.id.tilName)).getEditText().setText(typed[i]);
            dialog.getButton(buttons[i]).performClick();
            idle();
            assertEquals(shown[i], text(R.id.tvName));
        }
    }

    @Test
    public void helpShowsTheHelpText() {
        menu(R.id.action_help);
        WebView help = dialog("AddingHelpDialogFragment").findViewById(R.id.tvHelp);
        // The WebView's text is checked through Robolectric's record of the last
        // loadDataWithBaseURL call.
        assertEquals(activity.getString(R.string.all_help), shadowOf(help).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void splashCheckedMeansNoSplashAtTheNextStart() {
        // One tap checks the item, and the restart then shows no splash. A second tap unchecks it,
        // and the next restart shows the splash again.
        assertTrue(menu(R.id.action_splash).isChecked());
        start();
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.content_frame)).getChildCount());
        assertFalse(menu(R.id.action_splash).isChecked());
        start();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.content_frame)).getChildCount());
    }

    @Test
    public void toastsCheckedHidesTheSolveDialogHints() {
        activity.findViewById(R.id.fab).performClick();
        dialog("AddingTaskDialogFragment").findViewById(R.id.sign1).performClick();
        // With hints on, tapping a slot shows a how-to toast.
        assertEquals(activity.getString(R.string.toast_click_edit_choose), ShadowToast.getTextOfLatestToast());
        dialog("AddingTaskDialogFragment").dismiss();

        assertTrue(menu(R.id.action_toasts).isChecked());
        // Clears the recorded toasts, so the null check sees only the taps that follow.
        ShadowToast.reset();
        activity.findViewById(R.id.fab).performClick();
        Dialog dialog = dialog("AddingTaskDialogFragment");
        dialog.findViewById(R.id.sign1).performClick();
        dialog.findViewById(R.id.sign1).performLongClick();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void scoresNameAndTogglesOutliveARestart() {
        ticket("123456", "21", "1+2+3+4+5+6");
        solve("+", "+", "+", "+", "+");
        menu(R.id.action_new);
        // Calls onNameAdded directly instead of going through the name dialog.
        activity.onNameAdded("Ann");
        menu(R.id.action_splash);
        menu(R.id.action_toasts);
        String digits = text(R.id.numbers);
        // After the restart, the digits, the name, both scores from the solved-then-skipped ticket
        // and both checked toggles must come back from the preferences.
        start();
        assertEquals(digits, text(R.id.numbers));
        assertEquals("Ann", text(R.id.tvName));
        assertEquals("1", text(R.id.player_score));
        assertEquals("0", text(R.id.and_score));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Reads the checked states straight from the toolbar menu, because menu() would tap the
        // items and toggle them.
        assertTrue(toolbar.getMenu().findItem(R.id.action_splash).isChecked());
        assertTrue(toolbar.getMenu().findItem(R.id.action_toasts).isChecked());
    }
}
