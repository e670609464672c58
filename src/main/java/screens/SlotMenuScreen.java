/*
 * Scripted check of save-slot handling. It starts a game in slot0 with episode 1, quits to the
 * menu, reopens slot0, then abandons and confirms. A ClassCheckStep verifies each stage.
 */
package screens;

import app.screens2.EpisodeSelectScreen;
import app.screens2.GameScreen;
import app.screens2.MainMenuScreen;
import app.screens2.SaveSelectScreen;
import app.script.steps.ClassCheckStep;
import app.script.steps.TapWidgetStep;
import app.script.steps.TouchPointStep;
import app.script.steps.WaitForClassStep;
import ui.script.StepRunner;

public class SlotMenuScreen extends StepRunner {
    public SlotMenuScreen() {
        addStep(new ClassCheckStep(MainMenuScreen.class));
        addStep(new TapWidgetStep("play_button"));
        addStep(new ClassCheckStep(SaveSelectScreen.class));
        addStep(new TapWidgetStep("slot0_button"));
        addStep(new ClassCheckStep(EpisodeSelectScreen.class));
        addStep(new TapWidgetStep("ep1_button"));
        addStep(new WaitForClassStep(GameScreen.class, 240));
        addStep(new ClassCheckStep(GameScreen.class));

        // Click around for a bit
        for(int i = 0; i < 4; i++)
            addStep(new TouchPointStep(0, 0));

        // Check menu back out
        addStep(new TapWidgetStep("menu_button"));
        // Unlike abandon_game_button later on, quit_button is followed by no confirm tap.
        addStep(new TapWidgetStep("quit_button"));
        addStep(new ClassCheckStep(MainMenuScreen.class));

        // Check game load
        addStep(new TapWidgetStep("play_button"));
        addStep(new ClassCheckStep(SaveSelectScreen.class));
        // On this second visit there is no EpisodeSelectScreen check: tapping slot0 is expected to
        // lead straight to GameScreen.
        addStep(new TapWidgetStep("slot0_button"));
        addStep(new WaitForClassStep(GameScreen.class, 240));
        addStep(new ClassCheckStep(GameScreen.class));

        // Delete the game
        addStep(new TapWidgetStep("menu_button"));
        addStep(new TapWidgetStep("abandon_game_button"));
        addStep(new TapWidgetStep("confirm_button"));
        // Ends on MainMenuScreen, the same screen the first step checks for.
        addStep(new ClassCheckStep(MainMenuScreen.class));
    }
}
