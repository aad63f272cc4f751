/*
 * Holds one score-table entry and two shared comparators over it: ageComparator orders entries by
 * the int kept in age, largest first, and nameComparator orders them by name with case ignored.
 */
package games.p2.catchme;

import java.util.Comparator;

/**
 * One row of the score table: the name shown, a gender, and the score, which is kept under the
 * name age.
 */
public class ScoreModel {
    private String name;
    private String gender;
    private int age;

    public ScoreModel(String name, String gender, int age) {
        this.name = name;
        this.gender = gender;
        this.age = age;
    }

    public String getName() {
        return name;
    }

    public int getAge() {
        return age;
    }

    // Highest score first.
    public static Comparator<ScoreModel> ageComparator = new Comparator<ScoreModel>() {
        public int compare(ScoreModel first, ScoreModel second) {
            // Passing second before first reverses the natural order, so scores 3 and 7 sort as 7,
            // 3.
            return Integer.compare(second.getAge(), first.getAge());
        }
    };

    // By name, A to Z.
    public static Comparator<ScoreModel> nameComparator = new Comparator<ScoreModel>() {
        public int compare(ScoreModel first, ScoreModel second) {
            // Case is ignored, so "bob" falls between "Ann" and "Zed"; a null name throws
            // NullPointerException here.
            return first.getName().compareToIgnoreCase(second.getName());
        }
    };
}
