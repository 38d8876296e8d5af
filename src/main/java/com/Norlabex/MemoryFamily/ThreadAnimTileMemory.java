/*
 * Animates memory-game tiles on a worker thread that ticks every 50 ms. Touches posted to
 * AnimHandler are queued under syncAniObj. Each tick, processMemoryFamily takes at most one queued
 * tile, gives it the current group's serial number, and marks the group found or not found once
 * its idents agree or differ. handlingMemoryFamily then steps each tile in vAnimMemTile through
 * uncover, show, hold, and cover or fade, posting frames to the view and retiring finished tiles.
 * Every tenth tick the status goes to the view, and when no tile is left uncovered the game gets a
 * game-over message. resume starts the thread; pause stops and joins it.
 */
package com.Norlabex.MemoryFamily;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Vector;

/**
 * Drives tile animations on its own thread in 50 ms ticks. Touches arrive as
 * MSG_VIEW_2_ANIM_NEW_TOUCH_EVENT and are queued, and each frame goes to the view as
 * MSG_ANIM_2_VIEW_UPDATE_TILE. Status is sent as MSG_ANIM_2_VIEW_UPDATE_ALL_TILES, game end as
 * MSG_ANIM_2_GAME_GAME_OVER and sounds as MSG_ANIM_2_GAME_PLAY_SOUND.
 */
public class ThreadAnimTileMemory implements Runnable {
    // On/Off log info
    private static final boolean D = false;
    // Name for the debug tag
    private static final String TAG = "Memory Family";
    /**
     * Marks that no remark note is active.
     */
    private static int NO_REMARK_IDENT = 255;

  /**
   * Numbers touch groups: it is raised when a group's first tile arrives, and every tile of that
   * group carries the same value.
   */
  private volatile int   mSerialNo;
  /**
   * Count of tiles taken into the current group; processMemoryFamily resets it to 0 once the group
   * is decided, so it never goes past mMaxRepeat.
   */
  private volatile int   mTilesCounter;
  /**
   * From the dimmed-found-cards preference: true makes matched tiles fade their alpha, false makes
   * them play the closing frames and then disappear.
   */
  private boolean bMemMatchModifyRGB = false;
 
  /**
   * Offsets into AnimTileIdent: entries 6..11 are the uncover frames and 0..5 the closing frames,
   * MAX_ANIM_CNT of each.
   */
  private final int BASE_UNCOVERED_ANIM = 6; 
  private final int BASE_COVERED_ANIM	= 0; 
  private final int MAX_ANIM_CNT = 6;
  
  /**
   * Match states kept in TileMemory.mTileState; a tile stays INIT until its group is decided.
   */
  private final int TILES_MATCH_STATE_INIT		= 0;
  private final int TILES_MATCH_STATE_FOUND		= 1;
  private final int TILES_MATCH_STATE_NOT_FOUND 	= 2;

  
  /**
   * vInpMemTile is the queue of touches filled from AnimHandler and emptied by the animation
   * thread, both under syncAniObj; vAnimMemTile holds the tiles currently animating.
   */
  private volatile Vector<TileMemory> vInpMemTile = new Vector<TileMemory>();
  private volatile Vector<TileMemory> vAnimMemTile = new Vector<TileMemory>();
 
  private int mMaxRepeat    = 2;
  private int mMaxCol       = 2;
  private int mMaxRow       = 2; 
  /**
   * Ident of the first tile of the current group; the group's later tiles are compared with it.
   */
  private int newTileExposedIdent = 0;

  
  /**
   * Tiles not yet matched, starting at mMaxRow * mMaxCol; each matched tile that finishes its
   * cycle lowers it, and reaching 0 ends the game.
   */
  private int mLeftUncovered; 
  
  /**
   * Serial number of the last tile whose cycle completed, reported as the number of tries.
   */
  private int mGameAttempt = 0;
	/**
	 * Number of 50 ms ticks a decided tile stays face up before its closing frames start.
	 */
	private int mAnimTimeDelay = 0;
	/**
	 * Filled by setInitAnimationIndex: uncover frames 0,1,2,5,4,3 at 6..11, and the same run
	 * reversed, 3,4,5,2,1,0, at 0..5 for closing.
	 */
	int[]  AnimTileIdent = new int[MAX_ANIM_CNT * 2];  //up & down index

	/**
	 * Ident of the most recently uncovered tile, sent with each frame; reset to NO_REMARK_IDENT
	 * when any tile finishes its cycle.
	 */
	private int activeRemarkNoteIdent = NO_REMARK_IDENT;
	private Object syncAniObj = new Object();

  /** Handle calls that created on a gui thread **/
  private Handler AnimHandler = new Handler() {
	  @Override
	  public void handleMessage(Message msg) {
		  switch (msg.what) {
			  // Handler() binds to the Looper of the thread that builds this object, so this runs
			  // there, not on the animation thread; it rebuilds a TileMemory from the same bundle
			  // keys that ConstructMsgToThreadView writes and only queues it.
			  case ThreadMemoryView.MSG_VIEW_2_ANIM_NEW_TOUCH_EVENT: {
				  // new touched tile: queue it for animation
				  int col = msg.getData().getInt("COLUMN");
				  int row = msg.getData().getInt("ROW");
				  int animIndex = msg.getData().getInt("ANIMATION-INDEX");
				  int ident = msg.getData().getInt("IDENT");
				  int missesCounter = msg.getData().getInt("COUNT-MISSES");
				  int tileFaceUpCounter = msg.getData().getInt("TILE-FACEUP-CNT");
				  int alfa = msg.getData().getInt("ALFA_COLOR");
				  TileMemory tm = new TileMemory(col, row, animIndex, ident, missesCounter, tileFaceUpCounter, alfa);
				  ProcessNewTouchEvent(tm);
				  break;
			  }
			  default: break;
		  }
	  }
  };
	private Game mGame;
  private ThreadMemoryView mThreadView;
  private long       ThreadCnt;

    boolean[] bFoundTile; //keep ident card that was found


	Thread threadAnim = null;
	volatile boolean running = false;

	/** Constructor **/
    public ThreadAnimTileMemory(Context context, ThreadMemoryView t, GameBoard gb) {  
    	// The Context must be the Game activity or the cast fails. At 50 ms per tick, a hold of 20
    	// ticks is about one second, 2 is about 0.1 s and 40 about two seconds; an unknown
    	// preference falls back to 20.
    	mGame = (Game) context; 
    	switch(mGame.getAnimTimeDelay()){
    		case MemoryFamilyGamePref.NORMAL_PERIOD_TIME: mAnimTimeDelay = 20; break;
    		case MemoryFamilyGamePref.SHORT_PERIOD_TIME: mAnimTimeDelay = 2; break;
    		case MemoryFamilyGamePref.LONG_PERIOD_TIME: mAnimTimeDelay = 40; break;
    		default: mAnimTimeDelay = 20;
    	}
    	activeRemarkNoteIdent = NO_REMARK_IDENT;
    	mThreadView = t;
   	
       	ThreadCnt = 0;
       	vInpMemTile.clear();
    	vAnimMemTile.clear();
 
    	mMaxCol 	= gb.mMaxCol;
    	mMaxRow 	= gb.mMaxRow; 
    	mMaxRepeat  = gb.mMaxRepeat;
    	
    	// One found flag per ident: with 4 rows, 4 columns and mMaxRepeat 2 there are 16 tiles and
    	// 8 idents, so valid idents are 0..7.
    	int  maxGalleryItems = (mMaxRow * mMaxCol) / mMaxRepeat;
		bFoundTile = new boolean[maxGalleryItems]; //keep ident card that was found
    	mLeftUncovered = (mMaxRow * mMaxCol); 

    	mGameAttempt = 0;
    	for(int i=0; i< maxGalleryItems; i++)
            bFoundTile[i] = false; //keep ident card that was found

        /* Check game preferences to modify/change rgb colors */
        bMemMatchModifyRGB = mGame.IsShowFoundCardsDimmed();
  
    	setInitAnimationIndex();
    } 
    
    
    public void resume() { 
        running = true;
		// A fresh Thread is made on each resume, so resume after pause restarts the loop; as a
		// daemon it does not keep the process alive.
		threadAnim = new Thread(this);
		threadAnim.setDaemon(true);
        threadAnim.start();  
    }

    public void pause() {
    	boolean  retry = true;
        running = false; 
        // join is retried until it returns without interruption, so pause returns only after run
        // has left its loop, up to one sleep and one tick later.
        while (retry) { 
              try {
                  threadAnim.join();
                  retry = false;
              } catch (InterruptedException e) {
              } 
        }
    }	
     
    public void run() {
 
                   
          // One tick: take at most one new touch, then advance every animating tile.
          while (running) {
                
                // do nothing until the end of the current period 
                try { Thread.sleep(50); } catch (Exception e) {}     
 
                processMemoryFamily();  
                handlingMemoryFamily();
  
                // ThreadCnt is compared before it is raised, so the status goes out on the first
                // tick and then on every tenth (0, 10, 20, ...), roughly every half second.
                if ( (ThreadCnt++ % 10) == 0){
	                Message  messageToView  = new Message();
	                Bundle   messageData = new Bundle();
	                messageToView.what = ThreadMemoryView.MSG_ANIM_2_VIEW_UPDATE_ALL_TILES;
	      	    	messageData.putInt("TRY_CARDS",  mGameAttempt);
	      	    	messageData.putInt("LEFT-UNCOVERED", mLeftUncovered);
	      	    	messageToView.setData(messageData);
	                mThreadView.getHandler().sendMessage(messageToView);
                }

          }
    }
    
    public Handler getHandler (){
        return AnimHandler;
  }
  /**
   * Replaces the handler that getHandler returns; touches are queued only by the built-in
   * AnimHandler.
   */
  public void setHandler(Handler h){
  	 	AnimHandler = h;
  }

   /**
    * Resets the score counters and found flags for a new game with the same board size; the touch
    * queue and the animating tiles are left as they are.
    */
   public void RestartGame() {
	   mLeftUncovered = (mMaxRow * mMaxCol); 
	   mGameAttempt = 0;
	   mSerialNo   = 0;
	   mTilesCounter = 0;
	   
	   int  maxGalleryItems = (mMaxRow * mMaxCol) / mMaxRepeat;
	   for(int i=0; i< maxGalleryItems; i++)
           bFoundTile[i] = false; //keep ident card that was found
	   
   }
   
   
   void ResetCardFromVec(Vector<TileMemory> v){
	   v.clear();
   }

   /**
    * Matches by ident alone; when several tiles share the ident, the last match is removed.
    * Returns whether one was removed.
    */
   boolean RemoveMemTileFromVec(Vector<TileMemory> v, TileMemory tm){
	   boolean  foundCV = false; 
	   int ind = 0;
	   
	   for(int i=0; i< v.size(); i++){
		   if ( tm.mIdent == v.elementAt(i).mIdent) {
			   foundCV = true;
			   ind = i;
		   }
	   } 
 
	   if (foundCV){
		   v.remove(ind);
	   }
	   
	   return foundCV;
   }
   
   /**
    * Matches on column, row and ident, and returns the last matching index, or -1 when there is
    * none.
    */
   int getMemTileVecIndex(Vector<TileMemory> v, TileMemory tm){
	   int ind = -1; 
   
	   for(int i=0; i< v.size(); i++){
		   if ( (tm.mX == v.elementAt(i).mX) && (tm.mY == v.elementAt(i).mY) && (tm.mIdent == v.elementAt(i).mIdent) )  
			     ind = i;	
	   } 
 
 
	   return ind;
   }
  
   boolean IsMemTileInVector(Vector<TileMemory> v, TileMemory tm){
	   boolean  foundCV = false; 
	   for(int i=0; i< v.size(); i++){
		   
		   if ( (tm.mX == v.elementAt(i).mX) && (tm.mY == v.elementAt(i).mY) && (tm.mIdent == v.elementAt(i).mIdent) )  
			   foundCV = true;
	   }  
	   
	   return foundCV;
   }
 
    /**
     * Adds only when no tile with the same column, row and ident is present; returns true when it
     * was already there, so false means it was added.
     */
    boolean AddMemTileToVec(Vector<TileMemory> v, TileMemory tm){
	   boolean  foundCV = false; 
	   for(int i=0; i< v.size(); i++){
		   
		   if ( (tm.mX == v.elementAt(i).mX) && (tm.mY == v.elementAt(i).mY) && (tm.mIdent == v.elementAt(i).mIdent) ) 
			   foundCV = true;
	   } 
	   
	   if (!foundCV)
		   v.add(tm);
	   
	   return foundCV;  
    }                                               
            
   /**
    * Raises the counter to at least mAnimTimeDelay + 2, which skips the hold and the first two
    * closing steps. With delay 20 the counter becomes 22, so the next closing frame is
    * AnimTileIdent[2], or for a fade the alpha is 255 - 2*44 = 167.
    */
   private void setMemTilesInShortSuccessState(TileMemory  tm){
	    if (bMemMatchModifyRGB)
    		tm.mAnimationState = TileMemory.SUCCESS_RGB_ANIMATION_STATE;
    	else
    	    tm.mAnimationState = TileMemory.SUCCESS_ANIMATION_DISAPPEAR_STATE;

    	if (tm.mAnimationCounter < (mAnimTimeDelay + 2))
    	    tm.mAnimationCounter = mAnimTimeDelay + 2; 
	   
    		    
	    
   }
   /**
    * Full-length success: counter 0 means the tile holds for mAnimTimeDelay ticks before closing.
    */
   private void setMemTilesInSuccessState(TileMemory  tm){
	   if (bMemMatchModifyRGB)
		   tm.mAnimationState = TileMemory.SUCCESS_RGB_ANIMATION_STATE;
	   else
		   tm.mAnimationState = TileMemory.SUCCESS_ANIMATION_DISAPPEAR_STATE;
	    
	   tm.mAnimationCounter = 0;
   }

   
   /**
    * Same shortening as setMemTilesInShortSuccessState, for a mismatched tile.
    */
   private void setMemTilesInShortCoveredState(TileMemory  tm){
	   tm.mAnimationState   = TileMemory.COVERED_ANIMATION_STATE;
	    
	   if (tm.mAnimationCounter < (mAnimTimeDelay + 2))
		   tm.mAnimationCounter = mAnimTimeDelay + 2; 
	   
   }
   private void setMemTilesInCoveredState(TileMemory  tm){
	   tm.mAnimationState   	= TileMemory.COVERED_ANIMATION_STATE;
	   tm.mAnimationCounter 	= 0;  
   }

   
   
   /**
    * Posts one frame of a tile to the view; besides the tile's own fields it carries the uncovered
    * count and the active remark ident.
    */
   private synchronized void ConstructMsgToThreadView(TileMemory tm){
       
  	   /* Send the tile state to the view thread */
  	   Message messageToView  = new Message();
       Bundle   messageData = new Bundle();
       messageToView.what = ThreadMemoryView.MSG_ANIM_2_VIEW_UPDATE_TILE;
   	   messageData.putInt("COLUMN", tm.mX);
       messageData.putInt("ROW", tm.mY);
   	   messageData.putInt("ANIMATION-INDEX", tm.mAnimationIndex);
       messageData.putInt("IDENT", tm.mIdent);
       messageData.putInt("COUNT-MISSES", tm.mCountMisses);
       messageData.putInt("TILE-FACEUP-CNT", tm.mTileFaceUpCnt);
       messageData.putInt("ALFA_COLOR", tm.mAlfa);
   	   messageData.putInt("LEFT-UNCOVERED",  mLeftUncovered);
   	   messageData.putInt("REMARK-NOTE",  activeRemarkNoteIdent);
    	messageToView.setData(messageData);
     	mThreadView.getHandler().sendMessage(messageToView);
  } 
   
   /**
    * Called when a new group starts: every unfinished tile of an older group whose match is
    * already decided jumps straight to its closing frames, so earlier groups clear quickly once
    * the player moves on; INIT tiles are left alone.
    */
   public void ForceShortDisplay(int SerialNO){
	   int kk;
	   TileMemory  tm;
	   
	   for(kk=0; kk<vAnimMemTile.size(); kk++){
	  					  
		  	   tm = vAnimMemTile.elementAt(kk);
		  	   
		  	   if ( (SerialNO > tm.mSerialNo) && 
		  		    (tm.mAnimationState != TileMemory.TILE_ANIMATION_CYCLE_COMPLETED) ){
		  		
			           if(tm.mTileState == TILES_MATCH_STATE_FOUND)	
			    	       setMemTilesInShortSuccessState(tm);
			           else
			        	   if(tm.mTileState == TILES_MATCH_STATE_NOT_FOUND)	
			        		   setMemTilesInShortCoveredState(tm); 		   
			         }
	   }
   }
    
   
   /**
    * Closes a group once it is ready. Among the tiles with this serial whose match is decided, all
    * must be in the show state, there must be more than one, and they must share one outcome. Then
    * all of them restart at counter 0, covered when not found or in the success state when found.
    */
   private void  InspectCycleTilesCompleted(int SerialNO){
	   int kk;
	   TileMemory  tm;
	   boolean bNotFound = false;
	   boolean bFound = false;
	   boolean bComplete = true;
	   
	   // Room for four indices, so one group may have at most four decided tiles in the show state
	   // at once.
	   int[] ShowBuff = new int[4];
	   int IndexShowBuf = 0;
   
	   for(kk=0; kk<vAnimMemTile.size(); kk++){
	  					  
		  	   tm = vAnimMemTile.elementAt(kk);
		  	   
		  	   // An undecided group has only INIT tiles, so nothing is collected and its tiles
		  	   // keep showing.
		  	   if ( (tm.mSerialNo == SerialNO) && (tm.mTileState != TILES_MATCH_STATE_INIT) ){
		  		   // A decided tile that is not yet in the show state clears bComplete and keeps
		  		   // the whole group waiting.
		  		   if (tm.mAnimationState == TileMemory.SHOW_TILE_ANIMATION_STATE){
		  			   if (tm.mTileState == TILES_MATCH_STATE_NOT_FOUND)	{
		  				   bNotFound = true;
		  				   ShowBuff[IndexShowBuf++] = kk;   
		  			   }
		  			   else
		  			   if (tm.mTileState == TILES_MATCH_STATE_FOUND )	{
		  				   bFound = true;
		  				   ShowBuff[IndexShowBuf++] = kk;
		  			   }
		  		   } 
		  		   else
		  			 bComplete = false;	  		    
		  	   }
	   } 
	   
	   
	   //we have in group one or more Tiles.  When there is One Tile in group m_MaxRepeat == 1
	   if ( (bComplete) && 
	  		(IndexShowBuf != 1) &&
	  		( ((!bFound) || (!bNotFound)) && (IndexShowBuf > 0) )   ) {  //one of them was found, but not all (!bFound || !bNotFound) )
		    	// Example: with mMaxRepeat 2, tiles of idents 3 and 5 are both NOT_FOUND and
		    	// showing, so IndexShowBuf is 2, bNotFound is true, and both start covering.
		    	for(int i = 0; i < IndexShowBuf; i++){ 
		  		   kk = ShowBuff[i];
		  		   tm = vAnimMemTile.elementAt(kk);
			       if(bNotFound)
			           setMemTilesInCoveredState(tm);
			       else
			    	   setMemTilesInSuccessState(tm);
		         }
	    }
   } 

    
	/**
	 * Advances every tile in vAnimMemTile by one tick, then removes finished tiles and updates the
	 * score; returns -1 when nothing is animating and 0 otherwise, and run ignores the value.
	 */
	private int handlingMemoryFamily(){
		
	   if (vAnimMemTile.size() == 0)
		   return -1;
	   
	   TileMemory  tm;
		   
	   //before handling open Tiles, we need to decide if it's SHORT or LONG animation
	   //over Tiles [1..SHORT ANIMATION; else LONG ANIMATION]
	   
  		for(int ind=0; ind<vAnimMemTile.size(); ind++){
  			
	  		tm = vAnimMemTile.elementAt(ind);
	  		 
	  		switch(tm.mAnimationState){
	  		
	  			case TileMemory.UNCOVERED_ANIMATION_STATE: //came from xmlTouch or from timer for recovering
	  				            
	  				            // Counters 0..5 show AnimTileIdent[6..11] (0,1,2,5,4,3); at 6 the
	  				            // tile settles on frame 3 in the show state. A frame is sent on
	  				            // each of these seven ticks.
	  				            if (tm.mAnimationCounter < MAX_ANIM_CNT){
	  				         	   tm.mAnimationIndex = AnimTileIdent[BASE_UNCOVERED_ANIM + (tm.mAnimationCounter) ]; 
	  				    	       tm.mAnimationCounter++;	  		
	  				            } 
	  				            else {
	  				        	 		    tm.mAnimationIndex = BASE_UNCOVERED_ANIM - 3;  //3
	  				        	 		    tm.mAnimationState = TileMemory.SHOW_TILE_ANIMATION_STATE;
	  				        	 		    tm.mAnimationCounter = 0;
	  				            }
	  					 	    ConstructMsgToThreadView(tm); 
	  					 	    break;
	  					 	    
	  			// The first shown tile that finds its group ready moves the whole group, so its
	  			// partners take their next step later in this same pass.
	  			case TileMemory.SHOW_TILE_ANIMATION_STATE: 
	  			    
	  							    InspectCycleTilesCompleted(tm.mSerialNo);
			  				    	break; 
	  				    	
	  			case TileMemory.COVERED_ANIMATION_STATE: //came from timer for covering
	  			case TileMemory.SUCCESS_ANIMATION_DISAPPEAR_STATE:
 
				    	        if (	(tm.mAnimationCounter == mAnimTimeDelay) && 
				    	        		(tm.mAnimationState == TileMemory.COVERED_ANIMATION_STATE)  ){
				    	        }
				    	    	// Hold: for mAnimTimeDelay ticks the tile stays on frame 3, and
				    	    	// only the first two hold ticks send a frame to the view.
				    	    	if (tm.mAnimationCounter < mAnimTimeDelay ) {
		  						    	        tm.mAnimationIndex = BASE_UNCOVERED_ANIM - 3;  //3
		  						    	        if (  (tm.mAnimationCounter < 2)  ) 	
		  						    	        	 ConstructMsgToThreadView(tm); 
		  						    	        tm.mAnimationCounter++; 
		  						    	    } else	
		  				    	        	if (tm.mAnimationCounter < (mAnimTimeDelay + MAX_ANIM_CNT) ) {
						  						    	        // counter - mAnimTimeDelay runs 0..5 through
						  						    	        // AnimTileIdent[0..5], frames 3,4,5,2,1,0, the
						  						    	        // uncover run reversed.
						  						    	        tm.mAnimationIndex = AnimTileIdent[BASE_COVERED_ANIM + tm.mAnimationCounter - mAnimTimeDelay];  
						  						    	        tm.mAnimationCounter++;		 
						  						    	        ConstructMsgToThreadView(tm); 		
						  							} 
		  				    	        else{ 
						  						  //if we have not modify rgb colors, we have animation disappear
		  				    	        	if ((!bMemMatchModifyRGB) && (tm.mAnimationState == TileMemory.SUCCESS_ANIMATION_DISAPPEAR_STATE) ){  
						    	        		    tm.mAnimationIndex = ThreadMemoryView.DISAPPEAR_IND_IMG;
		  						    	    }	else
		  						    	    	tm.mAnimationIndex = 0;
		  				    	        	// After the six closing frames the tile rests on
		  				    	        	// DISAPPEAR_IND_IMG for a disappearing match and on
		  				    	        	// frame 0 otherwise; it is marked completed so the
		  				    	        	// removal pass below retires it, and a mismatch adds
		  				    	        	// one miss.
		  				    	        	activeRemarkNoteIdent = NO_REMARK_IDENT;
						    	        	tm.mAnimationState = TileMemory.TILE_ANIMATION_CYCLE_COMPLETED;
						    	        	tm.mAnimationCounter = 0;
						    	        	
						    	        	if (tm.mTileState == TILES_MATCH_STATE_NOT_FOUND)	
						    	        		tm.mCountMisses++;
						    	        
						    	        	ConstructMsgToThreadView(tm);
	  				    	        	} 
		  					            break; 
	  				    	
	  			// Same hold as above, then six frames with alpha 255 - n*44 for n = 0..5, that is
	  			// 255, 211, 167, 123, 79, 35; the tile then completes at alpha 48 on frame 3.
	  			case TileMemory.SUCCESS_RGB_ANIMATION_STATE: 
	  				    if (	(tm.mAnimationCounter < mAnimTimeDelay)) {
	  					    	        if (tm.mAnimationCounter < 2) 	
	  					    	        	 ConstructMsgToThreadView(tm);
	  					    	        tm.mAnimationCounter++;		 
	  					    	        tm.mAnimationIndex = BASE_UNCOVERED_ANIM - 3; 	
	  						    } else
	  				    	        	if (tm.mAnimationCounter < (mAnimTimeDelay + MAX_ANIM_CNT) ) { 
	  				    	        		tm.mAlfa = 255 - ( (tm.mAnimationCounter - mAnimTimeDelay) * 44);
	  				    	        		tm.mAnimationIndex = BASE_UNCOVERED_ANIM - 3;  //3; 
	  				    	        		tm.mAnimationCounter++;		 
	  				    	        		ConstructMsgToThreadView(tm); 	
	  				    		    }else{
	  							    		  
	  				    		    	activeRemarkNoteIdent = NO_REMARK_IDENT;
	  				    		    	tm.mAlfa = 48;
	  				    		    	tm.mAnimationIndex = BASE_UNCOVERED_ANIM - 3;  //3;
	  					    		    tm.mAnimationState = TileMemory.TILE_ANIMATION_CYCLE_COMPLETED;
	  					    		    tm.mAnimationCounter = 0;					    		    
	  					    		    ConstructMsgToThreadView(tm);
	  				    		    	} 
	  					            break; 
	  				    	  	
	  			
	  			default: break; 	 		
	  			} //switch
	  		} //for(int ind=0; ind<vAnimMemTile.size(); ind++){
		  		
	  			int  CycleFoundResult =  0;
	  			int  CycleNotFoundResult =  0;
	  			boolean bFinished = false;
	  			boolean bDirty = false;
  			   int indtm = 0;
  			  
	  			// After a removal at indtm, the next tile shifts into that slot and indtm++ skips
	  			// it, so the scan wraps around. bDirty makes a wrapped pass repeat, and the loop
	  			// ends when the list is empty or a full pass removes nothing.
	  			while(  !bFinished  ){
	  				
	  				if( indtm < vAnimMemTile.size()  ) {
	  				
		  				tm = vAnimMemTile.elementAt(indtm);
		  						
				  		// Each completed tile overwrites mGameAttempt in list order, so it ends as
				  		// the serial of the last one removed.
				  		if( (tm.mAnimationState  == TileMemory.TILE_ANIMATION_CYCLE_COMPLETED) ){
				  			 //for messageData
				   			mGameAttempt = tm.mSerialNo;
				   			 
				  			if (tm.mTileState == TILES_MATCH_STATE_FOUND){
				  				// Only matched tiles lower the uncovered count and set
				  				// bFoundTile[ident], which then makes startNewTileAnim drop
				  				// touches of that ident.
				  				mLeftUncovered--;  
				  				CycleFoundResult++;
				  				bFoundTile[tm.mIdent] = true;
				  			}
				  			
				  			if (tm.mTileState == TILES_MATCH_STATE_NOT_FOUND)		  				
				  				CycleNotFoundResult++; 
				  			
				  	        	vAnimMemTile.remove(indtm);
				  	        	bDirty = true;
				  	      
				  	        	indtm++;  // can not reset the head of list
				  	        	if ( vAnimMemTile.size() < 1){
				  	        		bFinished = true;
				  	        	} else	
				  	        		if (indtm >= vAnimMemTile.size() ){  
				  	        			indtm = 0;
				  	        	}
			  	        		
				  		} else {
				  			indtm++;
				  			 if (indtm >= vAnimMemTile.size() ){  
				  				 indtm = 0;
				  				 if(!bDirty)
				  	        		 bFinished = true;
				  				 else
				  					 bDirty = false;
				  			 }
				  		}
	  				} //if( indtm < vAnimMemTile.size()
	  			} //while(!bFinished)
	  			
	  			if (CycleFoundResult == mMaxRepeat){}
	  		    
	  			if (CycleNotFoundResult > 0){ 
	  				 if (CycleNotFoundResult <= mMaxRepeat){}
	  				}
	  			
	  			// With 16 tiles, the 16th matched tile to complete brings this to 0; the message
	  			// carries the last serial as tries and the view's total time, and is delivered 100
	  			// ms later.
	  			if(mLeftUncovered == 0){
		            Message  msgAnimToGame  = new Message();
		            Bundle   messageData = new Bundle();
	                msgAnimToGame.what = Game.MSG_ANIM_2_GAME_GAME_OVER;
	      	    	messageData.putInt("TRY_CARD",  mGameAttempt);
	      	    	messageData.putString("TOTAL_TIME",  mThreadView.getGameTotalTime());
	                msgAnimToGame.setData(messageData);
	      	    	mGame.getGameHandler().sendMessageDelayed(msgAnimToGame, 100);
	          	      
	  			}
	  		
	return 0;
	}
	
	
	
	/**
	 * Index = base + step, with BASE_COVERED_ANIM 0 and BASE_UNCOVERED_ANIM 6.
	 */
	private void setInitAnimationIndex(){
		AnimTileIdent[0] = 3;
		AnimTileIdent[1] = 4; 
		AnimTileIdent[2] = 5;
		AnimTileIdent[3] = 2;
		AnimTileIdent[4] = 1;
		AnimTileIdent[5] = 0;
		AnimTileIdent[6] = 0;   //base up
		AnimTileIdent[7] = 1;
		AnimTileIdent[8] = 2;
		AnimTileIdent[9] = 5;
		AnimTileIdent[10] = 4;
		AnimTileIdent[11] = 3;
	}
			
	
	  /**
	   * Runs on the handler's thread; the lock pairs with the one in startNewTileAnim.
	   */
	  private void ProcessNewTouchEvent(TileMemory tm){
		  synchronized(syncAniObj) {
		     vInpMemTile.add( tm);
		  }
	  }
		  
	  private  void PlayAnimSound(int SoundID){
		  /* Play animation sounds: */
		  Message  msgAnimSoundToGame  = new Message();
	      Bundle   messageData = new Bundle();
          msgAnimSoundToGame.what = Game.MSG_ANIM_2_GAME_PLAY_SOUND;
    	  messageData.putInt("PLAY_ANIM_SOUND",  SoundID);
	      msgAnimSoundToGame.setData(messageData);
	      mGame.getGameHandler().sendMessage(msgAnimSoundToGame);
	  }

	  
	/**
	 * Takes the oldest touch and returns it ready to uncover, or null when the queue is empty or
	 * the touch is dropped. A touch is dropped for an ident outside bFoundTile, an ident already
	 * matched, or the same tile (column, row, ident) still animating. A dropped touch is gone from
	 * the queue.
	 */
	private TileMemory  startNewTileAnim(){
		
		TileMemory tm = null;

		
		synchronized(syncAniObj) {
			 if (vInpMemTile.size() > 0){
				 tm = vInpMemTile.elementAt(0);
				 vInpMemTile.remove(0);
			 }
		}

		 if (tm == null)
			 return null;
		 
		 if (tm.mIdent >= bFoundTile.length) 
			 return  null;
		 
		 if (bFoundTile[tm.mIdent])  
			 return  null; 
		 
		    if (IsMemTileInVector(vAnimMemTile, tm))
               return  null; 
 
    	    // The touch is accepted: it becomes the remark ident, triggers the uncover sound, and
    	    // starts at frame 0 with its face-up count raised.
    	    activeRemarkNoteIdent = tm.mIdent;
    	    PlayAnimSound(Game.MEM_MEDIA_UNCOVERE_TILE);
		 
    	    tm.mAnimationIndex = 0;
    	    tm.IncTileFaceUpCnt();
		    tm.setAnimationState(TileMemory.UNCOVERED_ANIMATION_STATE);
			tm.setAnimationCounter(0);
			// The tile stays undecided until its group closes.
			tm.mTileState = TILES_MATCH_STATE_INIT;
 
		
 		return  tm;
	}
	

 
	/**
	 * Places at most one new tile per tick into the current group and decides the group as soon as
	 * its idents allow.
	 */
	private void processMemoryFamily(){

		int kk;
        		
    	 TileMemory  CurrentTM = startNewTileAnim();
    	
    	if (CurrentTM != null){ 
	    	 mTilesCounter++;
    		 
	         // A new serial starts, older decided groups are hurried to close, and this tile's
	         // ident becomes the one the rest must match.
	         if  (mTilesCounter == 1) { //first tile exposed
	        	 
	        	 //this is first Tile, so we need to inspect, that over cycle Tiles completed
	        	 mSerialNo++;
	        	 CurrentTM.mSerialNo = mSerialNo;
	        	 ForceShortDisplay(mSerialNo);
	        	 

	        	 newTileExposedIdent = CurrentTM.mIdent;
	        	 vAnimMemTile.add( CurrentTM);
	           
	         } else
	             if (mTilesCounter <= mMaxRepeat) {
	          	  //if there are more uncovered TILEs then inspect for group
	            	 
	            	 boolean bNotMatch = false;
	            	 CurrentTM.mSerialNo = mSerialNo;
		        	 vAnimMemTile.add( CurrentTM);
		        	 TileMemory tmTemp;
	
		        	 // The scan starts at index 1; any tile of the current serial whose ident
		        	 // differs from the first tile's marks a mismatch. For example, with
		        	 // mMaxRepeat 3, a second tile of another ident decides the group at two
		        	 // tiles.
		        	 for(kk=1; kk<vAnimMemTile.size(); kk++){
		  					  
			  	       	    tmTemp = vAnimMemTile.elementAt(kk);
			  	       	      if ( (newTileExposedIdent != tmTemp.mIdent) &&
			  	       	            (tmTemp.mSerialNo == mSerialNo) )
			  	       	    	  bNotMatch = true;
		        	 }	 
		        	 
		        	 
		             // All mMaxRepeat tiles agree: the group's undecided tiles become FOUND, and
		             // the success sound plays for each of them whose counter is still 0.
		             if ( (mTilesCounter == mMaxRepeat) && (!bNotMatch) )    //EQUAL
		             {  
		            	 
		            	   for(kk=0; kk<vAnimMemTile.size(); kk++){
			  					  
			  	       	    tmTemp = vAnimMemTile.elementAt(kk);
			  	       	      if ( (tmTemp.mSerialNo == mSerialNo) &&
			  	       	           (tmTemp.mTileState == TILES_MATCH_STATE_INIT) )   {
			            	   
			            	         tmTemp.mTileState = TILES_MATCH_STATE_FOUND;

				                	 if(tmTemp.mAnimationCounter == 0)
				                	     PlayAnimSound(Game.MEM_MEDIA_SUCCESS_MATCH_TILES);
			  	       	       }	            	  
		            	   }	 
 
		                   // Resetting the counter makes the next accepted touch start a new
		                   // group.
		                   mTilesCounter = 0;
		             }
		            else
		             if  ( bNotMatch )   { 
		            	// NOT EQUAL.  
		            	 for(kk=0; kk<vAnimMemTile.size(); kk++){
		  					  
		  	       	    tmTemp = vAnimMemTile.elementAt(kk);
		  	       	    // Every undecided tile in the list, whatever its serial, becomes
		  	       	    // NOT_FOUND.
		  	       	    if (tmTemp.mTileState == TILES_MATCH_STATE_INIT) 
		  	       	    	    tmTemp.mTileState = TILES_MATCH_STATE_NOT_FOUND;
		            	 }	 

		            	 mTilesCounter = 0;
		             }
		             
	            } //if (mTilesCounter <= mMaxRepeat) {
    	} 
	

	}

}
