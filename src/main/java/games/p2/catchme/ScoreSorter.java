/*
 * Collections.sort orders the list it was given in place with one of ScoreModel's comparators, and
 * the same list object is then returned.
 */
package games.p2.catchme;

import java.util.ArrayList;
import java.util.Collections;

public class ScoreSorter {
    ArrayList<ScoreModel> scoreModel = new ArrayList<ScoreModel>();

    public ScoreSorter(ArrayList<ScoreModel> scoreModel) {
        this.scoreModel = scoreModel;
    }
    public ArrayList<ScoreModel> getSortedJobCandidateByAge(){
        Collections.sort(scoreModel, ScoreModel.ageComparator);
        return scoreModel;
    }

    public ArrayList<ScoreModel> getSortedJobCandidateByName(){
        Collections.sort(scoreModel, ScoreModel.nameComparator);
        return scoreModel;
    }
}
