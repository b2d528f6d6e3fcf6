// Stand-in for PermissionsEx's PermissionUser.
package ru.tehkode.permissions;

public class PermissionUser {
	
	private final String prefix,suffix;
	
	public PermissionUser(String prefix,String suffix){
		this.prefix=prefix;
		this.suffix=suffix;
	}
	
	/**
	 * This stub returns a fixed prefix, while PermissionsEx inherits group prefixes.
	 */
	public String getPrefix(){
		return prefix;
	}
	
	public String getSuffix(){
		return suffix;
	}
}
