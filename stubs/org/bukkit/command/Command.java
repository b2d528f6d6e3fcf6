// Stand-in for Bukkit's PluginCommand.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

public class Command {
	
	private final String name,usage;
	private final JavaPlugin plugin;
	
	public Command(String name,String usage,JavaPlugin plugin){
		this.name=name;
		this.usage=usage;
		this.plugin=plugin;
	}
	
	public String getName(){
		return name;
	}
	
	public String getLabel(){
		return name;
	}
	
	/**
	 * Sends the usage text as written; Bukkit also replaces <command> in it with the label.
	 */
	public void execute(CommandSender sender,String label,String[] args){
		if(!plugin.onCommand(sender,this,label,args))
		{
			sender.sendMessage(usage);
		}
	}
}
