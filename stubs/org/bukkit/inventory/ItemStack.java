// Stand-in for Bukkit's ItemStack.
package org.bukkit.inventory;

public class ItemStack {
	
	private final int type,amount;
	
	public ItemStack(int type,int amount){
		this.type=type;
		this.amount=amount;
	}
	
	/**
	 * Prints "type x amount", unlike Bukkit's ItemStack{...} form.
	 */
	public String toString(){
		return type+" x "+amount;
	}
}
