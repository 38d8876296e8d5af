package com.Norlabex.MemoryFamily;

/**
 * Lookup table of the 4x4 board (16 cells, 8 pictures) for RandomUtil.getRandomLookUptable.
 * <br>
 * Group t holds the picture idents of GROUP_DATA[t]. In every scenario the group's pictures are
 * placed once on the board cells (row-major index) of RAND_SRC_GROUP[scenario][t] and once on
 * those of RAND_DEST_GROUP[scenario][t], so each picture lands on two cells of the two halves
 * the scenario names, and the cells of a scenario cover the board once.
 */
public class TableRandom4x4x2 {

	private static final int[][] GROUP_DATA = {
		{0, 1},
		{2, 3},
		{4, 5},
		{6, 7}
	};

	private static final int[][][] RAND_SRC_GROUP = {
		// top half / bottom half
		{{0, 1},
		 {2, 3},
		 {4, 5},
		 {6, 7}},
		// left half / right half
		{{0, 1},
		 {4, 5},
		 {8, 9},
		 {12, 13}},
		// black / white squares
		{{0, 2},
		 {5, 7},
		 {8, 10},
		 {13, 15}},
		// even / odd columns
		{{0, 2},
		 {4, 6},
		 {8, 10},
		 {12, 14}}
	};

	private static final int[][][] RAND_DEST_GROUP = {
		// top half / bottom half
		{{14, 15},
		 {12, 13},
		 {10, 11},
		 {8, 9}},
		// left half / right half
		{{2, 3},
		 {6, 7},
		 {10, 11},
		 {14, 15}},
		// black / white squares
		{{12, 14},
		 {9, 11},
		 {4, 6},
		 {1, 3}},
		// even / odd columns
		{{1, 3},
		 {5, 7},
		 {9, 11},
		 {13, 15}}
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
