// Stand-in for Bukkit's FileConfiguration: YAML values by dotted path, from the file, else from the defaults.
package org.bukkit.configuration.file;

import java.util.Map;

public class FileConfiguration {
	
	private final Object values,defaults;
	
	public FileConfiguration(Object values,Object defaults){
		this.values=values;
		this.defaults=defaults;
	}
	
	/** Walks the path through the nested maps; keys are compared as text, so "Regeln.1" finds the number key 1. */
	private static Object get(Object section,String path){
		for(String key:path.split("\\.")){
			Object next=null;
			if(section instanceof Map)
			{
				for(Map.Entry<?,?> entry:((Map<?,?>)section).entrySet())
				{
					if(String.valueOf(entry.getKey()).equals(key))
					{
						next=entry.getValue();
					}
				}
			}
			section=next;
		}
		return section;
	}
	
	private Object get(String path){
		Object value=get(values,path);
		return value!=null?value:get(defaults,path);
	}
	
	public String getString(String path){
		Object value=get(path);
		return value==null?null:String.valueOf(value);
	}
	
	public int getInt(String path,int def){
		Object value=get(path);
		return value instanceof Number?((Number)value).intValue():def;
	}
	
	public boolean contains(String path){
		return get(path)!=null;
	}
	
	public FileConfiguration options(){
		return this;
	}
	
	public FileConfiguration copyDefaults(boolean value){
		return this;
	}
}
