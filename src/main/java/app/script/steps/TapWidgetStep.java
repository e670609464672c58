/*
 * Taps the named widget on the current screen's stage in one frame through the runner's tapWidget,
 * which throws if no widget has that name.
 */
package app.script.steps;

import com.badlogic.gdx.Screen;

import app.frame.BaseScreen;

import app.game.Level;

import ui.Stage;
import ui.script.Step;
import ui.script.StepRunner;

public class TapWidgetStep implements Step {
    private final String widgetName;

    public TapWidgetStep(String widgetName) {
        this.widgetName = widgetName;
    }

    @Override
    public boolean advance(Level context, StepRunner parent) {
        Screen activeScreen = context.getScreens().getCurrent();
        parent.checkNotNull(activeScreen);
        // The stage is read from BaseScreen, so any other kind of screen fails this check.
        parent.checkInstance(activeScreen, BaseScreen.class);
        Stage stage = ((BaseScreen)activeScreen).getStage();
        parent.checkNotNull(stage);
        parent.tapWidget(stage, this.widgetName);
        return false;
    }
}
