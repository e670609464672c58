package visitor;

import java.io.IOException;

/**
 * Each visit returns a Visitor so calls can be chained, and either may throw IOException.
 */
public interface Visitor {
    Visitor visitObject(CreatureSettings settings, Object source) throws IOException;
    Visitor visitLong(CreatureSettings settings, long source) throws IOException;
}
