/*
 * Dagger Factory that builds a datatransport Uploader. The constructor or create stores nine
 * Providers, one per Uploader constructor argument. get() then pulls one value from each and
 * passes them by position through newInstance. Several field names differ from the type they
 * supply, so the declared types decide which provider feeds which argument.
 */
package game.providers;

import android.content.Context;

import com.google.android.datatransport.runtime.backends.BackendRegistry;
import dagger.internal.Factory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.datatransport.runtime.time.Clock;
import javax.inject.Provider;

import java.util.concurrent.Executor;

/**
 * Holds one provider per Uploader argument. Every get() call builds a new Uploader from fresh
 * provider values.
 */
public final class SchedulerFactory implements Factory<Uploader> {
  private final Provider<Context> contextProvider;
  /**
   * Supplies the BackendRegistry, the second Uploader argument.
   */
  private final Provider<BackendRegistry> eventStoreProvider;
  /**
   * Supplies the EventStore argument. The SynchronizationGuard comes from clientProvider.
   */
  private final Provider<EventStore> schedulerProvider;
  /**
   * Supplies the WorkScheduler, the fourth Uploader argument.
   */
  private final Provider<WorkScheduler> uploaderProvider;
  private final Provider<Executor> executorProvider;
  /**
   * Supplies the SynchronizationGuard, the sixth Uploader argument.
   */
  private final Provider<SynchronizationGuard> clientProvider;
  private final Provider<Clock> clockProvider;
  /**
   * Its Clock goes into the argument after clockProvider's, so the two providers must stay in this
   * order.
   */
  private final Provider<Clock> uptimeClockProvider;
  /**
   * Supplies the ClientHealthMetricsStore, the last Uploader argument.
   */
  private final Provider<ClientHealthMetricsStore> configProvider;

  public SchedulerFactory(
      Provider<Context> contextProvider,
      Provider<BackendRegistry> eventStoreProvider,
      Provider<EventStore> schedulerProvider,
      Provider<WorkScheduler> uploaderProvider,
      Provider<Executor> executorProvider,
      Provider<SynchronizationGuard> clientProvider,
      Provider<Clock> clockProvider,
      Provider<Clock> uptimeClockProvider,
      Provider<ClientHealthMetricsStore> configProvider) {
    // No null checks here, so a null provider only fails when get() calls it.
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
   * Static entry point with the same effect as the constructor; no provider is called until get().
   */
  public static SchedulerFactory create(
      Provider<Context> contextProvider,
      Provider<BackendRegistry> eventStoreProvider,
      Provider<EventStore> schedulerProvider,
      Provider<WorkScheduler> uploaderProvider,
      Provider<Executor> executorProvider,
      Provider<SynchronizationGuard> clientProvider,
      Provider<Clock> clockProvider,
      Provider<Clock> uptimeClockProvider,
      Provider<ClientHealthMetricsStore> configProvider) {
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
   * Argument order must match the Uploader constructor. Both clocks are of type Clock, so
   * swapping clock and uptimeClock would still compile.
   */
  public static Uploader newInstance(
      Context context,
      BackendRegistry eventStore,
      EventStore Store,
      WorkScheduler transportClient,
      Executor executor,
      SynchronizationGuard scheduler,
      Clock clock,
      Clock uptimeClock,
      ClientHealthMetricsStore config) {
    // Parameter names differ from their types: eventStore is the BackendRegistry, Store the
    // EventStore, transportClient the WorkScheduler and scheduler the SynchronizationGuard.
    return new Uploader(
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
  public Uploader get() {
    // Java evaluates these arguments left to right, so each provider's get() is called once per
    // call, in constructor-argument order.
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
