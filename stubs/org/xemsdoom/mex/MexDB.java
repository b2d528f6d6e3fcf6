// Stand-in for the MexDB flat-file database: <folder>/<name>.db, lines "index:key:value".
package org.xemsdoom.mex;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import org.xemsdoom.mex.system.Entry;

public class MexDB {
	
	private final Path file;
	private final Map<String,Entry> entries=new LinkedHashMap<>();
	
	public MexDB(String folder,String name){
		file=Path.of(folder,name+".db");
		try{
			for(String line:Files.exists(file)?Files.readAllLines(file):List.<String>of())
			{
				String[] part=line.split(":",3);
				entries.computeIfAbsent(part[0],Entry::new).addValue(part[1],part[2]);
			}
		}catch(IOException e){
			throw new UncheckedIOException(e);
		}
	}
	
	public boolean hasIndex(String index){
		return entries.containsKey(index);
	}
	
	public boolean hasKey(String index,String key){
		return hasIndex(index)&&entries.get(index).containsKey(key);
	}
	
	public String getString(String index,String key){
		return hasIndex(index)?entries.get(index).get(key):null;
	}
	
	public void setValue(String index,String key,String value){
		entries.get(index).addValue(key,value);
	}
	
	public void removeValue(String index,String key){
		entries.get(index).remove(key);
	}
	
	public Set<String> getIndices(){
		return entries.keySet();
	}
	
	public void addEntry(Entry entry){
		entries.put(entry.index,entry);
	}
	
	public void push(){
		List<String> lines=new ArrayList<>();
		entries.forEach((index,entry)->entry.forEach((key,value)->lines.add(index+":"+key+":"+value)));
		try{
			Files.createDirectories(file.getParent());
			Files.write(file,lines);
		}catch(IOException e){
			throw new UncheckedIOException(e);
		}
	}
}
