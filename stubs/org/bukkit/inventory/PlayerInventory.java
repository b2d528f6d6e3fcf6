// Stand-in for Bukkit's PlayerInventory.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlayerInventory {
	
	private ItemStack helmet,chestplate,leggings,boots;
	private final List<ItemStack> items=new ArrayList<>();
	
	/**
	 * Only appends; Bukkit's addItem merges stacks, fills slots and returns leftovers.
	 */
	public void addItem(ItemStack item){
		items.add(item);
	}
	
	public void setHelmet(ItemStack item){
		helmet=item;
	}
	
	public void setChestplate(ItemStack item){
		chestplate=item;
	}
	
	public void setLeggings(ItemStack item){
		leggings=item;
	}
	
	public void setBoots(ItemStack item){
		boots=item;
	}
	
	public String toString(){
		return "Rüstung "+Arrays.asList(helmet,chestplate,leggings,boots)+" Items "+items;
	}
}
