package com.Norlabex.MemoryFamily;

public interface BoardLayout {
	 int BOARD_2x2x2_SIZE = 0;		//2*2=4  2 diff Image
	 int BOARD_3x2x2_SIZE = 1;		//3*2=6  3 diff Image
	 int BOARD_3x3x3_SIZE = 2;		//3*3=9  3 diff Image
	 int BOARD_4x4x2_SIZE = 3;		//4*4=16  8 diff Image
	 int BOARD_5x4x2_SIZE = 4;		//5*4=20 10 diff Image
	 int BOARD_6x6x2_SIZE = 5;		//6*6=36 18 diff Image
	 int BOARD_7x6x2_SIZE = 6;		//7*6=42 21 diff Image
	 int BOARD_8x6x2_SIZE = 7;		//8*6=48 24 diff Image
	 int BOARD_8x8x2_SIZE = 8;		//8*8=64 32 diff Image
	 int BOARD_6x6x3_SIZE = 9;		//6*6=36 12 diff Image
	 
	 int[] MAX_DIFF_CARDS =	new int[] {2,3,3,8,10,18,21,24,32,12};		 	//Diferent 
	 int[] MAX_ROWS =	new int[] {2,3,3,4,5, 6, 7, 8, 8,6};					//rows
	 int[] MAX_COLS =	new int[] {2,2,3,4,4, 6, 6, 6, 8,6};					//cols
	// the max number of card that need to match
	 int[] MAX_REPEAT =new int[] {2,2,3,2,2, 2, 2, 2, 2,3};
}
