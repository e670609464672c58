/*
 * Holds named script variables in a string-keyed map and writes them to or reads them from a byte
 * buffer. Each typed setter stores an Integer: flags are the value 0 and are cleared by removing
 * the key, while counters read as 0 when absent and start at 1 or -1. The many one-line methods
 * only forward to put, hasKey, getValue, setFlag, isSet, getInt, incrementInt or remove.
 */
package app.script;

import app.error.DeserializeException;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import app.io.Buffer;

import java.nio.ByteBuffer;

public class VariableStore {
	
	private ObjectMap<String, Object> variables;
	
	public VariableStore() {
		variables = new ObjectMap<>();
	}
	
	/**
	 * Constructs a variable store from previously serialized state.
	 * @throws DeserializeException
	 */
	public VariableStore(ByteBuffer data) {
		variables = new ObjectMap<>();
		
		// The layout mirrors serialize: an int pair count, then per pair a string key, a type byte
		// and the value; type 0 is an int and any other type aborts with DeserializeException.
		int pairs = data.getInt();
		for (int k = 0; k < pairs; k++) {
			String key = Buffer.readString(data);
			byte keyType = data.get();
			
			Object value;
			switch(keyType) {
			case 0:
				value = data.getInt();
				break;
			default:
				throw new DeserializeException("Unable to deserialize variable storage! Unknown variable type #" + keyType + "!");
			}
			
			variables.put(key, value);
		}
	}
	
	/**
	 * Accepts any object, but serialize handles only Integer values and throws on anything else.
	 */
	public void put(String s, Object val) {
		variables.put(s, val);
	}
	public void set(String s, int val) { put(s, val); }
	public void setInt(String s, int val) { put(s, val); }
	public void setInteger(String s, int val) { put(s, val); }
	public void putInt(String s, int val) { put(s, val); }
	
	public boolean hasKey(String s) {
		return variables.containsKey(s);
	}
	public boolean has(String s) { return hasKey(s); }
	public boolean contains(String s) { return hasKey(s); }
	
	public Object getValue(String s) {
		return variables.get(s);
	}
	public Object get(String s) { return getValue(s); }
	public Integer getInteger(String s) { return (Integer) getValue(s); }
	
	/**
	 * A flag is just presence of the key; because isSet only tests for presence, any integer
	 * variable, even one holding 0, also reads as a set flag.
	 */
	public void setFlag(String s, boolean f) {
		if (f)
			put(s, 0);
		else
			variables.remove(s);
	}
	public void set(String s, boolean f) { setFlag(s, f); }
	public void setBoolean(String s, boolean f) { setFlag(s, f); }
	public void putBoolean(String s, boolean f) { setFlag(s, f); }
	
	public boolean isSet(String s) {
		return (getValue(s) != null);
	}
	public boolean getBoolean(String s) { return isSet(s); }
	public boolean getFlag(String s) { return isSet(s); }
	
	/**
	 * A missing key reads as 0, so an absent counter and one at 0 look the same; a non-Integer
	 * value throws.
	 */
	public int getInt(String s) {
		Object o = variables.get(s);
		if (o == null) return 0;
		if (o instanceof Integer) return (Integer)o;
		
		throw new RuntimeException("Variable \"" + s + "\" is not an integer!");
	}
	public int getCounter(String s) { return getInt(s); }
	public int getCount(String s) { return getInt(s); }
	
	/**
	 * A missing key starts from 0, so the first increment stores and returns 1, just as
	 * decrementInt yields -1.
	 */
	public int incrementInt(String s) {
		Object o = variables.get(s);
		
		if (o != null) {
			if (o instanceof Integer) {
				int val = ((Integer)o).intValue() + 1;
				variables.put(s, val);
				return val;
			}
			
			throw new RuntimeException("Variable \"" + s + "\" is not an integer!");
		}
		
		variables.put(s, 1);
		return 1;
	}
	public int increment(String s) { return incrementInt(s); }
	
	public int decrementInt(String s) {
		Object o = variables.get(s);
		
		if (o != null) {
			if (o instanceof Integer) {
				int val = ((Integer)o).intValue() - 1;
				variables.put(s, val);
				return val;
			}
			
			throw new RuntimeException("Variable \"" + s + "\" is not an integer!");
		}
		
		variables.put(s, -1);
		return -1;
	}
	
	public void remove(String s) {
		variables.remove(s);
	}
	public void removeKey(String s) { remove(s); }
	
	/**
	 * Returns a new array holding the current keys, not a live view of the map.
	 */
	public Array<String> keys() {
		return variables.keys().toArray();
	}
	
	/**
	 * Writes the count and then each entry as key, type byte 0 and int, the format the ByteBuffer
	 * constructor reads back; entry order follows the map's iteration.
	 */
	public Buffer serialize() {
		Buffer buffer = new Buffer();
		
		buffer.writeInt(variables.size);
		for (ObjectMap.Entry<String, Object> entry : variables.entries()) {
			String key = entry.key;
			Object val = entry.value;
			
			buffer.writeString(key);
		
			if (val instanceof Integer) {
				int iVal = ((Integer)val).intValue();
				buffer.writeByte((byte)0x00);
				buffer.writeInt(iVal);
			} else {
				throw new RuntimeException("Unsupported object type \"" + val.getClass() + "\"!");
			}
		}
		
		return buffer;
	}

}
