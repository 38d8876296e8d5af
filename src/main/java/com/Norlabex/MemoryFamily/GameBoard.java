/*
 * Fixed record of one game's board: size code, columns, rows, repeat count, match type and screen
 * pixels, passed to both the view and animation threads.
 */
package com.Norlabex.MemoryFamily;

public class GameBoard 
{
	public final int 	mBoardSize;
	public final int 	mMaxCol;
	public final int 	mMaxRow;
	public final int 	mMaxRepeat;
	public final int 	mMemMatchType;
	public final int 	widthPix;
	public final int	heightPix;
	
	
	public GameBoard(int BoardSize, int 	MaxCol, int MaxRow,
			         int MaxRepeat,	int MatchType,
			         int width,	int height)
				   
	{
		mBoardSize=BoardSize;
		mMaxCol=MaxCol;
		mMaxRow=MaxRow;
		mMaxRepeat=MaxRepeat;
		mMemMatchType=MatchType;
		widthPix=width;
		heightPix=height;
	}
}
