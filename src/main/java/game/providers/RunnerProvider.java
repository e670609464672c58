/*
 * Builds a TaskDispatcher from four injected suppliers, in the Dagger factory shape. The instance
 * keeps the suppliers, and each get call asks every one of them for a value through create, then
 * hands the four values to the static construct. The static create and construct let callers build
 * either the factory or the dispatcher directly.
 */
package game.providers;

import java.util.concurrent.Executor;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import app.function.Factory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

public final class RunnerProvider implements dagger.internal.Factory<TaskDispatcher> {

  private final Factory<Executor> executorProvider;

  private final Factory<EventStore> dispatcherProvider;

  private final Factory<WorkScheduler> poolProvider;

  private final Factory<SynchronizationGuard> settingsProvider;

  /**
   * Suppliers are stored as given, with no null check, so a null one fails only when get calls
   * create on it.
   */
  public RunnerProvider(Factory<Executor> executorProvider, Factory<EventStore> dispatcherProvider, Factory<WorkScheduler> poolProvider, Factory<SynchronizationGuard> settingsProvider) {

    this.executorProvider = executorProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.poolProvider = poolProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public TaskDispatcher get() {
    // The arguments must follow construct's parameter order: executor, then the EventStore from
    // dispatcherProvider, then the WorkScheduler from poolProvider, then settings.
    return construct(this.executorProvider.create(), this.dispatcherProvider.create(), this.poolProvider.create(), this.settingsProvider.create());
  }

  public static RunnerProvider create(Factory<Executor> executorProvider, Factory<EventStore> dispatcherProvider, Factory<WorkScheduler> poolProvider, Factory<SynchronizationGuard> settingsProvider) {
    return new RunnerProvider(executorProvider, dispatcherProvider, poolProvider, settingsProvider);
  }

  /**
   * Needs no factory instance; the arguments go to the TaskDispatcher constructor in the same
   * order they are received.
   */
  public static TaskDispatcher construct(Executor executor, EventStore dispatcher, WorkScheduler pool, SynchronizationGuard settings) {
    return new TaskDispatcher(executor, dispatcher, pool, settings);
  }
}
