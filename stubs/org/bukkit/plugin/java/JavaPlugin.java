// Stand-in for Bukkit's JavaPlugin: config.yml in plugins/<name> over the jar's one.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.*;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public class JavaPlugin {
	
	private Server server;
	private Path configFile;
	private FileConfiguration config;
	
	/**
	 * Bukkit's plugin loader sets the server and data folder itself, but here init must run before
	 * getConfig or saveDefaultConfig, which both need configFile.
	 */
	public void init(Server server,String name){
		this.server=server;
		configFile=Path.of("plugins",name,"config.yml");
	}
	
	public Server getServer(){
		return server;
	}
	
	public FileConfiguration getConfig(){
		if(config==null)
		{
			reloadConfig();
		}
		return config;
	}
	
	public void reloadConfig(){
		try{
			config=new FileConfiguration(Files.exists(configFile)?new Yaml().load(Files.readString(configFile)):null,new Yaml().load(getClass().getResourceAsStream("/config.yml")));
		}catch(IOException e){
			throw new UncheckedIOException(e);
		}
	}
	
	public void saveDefaultConfig(){
		try{
			if(!Files.exists(configFile))
			{
				Files.createDirectories(configFile.getParent());
				Files.copy(getClass().getResourceAsStream("/config.yml"),configFile);
			}
		}catch(IOException e){
			throw new UncheckedIOException(e);
		}
	}
	
	public void onEnable(){
	}
	
	public void onDisable(){
	}
	
	public boolean onCommand(CommandSender sender,Command cmd,String label,String[] args){
		return false;
	}
}
