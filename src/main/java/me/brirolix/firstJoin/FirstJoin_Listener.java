/*
 * Handles joins and chat against the shared `FirstJoin.Spieler` store. A first-time player gets a
 * custom join broadcast, a welcome, the rules and a locked entry, and every known offline player
 * gets their name queued. A returning player without an entry gets an unlocked one; one with an
 * entry is shown their queued names. Every chat event is cancelled and resent with PermissionsEx
 * prefix and suffix, filtered by the "Chat" flags when config "Chat" is "DEAKTIVIERT".
 */
package me.brirolix.firstJoin;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.xemsdoom.mex.system.Entry;

import ru.tehkode.permissions.bukkit.PermissionsEx;

public class FirstJoin_Listener implements Listener {

	private FirstJoin plugin;
	
	public FirstJoin_Listener(FirstJoin firstJoin)
	{
		plugin=firstJoin;
	}
	
	@EventHandler
	public void Join(PlayerJoinEvent event){
		Player player=event.getPlayer();
		// The check is based on the server's own played-before record, not on the store.
		if(!player.hasPlayedBefore())
		{
			event.setJoinMessage(FirstJoin.replaceColors(plugin.getConfig().getString("ServerWillkommensMessage").replace("{PLAYER}",player.getName())));
			int i=1;
			player.sendMessage(FirstJoin.replaceColors(plugin.getConfig().getString("WillkommensMessage")).replace("{PLAYER}",player.getName()));
			while(plugin.getConfig().contains("Regeln."+i))
			{
				player.sendMessage(FirstJoin.replaceColors(plugin.getConfig().getString("Regelfarbe")+"Regel Nr. "+i+": "+plugin.getConfig().getString("Regeln."+i)));
				i++;
			}
			setNewPlayer(player.getName());
		}else{
			if(!FirstJoin.Spieler.hasIndex(player.getName()))
			{
				// Players who joined before the plugin was installed are unlocked right away
				Entry alterSpieler=new Entry(player.getName());
				alterSpieler.addValue("freigeschaltet","true");
				alterSpieler.addValue("Chat","true");
				FirstJoin.Spieler.addEntry(alterSpieler);
				FirstJoin.Spieler.push();
			}else{
				int i=1;
				String neuerSpieler;
				while(FirstJoin.Spieler.hasKey(player.getName(), "neuerSpieler"+i))
				{
					if(i==1)
					{
						player.sendMessage(ChatColor.GOLD+"Neue Spieler auf dem Server: ");
					}
					neuerSpieler=FirstJoin.Spieler.getString(player.getName(), "neuerSpieler"+i);
					player.sendMessage(PermissionsEx.getUser(neuerSpieler).getPrefix()+ChatColor.YELLOW+neuerSpieler);
					i++;
				}
			}
		}
	}
	
	@EventHandler
	public void Chat(PlayerChatEvent event){
		// Cancelling stops the server's own broadcast, since delivery is done below; a blocked
		// sender's message goes nowhere.
		event.setCancelled(true);
		Player sender=event.getPlayer();
		// Any value other than "DEAKTIVIERT" sends the message to every online player, ignoring
		// the per-player flags.
		if(!plugin.getConfig().getString("Chat").equalsIgnoreCase("DEAKTIVIERT"))
		{
			for(Player p: plugin.getServer().getOnlinePlayers())
	    	{
				p.sendMessage(FirstJoin.replaceColors(PermissionsEx.getUser(sender.getName()).getPrefix()+sender.getName()+PermissionsEx.getUser(sender.getName()).getSuffix()+": "+ event.getMessage()));
	    	}
			return;
		}
		if(FirstJoin.Spieler.getString(event.getPlayer().getName(), "Chat").equalsIgnoreCase("false"))
		{
			event.getPlayer().sendMessage(ChatColor.RED+"Du musst dich erst freischalten!");
			return;
		}
			// Only players with chat enabled receive the message
			for(Player p: plugin.getServer().getOnlinePlayers())
	    	{ 
				if(!(FirstJoin.Spieler.getString(p.getName(), "Chat").equalsIgnoreCase("false")))
				{
					p.sendMessage(FirstJoin.replaceColors(PermissionsEx.getUser(sender.getName()).getPrefix()+sender.getName()+PermissionsEx.getUser(sender.getName()).getSuffix()+": "+ event.getMessage()));
				}
	    	}
	}
	
	/**
	 * The chat flag follows the config at the time of joining, and the new player always starts
	 * locked.
	 */
	public void setNewPlayer(String name)
	{
		Entry neuerPlayer=new Entry(name);
		if(plugin.getConfig().getString("Chat").equalsIgnoreCase("DEAKTIVIERT"))
		{
		neuerPlayer.addValue("Chat", "false");
		System.out.println("[FirstJoin] Chat fuer neuen Spieler "+name+" inaktiv!");
		}else{
			neuerPlayer.addValue("Chat", "true");
			System.out.println("[FirstJoin] Chat fuer neuen Spieler "+name+" aktiv!");
		}
		neuerPlayer.addValue("freigeschaltet","false");
		// Record the new player for every known player who is currently offline
		for(String spieler:FirstJoin.Spieler.getIndices())
		{
			if(plugin.getServer().getPlayer(spieler)!=null)
			{
				continue;
			}
			int i=1;
			while(FirstJoin.Spieler.hasKey(spieler, "neuerSpieler"+i))
			{
				i++;
			}
			FirstJoin.Spieler.setValue(spieler, "neuerSpieler"+i, name);
		}
		// The entry is added after the loop, so the new player never appears in their own list;
		// `push` saves the store right away.
		FirstJoin.Spieler.addEntry(neuerPlayer);
		FirstJoin.Spieler.push();
	}
	
}
