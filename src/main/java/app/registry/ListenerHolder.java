package app.registry;

/**
 * Holds an optional callback for a resource registration
 * @param <T> Type of resource
 */
public class ListenerHolder<T> {
  /**
   * Null until assigned; nothing in this class sets it.
   */
  public Callback listener;

  /**
   * Callback for a resource handled by an asset manager
   */
  public interface Callback {
    /**
     * Fire the callback
     * @param manager Asset manager handling the asset
     * @param name Name of the asset
     * @param clazz Class of asset
     */
    void handle(com.badlogic.gdx.assets.AssetManager manager, String name, Class clazz);
  }
}
