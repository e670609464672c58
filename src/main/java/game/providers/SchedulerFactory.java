package game.providers;

import android.content.Context;

import inject.EventStore;
import q0.b_2;
import scheduling.Scheduler;
import storage.Config;
import storage.Store;
import time.Clock;
import app.function.a_2;

import java.util.concurrent.Executor;

/**
 * Holds one provider per TransportRuntime argument. Every a() call builds a new runtime from fresh
 * provider values.
 */
public final class SchedulerFactory implements b_2<TransportRuntime> {
  private final a_2<Context> contextProvider;
  private final a_2<EventStore> eventStoreProvider;
  /**
   * Supplies the Store argument. The Scheduler comes from clientProvider.
   */
  private final a_2<Store> schedulerProvider;
  private final a_2<Uploader> uploaderProvider;
  private final a_2<Executor> executorProvider;
  private final a_2<Scheduler> clientProvider;
  private final a_2<Clock> clockProvider;
  private final a_2<Clock> uptimeClockProvider;
  private final a_2<Config> configProvider;

  public SchedulerFactory(
      a_2<Context> contextProvider,
      a_2<EventStore> eventStoreProvider,
      a_2<Store> schedulerProvider,
      a_2<Uploader> uploaderProvider,
      a_2<Executor> executorProvider,
      a_2<Scheduler> clientProvider,
      a_2<Clock> clockProvider,
      a_2<Clock> uptimeClockProvider,
      a_2<Config> configProvider) {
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
      a_2<Context> contextProvider,
      a_2<EventStore> eventStoreProvider,
      a_2<Store> schedulerProvider,
      a_2<Uploader> uploaderProvider,
      a_2<Executor> executorProvider,
      a_2<Scheduler> clientProvider,
      a_2<Clock> clockProvider,
      a_2<Clock> uptimeClockProvider,
      a_2<Config> configProvider) {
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
  public TransportRuntime a() {
    // Each provider is asked once per call, left to right, so any side effects of the providers
    // happen in this order.
    return newInstance(
        contextProvider.a(),
        eventStoreProvider.a(),
        schedulerProvider.a(),
        uploaderProvider.a(),
        executorProvider.a(),
        clientProvider.a(),
        clockProvider.a(),
        uptimeClockProvider.a(),
        configProvider.a());
  }
}
