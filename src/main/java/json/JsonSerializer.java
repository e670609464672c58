/*
 * Builds JSON writers on the Firebase encoders API from two per-class maps: object encoders and
 * value encoders. The constructor registers String, Boolean and Date value encoders. Registering a
 * class in either map removes it from the other, so each class keeps at most one encoder. Each
 * encode call passes the current maps, fallback and pretty-print flag to a new context, so
 * registrations made after createWriter still reach existing writers. Types found in neither map
 * go to the fallback, which by default throws EncodingException naming the type.
 */
package json;

import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;
import com.google.firebase.encoders.config.Configurator;
import com.google.firebase.encoders.config.EncoderConfig;
import com.google.firebase.encoders.json.JsonValueObjectEncoderContext;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Writes Java objects to JSON.
 * <p>
 * Encoders are registered per type; strings, booleans and dates are registered by default.
 */
public final class JsonSerializer implements EncoderConfig<JsonSerializer> {
	/**
	 * Default fallback. The first lambda argument is the value being encoded, and its class name
	 * goes into the exception.
	 */
	private static final ObjectEncoder<Object> nullEncoder = (t, v) -> throwUnsupported(t, v);
	private static final ValueEncoder<String> stringEncoder = (t, v) -> encodeString(t, v);
	private static final ValueEncoder<Boolean> booleanEncoder = (t, v) -> encodeBoolean(t, v);
	private static final DateEncoder dateEncoder = new DateEncoder();

	private final Map<Class<?>, ObjectEncoder<?>> objectEncoders = new HashMap<>();
	private final Map<Class<?>, ValueEncoder<?>> simpleEncoders = new HashMap<>();
	/**
	 * Used for any type found in neither map.
	 */
	private ObjectEncoder<Object> fallbackEncoder = nullEncoder;
	private boolean prettyPrint = false;

	private static void throwUnsupported(Object value, ObjectEncoderContext v) {
		throw new EncodingException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
	}

	private static void encodeString(String t, ValueEncoderContext v) throws IOException {
		v.add(t);
	}

	private static void encodeBoolean(Boolean t, ValueEncoderContext v) throws IOException {
		v.add(t);
	}

	/**
	 * Constructs a new instance.
	 */
	public JsonSerializer() {
		registerSimpleEncoder(String.class, stringEncoder);
		registerSimpleEncoder(Boolean.class, booleanEncoder);
		registerSimpleEncoder(Date.class, dateEncoder);
	}

	/**
	 * Each encode call creates a new context, writes exactly one top-level value, and closes the
	 * context.
	 */
	public DataEncoder createWriter() {
		return new DataEncoder() {
			@Override
			public void encode(Object value, Writer out) throws IOException {
				JsonValueObjectEncoderContext writer = new JsonValueObjectEncoderContext(out, objectEncoders, simpleEncoders, fallbackEncoder, prettyPrint);
				writer.add(value, false);
			writer.close();
			}

			@Override
			public String encode(Object value) {
				StringWriter out = new StringWriter();
				try {
					encode(value, out);
				} catch (IOException ignored) {
					// A StringWriter does not throw.
				}
				return out.toString();
			}
		};
	}
	
	/**
	 * Hands this instance to the configurator so it can register encoders, then returns this for
	 * chaining.
	 */
	public JsonSerializer configure(Configurator configurator) {
		configurator.configure(this);
		return this;
	}

	public JsonSerializer setPrettyPrint(boolean f) {
		this.prettyPrint = f;
		return this;
	}

	@Override
	public <T> JsonSerializer registerEncoder(Class<T> clazz, ObjectEncoder<? super T> encoder) {
		objectEncoders.put(clazz, encoder);
		// Removing the value encoder keeps the two maps disjoint for this class.
		simpleEncoders.remove(clazz);
		return this;
	}

	@Override
	public <T> JsonSerializer registerEncoder(Class<T> clazz, ValueEncoder<? super T> encoder) {
		return registerSimpleEncoder(clazz, encoder);
	}

	public <T> JsonSerializer registerSimpleEncoder(Class<T> clazz, ValueEncoder<? super T> encoder) {
		// Same rule as registerEncoder; this is also how the constructor's defaults can be
		// replaced.
		simpleEncoders.put(clazz, encoder);
		objectEncoders.remove(clazz);
		return this;
	}

	private static final class DateEncoder implements ValueEncoder<Date> {
		/**
		 * Formats instants in UTC with millisecond precision and a literal trailing Z, for example
		 * "yyyy-MM-ddTHH:mm:ss.SSSZ", as a JSON string.
		 */
		private static final DateFormat isoFormat;
		static {
			isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
			isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		}

		@Override
		public void encode(Date value, ValueEncoderContext writer) throws IOException {
			writer.add(isoFormat.format(value));
		}
	}
}
