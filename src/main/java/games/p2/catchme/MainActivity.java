package games.p2.catchme;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

import com.tapjoy.Tapjoy;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Hosts the game page in a WebView, relays button presses to it as script calls, and saves
 * finished games into the "Records" preference. Each record is "score█name [lvl: N]", and records
 * are joined with "├".
 */
public class MainActivity extends AppCompatActivity {

    WebView mWebview;
    List<String> scores = new ArrayList<String>();
    private int gameScore = 0;
    private int gameLvl = 0;
    /**
     * Cleared while the nickname dialog is open. SAVE and CLOSE set it back, so the next game
     * over offers the dialog again.
     */
    private boolean dialogDisp = true; //do przerzudowania okna dialogowego, niezeby tsobie zduplikawo, cos jak semafor

    /**
     * Metoda gdzie uruchamia sie aktywnośc Main**
     **/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // TAPJOY INIT START
        Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
        // TAPJOY INIT END

        mWebview = findViewById(R.id.webView);
        mWebview.getSettings().setJavaScriptEnabled(true);   //Wymagane ustawienie, inaczej nie uruchomi JavaScript w WebView
        mWebview.loadUrl("file:///android_asset/index.html");

        // The value is read before the seed list may be written below. On a first run, `records`
        // is still empty afterwards, so the else branch loads the same seed list into memory.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        String records = pref.getString("Records", "");
        
        // ustawienie w pref. wyników początkowych
        if (records.equals("")) {
            SharedPreferences.Editor editor = pref.edit();
            // Seed records use the stored format. For example, "57█Lacky Luck [lvl: 5]" is score
            // 57 with the name "Lacky Luck [lvl: 5]".
            editor.putString("Records", "57\u2588Lacky Luck [lvl: 5]\u251c124\u2588Rose panther [lvl: 11]\u251c212" +
                    "\u2588Jerry [lvl: 18]\u251c383\u2588Skywalker [lvl: 26]\u251c547\u2588Godzilla [lvl: 34]");
            editor.commit();
        }
        if (!records.equalsIgnoreCase("")) {
            String[] unPack = records.split("\u251c");
            for (int i = 0; i < unPack.length; i++)
                scores.add(unPack[i]);
        } else {
            // Przy pustych preferencjach zawsze załaduje 5 początkowych rekordów.
            String scoresString = "57\u2588Lacky Luck [lvl: 5]\u251c124\u2588Rose panther [lvl: 11]\u251c212\u2588Jerry [lvl: 18]\u251c383\u2588Skywalker [lvl: 26]\u251c547\u2588Godzilla [lvl: 34]";
            String[] unPack = scoresString.split("\u251c");
            for (int i = 0; i < unPack.length; i++)
                scores.add(unPack[i]);
        }


    }

    /**
     * Metoda przy starcie Activity
     **/
    @Override
    protected void onStart() {
        super.onStart();

        // Tapjoy is notified after the activity starts and, in onStop, before it stops.
        Tapjoy.onActivityStart(this);
    }

    /**
     * Metoda przy zatrzymaniu Activity
     **/
    @Override
    protected void onStop() {
        Tapjoy.onActivityStop(this);
        super.onStop();

    }

    /**
     * Metoda restartująca planszę gry
     **/
    public void restart() {

            // Reloading the page resets the board. The score and level already copied into fields
            // stay available for the nickname dialog.
            mWebview.loadUrl("file:///android_asset/index.html");

    }

    /*************************/
    //     PRZY–CISKI START  //
    /*************************/
    /**
     * Metoda do przycisku UP
     *
     * @param view symbolizuje globalny widok panelu
     **/
    public void ActionGoUp(View view) {
        // The numbers passed to lokacja match DOM key codes: 38 up, 40 down, 37 left, 39 right, 32
        // space.
        mWebview.loadUrl("javascript:(function(){" +
                "  lokacja(38); " +
                " })()");

        // Ustawia pole 'numberField' i klika pierwszy przycisk "step-btn"
        mWebview.loadUrl("javascript:(function(){" +
                "  document.getElementsByName('numberField')[0].value=733987615;" +
                "document.getElementsByClassName(\"step-btn\")[0].click();" +
                "  })()");
        // A javascript: URL runs asynchronously, so this check is queued after the move script
        // rather than run on its result.
        isGameOver();
    }

    /**
     * Metoda do przycisku DOWN
     *
     * @param view symbolizuje globalny widok panelu
     **/
    public void ActionGoDown(View view) {
        mWebview.loadUrl("javascript:(function(){" +
                "lokacja(40); " +
                " })()");

        isGameOver();
    }

    /**
     * Metoda do przycisku LEFT
     *
     * @param view symbolizuje globalny widok panelu
     **/
    public void ActionGoLeft(View view) {
        mWebview.loadUrl("javascript:(function(){" +
                "lokacja(37); " +
                " })()");
        isGameOver();
    }

    /**
     * Metoda do przycisku RIGTH
     *
     * @param view symbolizuje globalny widok panelu
     */
    public void ActionGoRight(View view) {
        mWebview.loadUrl("javascript:(function(){" +
                "lokacja(39); " +
                " })()");
        isGameOver();
    }

    /**
     * Metoda do przycisku BOOM
     *
     * @param view symbolizuje globalny widok panelu
     */
    public void ActionBoooom(View view) {
        mWebview.loadUrl("javascript:(function(){" +
                "lokacja(32); " +
                " })()");
        isGameOver();
    }

    /*************************/
    //      PRZY–CISKI STOP  //
    /*************************/


    /**
     * Metoda do sprawdzania czy koniec
     */
    public void isGameOver() {
        // Score and level are requested before the game-over query so their fields are updated by
        // the time the game-over callback reads them.
        getScore();
        getLvl();
        mWebview.evaluateJavascript(
                "(function() { return (document.getElementById(\"isGameOver\").value); })();",
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String html) {
                        Log.d("gameover", html);
                        // evaluateJavascript returns a JSON value, so a string arrives in quotes.
                        // "\"1\"" becomes "1".
                        if (html.replaceAll("\"", "").equals("1")) {
                            Toast.makeText(MainActivity.this, ("Game Over!\n" +
                                            "Score: " + gameScore + "\n" +
                                            "level: " + gameLvl),
                                    Toast.LENGTH_LONG).show();

                            Log.i("GameOver", ("Game Over! Score: " + gameScore + "  level: " + gameLvl));
                            restart();
                            EnterPlayerName();
                        }
                    }
                });
    }

    /**
     * Metoda do pobierania wyniku gracza.
     */
    public void getScore() {
        mWebview.evaluateJavascript(
                "(function() { return (document.getElementById(\"score\").innerHTML); })();",
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String html) {
                        Log.d("HTML", html);
                        try {
                            // An empty or non-numeric score cell falls back to 0.
                            gameScore = Integer.parseInt(html.replaceAll("\"", ""));

                        } catch (Exception e) {
                            gameScore = 0;
                        }
                    }
                });
    }

    /**
     * Metoda do pobrania poziomu gracza.
     */
    public void getLvl() {
        mWebview.evaluateJavascript(
                "(function() { return (document.getElementById(\"level\").innerHTML); })();",
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String html) {
                        Log.d("HTML", html);
                        try {
                            // An empty or non-numeric level cell falls back to 0.
                            gameLvl = Integer.parseInt(html.replaceAll("\"", ""));

                        } catch (Exception e) {
                            gameLvl = 0;
                        }
                    }
                });
    }

    /************************************/
    //      TABLICA WYNIKÓW START       //
    /***********************************/

    /**
     * Wyświetl okno dialogowe w którym wpisze się nick
     */
    public void EnterPlayerName(){
        // Every move runs the game-over check, so without this guard each later move could stack
        // another dialog.
        if (dialogDisp == true) {
            dialogDisp = false;

            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            final EditText edittext = new EditText(this);
            edittext.setSingleLine();
            // The filter caps input at 12 characters. The check on SAVE enforces the minimum of 3.
            edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
            alert.setTitle("Enter Nickname");
            alert.setMessage("Enter the player's name");
            alert.setCancelable(false);
            alert.setView(edittext);

            alert.setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Reset before the retry below, otherwise the guard would block the reopened
                    // dialog.
                    dialogDisp = true;
                    String player_name = edittext.getText().toString();
                    if (player_name.length() >= 3 && player_name.length() <= 12) {
                        addToScoreList(gameScore, edittext.getText().toString());
                    } else {
                        EnterPlayerName();
                        Toast.makeText(MainActivity.this, "The nickname must be between 3 and 12 characters long", Toast.LENGTH_LONG).show();
                    }
                }
            });

            alert.setNegativeButton("CLOSE",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialogDisp = true;
                            dialog.cancel();
                        }
                    });
            alert.show();
        }
    }

    /**
     * Metoda dodająca gracza i po dodaniu przejdźmy do zestawenia graczy
     *
     * @param score any ranking score
     * @param playerName player name
     */
    private void addToScoreList(int score, String playerName) {
        // The level is appended to the name, so "Ann" at level 4 becomes "Ann [lvl: 4]". Names
        // containing "├" or "█" would not split back into the same record.
        String player = playerName + " [lvl: " + gameLvl + "]";
        // The list is appended unsorted. Ordering happens only when ScoreActivity displays it.
        scores.add(score + "\u2588" + player);

        String records = "";
        for (int i = 0; i < scores.size(); i++) {
            records += scores.get(i) + "\u251c"; // pakowanie rekordów z separatorem
        }

        // The list is never empty here because a record was just added, so there is always a
        // trailing separator to drop.
        records = records.substring(0, records.length() - 1); // usuwa końcowy separator
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("Records", records);
        Log.e("catch", "newScores: " + records);
        editor.commit();
        editor.apply();

        // Passes null because the view argument is unused. It exists so the method can also serve
        // as a layout click handler.
        displayScoreList(null);
    }

    /**
     * Metoda wyświetlająca liste zwycięzców
     *
     * @param v widok wywołujący
     */
    public void displayScoreList(View v) {

        Intent launchScoreWindow = new Intent(MainActivity.this, ScoreActivity.class);
        startActivity(launchScoreWindow);
        // MainActivity is closed, and a new game starts from ScoreActivity.newGame.
        finish();
    }
    /************************************/
    //      TABLICA WYNIKÓW STOP        //
    /***********************************/
}
