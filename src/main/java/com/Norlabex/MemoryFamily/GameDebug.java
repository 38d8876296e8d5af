/*
 * Compile-time debug switch that Game copies into its D constant.
 */
package com.Norlabex.MemoryFamily;

public interface GameDebug 
{
	boolean bDebugGame=false;
}
