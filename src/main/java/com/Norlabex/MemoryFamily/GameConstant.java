package com.Norlabex.MemoryFamily;

public interface GameConstant 
{   
	String OLD_HOME_GALLERY_DIR="MemoryFamily/com.Norlabex.MemoryFamily";
	/**
	 * Game.java builds the private gallery path from this name only.
	 */
	String NEW_HOME_GALLERY_DIR=".MemoryFamily/com.Norlabex.MemoryFamily";  
}
