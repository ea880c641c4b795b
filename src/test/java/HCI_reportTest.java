/*
 * Tests the tile game by driving it on the JavaFX thread. The toolkit starts once, and each test
 * builds a fresh game and stage through start. A test then overwrites the game's public map and
 * treasure fields, fires buttons through onFx, and checks the map, the tile images and the message
 * label.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HCI_reportTest {
    HCI_report game;
    Stage stage;

    @BeforeAll
    static void startToolkit() {
        // The toolkit may be started only once per JVM, so this call sits in a static BeforeAll
        // method rather than in the per-test setup.
        Platform.startup(() -> { });
    }

    // Starts a new game on the FX thread, as launch() does for main.
    @BeforeEach
    void startGame() throws Exception {
        onFx(() -> {
            game = new HCI_report();
            stage = new Stage();
            game.start(stage);
            return null;
        });
    }

    /**
     * Blocks the test thread until the work has run on the FX thread; get rethrows any exception
     * from the work, wrapped in an ExecutionException, so a failure there fails the test, and it
     * throws a TimeoutException after ten seconds.
     */
    static void onFx(Callable<Object> work) throws Exception {
        FutureTask<Object> task = new FutureTask<>(work);
        Platform.runLater(task);
        task.get(10, TimeUnit.SECONDS);
    }

    void click(int x, int y) throws Exception {
        onFx(() -> {
            // fire runs the button's action handler just as a mouse click would.
            game.btn[x][y].fire();
            return null;
        });
    }

    // A known board: every cell the given colour, the treasure in the bottom-left corner.
    void board(int colour) {
        for (int[] column : game.map) {
            Arrays.fill(column, colour);
        }
        game.TreX = 0;
        game.TreY = 12;
    }

    int[][] copyOfMap() {
        // Clones each column so that later clicks mutating the game's inner arrays cannot change
        // the saved copy.
        return Arrays.stream(game.map).map(int[]::clone).toArray(int[][]::new);
    }

    String image(int x, int y) {
        // Tests compare only the end of the image URL, since the start depends on where the
        // resources are loaded from.
        return ((ImageView) game.btn[x][y].getGraphic()).getImage().getUrl();
    }

    @Test
    void startShowsTheGridWithTheTreasureHiddenAndNoClicks() {
        assertEquals("カラータイル風宝探し", stage.getTitle());
        GridPane grid = (GridPane) game.btn[0][0].getParent();
        // One button per cell: 20 columns by 13 rows gives 260 children, matching map indexed as
        // map[x][y].
        assertEquals(20 * 13, grid.getChildren().size());
        assertEquals(20, game.map.length);
        assertEquals(13, game.map[0].length);
        for (int[] column : game.map) {
            for (int tile : column) {
                assertTrue(tile >= 0 && tile <= 8);
            }
        }
        int treasureTile = game.map[game.TreX][game.TreY];
        // The treasure always lies under a coloured tile (1 to 8), never a white one (0).
        assertTrue(treasureTile >= 1 && treasureTile <= 8);
        assertEquals("現在のクリック数：0回", game.msg.getText());
    }

    @Test
    void clickingAWhiteTileClearsTheMatchingNearestTiles() throws Exception {
        board(8);
        game.map[5][5] = 0;
        game.map[5][4] = 0; // the scan up passes this white tile
        game.map[5][3] = 1; // nearest up: red
        game.map[5][2] = 1; // a farther red tile, not cleared
        game.map[6][5] = 1; // nearest right: red
        // From (5,5) the four nearest colours are red up, red right, 2 left and 3 down, so only
        // the two reds match and clear.
        game.map[4][5] = 2;
        game.map[5][6] = 3;
        click(5, 5);
        assertEquals(0, game.map[5][3]);
        assertEquals(0, game.map[6][5]);
        assertTrue(image(6, 5).endsWith("WHITE_Tile.png"));
        assertEquals(2, game.map[4][5]);
        assertEquals(3, game.map[5][6]);
        assertEquals(1, game.map[5][2]);
        assertEquals("現在のクリック数：1回", game.msg.getText());
    }

    @Test
    void clickingAColouredTileChangesNothing() throws Exception {
        int[][] before = copyOfMap();
        // The treasure tile is coloured, so clicking it is ignored and the click count stays at
        // zero.
        click(game.TreX, game.TreY);
        assertArrayEquals(before, game.map);
        assertEquals("現在のクリック数：0回", game.msg.getText());
    }

    @Test
    void clearingTheTreasureTileWinsAndStopsTheBoard() throws Exception {
        board(8);
        game.TreX = 10;
        game.TreY = 5;
        game.map[10][5] = 4;
        // Up (10,5) and down (10,7) are both 4, so the treasure tile clears and the game is won on
        // the first click.
        game.map[10][6] = 0;
        game.map[10][7] = 4;
        click(10, 6);
        assertTrue(image(10, 5).endsWith("Treasure.png"));
        assertEquals("クリア！！ クリック数は1回でした", game.msg.getText());
        assertEquals(Color.RED, game.msg.getTextFill());

        int[][] after = copyOfMap();
        click(10, 6); // white before the win
        assertArrayEquals(after, game.map);
        assertEquals("クリア！！ クリック数は1回でした", game.msg.getText());
    }

    @Test
    void clearingRules() throws Exception {
        board(8);
        // Three matching neighbours (up, down, left) all clear; the odd one (right) stays.
        game.map[10][5] = 0;
        game.map[11][5] = 1;
        click(10, 5);
        assertEquals(0, game.map[10][4]);
        assertEquals(0, game.map[10][6]);
        assertEquals(0, game.map[9][5]);
        assertEquals(1, game.map[11][5]);

        // On the right edge the scan right reads no colour, not the red that the last click saw
        // there, so the red tile above stays.
        game.map[19][5] = 0;
        // Here up is 1, down 2 and left 3, all different, so no colour pairs up and nothing
        // clears.
        game.map[19][4] = 1;
        game.map[19][6] = 2;
        game.map[18][5] = 3;
        click(19, 5);
        assertEquals(1, game.map[19][4]);
        assertEquals(2, game.map[19][6]);
        assertEquals(3, game.map[18][5]);
    }
}
