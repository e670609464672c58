/*
 * Value holder for a datatransport scheduler configuration: a Clock plus a map from Priority to
 * ConfigValue, both rejected when null at construction and returned unchanged by the getters. The
 * map is stored as given, not copied. Equality, hash code and string form use only these two
 * fields.
 */
package game.providers;

import com.google.android.datatransport.Priority;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig.ConfigValue;
import com.google.android.datatransport.runtime.time.Clock;

import java.util.Map;

/**
 * This class has the same simple name as its superclass, so the superclass is written fully
 * qualified throughout.
 */
final class SchedulerConfig extends com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig {

  private final Clock clock;
  private final Map<Priority, ConfigValue> values;

  SchedulerConfig(Clock clock, Map<Priority, ConfigValue> values) {
    // Failing fast here lets equals and hashCode dereference both fields without null guards.
    if (clock == null) {
      throw new NullPointerException("Null clock");
    }
    this.clock = clock;
    if (values == null) {
      throw new NullPointerException("Null values");
    }
    this.values = values;
  }

  @Override
  public Clock getClock() {
    return clock;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any SchedulerConfig through its getters, so equality holds across
    // implementations with the same clock and values.
    if (o instanceof com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig) {
      com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig that = (com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig) o;
      return (this.clock.equals(that.getClock()))
           && (this.values.equals(that.getValues()));
    }
    return false;
  }

  @Override
  public Map<Priority, ConfigValue> getValues() {
    return values;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 and XORs in each field hash in turn, so the result depends on field
    // order.
    int h = 1;
    h *= 1000003;
    h ^= clock.hashCode();
    h *= 1000003;
    h ^= values.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "SchedulerConfig{"
         + "clock=" + clock + ", "
         + "values=" + values
         + "}";
  }

}
