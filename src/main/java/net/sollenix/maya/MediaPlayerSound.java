package net.sollenix.maya;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.util.HashMap;

/**
 * MediaPlayer-backed player. Ids are path hash codes, so preloadEffect and playEffect return the
 * same id for one path. The stop, pause, resume and end calls do nothing.
 */
public class MediaPlayerSound implements SoundPlayer  {
	float effectsVolume = 1.0f;
	HashMap<Integer, MediaPlayer> idxMap = new HashMap<Integer, MediaPlayer>();
	
	MediaPlayerSound() {
	}
	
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
	
	@Override
	public int preloadEffect(String path) {
		  path = TranslatePath( path );
		  
		AssetFileDescriptor afd = GL2JNIActivity.GetAssetFile( path );
		if ( afd == null )
			return -1;
		
		MediaPlayer player = null;
				
		try {
			player = new MediaPlayer();
			player.setDataSource(
					 afd.getFileDescriptor(),
					 afd.getStartOffset(),
					 afd.getLength() );
			afd.close();
			player.prepare();
			
			// Keying by hashCode lets unloadEffect find the player from the path alone. A player
			// that preloaded the same path before is released.
			Integer id = path.hashCode();
			MediaPlayer old = idxMap.put(id,player);
			if ( old != null )
				old.release();
			return id;
		} catch (Exception e) {
			if ( player != null )
				player.release();
			return -1;
		} 	
	}

	@Override
	public void unloadEffect(String path) {
		int idx = TranslatePath( path ).hashCode();
		MediaPlayer p = idxMap.get(idx);
		if ( p != null )
		{
			p.release();
			idxMap.remove(idx);
		}
	}

	@Override
	public int playEffect( String path, boolean isLoop, float volume) {
		path = TranslatePath( path );
		AssetFileDescriptor afd = GL2JNIActivity.GetAssetFile( path );
		if ( afd == null )
			return -1;
		// Each call prepares a fresh player that idxMap does not hold, so the returned id is not a
		// handle to this player. The player releases itself once it has played to the end.
		int streamID = path.hashCode();

		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(
					 afd.getFileDescriptor(),
					 afd.getStartOffset(),
					 afd.getLength() );
			afd.close();
			player.prepare();
		} catch (Exception e) {
			player.release();
			return -1;
		}

		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.setLooping(isLoop);
		player.start();
		// Effective level is effectsVolume times the per-play volume, for example 0.5 × 0.8 = 0.4.
		player.setVolume(effectsVolume*volume, effectsVolume*volume );
			
		return streamID;
	}

	@Override
	public void stopEffect(int streamID) {
	}

	@Override
	public void pauseEffect(int streamID) {
	}

	@Override
	public void resumeEffect(int streamID) {
	}

	@Override
	public void pauseAllEffects() {
	}

	@Override
	public void resumeAllEffects() {
	}

	@Override
	public void stopAllEffects() {
	}

	@Override
	public float getEffectsVolume() {
		return effectsVolume;
	}

	@Override
	public void setEffectsVolume(float volume) {
		// Stored unclamped and applied only to players started later.
		effectsVolume = volume;
	}

	@Override
	public void end() {
	}
}
