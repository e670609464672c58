package abilities;

/**
 * Loses every other turn.
 */
public class SlowBuff extends Buff {
    @Override
    protected int getMaxDuration() {
        return 10;
    }

    @Override
    public boolean overridesTurn() {
        // With 10 turns, the even counts 10, 8, 6, 4 and 2 each lose the turn.
        return getRemaining() % 2 == 0;
    }
}
