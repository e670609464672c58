package app.registry;

import com.badlogic.gdx.files.FileHandle;

/**
 * A resource registration: the name, type and optional listener holder of a resource to be loaded
 * @param <T> Type of resource
 */
public class Registration<T> {
  public final String name;
  public final Class<T> type;
  // Only set when the registration was created from a file
  public FileHandle source;
  /**
   * May be null when no listener holder was passed.
   */
  public final ListenerHolder listener;

  public Registration(FileHandle f, Class<T> type) {
    this(f, type, null);
  }

  public Registration(String name, Class<T> type) {
    this(name, type, null);
  }

  public Registration(FileHandle f, Class<T> type, ListenerHolder<T> l) {
    // The registration name comes from the file's name.
    this.name = f.name();
    this.source = f;
    this.type = type;
    this.listener = l;
  }

  public Registration(String name, Class<T> type, ListenerHolder<T> l) {
    this.name = name;
    this.type = type;
    this.listener = l;
  }

  @Override
  public String toString() {
    // For example "name, java.lang.String", using the fully qualified class name.
    return name + ", " + type.getName();
  }
}
