/*
 * Lets the player unlock ferry ports by visiting them and pay 150 gold to sail between unlocked
 * ones. getPorts rebuilds the fixed list of four ports, with translated names and map paths, on
 * every call. Talking to a ferryman on a port map sets a flag named ferryman_ plus that map path,
 * the same key the travel menu checks, so a port is offered only after its ferryman has been
 * spoken to. The travel menu encodes the destination in the action id as travel_ plus the map
 * path; the last branch of onChoice matches that id back against the list before charging and
 * travelling.
 */
package game.dialogue2;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import app.text.Strings;
import com.badlogic.gdx.utils.Array;
import world.Creature;

public class FerrymanDialogue extends Controller {

    /**
     * Pairs a display name with the map path that serves both as the unlock flag suffix and the
     * travel action id suffix.
     */
    private class PortEntry {

        public String name;
        public String mapPath;

        public PortEntry(String name, String mapPath) {
            this.name = name;
            this.mapPath = mapPath;
        }
    }

    private Array<PortEntry> getPorts() {
        Array<PortEntry> ports = new Array<>();
        ports.add(new PortEntry(
            Strings.translate("Aer Yvernesse"),
            "episodes/ep2/levels/aer_yvernesse/southwest/southwest.tmx"
        ));
        ports.add(new PortEntry(
            Strings.translate("Port Arleon"),
            "episodes/ep2/levels/port_arleon/port_arleon.tmx"
        ));
        ports.add(new PortEntry(
            Strings.translate("Port Calamari"),
            "episodes/ep2/levels/port_calamari/port_calamari.tmx"
        ));
        ports.add(new PortEntry(
            Strings.translate("Sombre Vale"),
            "episodes/ep2/levels/sombre_vale/sombre_vale.tmx"
        ));
        return ports;
    }

    @Override
    protected boolean startConversation(Creature npc) {

        boolean foundNewPort = false;

        // At most one entry matches, because the four map paths differ; on a map that is not in
        // the list, nothing is unlocked.
        for (PortEntry portEntry : getPorts()) {
            if (gameContext.getCurrentMapPath().equals(portEntry.mapPath)) {
                String flag = "ferryman_" + portEntry.mapPath;
                if (!flags.getFlag(flag)) {
                    flags.setFlag(flag, true);
                    foundNewPort = true;
                }
            }
        }

        String message = "";
        // The unlock note is prepended only on the first visit, since the flag is already set on
        // later ones.
        if (foundNewPort) message += "(" + Strings.translate("New ferryman found!") + ")\n\n";
        message += Strings.format(
                "Welcome friend! I'm ferryman %s, and with my colleagues we offer travel service around the Isle of Yvernesse!",
                npc.getName()
        );

        TalkDialog dialog = new TalkDialog(npc, message, turnManager);
        DialogScreen.push(dialog);
        dialog.addOption("How does this work?", this, "how");
        dialog.addOption("I would like to go somewhere...", this, "travel");
        dialog.addOption("I have to go", null, null);

        return true;
    }

    @Override
    protected void onChoice(Creature npc, String actionId) {

        if ("how".equals(actionId)) {
            TalkDialog dialog = new TalkDialog(npc,
                    "I can take you to any of the ports on this isle as long as you have visited it beforehand. " +
                    "These shores are riddled with pirates and I need to know that I can trust you, which means you need to be vouched for at your port of destination.",
                    turnManager
            );
            DialogScreen.push(dialog);
            dialog.addOption("I would like to go somewhere...", this, "travel");
            dialog.addOption("I'm not interested to travel right now.", null, null);
        }

        else if ("travel".equals(actionId)) {

            TalkDialog dialog = new TalkDialog(npc,
                    "A boat ride costs 150 gold. Where would you like to go?",
                    turnManager
            );
            DialogScreen.push(dialog);

            // Gold is checked only when the menu is built; the charge happens later in the travel_
            // branch.
            if (player.getGold() >= 150) {

                for (PortEntry portEntry : getPorts()) {

                    // Can't travel to the port where the player currently is at.
                    if (gameContext.getCurrentMapPath().equals(portEntry.mapPath)) continue;

                    // Example: after speaking to ferrymen at Port Arleon and Sombre Vale, a player
                    // standing at Port Arleon is offered only Sombre Vale and the never-mind
                    // option.
                    String flag = "ferryman_" + portEntry.mapPath;
                    if (flags.getFlag(flag)) {
                        dialog.addOption(portEntry.name, this, "travel_" + portEntry.mapPath);
                    }
                }

                dialog.addOption("Actually, never mind...", null, null);
            }
            else {
                dialog.addOption("I don't have enough money.", null, null);
            }

        }

        else if (actionId.startsWith("travel_")) {

            // The plain travel id has no underscore, so it never reaches this branch. The loop
            // compares the full id to each port, so an id matching no port changes nothing and
            // takes no gold.
            for (PortEntry portEntry : getPorts()) {

                if (actionId.equals("travel_" + portEntry.mapPath)) {

                    // 150 gold is taken by adding a negative amount, with null in place of a gold
                    // item, right before the map change.
                    player.addGold(-150, null);
                    gameContext.travelTo(portEntry.mapPath, "ferryman");
                }
            }
        }
    }
}
