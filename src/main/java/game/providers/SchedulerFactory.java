package game.providers;

import android.content.Context;

import inject.EventStore;
import dagger.internal.Factory;
import scheduling.Scheduler;
import storage.Config;
import storage.Store;
import time.Clock;
import javax.inject.Provider;

import java.util.concurrent.Executor;

/**
 * Holds one provider per TransportRuntime argument. Every get() call builds a new runtime from fresh
 * provider values.
 */
public final class SchedulerFactory implements Factory<TransportRuntime> {
  private final Provider<Context> contextProvider;
  private final Provider<EventStore> eventStoreProvider;
  /**
   * Supplies the Store argument. The Scheduler comes from clientProvider.
   */
  private final Provider<Store> schedulerProvider;
  private final Provider<Uploader> uploaderProvider;
  private final Provider<Executor> executorProvider;
  private final Provider<Scheduler> clientProvider;
  private final Provider<Clock> clockProvider;
  private final Provider<Clock> uptimeClockProvider;
  private final Provider<Config> configProvider;

  public SchedulerFactory(
      Provider<Context> contextProvider,
      Provider<EventStore> eventStoreProvider,
      Provider<Store> schedulerProvider,
      Provider<Uploader> uploaderProvider,
      Provider<Executor> executorProvider,
      Provider<Scheduler> clientProvider,
      Provider<Clock> clockProvider,
      Provider<Clock> uptimeClockProvider,
      Provider<Config> configProvider) {
    this.contextProvider = contextProvider;
    this.eventStoreProvider = eventStoreProvider;
    this.schedulerProvider = schedulerProvider;
    this.uploaderProvider = uploaderProvider;
    this.executorProvider = executorProvider;
    this.clientProvider = clientProvider;
    this.clockProvider = clockProvider;
    this.uptimeClockProvider = uptimeClockProvider;
    this.configProvider= configProvider;
  }

  /**
   * Static form of the constructor, with the same argument order.
   */
  public static SchedulerFactory create(
      Provider<Context> contextProvider,
      Provider<EventStore> eventStoreProvider,
      Provider<Store> schedulerProvider,
      Provider<Uploader> uploaderProvider,
      Provider<Executor> executorProvider,
      Provider<Scheduler> clientProvider,
      Provider<Clock> clockProvider,
      Provider<Clock> uptimeClockProvider,
      Provider<Config> configProvider) {
    return new SchedulerFactory(
        contextProvider,
        eventStoreProvider,
        schedulerProvider,
        uploaderProvider,
        executorProvider,
        clientProvider,
        clockProvider,
        uptimeClockProvider,
        configProvider);
  }

  /**
   * Argument order must match the TransportRuntime constructor. Both clocks are of type Clock, so
   * swapping clock and uptimeClock would still compile.
   */
  public static TransportRuntime newInstance(
      Context context,
      EventStore eventStore,
      Store Store,
      Uploader transportClient,
      Executor executor,
      Scheduler scheduler,
      Clock clock,
      Clock uptimeClock,
      Config config) {
    return new TransportRuntime(
        context,
        eventStore,
        Store,
        transportClient,
        executor,
        scheduler,
        clock,
        uptimeClock,
        config);
  }

  @Override
  public TransportRuntime get() {
    // Each provider is asked once per call, left to right, so any side effects of the providers
    // happen in this order.
    return newInstance(
        contextProvider.get(),
        eventStoreProvider.get(),
        schedulerProvider.get(),
        uploaderProvider.get(),
        executorProvider.get(),
        clientProvider.get(),
        clockProvider.get(),
        uptimeClockProvider.get(),
        configProvider.get());
  }
}
