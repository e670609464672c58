/*
 * Collects title and description pairs, then turns one of them into a talk dialog for the given
 * creature and turn manager. Entries accumulate across builds and are never removed, so repeated
 * builds draw from the same growing pool.
 */
package app.dialog.choice;

import app.dialog.TalkDialog;
import com.badlogic.gdx.utils.Array;
import world.Creature;
import world.TurnManager;

public class PendingBuilder {

    private class Command {
        public final String title;
        public final String description;

        public Command(String title, String description) {
            this.title = title;
            this.description = description;
        }
    }

    private final Creature store;
    private final TurnManager owner;
    private final Array<Command> entries;

    public PendingBuilder(Creature store, TurnManager owner) {
        this.store = store;
        this.owner = owner;
        this.entries = new Array<Command>();
    }

    public void add(String title, String description) {
        entries.add(new Command(title, description));
    }

    /**
     * At least one add must come before this, since the chosen command's fields are read directly;
     * its description is added to the dialog as an option.
     */
    public TalkDialog build() {
        // Each build picks one of the added commands at random.
        final Command command = entries.random();
        final TalkDialog dialog = new TalkDialog(store, command.title, owner);
        dialog.addOption(command.description, null, null);
        return dialog;
    }
}
