/*
 * Static parsing helpers, mainly for colors given in JSON either as a float array or as a string.
 * The string can be #RRGGBB, #RRGGBBAA or comma-separated. Two number parsers trim the text before
 * parsing, and a set helper reports whether two sets share any element.
 */
package app.util.color;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.JsonValue;

import java.util.AbstractSet;

public class ColorUtils
{
	public static Color parseJsonColor(JsonValue value)
	{
		if ( value.isArray() )
		{
			// Three entries give an opaque color. Any other size reads a fourth entry as alpha.
			if ( value.size == 3 )
				return new Color( value.getFloat(0), value.getFloat(1),value.getFloat(2), 1.0f );
			else
				return new Color( value.getFloat(0), value.getFloat(1),value.getFloat(2), value.getFloat(3) );
		}
		else if ( value.isString() )
		{
			return ColorUtils.parseColor( value.asString() );
		}
		else
			throw new RuntimeException("Unable to convert JSON to color!");
	}
	
	public static float parseFloat( final String value )
	{
		return Float.parseFloat( value.trim() );
	}
	
	public static int parseInt( final String value )
	{
		return Integer.parseInt( value.trim() );
	}
	
	public static boolean containsAny( AbstractSet<String> set1, AbstractSet<String> set2 )
	{
		 // Stops at the first shared element. An empty set1 gives false.
		 for ( String e : set1 )
		 {
			 if ( set2.contains( e ) ) return true;
		 }
		 
		 return false;
	}
	
	public static Color parseColor( final String value )
	{
		if ( ( value == null ) || ( value.isEmpty() ) ) throw new RuntimeException("Empty string or null is not color!");
		
		if ( value.charAt( 0 ) == '#' )
		{
			// hex
			if ( ( value.length() != 7 ) && ( value.length() != 9 ) ) throw new RuntimeException("Invalid color \"" + value + "\"!");
			
			String part = value.substring( 1, 3 );
			final int r = Integer.parseInt( part, 16 );
			
			part = value.substring( 3, 5 );
			final int g = Integer.parseInt( part, 16 );
			
			part = value.substring( 5, 7 );
			final int b = Integer.parseInt( part, 16 );
			
			// Each byte is mapped to 0..1. For example, #FF8000 gives 255/255 = 1.0, 128/255 ≈
			// 0.502 and 0.0.
			final float fr = r / 255.0f;
			final float fg = g / 255.0f;
			final float fb = b / 255.0f;
			
			float a = 1.0f;
			if ( value.length()==9 )
			{
				part = value.substring( 7, 9 );
				final int ia = Integer.parseInt( part, 16 );
				a = ia / 255.0f;
			}
			
			return new Color( fr, fg, fb, a );
		}
		else
		{
			// comma separated floating point components
			
			String[] parts = value.split(",");
			// Needs three or four parts. For example, "1,0.5,0" gives r=1, g=0.5, b=0 and alpha 1,
			// and the values are used as given.
			if ( (parts.length != 3) && (parts.length != 4) ) throw new RuntimeException("Invalid color \"" + value + "\"!");
		   
			float r = Float.parseFloat( parts[0] );
			float g = Float.parseFloat( parts[1] );
			float b = Float.parseFloat( parts[2] );
			
			float a = 1.0f;
			if ( parts.length == 4 )
			{
				a = Float.parseFloat( parts[3] );
			}
			
			return new Color( r, g, b, a );
		}
	}
}
