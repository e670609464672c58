/*
 * Visits an object or long value under a field descriptor, each call returning a Visitor.
 */
package visitor;

import com.google.firebase.encoders.FieldDescriptor;
import java.io.IOException;

public interface Visitor {
    Visitor visitObject(FieldDescriptor settings, Object source) throws IOException;
    Visitor visitLong(FieldDescriptor settings, long source) throws IOException;
}
