// Stand-in for Bukkit's Player.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends CommandSender {
	
	private final boolean playedBefore;
	private final PlayerInventory inventory=new PlayerInventory();
	
	public Player(String name,boolean playedBefore){
		super(name);
		this.playedBefore=playedBefore;
	}
	
	public boolean hasPlayedBefore(){
		return playedBefore;
	}
	
	public PlayerInventory getInventory(){
		return inventory;
	}
	
	/**
	 * Prints to standard output under the player's name instead of sending to a client.
	 */
	public void sendMessage(String message){
		System.out.println("["+getName()+"] "+message);
	}
}
