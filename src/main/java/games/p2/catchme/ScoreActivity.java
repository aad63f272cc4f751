/*
 * Builds the high-score screen from the "Records" preference string. Entries are split on one
 * separator, and each entry is split into a score and a name. These are wrapped in ScoreModel
 * objects, ordered with ScoreSorter's age comparator, and drawn as numbered rows into two parallel
 * column layouts. newGame and closeActivity both finish this activity; only newGame starts
 * MainActivity first.
 */
package games.p2.catchme;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ScoreActivity extends AppCompatActivity {

    List<String> scores = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);

        LinearLayout hightNames = findViewById(R.id.hightNames);
        LinearLayout playerScores = findViewById(R.id.playerScores);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        String records = pref.getString("Records", "");
        Log.e("catch", "name: " + records);

        // A missing or empty preference leaves the list empty, so no rows are drawn.
        if (!records.equalsIgnoreCase("")) {
            String[] unPack = records.split("\u251c");
            for (int i = 0; i < unPack.length; i++)
                scores.add(unPack[i]);
        }

        ArrayList<ScoreModel> scoreModelList = new ArrayList<>();

        for (int i = 0; i < scores.size(); i++) {
            // Each entry holds a score, a separator and a name: "57", separator, "Jerry [lvl: 18]"
            // gives name "Jerry [lvl: 18]" and score 57. The second field is always "Male".
            scoreModelList.add(new ScoreModel(scores.get(i).split("\u2588")[1], "Male", Integer.parseInt(scores.get(i).split("\u2588")[0])));
        }

        ArrayList<ScoreModel> sortedScoreModel = new ScoreSorter(scoreModelList).getSortedJobCandidateByAge();
        int index = 0;
        for (ScoreModel scoreModel : sortedScoreModel) {

            TextView tv_hightNames = new TextView(ScoreActivity.this);
            tv_hightNames.setTextSize(20);
            tv_hightNames.setTextColor(Color.parseColor("#3b1709"));
            tv_hightNames.setTypeface(null, Typeface.BOLD);
            // The rank number is the position after sorting, starting at 1.
            tv_hightNames.setText((index + 1) + ". " + scoreModel.getName());
            hightNames.addView(tv_hightNames);

            TextView tv_playerScores = new TextView(ScoreActivity.this);
            tv_playerScores.setTextSize(20);
            tv_playerScores.setTextColor(Color.parseColor("#3b1709"));
            tv_playerScores.setTypeface(null, Typeface.BOLD);
            tv_playerScores.setText(scoreModel.getAge() + "");
            playerScores.addView(tv_playerScores);

            // The check runs after both views are added, so index 19 still gets its row before the
            // break, which caps the table at 20 rows.
            if (index > 18)
                break;
            index++;
        }
    }//end on created

    public void newGame(View view) {
        Intent launchNewGame = new Intent(ScoreActivity.this, MainActivity.class);
        startActivity(launchNewGame);
        finish();
    }

    public void closeActivity(View view) {
        finish();
    }
}
