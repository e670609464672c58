package screens;

import app.game.GameUtils;
import app.game.Level;
import app.screens2.EpisodeSelectScreen;
import app.screens2.GameScreen;
import app.screens2.MainMenuScreen;
import app.screens2.SaveSelectScreen;
import app.script.steps.ClassCheckStep;
import app.script.steps.ClearKeyStep;
import app.script.steps.SetParamStep;
import app.script.steps.TapWidgetStep;
import app.script.steps.TouchPointStep;
import app.script.steps.WaitForClassStep;
import ui.script.StepRunner;
import com.badlogic.gdx.utils.Array;

import java.io.BufferedReader;
import java.io.IOException;

/*

A test script that jumps the game between all maps in the asset list
that have a portal.

 */
public class MapListScreen extends StepRunner {
    /**
     * Maps are listed while the script is built. An unreadable asset list therefore fails
     * construction rather than a later step.
     */
    public MapListScreen(Level level) {
        Array<MapInfo> infos = new Array<MapInfo>();
        loadMaps(level, infos);

        // Click the play button
        addStep(new ClassCheckStep(MainMenuScreen.class));
        addStep(new TapWidgetStep("play_button"));
        addStep(new ClassCheckStep(SaveSelectScreen.class));

        // Click the first slot
        addStep(new TapWidgetStep("slot0_button"));
        addStep(new ClassCheckStep(EpisodeSelectScreen.class));

        // Choose episode 1
        addStep(new TapWidgetStep("ep1_button"));
        // Waits up to 20*60 = 1200 for the game screen.
        addStep(new WaitForClassStep(GameScreen.class, 20*60));

        // Make sure the game screen is showing
        addStep(new ClassCheckStep(GameScreen.class));

        // Touch the screen a few times
        for(int i = 0; i < 4; i++)
            addStep(new TouchPointStep(0, 0));

        // Now cycle through the game maps
        String lastKey = null;
        for(MapInfo info : infos) {
            // Switch to the map
            addStep(new SetParamStep(info.path, info.label));

            // Wait to arrive
            addStep(new WaitForClassStep(GameScreen.class, 20*60));

            // Keys are cleared one map late, so the previous key stays until the next map has
            // arrived. The last map's key is never cleared in this loop.
            if(lastKey != null)
                addStep(new ClearKeyStep(lastKey));

            // Store this key so we can delete it later
            lastKey = info.path;
        }

        // Now, quit the game
        addStep(new ClassCheckStep(GameScreen.class));
        addStep(new TapWidgetStep("menu_button"));
        addStep(new TapWidgetStep("abandon_game_button"));
        addStep(new TapWidgetStep("confirm_button"));
        addStep(new ClassCheckStep(MainMenuScreen.class));
    }

    /**
     * Keeps asset lines ending in .tmx, matched case-insensitively, that have at least one portal.
     * All other lines are skipped.
     */
    private void loadMaps(Level level, Array<MapInfo> infos) {
        // Get the list of assets
        try (BufferedReader reader = new BufferedReader(com.badlogic.gdx.Gdx.files.internal("assets.txt").reader())) {

            // Add every map in the asset list
            String line;
            while((line = reader.readLine()) != null) {
                // Ignore any non-map files
                if(!line.toLowerCase().endsWith(".tmx"))
                    continue;

                Array<String> ids = GameUtils.getPortalNames(level, line);

                // If the map has a portal, add it to the list
                if(ids.notEmpty())
                    infos.add(new MapInfo(line, ids.first()));
            }
        } catch (IOException e) {
            // Any read failure is rethrown unchecked, which stops script construction.
            throw new RuntimeException("Unable to list asset files!");
        }
    }

    /**
     * Asset path of a map plus the first portal name found in it.
     */
    private class MapInfo {
        String path, label;

        MapInfo(String path, String label) {
            this.path = path;
            this.label = label;
        }
    }
}
