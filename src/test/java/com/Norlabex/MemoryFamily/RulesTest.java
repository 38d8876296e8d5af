/*
 * Checks by counting that the board tables and RandomUtil place every picture the right number of
 * times. The tables are read by reflection, by getter name. For each scenario, every group's
 * picture ids are written into its source and destination cells on an empty board. No cell may be
 * written twice, and each id must end up exactly twice. The second test repeats random deals and
 * counts each id's copies.
 */
package com.Norlabex.MemoryFamily;

import static org.junit.Assert.*;

import org.junit.Test;

/** The rules that the board layouts rest on: RandomUtil and its lookup tables. */
public class RulesTest {

	/**
	 * Calls the named public no-argument getter. A missing getter throws NoSuchMethodException and
	 * fails the test.
	 */
	static int[][] table(Object t, String getter) throws Exception {
		return (int[][]) t.getClass().getMethod(getter).invoke(t);
	}

	@Test
	public void everyTableScenarioFillsTheBoardWithEachPictureTwice() throws Exception {
		Object[] tables = {new TableRandom4x4x2(), new TableRandom5x4x2(), new TableRandom6x6x2(), new TableRandom7x6x2(),
				new TableRandom7x6x2_Grp7(), new TableRandom8x6x2(), new TableRandom8x8x2()};
		// These are board indexes, in the same order as the tables; 7x6x2 and its Grp7 variant
		// share board 6.
		int[] boards = {3, 4, 5, 6, 6, 7, 8};
		for (int i = 0; i < tables.length; i++) {
			int cells = BoardLayout.MAX_ROWS[boards[i]] * BoardLayout.MAX_COLS[boards[i]];
			int[][] groups = table(tables[i], "getGroupData");
			int[][][] src = (int[][][]) tables[i].getClass().getMethod("getRandSrcGroup").invoke(tables[i]);
			int[][][] dest = (int[][][]) tables[i].getClass().getMethod("getRandDestGroup").invoke(tables[i]);
			// Each table must offer at least two scenarios, with as many destination lists as
			// source lists.
			assertTrue(src.length >= 2);
			assertEquals(src.length, dest.length);
			for (int s = 0; s < src.length; s++) {
				int[] board = new int[cells];
				java.util.Arrays.fill(board, -1);
				for (int t = 0; t < groups.length; t++) {
					assertEquals(groups[t].length, src[s][t].length);
					assertEquals(groups[t].length, dest[s][t].length);
					for (int c = 0; c < groups[t].length; c++) {
						// A value of -1 marks an empty cell, so a cell used twice fails here.
						assertEquals(-1, board[src[s][t][c]]);
						board[src[s][t][c]] = groups[t][c];
						assertEquals(-1, board[dest[s][t][c]]);
						board[dest[s][t][c]] = groups[t][c];
					}
				}
				// Ids must lie in 0 to cells/2 - 1; a 16-cell board has ids 0 to 7. A cell left at
				// -1, or an id out of range, throws ArrayIndexOutOfBoundsException.
				int[] seen = new int[cells / 2];
				for (int ident : board)
					seen[ident]++;
				for (int n : seen)
					assertEquals(tables[i].getClass().getSimpleName() + " scenario " + s, 2, n);
			}
		}
		assertEquals(7, table(new TableRandom7x6x2_Grp7(), "getGroupData").length);
	}

	@Test
	public void everyBoardAndAlgorithmDealsEachPictureItsRepeatCount() {
		RandomUtil random = new RandomUtil();
		// All 10 boards and 3 algorithms are dealt 20 times each, because a single random deal
		// could pass by chance.
		for (int board = 0; board < 10; board++)
			for (int algorithm = 0; algorithm < 3; algorithm++)
				for (int deal = 0; deal < 20; deal++) {
					int[] cells = random.getRandomLookUptable(board, algorithm);
					assertEquals(BoardLayout.MAX_ROWS[board] * BoardLayout.MAX_COLS[board], cells.length);
					int[] seen = new int[BoardLayout.MAX_DIFF_CARDS[board]];
					for (int ident : cells)
						seen[ident]++;
					// Each id below MAX_DIFF_CARDS must appear exactly MAX_REPEAT times. So the
					// cell count must equal MAX_DIFF_CARDS times MAX_REPEAT.
					for (int n : seen)
						assertEquals(BoardLayout.MAX_REPEAT[board], n);
				}
	}
}
