// Stand-in for Bukkit's ChatColor.
package org.bukkit;

/**
 * Only four colours here; Bukkit's ChatColor has many more.
 */
public enum ChatColor {
	GOLD('6'),YELLOW('e'),RED('c'),GRAY('7');
	
	private final char code;
	
	ChatColor(char code){
		this.code=code;
	}
	
	public String toString(){
		return "§"+code;
	}
}
