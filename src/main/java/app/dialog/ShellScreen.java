/*
 * A debug console dialog drawn over the game view. handleInput echoes each submitted line into a
 * scrolling log and passes it to execute, which splits it on spaces and picks a command by its
 * first word; commands change the player, level, flags, recording or zoom through the session's
 * SaveSlot. Completion runs the typed text through a tree of Completer objects built in
 * buildCommands, each taking one word and handing the rest to the next. Printed lines, the item
 * cache and the map list are static, so they are shared by every shell instance and outlive it.
 * appendMessage writes into widgets that buildRoot creates, so buildRoot must run before anything
 * is printed.
 */
package app.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

import abilities.Buff;
import app.frame.FrameCapture;
import app.game.GameOptions;
import app.game.GameUtils;
import app.game.MapRenderer;
import app.game.SaveSlot;
import app.screens2.GameScreen;
import app.text.StringUtils;
import app.text.Strings;
import game.world.CreatureDefinition;
import game.world.Item;
import geom.Point;
import ui.Filter;
import ui.InputEvent;
import ui.InsetWidget;
import ui.LinearGroup;
import ui.ScrollPane;
import ui.TextField;
import ui.TextLabel;
import ui.Widget;
import world.Creature;
import world.FloatingText;
import world.ItemStack;
import world.Level;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Comparator;
import java.util.Iterator;

public class ShellScreen extends DialogScreen {
    // Map asset paths mapped to their portal names; a value stays null until the portals are loaded.
    private static ObjectMap<String, Array<String>> mapFiles;
    /**
     * Asset path to parsed Item, filled once by loadItemCache. The item and listitems commands and
     * ItemCompleter all share it, and none of them fills it a second time.
     */
    private static ObjectMap<String, Item> itemCache;
    /**
     * Every remembered line printed by any shell, in print order; buildRoot replays them so a
     * rebuilt or reopened shell shows the earlier log.
     */
    private static Array<ShellScreen.ShellMessage> messages;
    /**
     * Root of the completion tree; buildCommands sets it in the constructor.
     */
    private Completer completer;
    private ScrollPane scrollPane;
    /**
     * Vertical group with one label per printed line, newest last, aligned to the bottom.
     */
    private LinearGroup logTable;
    private TextField inputField;
    /**
     * Created in buildRoot; onHide sets its inset from the input field's state.
     */
    private InsetWidget hintLabel;
    private final GameScreen view;
    /**
     * The session taken from the view once at construction; every command acts through it.
     */
    private final SaveSlot game;
    private final MapRenderer mapRenderer;

    /**
     * Only the completion tree is built here; the widgets used for printing come later from
     * buildRoot.
     */
    public ShellScreen(GameScreen view, MapRenderer mapRenderer) {
        this.view = view;
        this.game = view.getSession();
        this.mapRenderer = mapRenderer;
        this.buildCommands();
    }

    private void print(String text) {
        this.printMessage(text, ShellScreen.MessageType.DEFAULT);
    }

    /**
     * Lines printed this way are remembered and shown again when the shell is rebuilt.
     */
    private void printMessage(String text, ShellScreen.MessageType type) {
        this.appendMessage(text, type, true);
    }

    /**
     * Builds a wrapping, left-aligned label for one line. DEFAULT lines get the gold style and
     * ERROR lines the red one; USER_INPUT echoes keep the label's own style. With remember false
     * the line is shown but not stored again.
     */
    private void appendMessage(String text, ShellScreen.MessageType type, boolean remember) {
        TextLabel label = new TextLabel();
        label.setAlignH(Widget.Align.LEFT);
        label.setFillX(1);
        label.setWrap(true);
        label.setText(text);
        if (type == ShellScreen.MessageType.DEFAULT) {
            label.setStyle(GameOptions.getInstance().getGoldLabel());
        } else if (type == ShellScreen.MessageType.ERROR) {
            label.setStyle(GameOptions.getInstance().getRedLabel());
        }

        this.logTable.addActor(label);
        this.scrollPane.setScrollY(0.0F);
        // remember is false only for the replay in buildRoot; storing replayed lines again would
        // double the log on every rebuild.
        if (remember) {
            if (messages == null) {
                messages = new Array<>();
            }

            messages.add(new ShellScreen.ShellMessage(text, type));
        }

        // Each line, replayed ones included, also goes to the application log under the tag SHELL.
        Gdx.app.log("SHELL", text);
    }

    // Walks the completer tree word by word and returns the input with the completed part filled in.
    private String complete(String input) {
        // Whitespace is copied through as typed. Each completer returns the text it matched, the
        // input it left over and the completer for the next word. The loop ends when there is no
        // next completer, the input is used up, or a completer matched nothing. Example: "flag s"
        // gives "flag" with rest " s", the space is copied, then "s" matches only "set" and yields
        // "set ", so the result is "flag set ".
        Completer current = this.completer;
        String result = "";

        while (current != null && input != null && !input.isEmpty()) {
            char first = input.charAt(0);
            if (Character.isWhitespace(first)) {
                result = result + first;
                input = input.substring(1);
                continue;
            }

            Completion completion = current.complete(input, this.game);
            input = completion.rest;
            current = completion.next;
            // A completer that matched nothing returns null text. Stopping here leaves the
            // unmatched rest to be appended unchanged below, so no typed text is lost.
            if (completion.text == null || "".equals(completion.text)) {
                break;
            }

            result = result + completion.text;
        }

        // Whatever the completers did not consume is kept at the end of the result.
        if (input != null) {
            result = result + input;
        }

        return result;
    }

    /**
     * Builds a completion tree that mirrors the commands execute understands. Words added with
     * addWord end completion; addChild words continue into a sub-completer for the next word.
     * Children are tried in the order they are added here.
     */
    private void buildCommands() {
        TreeCompleter root = new TreeCompleter();
        this.completer = root;
        root.addWord("companion");
        root.addWord("creatures");
        root.addWord("exit");
        root.addWord("quit");
        root.addWord("help");
        // The cast works because addChild returns the completer it was given, so the buff words go
        // into the new sub-completer.
        TreeCompleter buffCompleter = (TreeCompleter)root.addChild("buff", new TreeCompleter());
        // Buff names are read once, when the shell is constructed.
        Iterator buffNames = Buff.getNames().iterator();

        while(buffNames.hasNext()) {
            String buffName = (String)buffNames.next();
            buffCompleter.addWord(buffName);
        }

        root.addWord("exp");
        root.addWord("fog");
        root.addWord("food");
        // The tree here follows the argument order execute expects: "flag set true|false NAME" and
        // "flag get NAME".
        TreeCompleter flagCompleter = (TreeCompleter)root.addChild("flag", new TreeCompleter());
        TreeCompleter setCompleter = (TreeCompleter)flagCompleter.addChild("set", new TreeCompleter());
        // Both values lead to a separate FlagCompleter for the flag name. Each instance loads the
        // flag names on its first use and keeps them.
        setCompleter.addChild("true", new ShellScreen.FlagCompleter());
        setCompleter.addChild("false", new ShellScreen.FlagCompleter());
        flagCompleter.addChild("get", new ShellScreen.FlagCompleter());
        root.addWord("gold");
        root.addWord("heal");
        // Item paths are completed from the item cache, which is loaded on the first completion
        // request.
        root.addChild("item", new ShellScreen.ItemCompleter());
        root.addWord("listitems");
        root.addWord("mapinfo");
        root.addWord("showcoords");
        TreeCompleter recordCompleter = (TreeCompleter)root.addChild("record", new TreeCompleter());
        recordCompleter.addWord("start");
        recordCompleter.addWord("stop");
        root.addWord("showmap");
        // MapCompleter completes both arguments, the map path and the portal, in a single step.
        root.addChild("teleport", new ShellScreen.MapCompleter());
        root.addWord("zoom");
    }

    /**
     * Dispatches on the exact, case-sensitive first word; extra words after a command's arguments
     * are ignored. Handled commands and argument errors both return EVENT_CONSUMED. Commands that
     * change inventory, gold or what the map shows return GUI_REBUILT, and exit, quit and teleport
     * return CLOSED.
     */
    private DialogResult execute(String command) {
        Array parts = StringUtils.split(command, " ", false);
        // A line that splits into no parts does nothing.
        if (parts.isEmpty()) {
            return DialogResult.EVENT_CONSUMED;
        } else {
            if ("companion".equals(parts.first())) {
                // If there is no free tile near the player, no companion is spawned and no message
                // is printed.
                Point spawnPoint = this.game.getLevelState().findFreeNearby(this.game.getPlayerCreature().getPosition(), false);
                if (spawnPoint != null) {
                    CreatureDefinition template = (CreatureDefinition)this.game.loadAsset("creatures/strong_human/strong_human.json", CreatureDefinition.class);
                    Item weapon = (Item)this.game.loadAsset("items/weapons/silver_morningstar.json", Item.class);
                    Item armor = (Item)this.game.loadAsset("items/ebonsteel_armor.json", Item.class);
                    Item bow = (Item)this.game.loadAsset("items/elven_bow.json", Item.class);
                    Item arrow = (Item)this.game.loadAsset("items/arrow.json", Item.class);
                    // Spawns a fixed template with fixed gear, including ten stacks of 100 arrows
                    // (1000 arrows in all).
                    Creature companion = new Creature(template, spawnPoint.x, spawnPoint.y, true, null, this.game);
                    companion.pickUpItem(new ItemStack(weapon), true, this.game);
                    companion.pickUpItem(new ItemStack(armor), true, this.game);
                    companion.pickUpItem(new ItemStack(bow), true, this.game);

                    for(int i = 0; i < 10; ++i) {
                        companion.pickUpItem(new ItemStack(arrow, 100), true, this.game);
                    }

                    // The companion is set 20 levels above the player; for example, a level 5
                    // player gets a level 25 companion. It is then set to follow the player.
                    companion.setLevel(this.game.getPlayerCreature().getLevel() + 20, null, true);
                    companion.setCustomName("Guardian");
                    companion.getAi().setMind(CreatureDefinition.Mind.FOLLOW, this.game.getPlayerCreature());
                    this.game.getLevelState().addCreature(companion, false, this.game);
                }

                return DialogResult.EVENT_CONSUMED;
            } else if ("creatures".equals(parts.first())) {
                // Prints one line per creature on the current level, giving its name, position and
                // current and maximum health.
                Iterator creatures = this.game.getLevelState().getCreatures().iterator();

                while(creatures.hasNext()) {
                    Creature creature = (Creature)creatures.next();
                    String name = creature.getDisplayName();
                    Point position = creature.getPosition();
                    int health = creature.getHealth();
                    int maxHealth = creature.getMaxHealth();
                    this.print(name + ": " + position + " :: hp = " + health + " / " + maxHealth);
                }

                return DialogResult.EVENT_CONSUMED;
            } else if (!"exit".equals(parts.first()) && !"quit".equals(parts.first())) {
                if ("help".equals(parts.first())) {
                    // This help text is fixed and is not generated from the completion tree.
                    this.print("buff <name> [turns] = Gives specific buff to player, with optimal number of turns");
                    this.print("companion = Spawns a powerful companion to aid you");
                    this.print("creatures = List creatures");
                    this.print("exit = Exit shell");
                    this.print("exp <amount> = Give specific amount of expierence");
                    this.print("flag set <true|false> <name> = Enable or disable a flag");
                    this.print("flag get <name> = Get a flag");
                    this.print("fog = Enable/disable fog");
                    this.print("food = Give full satiation");
                    this.print("gold <amount> = Give specific amount of gold to player");
                    this.print("heal = Give full health");
                    this.print("help = List commands");
                    this.print("item <path> [stack] = Gives an item to player");
                    this.print("listitems = Lists items and types, sorted by their prices");
                    this.print("mapinfo = Show information about the current map");
                    this.print("quit = Exit shell");
                    this.print("record start [fps] | stop = Start or stop recording frames. Default FPS is 25.");
                    this.print("showcoords = Show coordinates on world map");
                    this.print("showmap = Reveal the whole map");
                    this.print("teleport <map> <portal> = Teleport to specific map using one of the portals");
                    this.print("zoom [level] = Get or lock zoom level");
                    return DialogResult.EVENT_CONSUMED;
                } else if ("buff".equals(parts.first())) {
                    if (parts.size < 2) {
                        this.printMessage("Missing buff name!", ShellScreen.MessageType.ERROR);
                        return DialogResult.EVENT_CONSUMED;
                    }

                    if (!Buff.getNames().contains((String)parts.get(1), false)) {
                        this.printMessage("Invalid buff name!", ShellScreen.MessageType.ERROR);
                        return DialogResult.EVENT_CONSUMED;
                    }

                    int duration;
                    // The optional third word must be a positive integer number of turns.
                    if (parts.size >= 3) {
                        try {
                            duration = Integer.parseInt((String)parts.get(2));
                        } catch (NumberFormatException e) {
                            this.printMessage("Buff duration must be an integer!", ShellScreen.MessageType.ERROR);
                            return DialogResult.EVENT_CONSUMED;
                        }

                        if (duration <= 0) {
                            this.printMessage("Buff duration must be greater than zero!", ShellScreen.MessageType.ERROR);
                            return DialogResult.EVENT_CONSUMED;
                        }
                    } else {
                        // -1 means no duration was given; only positive durations are applied
                        // below, so the buff otherwise keeps its own length.
                        duration = -1;
                    }

                    Buff buff = this.game.getPlayerCreature().findBuff((String)parts.get(1), true);
                    if (buff != null) {
                        buff.reset();
                    } else {
                        buff = Buff.create((String)parts.get(1));
                        this.game.getPlayerCreature().addBuff(buff, this.game);
                    }

                    if (duration > 0) {
                        buff.setRemaining(duration);
                    }

                    this.game.markCheatsUsed();
                    return DialogResult.EVENT_CONSUMED;
                } else if ("exp".equals(parts.first())) {
                    if (parts.size < 2) {
                        this.printMessage("Missing experience amount!", ShellScreen.MessageType.ERROR);
                        return DialogResult.EVENT_CONSUMED;
                    }

                    int amount;
                    try {
                        amount = Integer.parseInt((String)parts.get(1));
                    } catch (NumberFormatException e) {
                        this.printMessage("Experience amount must be an integer!", ShellScreen.MessageType.ERROR);
                        return DialogResult.EVENT_CONSUMED;
                    }

                    if (amount <= 0) {
                        this.printMessage("Experience amount must be greater than zero!", ShellScreen.MessageType.ERROR);
                        return DialogResult.EVENT_CONSUMED;
                    }

                    this.game.getPlayerCreature().gainExperience(amount, this.game.getLevelState(), false);
                    this.game.markCheatsUsed();
                    return DialogResult.EVENT_CONSUMED;
                } else if ("flag".equals(parts.first())) {
                    if (parts.size >= 2 && ("get".equals(parts.get(1)) || "set".equals(parts.get(1)))) {
                        if ("get".equals((String)parts.get(1))) {
                            if (parts.size < 3) {
                                this.printMessage("Flag name missing!", ShellScreen.MessageType.ERROR);
                                return DialogResult.EVENT_CONSUMED;
                            } else {
                                if (this.game.getGlobals().isSet((String)parts.get(2))) {
                                    this.print("true");
                                } else {
                                    this.print("false");
                                }

                                return DialogResult.EVENT_CONSUMED;
                            }
                        } else if (parts.size < 3 || !"true".equals(parts.get(2)) && !"false".equals(parts.get(2))) {
                            this.printMessage("Second argument must be \"true\" or \"false\"!", ShellScreen.MessageType.ERROR);
                            return DialogResult.EVENT_CONSUMED;
                        } else if (parts.size < 4) {
                            this.printMessage("Flag name missing!", ShellScreen.MessageType.ERROR);
                            return DialogResult.EVENT_CONSUMED;
                        } else {
                            this.game.getGlobals().setFlag((String)parts.get(3), "true".equals(parts.get(2)));
                            return DialogResult.EVENT_CONSUMED;
                        }
                    } else {
                        this.printMessage("Second argument must be \"get\" or \"set\"!", ShellScreen.MessageType.ERROR);
                        return DialogResult.EVENT_CONSUMED;
                    }
                } else if ("fog".equals(parts.first())) {
                    this.game.getPlayerCreature().getMap().revealAll();
                    this.mapRenderer.setFullView(!this.mapRenderer.isFullView());
                    this.game.markCheatsUsed();
                    return DialogResult.GUI_REBUILT;
                } else if ("food".equals(parts.first())) {
                    this.game.getPlayerCreature().fillSatiety();
                    this.game.markCheatsUsed();
                    return DialogResult.EVENT_CONSUMED;
                } else if ("gold".equals(parts.first())) {
                    if (parts.size < 2) {
                        this.printMessage("Missing gold amount!", ShellScreen.MessageType.ERROR);
                        return DialogResult.EVENT_CONSUMED;
                    } else {
                        int amount;
                        try {
                            amount = Integer.parseInt((String)parts.get(1));
                        } catch (NumberFormatException e) {
                            this.printMessage("Gold amount must be an integer!", ShellScreen.MessageType.ERROR);
                            return DialogResult.EVENT_CONSUMED;
                        }

                        if (amount <= 0) {
                            this.printMessage("Gold amount must be greater than zero!", ShellScreen.MessageType.ERROR);
                            return DialogResult.EVENT_CONSUMED;
                        }

                        Item gold = (Item)this.game.loadAsset("items/gold.json", Item.class);
                        this.game.getPlayerCreature().addGold(amount, gold);
                        // Half a tile is added to the player's integer tile position, so the text
                        // starts at the middle of the tile.
                        FloatingText floatingText = new FloatingText(Strings.format("+%d gold", amount), Color.YELLOW, this.game.getPlayerCreature().getPosition().x + 0.5F, this.game.getPlayerCreature().getPosition().y + 0.5F);
                        this.game.getLevelState().addEffect(floatingText);
                        this.game.markCheatsUsed();
                        return DialogResult.GUI_REBUILT;
                    }
                } else if ("heal".equals(parts.first())) {
                    this.game.getPlayerCreature().setHealth(this.game.getPlayerCreature().getMaxHealth());
                    this.game.markCheatsUsed();
                    return DialogResult.EVENT_CONSUMED;
                } else if ("item".equals(parts.first())) {
                    if (parts.size < 2) {
                        this.printMessage("Missing item path!", ShellScreen.MessageType.ERROR);
                        return DialogResult.EVENT_CONSUMED;
                    }

                    String path = (String)parts.get(1);
                    this.loadItemCache();
                    if (!itemCache.containsKey(path)) {
                        this.printMessage("Item does not exist!", ShellScreen.MessageType.ERROR);
                        return DialogResult.EVENT_CONSUMED;
                    }

                    int stack;
                    // The stack size defaults to 1 and must be between 1 and 100. For example,
                    // "item PATH 100" is accepted, while 0 or 101 is rejected.
                    if (parts.size < 3) {
                        stack = 1;
                    } else {
                        try {
                            stack = Integer.parseInt((String)parts.get(2));
                        } catch (NumberFormatException e) {
                            this.printMessage("Stack must be an integer!", ShellScreen.MessageType.ERROR);
                            return DialogResult.EVENT_CONSUMED;
                        }

                        if (stack <= 0) {
                            this.printMessage("Stack must be greater than zero!", ShellScreen.MessageType.ERROR);
                            return DialogResult.EVENT_CONSUMED;
                        }

                        if (stack > 100) {
                            this.printMessage("Stack must be 100 or smaller!", ShellScreen.MessageType.ERROR);
                            return DialogResult.EVENT_CONSUMED;
                        }
                    }

                    // The item given to the player is loaded through the session's asset loader;
                    // the cached Item is only used for the existence check.
                    Item item = (Item)this.game.loadAsset(path, Item.class);
                    ItemStack itemStack = new ItemStack(item, stack);
                    this.game.getPlayerCreature().pickUpItem(itemStack, true, this.game);
                    this.game.markCheatsUsed();
                    return DialogResult.GUI_REBUILT;
                } else if ("listitems".equals(parts.first())) {
                    this.loadItemCache();
                    Array<Item> items = itemCache.values().toArray();
                    items.sort(Comparator.comparingInt(Item::getPrice));
                    Iterator itemIterator = items.iterator();

                    while(itemIterator.hasNext()) {
                        Item item = (Item)itemIterator.next();
                        int price = item.getPrice();
                        Item.ItemType type = item.getType();
                        String name = item.getName();
                        this.printMessage(price + ";" + type + ";" + name, ShellScreen.MessageType.DEFAULT);
                    }

                    return DialogResult.EVENT_CONSUMED;
                } else if ("mapinfo".equals(parts.first())) {
                    this.print("Path: " + this.game.getLevelPath());
                    this.print("Size: " + (int)this.game.getLevel().getWidth() + " * " + (int)this.game.getLevel().getHeight());
                    return DialogResult.EVENT_CONSUMED;
                } else if ("record".equals(parts.first())) {
                    if (parts.size < 2) {
                        this.printMessage("Missing subcommand \"start\" or \"stop\"!", ShellScreen.MessageType.ERROR);
                        return DialogResult.EVENT_CONSUMED;
                    } else if ("start".equals(parts.get(1))) {
                        float fps;
                        if (parts.size >= 3) {
                            try {
                                fps = Float.parseFloat((String)parts.get(2));
                            } catch (NumberFormatException e) {
                                this.printMessage("FPS must be a number!", ShellScreen.MessageType.ERROR);
                                return DialogResult.EVENT_CONSUMED;
                            }

                            if (fps <= 0.0F) {
                                this.printMessage("FPS must be greater than zero!", ShellScreen.MessageType.ERROR);
                                return DialogResult.EVENT_CONSUMED;
                            }
                        } else {
                            fps = 25.0F;
                        }

                        // A capture that is already running is left alone and only reported.
                        if (this.game.getGame().getRecorder().getCapture() != null) {
                            this.printMessage("Recording already in progress!", ShellScreen.MessageType.ERROR);
                        } else {
                            FrameCapture capture = new FrameCapture(fps);
                            this.game.getGame().getRecorder().setCapture(capture);
                        }

                        return DialogResult.EVENT_CONSUMED;
                    } else if ("stop".equals(parts.get(1))) {
                        if (this.game.getGame().getRecorder().getCapture() == null) {
                            this.printMessage("Recording not in progress!", ShellScreen.MessageType.ERROR);
                        } else {
                            this.game.getGame().getRecorder().setCapture((FrameCapture)null);
                        }

                        return DialogResult.EVENT_CONSUMED;
                    } else {
                        this.printMessage("Invalid subcommand \"" + (String)parts.get(1) + "\"!", ShellScreen.MessageType.ERROR);
                        return DialogResult.EVENT_CONSUMED;
                    }
                } else if ("showcoords".equals(parts.first())) {
                    Point position = this.game.getPlayerCreature().getPosition();
                    Level level = this.game.getLevelState().getMap();
                    int localX = position.x;
                    // Local coordinates count rows from the bottom of the level.
                    int localY = level.getHeight() - (position.y + 1);
                    // Example: in a 100 by 50 level, a player at (25, 10) has local (25, 39) and
                    // relative (0.25, 0.78). With worldmap position (200, 300) and size (40, 20),
                    // this gives worldmap (210, 316).
                    float relativeX = (float)localX / (float)level.getWidth();
                    float relativeY = (float)localY / (float)level.getHeight();
                    int worldX = level.getWorldmapPos().x;
                    int worldY = level.getWorldmapPos().y;
                    // A level without a worldmap size reports just its worldmap position.
                    if (level.getWorldmapSize() != null) {
                        worldX += MathUtils.round(level.getWorldmapSize().x * relativeX);
                        worldY += MathUtils.round(level.getWorldmapSize().y * relativeY);
                    }

                    this.printMessage("Local: " + localX + ", " + localY, ShellScreen.MessageType.DEFAULT);
                    this.printMessage("Worldmap: (" + worldX + ", " + worldY + ")", ShellScreen.MessageType.DEFAULT);
                    return DialogResult.EVENT_CONSUMED;
                } else if ("showmap".equals(parts.first())) {
                    this.game.getPlayerCreature().getMap().revealAll();
                    this.game.markCheatsUsed();
                    return DialogResult.GUI_REBUILT;
                } else if ("teleport".equals(parts.first())) {
                    if (parts.size < 2) {
                        this.printMessage("Missing level and portal!", ShellScreen.MessageType.ERROR);
                        return DialogResult.EVENT_CONSUMED;
                    } else if (parts.size < 3) {
                        this.printMessage("Missing portal!", ShellScreen.MessageType.ERROR);
                        return DialogResult.EVENT_CONSUMED;
                    } else {
                        String map = (String)parts.get(1);
                        if (!Gdx.files.internal(map).exists()) {
                            this.printMessage("Map does not exist!", ShellScreen.MessageType.ERROR);
                            return DialogResult.EVENT_CONSUMED;
                        } else {
                            String portal = (String)parts.get(2);

                            try {
                                if (!GameUtils.getPortalNames(this.game.getGame(), map).contains(portal, false)) {
                                    this.printMessage("Portal does not exist!", ShellScreen.MessageType.ERROR);
                                    return DialogResult.EVENT_CONSUMED;
                                }
                            } catch (com.badlogic.gdx.utils.GdxRuntimeException e) {
                                this.printMessage("Error while loading map!", ShellScreen.MessageType.ERROR);
                                return DialogResult.EVENT_CONSUMED;
                            }

                            this.game.requestTeleport(map, portal);
                            return DialogResult.CLOSED;
                        }
                    }
                } else if ("zoom".equals(parts.first())) {
                    if (parts.size >= 2) {
                        float zoom;
                        try {
                            zoom = Float.parseFloat((String)parts.get(1));
                        } catch (NumberFormatException e) {
                            this.printMessage("Zoom level must be a number!", ShellScreen.MessageType.ERROR);
                            return DialogResult.EVENT_CONSUMED;
                        }

                        if (zoom > 0.0F) {
                            this.view.setZoomOverride(zoom);
                        } else {
                            this.view.setZoomOverride(-1.0F);
                        }
                    } else {
                        this.printMessage("" + this.view.getZoom(), ShellScreen.MessageType.DEFAULT);
                    }

                    return DialogResult.EVENT_CONSUMED;
                } else {
                    this.printMessage("Invalid command!", ShellScreen.MessageType.ERROR);
                    return DialogResult.EVENT_CONSUMED;
                }
            } else {
                // The input field is unfocused before the CLOSED result, so it no longer holds
                // keyboard focus once the shell is gone.
                this.inputField.setFocused(false);
                return DialogResult.CLOSED;
            }
        }
    }

    /**
     * Fills the static cache on the first call only. Each line of assets.txt that ends in .json
     * (in any letter case) and exists is parsed as an Item. The return inside the loop, at the end
     * of the file, closes the reader through try-with-resources.
     */
    private void loadItemCache() {
        if (itemCache == null) {
            itemCache = new ObjectMap<>();

            try (BufferedReader reader = new BufferedReader(Gdx.files.internal("assets.txt").reader())) {

                while(true) {
                    String path = reader.readLine();
                    if (path == null) {
                        return;
                    }

                    if (!path.toLowerCase().endsWith(".json")) {
                        continue;
                    }

                    FileHandle file = Gdx.files.internal(path);
                    if (!file.exists()) {
                        continue;
                    }

                    try {
                        JsonValue json = (new JsonReader()).parse(file);
                        Item item = new Item(json, path, this.game.getGame().getStatistics());
                        itemCache.put(path, item);
                    } catch (IllegalArgumentException e) {
                        // JSON assets that cannot be read as items are skipped.
                    }
                }
            } catch (IOException e) {
                // A failure to read the asset list is rethrown unchecked, so the calling command
                // does not catch it.
                throw new RuntimeException("Unable to list assets.txt!");
            }
        }
    }

    @Override
    public void onShow() {
        // Focusing the field on show lets typing go straight to the shell.
        this.inputField.setFocused(true);
    }

    @Override
    protected Widget buildRoot(Filter listener) {
        LinearGroup root = new LinearGroup(LinearGroup.Orientation.VERTICAL);
        root.setFillX(1);
        root.setFillY(1);
        root.setColor(new Color(0.0F, 0.0F, 0.0F, 0.75F));
        LinearGroup content = new LinearGroup(LinearGroup.Orientation.VERTICAL);
        content.setFillX(1);
        content.setFillY(1);
        root.addActor(content);
        this.logTable = new LinearGroup(LinearGroup.Orientation.VERTICAL);
        this.logTable.setFillX(1);
        this.logTable.setAlignH(Widget.Align.LEFT);
        this.logTable.setAlignV(Widget.Align.BOTTOM);
        this.scrollPane = new ScrollPane();
        this.scrollPane.setIgnoreMinWidth(false);
        this.scrollPane.setFillX(1);
        this.scrollPane.setFillY(1);
        // Bottom alignment in both the scroll pane and the log keeps a short log against the input
        // field rather than at the top.
        this.scrollPane.setVerticalAlign(Widget.Align.BOTTOM);
        this.scrollPane.setChild(this.logTable);
        content.addActor(this.scrollPane);
        this.inputField = new TextField();
        this.inputField.setFillX(1);
        this.inputField.setListener(listener);
        content.addActor(this.inputField);
        this.hintLabel = new InsetWidget();
        root.addActor(this.hintLabel);
        // Replays the shared log without storing it again.
        if (messages != null) {
            Iterator messageIterator = messages.iterator();

            while(messageIterator.hasNext()) {
                ShellScreen.ShellMessage message = (ShellScreen.ShellMessage)messageIterator.next();
                this.appendMessage(message.text, message.type, false);
            }
        }

        return root;
    }

    @Override
    public DialogResult handleInput(InputEvent event) {
        if (event.getTarget() == this.inputField) {
            // Key code 0 submits the line, key code 1 asks for completion.
            if (event.getKeyCode() == 0) {
                String line = this.inputField.getText();
                this.printMessage(line, ShellScreen.MessageType.USER_INPUT);
                this.inputField.setText("");
                return this.execute(line);
            }

            if (event.getKeyCode() == 1) {
                // Replaces the field's text with the completed line.
                this.inputField.setText(this.complete(this.inputField.getText()));
                return DialogResult.EVENT_CONSUMED;
            }
        }

        return DialogResult.NOTHING;
    }

    @Override
    public void resize() {
    }

    @Override
    public void onHide() {
        // hintLabel only exists after buildRoot has run.
        if (this.hintLabel != null) {
            this.hintLabel.setInsetEnabled(this.inputField.isFocused2());
        }

    }

    // Completes a map path first, then one of the portals of that map.
    private class MapCompleter extends Completer {
        private MapCompleter() {
        }

        /**
         * On the first call, reads assets.txt and records each path ending in .tmx (in any letter
         * case) with null portals. Every call returns a new array of the keys. ObjectMap does not
         * keep insertion order, so the order of the maps is not the order in the file.
         */
        private Array<String> loadMapFiles() {
            if (mapFiles == null) {
                mapFiles = new ObjectMap<>();

                try (BufferedReader reader = new BufferedReader(Gdx.files.internal("assets.txt").reader())) {

                    while(true) {
                        String line;
                        do {
                            if ((line = reader.readLine()) == null) {
                                // Returning inside the loop closes the reader through
                                // try-with-resources.
                                return mapFiles.keys().toArray();
                            }
                        } while(!line.toLowerCase().endsWith(".tmx"));

                        mapFiles.put(line, null);
                    }
                } catch (IOException e) {
                    throw new RuntimeException("Unable to list asset files!");
                }
            } else {
                return mapFiles.keys().toArray();
            }
        }

        /**
         * Returns null for a path that is not a known map. Otherwise the map's portal names are
         * loaded through GameUtils on first request and kept as the map's value. complete only
         * passes paths taken from the map keys.
         */
        private Array<String> getPortals(String map) {
            if (!mapFiles.containsKey(map)) {
                return null;
            } else {
                Array<String> portals;
                if ((portals = mapFiles.get(map)) != null) {
                    return portals;
                } else {
                    portals = GameUtils.getPortalNames(ShellScreen.this.game.getGame(), map);
                    mapFiles.put(map, portals);
                    return portals;
                }
            }
        }

        @Override
        public Completion complete(String input, SaveSlot slot) {
            Array<String> maps = this.loadMapFiles();
            Array<String> candidates = new Array<>();
            Iterator<String> mapIterator = maps.iterator();
            String map = null;

            while(mapIterator.hasNext()) {
                String name = mapIterator.next();
                if (StringUtils.substringBetween(input, 0, name.length()).equals(name)) {
                    if (input.equals(name)) {
                        // An exact map match leaves a single space, so the separator loop below
                        // inserts a space before the portal.
                        input = " ";
                    } else {
                        input = StringUtils.substringFrom(input, name.length());
                    }

                    map = name;
                    break;
                }

                if (input.equals(StringUtils.substringBetween(name, 0, input.length()))) {
                    candidates.add(name);
                }
            }

            if (map == null) {
                if (candidates.isEmpty()) {
                    return ShellScreen.this.new Completion((String)null, input, (Completer)null);
                }

                // A single candidate map is taken whole and continues to portal completion as if
                // it had been typed followed by a space.
                if (candidates.size == 1) {
                    map = candidates.get(0);
                    input = " ";
                } else {
                    // Complete up to the longest prefix shared by all candidate maps.
                    String first = candidates.get(0);
                    int prefixLength = 0;

                    // Stops at the first position where any candidate differs from the first.
                    // Every candidate starts with the input, so the result is at least as long as
                    // the input. Example: "maps/to" against "maps/town.tmx" and "maps/tower.tmx"
                    // yields "maps/tow".
                    while(true) {
                        for(int index = 1; index < candidates.size; ++index) {
                            if (first.charAt(prefixLength) != candidates.get(index).charAt(prefixLength)) {
                                return ShellScreen.this.new Completion(first.substring(0, prefixLength), "", (Completer)null);
                            }
                        }

                        ++prefixLength;
                    }
                }
            }

            String separator = "";

            // Whitespace between the map and the portal is kept, so the completed text repeats it
            // as typed.
            while(!input.isEmpty() && Character.isWhitespace(input.charAt(0))) {
                separator = separator + input.charAt(0);
                input = input.substring(1);
            }

            Array<String> portals = this.getPortals(map);
            Array<String> portalCandidates = new Array<>();
            Iterator<String> portalIterator = portals.iterator();

            while(portalIterator.hasNext()) {
                String portal = portalIterator.next();
                if (StringUtils.substringBetween(input, 0, portal.length()).equals(portal)) {
                    if (input.equals(portal)) {
                        // An exact portal match gets a trailing space, like a completed word.
                        return ShellScreen.this.new Completion(map + separator + portal + " ", "", (Completer)null);
                    }

                    // The input runs past a full portal name; the text after it is returned as the
                    // rest.
                    return ShellScreen.this.new Completion(map + separator + portal, StringUtils.substringFrom(input, portal.length()), (Completer)null);
                }

                if (input.equals(StringUtils.substringBetween(portal, 0, input.length()))) {
                    portalCandidates.add(portal);
                }
            }

            if (portalCandidates.isEmpty()) {
                // When no portal matches, the map and separator are still returned, and the typed
                // portal text is left as the rest so that complete appends it unchanged.
                return ShellScreen.this.new Completion(map + separator, input, (Completer)null);
            }

            if (portalCandidates.size == 1) {
                return ShellScreen.this.new Completion(map + separator + portalCandidates.get(0) + " ", "", (Completer)null);
            }

            // Complete up to the longest prefix shared by all candidate portals.
            String first = portalCandidates.get(0);
            int prefixLength = 0;

            commonPrefix:
            while(first.length() > prefixLength) {
                for(int index = 1; index < portalCandidates.size; ++index) {
                    String other = portalCandidates.get(index);
                    if (other.length() <= prefixLength || first.charAt(prefixLength) != other.charAt(prefixLength)) {
                        break commonPrefix;
                    }
                }

                ++prefixLength;
            }

            // The prefix check also stops at the end of the shortest candidate. Several portals
            // complete only to their shared prefix, for example "e" for "east" and "exit".
            return ShellScreen.this.new Completion(map + separator + first.substring(0, prefixLength), "", (Completer)null);
        }
    }

    /**
     * Its words are the item cache's asset paths, loaded on the first completion. Because each
     * word has no next completer, the optional stack count is not completed.
     */
    private class ItemCompleter extends ShellScreen.TreeCompleter {
        private ItemCompleter() {
        }

        @Override
        protected void loadWords() {
            loadItemCache();
            Iterator paths = ShellScreen.itemCache.keys().iterator();

            while(paths.hasNext()) {
                String path = (String)paths.next();
                this.addWord(path);
            }

        }
    }

    /**
     * Its words are the keys of the session's globals at the time of its first completion.
     */
    private class FlagCompleter extends ShellScreen.TreeCompleter {
        private FlagCompleter() {
        }

        @Override
        protected void loadWords() {
            Iterator flags = ShellScreen.this.game.getGlobals().keys().iterator();

            while(flags.hasNext()) {
                String flag = (String)flags.next();
                this.addWord(flag);
            }

        }
    }

    // Completes one word out of a fixed list; each word may lead to a completer for the next word.
    private class TreeCompleter extends Completer {
        /**
         * Tried in insertion order; the first word the input starts with wins. Duplicate words are
         * not checked.
         */
        private final Array<ShellScreen.TreeCompleter.TreeNode> children;
        /**
         * Set after loadWords has run once, so the words stay as they were at the first
         * completion.
         */
        private boolean loaded;

        public TreeCompleter() {
            this.children = new Array<>();
            this.loaded = false;
        }

        @Override
        public Completion complete(String input, SaveSlot slot) {
            if (!this.loaded) {
                this.loadWords();
                this.loaded = true;
            }

            Array<ShellScreen.TreeCompleter.TreeNode> matches = new Array<>();
            Iterator<ShellScreen.TreeCompleter.TreeNode> nodes = this.children.iterator();

            while(nodes.hasNext()) {
                ShellScreen.TreeCompleter.TreeNode node = nodes.next();
                if (StringUtils.substringBetween(input, 0, node.word.length()).equals(node.word)) {
                    if (input.equals(node.word)) {
                        return ShellScreen.this.new Completion(node.word + " ", "", node.next);
                    }

                    return ShellScreen.this.new Completion(node.word, StringUtils.substringFrom(input, node.word.length()), node.next);
                }

                if (input.equals(StringUtils.substringBetween(node.word, 0, input.length()))) {
                    matches.add(node);
                }
            }

            if (matches.isEmpty()) {
                return ShellScreen.this.new Completion((String)null, input, (Completer)null);
            } else if (matches.size == 1) {
                return ShellScreen.this.new Completion(matches.get(0).word + " ", "", matches.get(0).next);
            } else {
                // Complete up to the longest prefix shared by all matching words.
                String first = matches.get(0).word;
                int prefixLength = 0;

                // Example: "sh" matches "showcoords" and "showmap", whose shared prefix is "show".
                // The length check stops the loop at the end of the shorter word.
                commonPrefix:
                while(first.length() > prefixLength) {
                    for(int index = 1; index < matches.size; ++index) {
                        String other = matches.get(index).word;
                        if (other.length() <= prefixLength || first.charAt(prefixLength) != other.charAt(prefixLength)) {
                            break commonPrefix;
                        }
                    }

                    ++prefixLength;
                }

                return ShellScreen.this.new Completion(first.substring(0, prefixLength), "", (Completer)null);
            }
        }

        /**
         * Returns the given completer so buildCommands can add words to the new sub-completer
         * directly.
         */
        public Completer addChild(String word, Completer next) {
            ShellScreen.TreeCompleter.TreeNode node = new ShellScreen.TreeCompleter.TreeNode();
            node.word = word;
            node.next = next;
            this.children.add(node);
            return next;
        }

        /**
         * A word with no next completer, so completion ends after it.
         */
        public void addWord(String word) {
            this.addChild(word, (Completer)null);
        }

        // Called once before the first completion so subclasses can add their words lazily.
        protected void loadWords() {
        }

        /**
         * One word and the completer for what follows it; a null next ends completion after this
         * word.
         */
        private class TreeNode {
            public String word;
            public Completer next;

            private TreeNode() {
            }
        }
    }

    /**
     * Receives the remaining input with leading whitespace already skipped by
     * ShellScreen.complete, and returns what it matched, what is left and what comes next.
     */
    private abstract class Completer {
        private Completer() {
        }

        public abstract Completion complete(String input, SaveSlot slot);
    }

    private class Completion {
        // Completed text, or null when nothing matched.
        public String text;
        // Input left over for the next completer.
        public String rest;
        /**
         * Completer for the following word; null ends the loop in ShellScreen.complete.
         */
        public ShellScreen.Completer next;

        public Completion(String text, String rest, ShellScreen.Completer next) {
            this.text = text;
            this.rest = rest;
            this.next = next;
        }
    }

    /**
     * Stored form of a printed line, used to replay the log in buildRoot.
     */
    private class ShellMessage {
        public String text;
        public ShellScreen.MessageType type;

        public ShellMessage(String text, ShellScreen.MessageType type) {
            this.text = text;
            this.type = type;
        }
    }

    /**
     * DEFAULT lines are drawn gold and ERROR lines red; USER_INPUT echoes keep the label's default
     * style.
     */
    private enum MessageType {
        DEFAULT,
        USER_INPUT,
        ERROR
    }
}
