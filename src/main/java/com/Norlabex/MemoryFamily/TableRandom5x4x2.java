package com.Norlabex.MemoryFamily;

/**
 * Lookup table of the 5x4 board (20 cells, 10 pictures) for RandomUtil.getRandomLookUptable.
 * <br>
 * Group t holds the picture idents of GROUP_DATA[t]. In every scenario the group's pictures are
 * placed once on the board cells (row-major index) of RAND_SRC_GROUP[scenario][t] and once on
 * those of RAND_DEST_GROUP[scenario][t], so each picture lands on two cells of the two halves
 * the scenario names, and the cells of a scenario cover the board once.
 */
public class TableRandom5x4x2 {

	private static final int[][] GROUP_DATA = {
		{0, 1},
		{2, 3},
		{4, 5},
		{6, 7},
		{8, 9}
	};

	private static final int[][][] RAND_SRC_GROUP = {
		// top half / bottom half
		{{0, 1},
		 {2, 3},
		 {4, 5},
		 {6, 7},
		 {8, 9}},
		// left half / right half
		{{0, 1},
		 {4, 5},
		 {8, 9},
		 {12, 13},
		 {16, 17}},
		// black / white squares
		{{0, 2},
		 {5, 7},
		 {8, 10},
		 {13, 15},
		 {16, 18}},
		// even / odd columns
		{{0, 2},
		 {4, 6},
		 {8, 10},
		 {12, 14},
		 {16, 18}}
	};

	private static final int[][][] RAND_DEST_GROUP = {
		// top half / bottom half
		{{18, 19},
		 {16, 17},
		 {14, 15},
		 {12, 13},
		 {10, 11}},
		// left half / right half
		{{2, 3},
		 {6, 7},
		 {10, 11},
		 {14, 15},
		 {18, 19}},
		// black / white squares
		{{17, 19},
		 {12, 14},
		 {9, 11},
		 {4, 6},
		 {1, 3}},
		// even / odd columns
		{{1, 3},
		 {5, 7},
		 {9, 11},
		 {13, 15},
		 {17, 19}}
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
