/*
 * Loads the game page from src/main/assets in HtmlUnit and plays it only through lokacja key
 * codes, then reads the score, level, moves and status elements and the isGameOver field. Each
 * test gets a fresh page from load, and the client is closed afterwards. Tests set the runner's
 * position before each move so that the outcome does not depend on where it wandered.
 */
package games.p2.catchme;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlPage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Plays src/main/assets/index.html only through lokacja, reading what MainActivity reads. */
public class GamePageTest {
    private final WebClient client = new WebClient();
    private HtmlPage page;

    @Before
    public void load() throws Exception {
        page = client.getPage(new File("src/main/assets/index.html").toURI().toURL());
    }

    @After
    public void close() {
        client.close();
    }

    private String js(String script) {
        // String.valueOf turns numbers and booleans into text, so results compare as strings.
        return String.valueOf(page.executeJavaScript(script).getJavaScriptResult());
    }

    private String html(String id) {
        return page.getElementById(id).getTextContent();
    }

    private String over() {
        return js("document.getElementById('isGameOver').value");
    }

    @Test
    public void startsAndMovesThePlayerWithinTheBoard() {
        assertEquals("0", html("score"));
        assertEquals("1", html("level"));
        assertEquals("0", over());
        // Left then up leaves the player at 0,0, and it stays there, on the board.
        js("runner = {x: 9, y: 9}; lokacja(37); lokacja(38)");
        assertEquals("0,0", js("player.x + ',' + player.y"));
        js("lokacja(39); lokacja(40)");
        assertEquals("1,1", js("player.x + ',' + player.y"));
        // Four moves took moves from 20 down to 16, one per key.
        assertEquals("16", html("moves"));
    }

    @Test
    public void boomCatchesOnlyARunnerNextToThePlayer() {
        js("runner = {x: 5, y: 5}; lokacja(32)");
        assertEquals("0", html("score"));
        // A missed boom leaves the runner at distance 1 (|dx|+|dy|) from 5,5 and still costs a
        // move.
        assertEquals("1", js("'' + (Math.abs(runner.x - 5) + Math.abs(runner.y - 5))"));
        assertEquals("19", html("moves"));

        js("runner = {x: 1, y: 1}; lokacja(32)");
        // Catching the runner raises score by 19, moves level to 2 and sets moves back to 20.
        assertEquals("19", html("score"));
        assertEquals("2", html("level"));
        assertEquals("20", html("moves"));
        assertEquals("false", js("runner.x == 0 && runner.y == 0"));
    }

    @Test
    public void runningOutOfMovesEndsTheGame() {
        // With the runner held far away, the game stays running for all 20 moves; isGameOver turns
        // to "1" only after the last one.
        for (int i = 0; i < 20; i++) {
            assertEquals("0", over());
            js("runner = {x: 9, y: 9}; lokacja(39)");
        }
        assertEquals("1", over());
        assertEquals("Game over", html("status"));
        js("lokacja(40)");
        assertEquals("0", html("moves"));
        // The extra down press leaves the player at 9,0, where the twenty right presses stopped it
        // at the board's edge, and moves stays at 0.
        assertEquals("9,0", js("player.x + ',' + player.y"));
    }
}
