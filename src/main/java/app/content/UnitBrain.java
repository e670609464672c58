/*
 * Holds per-creature overrides for faction, attitudes and AI mind, gathered through the setters
 * and addEffect, then applied to a Creature by applyTo, which onSpawn calls. A field left at its
 * default is skipped, so a brain with nothing set leaves the creature unchanged.
 */
package app.content;

import world.Creature;
import geom.Point;
import com.badlogic.gdx.utils.IntMap;
import game.world.CreatureDefinition;

public class UnitBrain {

    /**
     * -1 means no faction override; applyTo sets the faction only when this is 0 or more, so
     * setPriority(2) gives faction 2.
     */
    private int priority = -1;
    /**
     * Created on the first addEffect, so null means no attitudes were given; adding the same
     * effect type again replaces the earlier attitude.
     */
    private IntMap<CreatureDefinition.Attitude> effects;
    private CreatureDefinition.Mind mind = CreatureDefinition.Mind.DEFAULT;
    private short guardRange = -1;
    private Point guardTarget;

    public void addEffect(int effectType, CreatureDefinition.Attitude value) {
        if (this.effects == null)
            this.effects = new IntMap<>();
        this.effects.put(effectType, value);
    }

    public void applyTo(Creature creature) {
        if (this.priority >= 0)
            creature.setFactionId(this.priority);

        if (this.effects != null)
            creature.setAttitudes(this.effects);

        // The mind is applied only when the creature has an AI; without one, the whole chain below
        // is skipped.
        if (creature.getAi() != null)
            if (this.mind == CreatureDefinition.Mind.GUARD)
                creature.getAi().setGuard(guardTarget, this.guardRange);
            else if (this.mind == CreatureDefinition.Mind.FOLLOW)
                throw new RuntimeException("Unsupported mind \"FOLLOW\"!");
            else if (this.mind == CreatureDefinition.Mind.FOLLOW_COWARD)
                throw new RuntimeException("Unsupported mind \"FOLLOW_COWARD\"!");
            else if (this.mind != CreatureDefinition.Mind.DEFAULT)
                creature.getAi().setMind(this.mind, null);
    }


    /**
     * Sets faction id.
     *
     * @param priority faction
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    
    /**
     * Sets major AI mind type.
     *
     * @param mind major type
     */
    public void setMind(CreatureDefinition.Mind mind) {
        // The three rejected minds throw before any assignment, so the previous mind stays in
        // place. A null argument matches none of them, is stored, and later reaches the AI's
        // setMind because it is not DEFAULT.
        if (mind == CreatureDefinition.Mind.FOLLOW)
            throw new RuntimeException("Unsupported mind \"FOLLOW\"!");
        else if (mind == CreatureDefinition.Mind.FOLLOW_COWARD)
            throw new RuntimeException("Unsupported mind \"FOLLOW_COWARD\"!");
        else if (mind == CreatureDefinition.Mind.GUARD)
            throw new RuntimeException("Unsupported mind \"GUARD\"!");
        else
            this.mind = mind;
    }

    public void onSpawn(Creature creature) { applyTo(creature); }
}
