/*
 * Plays short sound effects through a SoundPool, addressing them by asset or file path. Path
 * arguments to preload, unload and play are first rewritten from .wav to .ogg. preloadEffect then
 * maps the path to a SoundPool sound id, which playEffect requires, so a path never preloaded
 * plays nothing. Each play records its stream id under its path, and non-looping streams also join
 * a queue so the oldest can be stopped. end releases the pool and rebuilds all state through
 * initData.
 */
package net.sollenix.maya;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class Cocos2dxSound implements SoundPlayer{
		  
		  /**
		   * Maps a translated path to its SoundPool sound id; a failed load stays cached as -1.
		   */
		  private HashMap<String, Integer> mPathSoundIdMap;
		  /**
		   * Maps a path to the stream ids started for it; stopEffect removes one id, while
		   * stopAllEffects and end clear the whole map.
		   */
		  private HashMap<String,ArrayList<Integer>> mPathStreamIDsMap;		  
		  private SoundPool mSoundPool;
		  private float mLeftVolume;
		  private float mRightVolume;
		  private Context mContext;
		  /**
		   * Holds the stream ids of non-looping plays, oldest first; playEffect trims it from the
		   * front.
		   */
		  private Vector<Integer> mKillSoundQueue;
		  private Handler mHandler;
		  
		  /** The sound is invalid. */
		  private static final int INVALID_SOUND_ID = -1;
		    
		  /** The stream is invalid. */
		  private static final int INVALID_STREAM_ID = -1;

		  /** The default value for the maximum number of simultaneous streams for SoundPool. */
		  private static final int MAX_SIMULTANEOUS_STREAMS_DEFAULT = 32;
		    
		  private static final float SOUND_RATE = 1.0f;
		  private static final int SOUND_PRIORITY = 1;
		  private static final int SOUND_QUALITY = 5;
		  private static final String TAG = "Cocos2dxSound";
		  
		  /**
		   * Example: "sfx/jump.wav" becomes "sfx/jump.ogg", and "a.wav.bak" also becomes "a.ogg";
		   * a path without ".wav" is returned unchanged.
		   */
		  private static String TranslatePath( String path )
		  {
			  // the sounds are requested by their original ".wav" names, but are shipped as ".ogg",
			  // so we strip the ".wav" and append ".ogg"
			  
			  if ( path == null )
			  	  return null;
			  
			  int idx = path.indexOf( ".wav" );
			  if ( idx != -1 )
			  {
				  // drop everything from ".wav" on and append ".ogg"
				 return (path.substring(0, idx) + ".ogg");
			  }
			  
			  return path;
		  }
		  
		  public Cocos2dxSound(Context context){
		    this.mContext = context;
		    this.mKillSoundQueue = new Vector<Integer>();
		    this.mHandler = new Handler();
		    this.initData();
		  }
		  
		  public int preloadEffect(String path) {
			path = TranslatePath( path );
		    Integer soundID = this.mPathSoundIdMap.get(path);
		    
		    // Only a path absent from the map is loaded, so a cached -1 is returned again without
		    // retrying. A null path reaches createSoundIdFromAsset, where startsWith throws and
		    // the caught exception yields -1.
		    if(null == soundID){
		      soundID = this.createSoundIdFromAsset(path);
		      this.mPathSoundIdMap.put(path, soundID);
		    }
		    return soundID;
		  }
		  
		  /**
		   * Streams of the path are stopped before its sound is unloaded, and then both mappings
		   * are forgotten. A path that is not loaded has nothing to unload.
		   */
		  public void unloadEffect(String path) {
			path = TranslatePath( path );
		    ArrayList<Integer> streamIDs = this.mPathStreamIDsMap.get(path);
		    if(streamIDs != null){
		      for(Integer streamID : streamIDs){
		        this.mSoundPool.stop(streamID);
		      }
		    }
		    
		    this.mPathStreamIDsMap.remove(path);
		    
		    Integer soundID = this.mPathSoundIdMap.get(path);
		    if (soundID != null)
		      this.mSoundPool.unload(soundID);
		    
		    this.mPathSoundIdMap.remove(path);
		  }
		  
		  /**
		   * @return sound stream id, but return -1 if failed.
		   */
		  public int playEffect(String path, boolean isLoop, float volume) {
			path = TranslatePath( path );
		    Integer soundId = this.mPathSoundIdMap.get(path);
		    
		    // Rejects both a path never preloaded and one whose load failed.
		    if (null == soundId || INVALID_SOUND_ID == soundId.intValue()){
		      return INVALID_STREAM_ID;
		    }
		    
			// keep at most 10 non-looping streams alive, stopping the oldest ones
			while(mKillSoundQueue.size() > 10)
			{ 
				// With 11 ids queued, one is stopped and removed, leaving 10, and the new play
				// makes 11 again. stopEffect also drops the id from its path list.
				stopEffect(mKillSoundQueue.firstElement());
				mKillSoundQueue.remove(0);
			}
		    
		    // loop count -1 loops forever, 0 plays once
		    int streamID = this.mSoundPool.play(soundId, mLeftVolume * volume, (mRightVolume * volume), SOUND_PRIORITY, (isLoop)?-1:0, SOUND_RATE); 
		    
		    ArrayList<Integer> streamIDs = this.mPathStreamIDsMap.get(path);
		    if (null == streamIDs) {
		      streamIDs = new ArrayList<Integer>();
		      this.mPathStreamIDsMap.put(path, streamIDs);
		    }
		    streamIDs.add(streamID);
			
			// Looping streams stay out of the queue, so the trim loop never stops them.
			if (!isLoop)
				mKillSoundQueue.add(streamID);
		    
		    return streamID;
		  }
		  
		  public void stopEffect(int streamID) {
		    this.mSoundPool.stop(streamID);
		    // Only the first path list holding the id loses one occurrence of it; an id that is in
		    // no list is just stopped in the pool.
		    for(String keyStr : this.mPathStreamIDsMap.keySet()){
		      if(this.mPathStreamIDsMap.get(keyStr).contains(streamID)){
		        ArrayList<Integer> streamIDs = this.mPathStreamIDsMap.get(keyStr);
		        int index = streamIDs.indexOf(streamID);
		        streamIDs.remove(index);
		        break;
		      }
		    }
		  }
		  
		  public void pauseEffect(int streamID) {
		    this.mSoundPool.pause(streamID);
		  }
		  
		  public void resumeEffect(int streamID) {
		    this.mSoundPool.resume(streamID);
		  }
		  
		  public void pauseAllEffects() {
		  }
		  
		  public void resumeAllEffects() {
		  }
		  
		  public void stopAllEffects() {
		    if(!this.mPathStreamIDsMap.isEmpty()){
		      Iterator<Map.Entry<String,ArrayList<Integer>>> iter = this.mPathStreamIDsMap.entrySet().iterator();
		      while (iter.hasNext()) {
		        Map.Entry<String,ArrayList<Integer>> entry = iter.next();
		        for(int streamID : entry.getValue()){
		          this.mSoundPool.stop(streamID);
		        }
		      }
		    }
			
			// Every stream is stopped before the queue and lists are cleared, but sound ids stay
			// loaded, so paths can be played again without preloading.
			mKillSoundQueue.clear();
		    this.mPathStreamIDsMap.clear();
		  }
		  
		  public float getEffectsVolume() {
		    return (this.mLeftVolume + this.mRightVolume ) / 2;
		  }
		  
		  public void setEffectsVolume(float volume) {
		    // Clamps to 0..1: for example, 1.5 gives 1 and -0.2 gives 0. Both channels get the
		    // same value, so getEffectsVolume returns it back.
		    this.mLeftVolume = (volume < 0)?0:((volume>1)?1:volume);
		    this.mRightVolume = this.mLeftVolume;
		    if(!this.mPathStreamIDsMap.isEmpty()){
		      Iterator<Map.Entry<String,ArrayList<Integer>>> iter = this.mPathStreamIDsMap.entrySet().iterator();
		      while (iter.hasNext()) {
		        Map.Entry<String,ArrayList<Integer>> entry = iter.next();
		        for(int streamID : entry.getValue()){
		          this.mSoundPool.setVolume(streamID, this.mLeftVolume, this.mRightVolume);
		        }
		      }
		    }
		  }
		  
		  /**
		   * After release, every earlier sound and stream id is void. initData then builds a new
		   * pool and resets the volume to 0.5, so effects must be preloaded again.
		   */
		  public void end() {
		    this.mSoundPool.release();
		    
		    this.mKillSoundQueue.clear();
		    this.mPathStreamIDsMap.clear();
		    this.mPathSoundIdMap.clear();
		    this.initData();
		  }
		  
		  /**
		   * @return sound id, but return -1 if failed.
		   */
		  public int createSoundIdFromAsset(String path) {
		    // Paths starting with / are read from the file system, and all others through
		    // GL2JNIActivity.GetAssetFile. A failure before load returns -1, while an exception
		    // after load, such as from close, still returns the loaded id.
		    int soundId = INVALID_SOUND_ID;
		    
		    try{
				if ( path.startsWith( "/" ) )
				{
					soundId = this.mSoundPool.load(path, 0);
				}
				else
				{
					AssetFileDescriptor assetFileDescriptor = GL2JNIActivity.GetAssetFile( path );
					if ( assetFileDescriptor == null )
						return INVALID_SOUND_ID;
					soundId = this.mSoundPool.load(assetFileDescriptor, 0);
					assetFileDescriptor.close();
				}
		    }catch(Exception e) {
		    }
		    
		    return soundId;
		  }
		  
		  private void initData(){
		    this.mPathStreamIDsMap = new HashMap<String,ArrayList<Integer>>();
		    this.mPathSoundIdMap = new HashMap<String,Integer>();
		    
		    this.mSoundPool = new SoundPool(MAX_SIMULTANEOUS_STREAMS_DEFAULT, AudioManager.STREAM_MUSIC, SOUND_QUALITY);
		    
		    // Sets the default effects volume; playEffect multiplies it by the per-call volume, so
		    // 0.5 times 0.8 gives 0.4 per channel.
		    this.mLeftVolume = 0.5f;
		    this.mRightVolume = 0.5f;
		  }
		  
}
