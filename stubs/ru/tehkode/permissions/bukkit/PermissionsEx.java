// Stand-in for the PermissionsEx plugin: groups, prefixes and suffixes in permissions.properties.
package ru.tehkode.permissions.bukkit;

import java.io.*;
import java.nio.file.*;
import java.util.Properties;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

import ru.tehkode.permissions.PermissionUser;

public class PermissionsEx extends JavaPlugin {
	
	private static final Path FILE=Path.of("plugins","PermissionsEx","permissions.properties");
	private static final Properties permissions=new Properties();
	
	public void onEnable(){
		permissions.clear();
		try{
			Files.createDirectories(FILE.getParent());
			if(Files.exists(FILE))
			{
				permissions.load(Files.newBufferedReader(FILE));
			}
		}catch(IOException e){
			throw new UncheckedIOException(e);
		}
	}
	
	public static PermissionUser getUser(String name){
		String group=permissions.getProperty("user."+name+".group","default");
		return new PermissionUser(permissions.getProperty("group."+group+".prefix",""),permissions.getProperty("group."+group+".suffix",""));
	}
	
	public boolean onCommand(CommandSender sender,Command cmd,String label,String[] args){
		// Only "user NAME group set GROUP" is handled. Any other pex command returns false and
		// shows the usage, unlike PermissionsEx's full command set.
		if(args.length!=5||!String.join(" ",args[0],args[2],args[3]).equalsIgnoreCase("user group set"))
		{
			return false;
		}
		permissions.setProperty("user."+args[1]+".group",args[4]);
		try(Writer writer=Files.newBufferedWriter(FILE)){
			permissions.store(writer,null);
		}catch(IOException e){
			throw new UncheckedIOException(e);
		}
		sender.sendMessage("User "+args[1]+" ist jetzt in der Gruppe "+args[4]+".");
		return true;
	}
}
