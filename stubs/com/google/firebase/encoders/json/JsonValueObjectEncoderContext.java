// Stand-in for Firebase encoders-json's com.google.firebase.encoders.json.JsonValueObjectEncoderContext (firebase-encoders-json is served only as an AAR, which is not usable on the class path); public here, package-private there.
package com.google.firebase.encoders.json;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ValueEncoder;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

public final class JsonValueObjectEncoderContext {
    private final Writer writer;

    public JsonValueObjectEncoderContext(Writer writer, Map<Class<?>, ObjectEncoder<?>> objectEncoders,
            Map<Class<?>, ValueEncoder<?>> valueEncoders, ObjectEncoder<Object> fallbackEncoder,
            boolean ignoreNullValues) {
        this.writer = writer;
    }

    public JsonValueObjectEncoderContext add(Object o, boolean inline) throws IOException {
        return this;
    }

    public void close() throws IOException {
        writer.flush();
    }
}
