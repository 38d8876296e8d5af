/*
 * Gallery directory names relative to external storage; Game uses the new one.
 */
package com.Norlabex.MemoryFamily;

public interface GameConstant 
{   
	String OLD_HOME_GALLERY_DIR="MemoryFamily/com.Norlabex.MemoryFamily";
	String NEW_HOME_GALLERY_DIR=".MemoryFamily/com.Norlabex.MemoryFamily";  
}
