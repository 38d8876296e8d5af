/*
 * Holds one tile's column, row, ident, frame, alpha, counters, animation state and match state.
 * ThreadAnimTileMemory reads and writes the fields directly; the accessors and the start, stop and
 * reset methods make the same changes through calls.
 */
package com.Norlabex.MemoryFamily;

public class TileMemory {
	
	/**
	 * A touched tile goes through UNCOVERED, then SHOW_TILE, then COVERED or one of the SUCCESS
	 * states, then TILE_ANIMATION_CYCLE_COMPLETED.
	 */
	static final int NO_ANIMATION_STATE           = 0;
	static final int UNCOVERED_ANIMATION_STATE    = 1;
	static final int SHOW_TILE_ANIMATION_STATE    = 2;
	static final int COVERED_ANIMATION_STATE      = 3; 
	static final int SUCCESS_ANIMATION_DISAPPEAR_STATE      = 4; 
	static final int SUCCESS_RGB_ANIMATION_STATE  = 5;
	static final int TILE_ANIMATION_CYCLE_COMPLETED =6;
	 
	/**
	 * mX is the column and mY the row, filled from the COLUMN and ROW keys in
	 * ThreadAnimTileMemory.
	 */
	int   mX;
    int   mY;
    int   mIdent;
    int   mAnimationIndex;
    int   mCountMisses;
    int   mTileFaceUpCnt; 
    /**
     * Ticks spent in the current animation state; the Stop methods park it at 255.
     */
    int   mAnimationCounter;
    int   mAnimationState;
    int   mAlfa; 
    /**
     * Match state set by ThreadAnimTileMemory: 0 undecided, 1 found, 2 not found. mSerialNo is the
     * group number shared by tiles touched together.
     */
    int   mTileState; 
    int   mSerialNo;
 
	
	/**
	 * Animation counter, state, match state and serial keep their default 0, which is
	 * NO_ANIMATION_STATE and the undecided match state.
	 */
	public TileMemory(int x, int y, int AnimationIndex, int ident, int  CountMisses, int TileFaceUpCounter,
			                   int  Alfa) {
		
		mX = x;
		mY = y;
		mIdent = ident; 
		mAnimationIndex = AnimationIndex;
		mCountMisses = CountMisses;
		mTileFaceUpCnt = TileFaceUpCounter;
		mAlfa = Alfa;
 
	}

	public TileMemory(int x, int y, int ident, int animIndex){
		mX = x;
		mY = y;
		mIdent = ident;
		mAnimationIndex = animIndex; //base_down
		
		mCountMisses = 0;
		mTileFaceUpCnt = 0;

		mAnimationCounter = 0;
		mAnimationState = NO_ANIMATION_STATE;
		mAlfa = 255; 

	}
	

	/**
	 * Copies position, ident, counters and animation state, but not the frame index, match state
	 * or serial number, and sets alpha to 255.
	 */
	public TileMemory(TileMemory  tm){
		mX = tm.mX;
		mY = tm.mY;
		mIdent = tm.mIdent;
		
		mCountMisses = tm.mCountMisses;
		mTileFaceUpCnt = tm.mTileFaceUpCnt;

		mAnimationCounter = tm.mAnimationCounter;
		mAnimationState = tm.mAnimationState;
		mAlfa = 255; 
	}
	
	public TileMemory() 
	{ 	}


	public int getX() {
		return mX;
	}

	public int getY() {
		return mY;
	}
	public void setX(int _x) {
		mX = _x;
	}


	public void setY(int _y) {
		mY = _y;
	}
	
	public int getIdent() {
		return mIdent;
	}
	public void setIdent(int ident) {
		mIdent = ident;
	}
	
	public void StartUncoverAnimation(){
		mAnimationState = UNCOVERED_ANIMATION_STATE;
		mAnimationCounter = 0;			
	}
	
	public void StopUncoverAnimation(){
		mAnimationState = NO_ANIMATION_STATE;
		mAnimationCounter = 255;			
	}
	public void StartCoverAnimation(){
		mAnimationState = COVERED_ANIMATION_STATE;
		mAnimationCounter = 0;			
	}
	
	public void StopCoverAnimation(){
		mAnimationState = NO_ANIMATION_STATE;
		mAnimationCounter = 255;			
	}
	
	public int getAnimationState() {
		return mAnimationState;
	}
	public int getAnimationCounter() {
		return mAnimationCounter;
	}


	public void setAnimationState(int anim) {
		mAnimationState = anim;
	}
	
	public void setAnimationCounter(int cnt) {
		mAnimationCounter = cnt;
	}
	
	public int getCountMisses() {
		return mCountMisses;
	}
	public void IncrementCountMisses() {
		mCountMisses++;
	}
	public void ResetCountMisses() {
		mCountMisses = 0;
	}

	
	public int getTileFaceUpCnt() {
		return mTileFaceUpCnt;
	}

	public void IncTileFaceUpCnt() {
		mTileFaceUpCnt++;
	}
	public void ResetTileFaceUpCnt() {
		mTileFaceUpCnt = 0;
	}

	public int	getALFA(){
		return mAlfa;
	}
	
	public void setALFA(int alfa){
		mAlfa = alfa;
	}
	   
	/**
	 * Sets alpha back to 255 and clears counters and state for a new game; position, ident and
	 * frame index stay.
	 */
	public void RestartGame(int DisplayIdent) {
		    mAlfa = 255;
			mCountMisses = 0;
			mTileFaceUpCnt = 0;
			mAnimationCounter = 0;
			mAnimationState = NO_ANIMATION_STATE;
	} 
	 

}
