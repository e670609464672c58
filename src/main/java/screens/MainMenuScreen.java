/*
 * Scripted walk through the main menu. The constructor queues steps with addStep, tapping menu
 * widgets by name and following each tap with a ClassCheckStep that names the screen class
 * expected next. Each branch returns to the main menu class before the next branch starts, so the
 * branches depend on this order.
 */
package screens;

import app.screens2.CreditsScreen;
import app.screens2.ThirdPartiesScreen;
import app.screens2.HighScoresScreen;
import app.screens2.InstructionsScreen;
import app.screens2.SaveSelectScreen;
import app.screens2.SettingsScreen;
import app.script.steps.ClassCheckStep;
import app.script.steps.TapWidgetStep;
import app.script.steps.TouchDownStep;
import ui.script.StepRunner;

/**
 * This class takes the simple name MainMenuScreen, so the game's main menu screen is referenced
 * fully qualified.
 */
public class MainMenuScreen extends StepRunner {
    public MainMenuScreen() {
        // Make sure we're starting in the correct spot
        addStep(new ClassCheckStep(app.screens2.MainMenuScreen.class));

        // Check more info
        addStep(new TapWidgetStep("more_info_button"));
        // more_info_button is expected to leave the main menu class showing.
        addStep(new ClassCheckStep(app.screens2.MainMenuScreen.class));

        // Check play button
        addStep(new TapWidgetStep("play_button"));
        addStep(new ClassCheckStep(SaveSelectScreen.class));
        addStep(new TapWidgetStep("back_button"));
        addStep(new ClassCheckStep(app.screens2.MainMenuScreen.class));

        // Check high score button
        addStep(new TapWidgetStep("hiscores_button"));
        addStep(new ClassCheckStep(HighScoresScreen.class));
        addStep(new TapWidgetStep("back_button"));
        addStep(new ClassCheckStep(app.screens2.MainMenuScreen.class));

        // Check credits button
        addStep(new TapWidgetStep("credits_button"));
        addStep(new ClassCheckStep(CreditsScreen.class));
        // On CreditsScreen, thanks_button leads to ThirdPartiesScreen, and two back taps then
        // unwind to CreditsScreen and MainMenuScreen.
        addStep(new TapWidgetStep("thanks_button"));
        addStep(new ClassCheckStep(ThirdPartiesScreen.class));
        addStep(new TapWidgetStep("back_button"));
        addStep(new ClassCheckStep(CreditsScreen.class));
        addStep(new TapWidgetStep("back_button"));
        addStep(new ClassCheckStep(app.screens2.MainMenuScreen.class));

        // Check help button
        addStep(new TapWidgetStep("help_button"));
        addStep(new ClassCheckStep(InstructionsScreen.class));

        // Click through some menu pages
        for(int i = 0; i < 6; i++)
            addStep(new TouchDownStep(0, 0, 0, 0));

        // There is no back tap here: after the six TouchDownStep entries, the check expects the
        // main menu class directly.
        addStep(new ClassCheckStep(app.screens2.MainMenuScreen.class));

        // Check settings
        addStep(new TapWidgetStep("settings_button"));
        addStep(new ClassCheckStep(SettingsScreen.class));
        addStep(new TapWidgetStep("back_button"));
        addStep(new ClassCheckStep(app.screens2.MainMenuScreen.class));
    }
}
