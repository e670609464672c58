package abilities;

/**
 * Registration calls used by content registrars.
 */
public class EpisodeApi {
    public static void registerBuff(String name, Class<? extends Buff> type) {
        Buff.register(name, type);
    }
}
