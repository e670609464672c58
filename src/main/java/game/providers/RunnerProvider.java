package game.providers;

import java.util.concurrent.Executor;

import config.Settings;
import app.function.Factory;
import inject.Provider;
import storage.Store;

/**
 * Builds a new TaskDispatcher on every get() call. Nothing is cached, so each call asks all four
 * factories for fresh instances.
 */
public final class RunnerProvider implements Provider<TaskDispatcher> {

  private final Factory<Executor> executorProvider;

  private final Factory<Store> dispatcherProvider;

  private final Factory<Uploader> poolProvider;

  private final Factory<Settings> settingsProvider;

  public RunnerProvider(Factory<Executor> executorProvider, Factory<Store> dispatcherProvider, Factory<Uploader> poolProvider, Factory<Settings> settingsProvider) {

    this.executorProvider = executorProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.poolProvider = poolProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public TaskDispatcher get() {
    // The arguments must follow construct's parameter order: executor, then the Store from
    // dispatcherProvider, then the Uploader from poolProvider, then settings.
    return construct(this.executorProvider.create(), this.dispatcherProvider.create(), this.poolProvider.create(), this.settingsProvider.create());
  }

  public static RunnerProvider create(Factory<Executor> executorProvider, Factory<Store> dispatcherProvider, Factory<Uploader> poolProvider, Factory<Settings> settingsProvider) {
    return new RunnerProvider(executorProvider, dispatcherProvider, poolProvider, settingsProvider);
  }

  /**
   * Lets callers build a TaskDispatcher from instances they already hold, without going through
   * factories.
   */
  public static TaskDispatcher construct(Executor executor, Store dispatcher, Uploader pool, Settings settings) {
    return new TaskDispatcher(executor, dispatcher, pool, settings);
  }
}
