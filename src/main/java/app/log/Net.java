/*
 * One method that takes a URI string and returns a boolean.
 */
package app.log;

public interface Net 
{
	boolean openURI(String URI);
}
