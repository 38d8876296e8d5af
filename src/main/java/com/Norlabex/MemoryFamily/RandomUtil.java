package com.Norlabex.MemoryFamily;

import java.util.Random;

/**
* The class responsible to choose random pictures to show up in the game screen.
* <br> 
* in concrete there is 3 algorithms to create the random pictures.
* <ol>
* <li> Randomly check did the generated index is not used yet.
* <li> choose randomly picture. than try to build alternate output pictures using lookup tables of picture groups.
* <li> randomly mix between 1. and 2.
*</ol>
*
*/
public class RandomUtil implements BoardLayout{
	/**
     * CHOOSE_PIC_ALGORITHM_RANDOMALLY_MODE_1 define how to choose random index for x,y presentation type
     * 
     * Randomly check did the generated index is not used yet
     * 
     */
	static final int CHOOSE_PIC_ALGORITHM_RANDOMALLY_MODE_1  = 0;

	/**
     * CHOOSE_PIC_ALGORITHM_LOOKUP_TABLE_MODE_2  define how to choose random index for x,y presentation type
     * 
     * the concept choose randomly picture
     * try to build alternate output pictures (odd even outputs)
     * also try organize groups of pictures by lookup tables.
     * 
     */
	static final int CHOOSE_PIC_ALGORITHM_LOOKUP_TABLE_MODE_2 = 1;
	
	/**
     * CHOOSE_PIC_ALGORITHM_MIXED_MODE_1_2 define how to choose random index for x,y presentation type
     * 
     * mix randomly between method 1,2 above 
     * 
     */
	static final int CHOOSE_PIC_ALGORITHM_MIXED_MODE_1_2 	= 2;

    /** A static member which hold the last random scenario to prevent the same scenario twice */
	private static int prevScenarioID = 0xff;
	private static final boolean D = false; // debug 
	private static final String TAG = "Memory Family";    

	/**
    * randomly select a scenario, different from the previous one when possible.
    * 
    * @return scenario id value about what random scenario should be selected
    */
   private int getRandomScenario(int MaxScenario) {
   	//randomly select table scenario ID from each group
   	int scenarioID = 0;
   	boolean bFinished = false;
   	Random random = new Random();
   	while(!bFinished)
   	{
       	// MaxScenario must be at least 1: nextDouble is below 1, so nn runs 0..MaxScenario-1 and
       	// the check passes on the first draw; with 0 it never passes.
       	int nn = (int) (random.nextDouble() * MaxScenario);
       	if (nn < MaxScenario)
       	{
       		scenarioID = nn;
       		bFinished = true;
       	}
   	}
		
		// A repeat of the last scenario steps to the next one, wrapping: with 10 scenarios a
		// second 9 becomes 0. prevScenarioID is static and shared by all callers and all
		// MaxScenario values; its start value 0xff matches no small index, so the first call is
		// never shifted. With MaxScenario 1 the result is always 0.
		if(prevScenarioID == scenarioID) {
			scenarioID++;
			if(scenarioID >= MaxScenario) {
				scenarioID = 0;
			}
		}
		prevScenarioID = scenarioID;
		return scenarioID;
   }

   /**
	* return randomly array of numbers which build on the base of the following scenario.
	* In an array of MaxRow x MaxCol and every unique item repeat MaxRepeat times.
	* 
	* @return array of number of index to be used as picture index.
	*/
   public int[] getRandomCardsBuff(int MaxRow,int  MaxCol,int  MaxRepeat) {
   	int indRepeatCard;
   	int maxCards = MaxRow*MaxCol;
   	int mMaxRepeat = MaxRepeat;
   	// MaxRepeat must be positive. Example: 4x4 with repeat 2 gives 8 card ids 0..7, each placed
   	// twice.
   	int mMaxCardIdent = maxCards/mMaxRepeat ;
   	int nn = -1;
   	int[] buff = null;

   	// Returns null when the cells cannot be split evenly, e.g. 5x3 with repeat 2.
   	if((maxCards % mMaxRepeat) != 0)
   	{
   		return buff;
   	}
   	
   	buff = new int[maxCards];

   	int indDiffCard = mMaxCardIdent-1;
   	Random random = new Random();
   	for (int i = 0; i < buff.length; i++) 
   	{
   		// 0xffff marks a free cell, so card ids must stay below it.
   		buff[i] = 0xffff;
   	}
   	while(indDiffCard >= 0)
   	{
   		indRepeatCard = mMaxRepeat;
   		// Draws cells at random until a free one turns up; ids are placed from the highest down,
   		// and the last placements may need many draws.
   		while(indRepeatCard > 0)
   		{
   			nn = (int) (random.nextDouble() * maxCards);
   			if (nn < maxCards) 
   			{
   				if(buff[nn] == 0xffff)
   				{
   					buff[nn] = indDiffCard;
   					indRepeatCard--;
   				}
   			}
   		}
   		indDiffCard--;
   	}
   	return buff;
   }
   
   /**
    * Reads the repeat count, rows and columns for the board index from the BoardLayout tables.
    */
   private int[] getRandomCardsBuff(int BoardSize) {
	   int mMaxRepeat 				= MAX_REPEAT[BoardSize];
	   int maxCards 				= MAX_ROWS[BoardSize]*MAX_COLS[BoardSize];

   	if((maxCards % mMaxRepeat) != 0)
   	{
   		return null;
   	}

   	return getRandomCardsBuff( MAX_ROWS[BoardSize] , MAX_COLS[BoardSize] , MAX_REPEAT[BoardSize]);
   }

   /**
    * walk over all the values of a random table (produces no output).
    * 
    * @param randBuFF the scenarios table to be looped over.
    */
   public void printRandomTableBoardLayout(int[][][] randBuFF)     {
   	int maxRow, maxCol, maxScenarioGroup, r,c,i;


		maxScenarioGroup = randBuFF.length;
		
		for(int scenario = 0; scenario < maxScenarioGroup; scenario ++)
		{
			maxRow = randBuFF[scenario].length;
			for(r = 0; r < maxRow; r++)
			{
				maxCol = randBuFF[scenario][r].length;
				for(c = 0; c < maxCol; c++)
				{
					i = randBuFF[scenario][r][c];
				}//end c   			
			}// end r

		}//end scenario
		
}
	
   /**
    * return array of number of index to be used as picture index.
    * 
    * list all possible number.
    * for every number randomly allocate X number for random buffer.
    * 
    * @return array of number of index to be used as picture index.
    */
   public int[] BuildDoubleRandomBuff(int maxBuffSize,int maxItemInd) {
	
   	// Returns maxBuffSize distinct values from 0..maxItemInd-1, filled from the last slot down.
   	// maxItemInd must be at least maxBuffSize or the loop never ends; equal sizes give a random
   	// permutation, which is how the lookup path uses it.
   	int nn;
   	int[] randomBuf = new int[maxBuffSize];
   	boolean bFound;
   	boolean[] bMarkItem = new boolean[maxBuffSize];
   	
       for (int i = 0; i < randomBuf.length; i++) 
       {
       	randomBuf[i] = 0xffff;
       	bMarkItem[i] = false;
       }

       int ind = maxBuffSize-1;
       Random random = new Random();
       while(ind >= 0) {
       	nn = (int) (random.nextDouble() * maxItemInd);
       	if (nn < maxItemInd) {
       		bFound = false;
       		// Linear scan for each draw; unfilled slots hold 0xffff, which no drawn value can
       		// equal while maxItemInd is at most 0xffff.
       		for(int kk=0; kk < maxBuffSize; kk++)
       		{
       			if(randomBuf[kk] == nn)
       			{
       				bFound = true;
   					break;
       			}
       		}//end for kk 
       		if(!bFound)
       		{
   				randomBuf[ind] = nn;
           		ind--;
   			}
       	}
       }//end while ind 
       
       return randomBuf;
   }
   
	public int[] getRandomLookUptable(int BoardSize, int ChoosePicturesAlgorithm) {
		int  i;
		int[] RandBuf = new int[MAX_ROWS[BoardSize]*MAX_COLS[BoardSize]];
		boolean bTotalRandommaly = false;
		for(i = 0; i< RandBuf.length; i++)
		{
			// Here 0xff marks a free cell, so group data values must never equal 0xff.
			RandBuf[i] = 0xff;
		}
		 
		// nn runs 0..99 with 50 even values, so mixed mode picks the plain random layout about
		// half the time.
		if(ChoosePicturesAlgorithm == CHOOSE_PIC_ALGORITHM_MIXED_MODE_1_2){
			Random ranAlgorithm = new Random();
			int nn = (int) (ranAlgorithm.nextDouble() * 100);
			if((nn%2) == 0){
				bTotalRandommaly = true;
			}
			else{
				bTotalRandommaly = false;
			}
		}
		
		int[][]   groupData;
		int[][][] randSrcGrp;
		int[][][] randDestGrp;
		
		// Boards 0, 1, 2 and 9 always use the plain random layout; 3 to 8 use lookup tables unless
		// mode 1 or the coin toss chose random. Any other size returns null, and the plain path
		// also returns null when the cells don't divide by the repeat count.
		switch(BoardSize)
		{
		case BOARD_2x2x2_SIZE:
		case BOARD_3x2x2_SIZE:
		case BOARD_3x3x3_SIZE:
			RandBuf = getRandomCardsBuff(BoardSize);
			return RandBuf;
		case BOARD_4x4x2_SIZE:
			if(ChoosePicturesAlgorithm == CHOOSE_PIC_ALGORITHM_RANDOMALLY_MODE_1 || 
					bTotalRandommaly ) {
				RandBuf = getRandomCardsBuff(BoardSize);
				return RandBuf;
			}
			else {
				TableRandom4x4x2 tableRandom4x4x2 = new TableRandom4x4x2();
	   			groupData = tableRandom4x4x2.getGroupData();
	   			randSrcGrp = tableRandom4x4x2.getRandSrcGroup();
	   			randDestGrp = tableRandom4x4x2.getRandDestGroup();
			}
			break;
		case BOARD_8x8x2_SIZE:
			if(ChoosePicturesAlgorithm == CHOOSE_PIC_ALGORITHM_RANDOMALLY_MODE_1 || 
					bTotalRandommaly)
			{
				RandBuf = getRandomCardsBuff(BoardSize);
				return RandBuf;
			}
			else{
				TableRandom8x8x2 tableRandom8x8x2 = new TableRandom8x8x2();
	   			groupData = tableRandom8x8x2.getGroupData();
	   			randSrcGrp = tableRandom8x8x2.getRandSrcGroup();
	   			randDestGrp = tableRandom8x8x2.getRandDestGroup();
				}
			break;
		case BOARD_7x6x2_SIZE:
			if(ChoosePicturesAlgorithm == CHOOSE_PIC_ALGORITHM_RANDOMALLY_MODE_1 || 
					bTotalRandommaly)
			{
				RandBuf = getRandomCardsBuff(BoardSize);
				return RandBuf;
			}
			else{
				// Scenarios 0..2 of 10 pick the first 7x6 table, about 3 times in 10. This call
				// also updates the shared last scenario, which the draw below then avoids.
				int ScenarioType = getRandomScenario(10);
				if(ScenarioType < 3){
					TableRandom7x6x2 tableRandom7x6x2 = new TableRandom7x6x2();
					groupData = tableRandom7x6x2.getGroupData();
					randSrcGrp = tableRandom7x6x2.getRandSrcGroup();
					randDestGrp = tableRandom7x6x2.getRandDestGroup();
				}
				else
				{
					TableRandom7x6x2_Grp7 tableRandom7x6x2_Grp7 = new TableRandom7x6x2_Grp7();
					groupData = tableRandom7x6x2_Grp7.getGroupData();
					randSrcGrp = tableRandom7x6x2_Grp7.getRandSrcGroup();
					randDestGrp = tableRandom7x6x2_Grp7.getRandDestGroup();					
				}
			}
			break;
		case BOARD_8x6x2_SIZE:
			if(ChoosePicturesAlgorithm == CHOOSE_PIC_ALGORITHM_RANDOMALLY_MODE_1 || 
					bTotalRandommaly)
			{
				RandBuf = getRandomCardsBuff(BoardSize);
				return RandBuf;
			}
			else{
				TableRandom8x6x2 tableRandom8x6x2 = new TableRandom8x6x2();
	   			groupData = tableRandom8x6x2.getGroupData();
	   			randSrcGrp = tableRandom8x6x2.getRandSrcGroup();
	   			randDestGrp = tableRandom8x6x2.getRandDestGroup();
			}
			break;
		case BOARD_5x4x2_SIZE:	
			if(ChoosePicturesAlgorithm == CHOOSE_PIC_ALGORITHM_RANDOMALLY_MODE_1 || 
					bTotalRandommaly)
			{
				RandBuf = getRandomCardsBuff(BoardSize);
				return RandBuf;
			}
			else{
				TableRandom5x4x2 tableRandom5x4x2 = new TableRandom5x4x2();
				groupData = tableRandom5x4x2.getGroupData();
	   			randSrcGrp = tableRandom5x4x2.getRandSrcGroup();
	   			randDestGrp = tableRandom5x4x2.getRandDestGroup();
			}
			break;
		case BOARD_6x6x2_SIZE:
			if(ChoosePicturesAlgorithm == CHOOSE_PIC_ALGORITHM_RANDOMALLY_MODE_1 || 
					bTotalRandommaly)
			{
				RandBuf = getRandomCardsBuff(BoardSize);
				return RandBuf;
			}
			else{
				TableRandom6x6x2 tableRandom6x6x2 = new TableRandom6x6x2();
				groupData = tableRandom6x6x2.getGroupData();
	   			randSrcGrp = tableRandom6x6x2.getRandSrcGroup();
	   			randDestGrp = tableRandom6x6x2.getRandDestGroup();
			}
			break;
		case BOARD_6x6x3_SIZE:
			RandBuf = getRandomCardsBuff(BoardSize);
			return RandBuf;
		default:
			return null;
		}
		
		// place the group data by the source group scenario
		int t;
		int Error = 0;
		int[] randRow;
		// The destination table is indexed with the same scenario, so it needs at least as many
		// scenarios as the source table.
		int MaxScenarios = randSrcGrp.length;
		int  ScenarioInd = getRandomScenario(MaxScenarios);
		
		int maxRow;
		maxRow = randSrcGrp[ScenarioInd].length;
		// Each group row t is placed in shuffled order: groupData[t][c] goes to the cell named by
		// the shuffled column. groupData[t] must be at least as long as the scenario row.
		for(t=0; t < maxRow; t++)
		{
			  int maxCol = randSrcGrp[ScenarioInd][t].length;
			  randRow = BuildDoubleRandomBuff(maxCol,maxCol);
			  
			  for(int c=0; c < maxCol; c++)
			  {
				  int ind  = randSrcGrp[ScenarioInd][t][randRow[c]]; // find random array index to map 
				  int data = groupData[t][c];
				  // An occupied cell is not overwritten; the clash is recorded and the loop goes
				  // on.
				  if(RandBuf[ind] == 0xff) {
					  RandBuf[ind] = data;
				  }
				  else {
					  Error = 1;
				  }
			  }
		}


		// place the group data by the destination group scenario
		maxRow = randDestGrp[ScenarioInd].length;
		// The same group data is placed a second time through the destination table, so each value
		// ends up in two cells.
		for(t=0; t < maxRow; t++)
		{
			int maxCol = randDestGrp[ScenarioInd][t].length;
			randRow = BuildDoubleRandomBuff(maxCol,maxCol);
			for(int c=0; c < maxCol; c++)
			{
				int ind = randDestGrp[ScenarioInd][t][randRow[c]]; // find random array index to map
				int data = groupData[t][c];
				if(RandBuf[ind] == 0xff) {
					RandBuf[ind] = data;
				}
				else
				{
					Error = 2;
				}
			}//end for(c=0; c < maxCol; c++)
		}//end for(t=0; t < maxRow; t++)

		// A clash in either pass discards the table layout and falls back to the plain random
		// layout.
		if(Error > 0) {//in case of the error choose regular technic
			RandBuf = getRandomCardsBuff(BoardSize);
		}
		return RandBuf;
		}//end getRandomLookUptable
}//end RandomUtil
