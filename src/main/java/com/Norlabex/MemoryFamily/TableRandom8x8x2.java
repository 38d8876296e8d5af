package com.Norlabex.MemoryFamily;

/**
 * Lookup table of the 8x8 board (64 cells, 32 pictures) for RandomUtil.getRandomLookUptable.
 * <br>
 * Group t holds the picture idents of GROUP_DATA[t]. In every scenario the group's pictures are
 * placed once on the board cells (row-major index) of RAND_SRC_GROUP[scenario][t] and once on
 * those of RAND_DEST_GROUP[scenario][t], so each picture lands on two cells of the two halves
 * the scenario names, and the cells of a scenario cover the board once.
 */
public class TableRandom8x8x2 {

	private static final int[][] GROUP_DATA = {
		{0, 1, 2, 3},
		{4, 5, 6, 7},
		{8, 9, 10, 11},
		{12, 13, 14, 15},
		{16, 17, 18, 19},
		{20, 21, 22, 23},
		{24, 25, 26, 27},
		{28, 29, 30, 31}
	};

	private static final int[][][] RAND_SRC_GROUP = {
		// top half / bottom half
		{{0, 1, 2, 3},
		 {4, 5, 6, 7},
		 {8, 9, 10, 11},
		 {12, 13, 14, 15},
		 {16, 17, 18, 19},
		 {20, 21, 22, 23},
		 {24, 25, 26, 27},
		 {28, 29, 30, 31}},
		// left half / right half
		{{0, 1, 2, 3},
		 {8, 9, 10, 11},
		 {16, 17, 18, 19},
		 {24, 25, 26, 27},
		 {32, 33, 34, 35},
		 {40, 41, 42, 43},
		 {48, 49, 50, 51},
		 {56, 57, 58, 59}},
		// black / white squares
		{{0, 2, 4, 6},
		 {9, 11, 13, 15},
		 {16, 18, 20, 22},
		 {25, 27, 29, 31},
		 {32, 34, 36, 38},
		 {41, 43, 45, 47},
		 {48, 50, 52, 54},
		 {57, 59, 61, 63}},
		// even / odd columns
		{{0, 2, 4, 6},
		 {8, 10, 12, 14},
		 {16, 18, 20, 22},
		 {24, 26, 28, 30},
		 {32, 34, 36, 38},
		 {40, 42, 44, 46},
		 {48, 50, 52, 54},
		 {56, 58, 60, 62}}
	};

	private static final int[][][] RAND_DEST_GROUP = {
		// top half / bottom half
		{{60, 61, 62, 63},
		 {56, 57, 58, 59},
		 {52, 53, 54, 55},
		 {48, 49, 50, 51},
		 {44, 45, 46, 47},
		 {40, 41, 42, 43},
		 {36, 37, 38, 39},
		 {32, 33, 34, 35}},
		// left half / right half
		{{4, 5, 6, 7},
		 {12, 13, 14, 15},
		 {20, 21, 22, 23},
		 {28, 29, 30, 31},
		 {36, 37, 38, 39},
		 {44, 45, 46, 47},
		 {52, 53, 54, 55},
		 {60, 61, 62, 63}},
		// black / white squares
		{{56, 58, 60, 62},
		 {49, 51, 53, 55},
		 {40, 42, 44, 46},
		 {33, 35, 37, 39},
		 {24, 26, 28, 30},
		 {17, 19, 21, 23},
		 {8, 10, 12, 14},
		 {1, 3, 5, 7}},
		// even / odd columns
		{{1, 3, 5, 7},
		 {9, 11, 13, 15},
		 {17, 19, 21, 23},
		 {25, 27, 29, 31},
		 {33, 35, 37, 39},
		 {41, 43, 45, 47},
		 {49, 51, 53, 55},
		 {57, 59, 61, 63}}
	};

	public int[][] getGroupData() {
		return GROUP_DATA;
	}

	public int[][][] getRandSrcGroup() {
		return RAND_SRC_GROUP;
	}

	public int[][][] getRandDestGroup() {
		return RAND_DEST_GROUP;
	}
}
