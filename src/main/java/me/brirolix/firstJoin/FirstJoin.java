/*
 * Runs a chat-gated onboarding for new players and serves four commands. The store `Spieler` is
 * shared with `FirstJoin_Listener`, and both read and write it. Each entry is keyed by player name
 * and holds the flags "freigeschaltet" and "Chat" plus numbered "neuerSpieler1..n" names.
 * `onEnable` registers the listener, which creates entries on join. Commands list or clear a
 * player's new-player names, print the numbered rules, unlock the calling player and reload the
 * config. A password unlock also sets the PermissionsEx group, broadcasts a message and hands out
 * a starter kit.
 */
package me.brirolix.firstJoin;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.xemsdoom.mex.MexDB;

import ru.tehkode.permissions.bukkit.PermissionsEx;

public class FirstJoin extends JavaPlugin {
	
	/**
	 * The match ignores case and keeps the captured character, so "&aHi" becomes "§aHi" and "&A"
	 * becomes "§A", while "&g" stays unchanged.
	 */
	public static String replaceColors(String string)
	{
		return string.replaceAll("(?i)&([a-f0-9])", "§$1");
	}
	
	/**
	 * Static, so the listener reaches the same store as `FirstJoin.Spieler`; `onDisable` pushes it
	 * and the listener pushes after each entry it writes.
	 */
	static MexDB Spieler=new MexDB("plugins/FirstJoin","Spieler");
	
	public void onEnable(){
		getServer().getPluginManager().registerEvents(new FirstJoin_Listener(this),this);
		if(getConfig().getString("Chat").equalsIgnoreCase("DEAKTIVIERT"))
		{
		System.out.println("[FirstJoin] Chat inaktiv!");
		}else{
			System.out.println("[FirstJoin] Chat aktiv!");
		}
		if(getConfig().getString("FreischaltPasswort").equalsIgnoreCase("DEAKTIVIERT"))
		{
			System.out.println("[FirstJoin] Selbstfreischaltung deaktiviert!");
		}else{
			System.out.println("[FirstJoin] Selbstfreischaltung aktiviert! (Passwort in der config.yml)");
		}
		getConfig().options().copyDefaults(true);
	}
	
	/**
	 * Pushing here writes pending store changes, including command-made ones, which are not pushed
	 * when they are made.
	 */
	public void onDisable(){
		saveDefaultConfig();
		Spieler.push();
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		if((cmd.getName().equalsIgnoreCase("neue"))){
			// Names are read from "neuerSpieler1" upward and stop at the first missing index. With
			// keys 1 and 2, the header and two names are sent; if key 1 is absent, nothing is
			// sent.
			if(args.length==0){
				int i=1;
				if(!(sender instanceof Player)){
					System.out.println("Der Command ist nur für Player!");
					return true;
				}
				Player player= (Player) sender;
				String neuerSpieler;
				while(Spieler.hasKey(player.getName(), "neuerSpieler"+i))
				{
					if(i==1)
					{
						player.sendMessage(ChatColor.GOLD+"Neue Spieler auf dem Server: ");
					}
					neuerSpieler=Spieler.getString(player.getName(), "neuerSpieler"+i);
					player.sendMessage(PermissionsEx.getUser(neuerSpieler).getPrefix()+ChatColor.YELLOW+neuerSpieler);
					i++;
				}
				return true;
			}
			// Removal walks the same consecutive keys, so any name stored after a gap stays in the
			// store.
			if((args.length==1)&&(args[0].equalsIgnoreCase("reset")))
			{
				int i=1;
				if(!(sender instanceof Player)){
					System.out.println("Der Command ist nur für Player!");
					return true;
				}
				Player player= (Player) sender;
				while(Spieler.hasKey(player.getName(), "neuerSpieler"+i))
				{
					Spieler.removeValue(player.getName(), "neuerSpieler"+i);
					i++;
				}
				player.sendMessage(ChatColor.GRAY+"Liste der neuen Spieler gelöscht.");
				return true;
			}
			
		}
		if((cmd.getName().equalsIgnoreCase("regeln"))){
			if(args.length>0)
			{
				return false;
			}
			sender.sendMessage(replaceColors(getConfig().getString("Regelfarbe")+"Regeln:"));
			sender.sendMessage(replaceColors(getConfig().getString("Regelfarbe")+"_____________"));
			// Rules are numbered from 1 and printing stops at the first missing number, so with
			// Regeln.1 and Regeln.3 only rule 1 shows.
			int i=1;
			while(getConfig().contains("Regeln."+i))
			{
				sender.sendMessage(replaceColors(getConfig().getString("Regelfarbe")+"Regel Nr. "+i+": "+getConfig().getString("Regeln."+i)));
				i++;
			}
			return true;
		}
		
		if((cmd.getName().equalsIgnoreCase("freischalten"))){
				if(!(sender instanceof Player)){
					System.out.println("Der Command ist nur für Player!");
					return true;
				}
				Player player= (Player) sender;
				// With no password configured, every argument count returns inside this block. The
				// unlock here sets both flags and sends the message, but sets no group and gives
				// no kit.
				if(getConfig().getString("FreischaltPasswort").equalsIgnoreCase("DEAKTIVIERT"))
				{
					if(args.length==0)
					{
						if(Spieler.getString(player.getName(), "freigeschaltet").equalsIgnoreCase("false"))
						{
							player.sendMessage(replaceColors(getConfig().getString("FreischaltMessage")).replace("{PLAYER}",player.getName()));
							Spieler.setValue(player.getName(), "Chat", "true");
							Spieler.setValue(player.getName(), "freigeschaltet", "true");
							return true;
						}
						{
						player.sendMessage(ChatColor.RED+"Du bist schon freigeschaltet! Nur Admins oder Mods können dich zum Member machen!");
						return true;
						}
					}
					if(args.length>0)
					{
						player.sendMessage(ChatColor.RED+"Es ist kein Passwort eingestellt! Nur \"/freischalten\" eingeben!");
						return true;
					}
				}
				// Reached only when a password is set; any count other than one argument returns
				// false so the command's usage is shown.
				if(args.length!=1)
				{
					return false;
				}
				// The password comparison ignores case.
				if(!(args[0].equalsIgnoreCase(getConfig().getString("FreischaltPasswort"))))
				{
					player.sendMessage(ChatColor.RED+"Das Passwort war falsch!");
					return true;
				}
				if(Spieler.getString(player.getName(), "freigeschaltet").equalsIgnoreCase("false"))
				{
					Spieler.setValue(player.getName(), "freigeschaltet", "true");
					Spieler.setValue(player.getName(), "Chat", "true");
					// Move the player into the target group via the PermissionsEx console command
					getServer().getPluginCommand("pex").execute(getServer().getConsoleSender(),getServer().getPluginCommand("pex").getLabel(),new String[] {"user", player.getName(), "group","set",getConfig().getString("Zielgruppe")});
					player.sendMessage(replaceColors(getConfig().getString("FreischaltMessage")).replace("{PLAYER}",player.getName()));
					getServer().broadcastMessage(replaceColors(getConfig().getString("ServerFreischaltMessage")).replace("{PLAYER}",player.getName()));
						// Armor goes into the equipment slots, then five tools, then food (config
						// id, default 364, count 32) and two fixed ids (50, 85) with configured
						// counts.
						setRuestung(player);
						setWerkzeug(player);
						player.getInventory().addItem(new ItemStack(getConfig().getInt("Starterkit.Nahrung.ID",364),getConfig().getInt("Starterkit.Nahrung.Anzahl",32)));
						player.getInventory().addItem(new ItemStack(50,getConfig().getInt("Starterkit.Fackeln.Anzahl",16)));
						player.getInventory().addItem(new ItemStack(85,getConfig().getInt("Starterkit.Zaeune.Anzahl",64)));
						return true;
				}
				{
					player.sendMessage(ChatColor.GRAY+"Du bist schon freigeschaltet!");
					return true;
				}
		}
		if((cmd.getName().equalsIgnoreCase("fjreload"))){
			if(args.length!=0)
			{
				return false;
			}
			this.reloadConfig();
			sender.sendMessage(ChatColor.GRAY+"FirstJoin-Config aus Datei geladen!");
			return true;
		}
		// Unmatched commands or argument forms, such as "neue" with two arguments, end here.
		return false;
	}

	/**
	 * Each tier name is tested separately and ignores case; a value that matches none keeps the
	 * first five ids. Each id is added once as a single item.
	 */
	private void setWerkzeug(Player player) {
		if(getConfig().getString("Starterkit.Werkzeug").equalsIgnoreCase("keine"))
		{
			return;
		}
		int schwert=272,schaufel=273,hacke=274,axt=275,sense=291;
		if(getConfig().getString("Starterkit.Werkzeug").equalsIgnoreCase("Diamant"))
		{
			schwert=276;
			schaufel=277;
			hacke=278;
			axt=279;
			sense=293;
		}
		if(getConfig().getString("Starterkit.Werkzeug").equalsIgnoreCase("Gold"))
		{
			schwert=283;
			schaufel=284;
			hacke=285;
			axt=286;
			sense=294;
		}
		if(getConfig().getString("Starterkit.Werkzeug").equalsIgnoreCase("Eisen"))
		{
			schwert=267;
			schaufel=256;
			hacke=257;
			axt=258;
			sense=292;
		}
		if(getConfig().getString("Starterkit.Werkzeug").equalsIgnoreCase("Holz"))
		{
			schwert=268;
			schaufel=269;
			hacke=270;
			axt=271;
			sense=290;
		}
		player.getInventory().addItem(new ItemStack(schwert,1));
		player.getInventory().addItem(new ItemStack(schaufel,1));
		player.getInventory().addItem(new ItemStack(hacke,1));
		player.getInventory().addItem(new ItemStack(axt,1));
		player.getInventory().addItem(new ItemStack(sense,1));
	}

	/**
	 * An unmatched value keeps 298 as the base id, and the four slots take ids base to base+3, so
	 * "Eisen" yields 306 to 309.
	 */
	private void setRuestung(Player player) {
		if(getConfig().getString("Starterkit.Ruestung").equalsIgnoreCase("keine"))
		{
			return;
		}
		int ID=298;
		if(getConfig().getString("Starterkit.Ruestung").equalsIgnoreCase("Kette"))
		{
			ID=302;
		}
		if(getConfig().getString("Starterkit.Ruestung").equalsIgnoreCase("Eisen"))
		{
			ID=306;
		}
		if(getConfig().getString("Starterkit.Ruestung").equalsIgnoreCase("Diamant"))
		{
			ID=310;
		}
		if(getConfig().getString("Starterkit.Ruestung").equalsIgnoreCase("Gold"))
		{
			ID=314;
		}
		// Helmet, chestplate, leggings and boots have consecutive item ids
		player.getInventory().setHelmet(new ItemStack(ID,1));
		player.getInventory().setChestplate(new ItemStack(ID+1,1));
		player.getInventory().setLeggings(new ItemStack(ID+2,1));
		player.getInventory().setBoots(new ItemStack(ID+3,1));
	}
}
