package com.Norlabex.MemoryFamily;

/**
 * Lookup table of the 7x6 board (42 cells, 21 pictures) in seven groups for RandomUtil.getRandomLookUptable.
 * <br>
 * Group t holds the picture idents of GROUP_DATA[t]. In every scenario the group's pictures are
 * placed once on the board cells (row-major index) of RAND_SRC_GROUP[scenario][t] and once on
 * those of RAND_DEST_GROUP[scenario][t], so each picture lands on two cells of the two halves
 * the scenario names, and the cells of a scenario cover the board once.
 */
public class TableRandom7x6x2_Grp7 {

	private static final int[][] GROUP_DATA = {
		{0, 1, 2},
		{3, 4, 5},
		{6, 7, 8},
		{9, 10, 11},
		{12, 13, 14},
		{15, 16, 17},
		{18, 19, 20}
	};

	private static final int[][][] RAND_SRC_GROUP = {
		// top half / bottom half
		{{0, 1, 2},
		 {3, 4, 5},
		 {6, 7, 8},
		 {9, 10, 11},
		 {12, 13, 14},
		 {15, 16, 17},
		 {18, 19, 20}},
		// left half / right half
		{{0, 1, 2},
		 {6, 7, 8},
		 {12, 13, 14},
		 {18, 19, 20},
		 {24, 25, 26},
		 {30, 31, 32},
		 {36, 37, 38}},
		// black / white squares
		{{0, 2, 4},
		 {7, 9, 11},
		 {12, 14, 16},
		 {19, 21, 23},
		 {24, 26, 28},
		 {31, 33, 35},
		 {36, 38, 40}},
		// even / odd columns
		{{0, 2, 4},
		 {6, 8, 10},
		 {12, 14, 16},
		 {18, 20, 22},
		 {24, 26, 28},
		 {30, 32, 34},
		 {36, 38, 40}}
	};

	private static final int[][][] RAND_DEST_GROUP = {
		// top half / bottom half
		{{39, 40, 41},
		 {36, 37, 38},
		 {33, 34, 35},
		 {30, 31, 32},
		 {27, 28, 29},
		 {24, 25, 26},
		 {21, 22, 23}},
		// left half / right half
		{{3, 4, 5},
		 {9, 10, 11},
		 {15, 16, 17},
		 {21, 22, 23},
		 {27, 28, 29},
		 {33, 34, 35},
		 {39, 40, 41}},
		// black / white squares
		{{37, 39, 41},
		 {30, 32, 34},
		 {25, 27, 29},
		 {18, 20, 22},
		 {13, 15, 17},
		 {6, 8, 10},
		 {1, 3, 5}},
		// even / odd columns
		{{1, 3, 5},
		 {7, 9, 11},
		 {13, 15, 17},
		 {19, 21, 23},
		 {25, 27, 29},
		 {31, 33, 35},
		 {37, 39, 41}}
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
