package games.p2.catchme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CatchMeTest.RecordingWebView.class)
public class CatchMeTest {
    /**
     * The asset URL MainActivity must load once at launch and once more after each game over.
     */
    private static final String PAGE = "file:///android_asset/index.html";

    /** Keeps every URL the WebView is given; ShadowWebView keeps only the last. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * URLs are kept in call order; tests clear the list before an action, so index 0 is the
         * first load caused by that action.
         */
        final List<String> urls = new ArrayList<>();

        @Implementation
        protected void loadUrl(String url) {
            urls.add(url);
            // Calling super keeps ShadowWebView's own bookkeeping working, such as its last-URL
            // and evaluated-JavaScript records.
            super.loadUrl(url);
        }
    }

    private MainActivity activity;
    private WebView webView;
    private RecordingWebView page;

    @Before
    public void launch() {
        // setup() carries the activity through create, start and resume, so the page is loaded and
        // the records seeded before any test body runs.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(R.id.webView);
        // Because of @Config(shadows = ...), the extracted shadow is a RecordingWebView, not a
        // plain ShadowWebView.
        page = Shadow.extract(webView);
    }

    @Test
    public void launchLoadsThePageAndSeedsTheRecords() {
        Intent start = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("Catch Me", activity.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList(PAGE), page.urls);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // The five seeded records sit in stored order, not sorted: the first is 57 and the last is
        // 547.
        String[] records = records().split("\u251c");
        assertEquals(5, records.length);
        assertEquals("57\u2588Lacky Luck [lvl: 5]", records[0]);
        assertEquals("547\u2588Godzilla [lvl: 34]", records[4]);
    }

    @Test
    public void eachControlButtonMovesThenAsksForGameOver() {
        // Each pair is a button label and the key code that button must pass to lokacja.
        String[][] buttons = {{"UP", "38"}, {"DOWN", "40"}, {"LEFT", "37"}, {"RIGHT", "39"}, {"BOOM", "32"}};
        for (String[] button : buttons) {
            page.urls.clear();
            press(activity, button[0]);
            assertTrue(button[0], page.urls.get(0).contains("lokacja(" + button[1] + ")"));
            // After every move, the activity evaluates a script that asks the page for isGameOver.
            assertTrue(button[0], page.getLastEvaluatedJavascript().contains("isGameOver"));
        }
        press(activity, "SCORES");
        // assertStarted also requires MainActivity to be finishing, so SCORES replaces the game
        // screen rather than stacking on it.
        assertStarted(activity, ScoreActivity.class);
    }

    @Test
    public void savedGameIsAppendedAndShownInTheTable() {
        page.urls.clear();
        AlertDialog dialog = gameOver(120, 3);
        assertEquals("Game Over!\nScore: 120\nlevel: 3", ShadowToast.getTextOfLatestToast());
        // The game over reloads the page exactly once, since the URL list was cleared before
        // gameOver.
        assertEquals(Arrays.asList(PAGE), page.urls);
        assertEquals("Enter Nickname", shadowOf(dialog).getTitle());

        save(dialog, "Ann");
        assertTrue(records().endsWith("547\u2588Godzilla [lvl: 34]\u251c120\u2588Ann [lvl: 3]"));
        Intent table = assertStarted(activity, ScoreActivity.class);
        ScoreActivity scores = Robolectric.buildActivity(ScoreActivity.class, table).setup().get();
        // Rows are numbered from 1, and four seeded scores beat 120, so Ann ranks fifth at index
        // 4.
        assertEquals("5. Ann [lvl: 3]", row(scores, R.id.hightNames, 4));
        assertEquals("120", row(scores, R.id.playerScores, 4));
    }

    @Test
    public void emptyLevelCellCountsAsLevelZero() {
        activity.getLvl();
        // The level query is answered with an empty JSON string, and the score is never answered,
        // so the toast shows 0 for both.
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"\"");
        activity.isGameOver();
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"1\"");
        assertEquals("Game Over!\nScore: 0\nlevel: 0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortNameIsRefusedAndAskedForAgain() {
        AlertDialog first = gameOver(120, 3);
        // "Al" has two characters, under the minimum of 3, so the save is refused.
        save(first, "Al");
        assertEquals("The nickname must be between 3 and 12 characters long",
                ShadowToast.getTextOfLatestToast());
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, again);
        assertTrue(again.isShowing());
        // A refused save appends nothing and starts no screen.
        assertEquals(5, records().split("\u251c").length);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void closeLetsTheNextGameOverOfferTheDialogAgain() {
        AlertDialog first = gameOver(120, 3);
        // A second game over while the dialog is open returns the same dialog instead of showing a
        // new one.
        assertSame(first, gameOver(120, 3));
        first.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets the dismissal run before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isShowing());

        AlertDialog second = gameOver(80, 2);
        assertNotSame(first, second);
        assertTrue(second.isShowing());
    }

    @Test
    public void tableShowsTwentyRowsHighestFirst() {
        // This builds 25 records p1..p25, each scoring its own index and carrying no level suffix.
        StringBuilder saved = new StringBuilder("1\u2588p1");
        for (int i = 2; i <= 25; i++) saved.append("\u251c").append(i).append("\u2588p").append(i);
        // commit() writes synchronously, so ScoreActivity reads these records when it is created
        // next.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("Records", saved.toString()).commit();

        ScoreActivity scores = Robolectric.buildActivity(ScoreActivity.class).setup().get();
        // Only the top 20 rows appear, p25 down to p6, so scores 1 to 5 are dropped.
        assertEquals(20, ((ViewGroup) scores.findViewById(R.id.hightNames)).getChildCount());
        assertEquals("1. p25", row(scores, R.id.hightNames, 0));
        assertEquals("25", row(scores, R.id.playerScores, 0));
        assertEquals("20. p6", row(scores, R.id.hightNames, 19));
        assertEquals("6", row(scores, R.id.playerScores, 19));
    }

    @Test
    public void newGameHoldsTheSavedRecordsAndCloseFinishes() {
        save(gameOver(120, 3), "Ann");
        ScoreActivity scores = Robolectric.buildActivity(ScoreActivity.class,
                assertStarted(activity, ScoreActivity.class)).setup().get();
        press(scores, "NEW GAME");
        MainActivity game = Robolectric.buildActivity(MainActivity.class,
                assertStarted(scores, MainActivity.class)).setup().get();
        // The MainActivity started from ScoreActivity holds the stored records in stored order:
        // five seeds plus Ann, six in all.
        assertEquals(Arrays.asList(records().split("\u251c")), game.scores);
        assertEquals(6, game.scores.size());

        // This ScoreActivity is built without the intent from a game, and CLOSE finishes it
        // without starting another screen.
        ScoreActivity closed = Robolectric.buildActivity(ScoreActivity.class).setup().get();
        press(closed, "CLOSE");
        assertTrue(closed.isFinishing());
        assertNull(shadowOf(closed).getNextStartedActivity());
    }

    @Test
    public void sorterOrdersNamesAToZ() {
        // The third constructor argument plays no part in the name sort.
        ArrayList<ScoreModel> list = new ArrayList<>(Arrays.asList(new ScoreModel("bob", "Male", 1),
                new ScoreModel("Zed", "Male", 3), new ScoreModel("Ann", "Male", 2)));
        List<String> names = new ArrayList<>();
        for (ScoreModel model : new ScoreSorter(list).getSortedJobCandidateByName()) names.add(model.getName());
        assertEquals(Arrays.asList("Ann", "bob", "Zed"), names);
    }

    /** Feeds the page's JSON answers to the score, level and game-over queries. */
    private AlertDialog gameOver(int score, int level) {
        // Each query evaluates JavaScript, and the test answers through that call's callback with
        // a JSON-quoted value. The game-over answer "1" comes last, so the toast and dialog use
        // the score and level already received.
        activity.getScore();
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + score + "\"");
        activity.getLvl();
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + level + "\"");
        activity.isGameOver();
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"1\"");
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void save(AlertDialog dialog, String name) {
        ((EditText) shadowOf(dialog).getView()).setText(name);
        // Idling the looper lets the click's save, and any screen start or re-prompt, finish
        // before the test asserts.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String records() {
        // Returns "" when nothing has been stored under "Records".
        return PreferenceManager.getDefaultSharedPreferences(activity).getString("Records", "");
    }

    private static void press(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view whose text matches; if none match, get(0) throws
        // IndexOutOfBoundsException.
        found.get(0).performClick();
    }

    private static Intent assertStarted(Activity from, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so a second call for the same
        // start sees nothing.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertTrue(from.isFinishing());
        return next;
    }

    private static String row(Activity screen, int column, int index) {
        return ((TextView) ((ViewGroup) screen.findViewById(column)).getChildAt(index)).getText().toString();
    }
}
