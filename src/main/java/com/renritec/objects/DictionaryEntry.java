/*
 * A bare key and untyped value pair. Callers must cast value back to its real type themselves.
 */
package com.renritec.objects;

public class DictionaryEntry {
	
	public String key;
	
	public Object value;	

}
