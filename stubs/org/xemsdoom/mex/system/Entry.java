// Stand-in for MexDB's Entry.
package org.xemsdoom.mex.system;

import java.util.LinkedHashMap;

public class Entry extends LinkedHashMap<String,String> {
	
	public final String index;
	
	public Entry(String index){
		this.index=index;
	}
	
	public void addValue(String key,String value){
		put(key,value);
	}
}
