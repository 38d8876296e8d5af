package com.Norlabex.MemoryFamily;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Wraps a SoundPool. initSounds must run before addSound, playSound or ReleaseSoundPool, which use
 * the fields it sets.
 */
public class SoundManager
{
	/**
	 *  AudioManager object used to read the current music stream volume.
	 */
	private AudioManager mAudioManager;
	
    /**
     *  Current context to use with sound engine
     */
	private Context mContext;
	
	/**
	 * SoundPool object to play the sound
	 */
	private SoundPool mSoundPool;
	
	/**
	 * Hash map that holds the loaded sound as Integer as key and the
	 * return value of the load from the SoundPool as value.
	 */
	private HashMap<Integer,Integer> mSoundPoolMap;
    
    /**
     * Release Sound resource pool
     */
    public void ReleaseSoundPool()
    {
    	mSoundPool.release();
    }
	
	/**
	 * Initialize the sound engine to use the supplied context for 
	 * retrieving sounds or other application resources. 
	 * 
	 * @param theContext
	 */
    @SuppressWarnings("deprecation")
	public void initSounds(Context theContext)
    {
    	 mContext = theContext;
	     // At most 15 streams play at once.
	     mSoundPool = new SoundPool(15, AudioManager.STREAM_MUSIC, 0);
	     mSoundPoolMap = new HashMap<Integer,Integer>();
	     mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
    }
	    	
    /**  
     * Add new Sound into the hash map and load it from a resource
     * 
     * @param Index
     * @param SoundID
     */
    public void addSound(int Index,int SoundID)
    {
    	// The key is the caller's index and the value is the pool's sound ID. Adding the same
    	// index again replaces the earlier ID.
    	mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
    } 
	 
    /**
     * Play the sound supplied with the current music stream volume
     * 
     * @param index
     */
    public void playSound(int index)
    {
    	int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    	// An index that was never added makes get return null, and unboxing it throws
    	// NullPointerException.
    	mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, 1.0f);
    }

    /**
     * Play the sound supplied in a loop with the current music stream volume
     * 
     * @param index
     */
    public void playLoopedSound(int index)
    {
    	int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    	// A loop count of -1 repeats the sound until its stream is stopped.
    	mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, -1, 1.0f);
    }    
}
