/*
 * Solves the desert map from its entry five times and checks each result. Each grid must be 5x5
 * with every cell filled by a distinct piece, corners that agree between neighbours and a rock
 * outer border. Every mandatory piece must be placed, and distances must never be negative, with
 * the entry at 0. Corner and mandatory values come from the properties block of each piece's TMX
 * file, read with libGDX's XmlReader.
 */
package game.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.content.DesertMapSetup;
import app.game.WorldGrid;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.XmlReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import world.TestWorld;

@ExtendWith(TestWorld.Headless.class)
class PuzzleSolverTest {
    private static final String ENTRY = "episodes/ep1/desert/entry.tmx";

    @BeforeAll
    static void start() {
        // register runs once for the class, before any solve.
        DesertMapSetup.register();
    }

    /** The map properties of a piece. */
    private static Map<String, String> properties(String file) {
        XmlReader.Element root = new XmlReader().parse(Gdx.files.internal(file));
        Map<String, String> result = new HashMap<>();
        // Each property element contributes its name and value; a repeated name keeps the last
        // value.
        for (XmlReader.Element property : root.getChildByName("properties").getChildrenByName("property"))
            result.put(property.getAttribute("name"), property.getAttribute("value"));
        return result;
    }

    /** The 35 pieces DesertMapSetup.register() names. */
    private static String[] pieces() {
        // Four corner directions times 3, four edges times 3, four inner corners and seven named
        // pieces give 12 + 12 + 4 + 7 = 35, filling the array exactly.
        String[] names = new String[35];
        int i = 0;
        for (String d : new String[] {"ne", "se", "nw", "sw"})
            for (int n = 0; n < 3; n++)
                names[i++] = "corner_" + d + "_" + n;
        for (String d : new String[] {"n", "e", "s", "w"})
            for (int n = 0; n < 3; n++)
                names[i++] = "edge_" + d + "_" + n;
        for (String d : new String[] {"ne", "se", "nw", "sw"})
            names[i++] = "innercorner_" + d + "_0";
        for (String name : new String[] {"diagonalcorners_ne_sw_0", "diagonalcorners_nw_se_0", "entry",
                "destroyed_camp", "diagonal_blocker", "harbor_community", "dried_sea"})
            names[i++] = name;
        // The index is reused to prefix every name with the desert folder and add the .tmx suffix.
        for (i = 0; i < names.length; i++)
            names[i] = "episodes/ep1/desert/" + names[i] + ".tmx";
        return names;
    }

    @Test
    void desertSolvePlacesEveryMandatoryPieceWithMatchingCorners() {
        for (int run = 0; run < 5; run++) {
            WorldGrid grid = PuzzleSolver.getInstance().solve(ENTRY);
            assertEquals(5, grid.width);
            assertEquals(5, grid.height);

            // Corners of each cell, [0] top-right, [1] bottom-right, [2] bottom-left, [3] top-left.
            String[][] corners = new String[25][];
            HashSet<String> used = new HashSet<>();
            for (int i = 0; i < 25; i++) {
                assertNotNull(grid.levels[i], "cell " + i + " is empty");
                assertTrue(used.add(grid.levels[i]), grid.levels[i] + " is placed twice");
                // Split on commas into the four corner terrains of that cell.
                corners[i] = properties(grid.levels[i]).get("corners").split(",");
            }
            for (int y = 0; y < 5; y++)
                for (int x = 0; x < 5; x++) {
                    // Cells are stored row by row, so (x, y) is x + y * 5; for (1,0) the east
                    // neighbour is 2 and the south neighbour is 6.
                    String[] c = corners[x + y * 5];
                    if (x < 4) {
                        String[] east = corners[x + 1 + y * 5];
                        // Neighbours across a vertical edge share two corners: this cell's
                        // top-right and bottom-right must equal the east cell's top-left and
                        // bottom-left.
                        assertEquals(c[0], east[3]);
                        assertEquals(c[1], east[2]);
                    }
                    if (y < 4) {
                        String[] south = corners[x + (y + 1) * 5];
                        // Across a horizontal edge, this cell's bottom-left and bottom-right must
                        // equal the south cell's top-left and top-right.
                        assertEquals(c[2], south[3]);
                        assertEquals(c[1], south[0]);
                    }
                    // The rock border of DesertMapSetup.
                    if (y == 0) { assertEquals("rock", c[3]); assertEquals("rock", c[0]); }
                    if (y == 4) { assertEquals("rock", c[2]); assertEquals("rock", c[1]); }
                    if (x == 0) { assertEquals("rock", c[3]); assertEquals("rock", c[2]); }
                    if (x == 4) { assertEquals("rock", c[0]); assertEquals("rock", c[1]); }
                }

            int mandatory = 0;
            for (String name : pieces()) {
                if ("true".equals(properties(name).get("mandatory"))) {
                    mandatory++;
                    assertTrue(used.contains(name), name + " is mandatory but not placed");
                }
            }
            // At least one mandatory piece must exist, or the placement check above would pass
            // with nothing to check.
            assertTrue(mandatory > 0);

            assertNotNull(grid.distances);
            for (int i = 0; i < 25; i++)
                assertTrue(grid.distances[i] >= 0);
            assertEquals(0, grid.getDistance(ENTRY));
        }
    }
}
