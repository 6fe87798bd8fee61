package net.sollenix.maya;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * MediaPlayer-backed background music. One player at a time: playing another path replaces it,
 * and a preloaded path is reused. Files open through GL2JNIActivity.GetAssetFile, as the effects do.
 */
public class Cocos2dxMusic {

	private static final String TAG = "Cocos2dxMusic";

	private MediaPlayer mBackgroundMediaPlayer;
	private String mCurrentPath;
	private boolean mIsPaused;
	private float mVolume = 0.5f;

	/**
	 * Files are found through GL2JNIActivity.GetAssetFile, so the context is not kept.
	 */
	public Cocos2dxMusic(Context context) {
	}

	public void preloadBackgroundMusic(String path) {
		if (mCurrentPath == null || !mCurrentPath.equals(path)) {
			end();
			mBackgroundMediaPlayer = createMediaPlayerFromAssets(path);
			mCurrentPath = path;
		}
	}

	public void playBackgroundMusic(String path, boolean isLoop) {
		preloadBackgroundMusic(path);
		if (mBackgroundMediaPlayer == null) {
			Log.e(TAG, "playBackgroundMusic: background media player is null");
			return;
		}
		mBackgroundMediaPlayer.stop();
		mBackgroundMediaPlayer.setLooping(isLoop);
		try {
			mBackgroundMediaPlayer.prepare();
			mBackgroundMediaPlayer.seekTo(0);
			mBackgroundMediaPlayer.start();
			mIsPaused = false;
		} catch (Exception e) {
			Log.e(TAG, "playBackgroundMusic: error state", e);
		}
	}

	public void stopBackgroundMusic() {
		if (mBackgroundMediaPlayer != null) {
			mBackgroundMediaPlayer.stop();
			mIsPaused = false;
		}
	}

	public void pauseBackgroundMusic() {
		if (mBackgroundMediaPlayer != null && mBackgroundMediaPlayer.isPlaying()) {
			mBackgroundMediaPlayer.pause();
			mIsPaused = true;
		}
	}

	public void resumeBackgroundMusic() {
		if (mBackgroundMediaPlayer != null && mIsPaused) {
			mBackgroundMediaPlayer.start();
			mIsPaused = false;
		}
	}

	public void rewindBackgroundMusic() {
		if (mBackgroundMediaPlayer != null) {
			playBackgroundMusic(mCurrentPath, mBackgroundMediaPlayer.isLooping());
		}
	}

	public boolean isBackgroundMusicPlaying() {
		return mBackgroundMediaPlayer != null && mBackgroundMediaPlayer.isPlaying();
	}

	public float getBackgroundVolume() {
		return mVolume;
	}

	public void setBackgroundVolume(float volume) {
		// Clamped to 0..1, like the effects volume.
		mVolume = (volume < 0) ? 0 : ((volume > 1) ? 1 : volume);
		if (mBackgroundMediaPlayer != null) {
			mBackgroundMediaPlayer.setVolume(mVolume, mVolume);
		}
	}

	/**
	 * Releases the player; the next play or preload creates a new one.
	 */
	public void end() {
		if (mBackgroundMediaPlayer != null) {
			mBackgroundMediaPlayer.release();
		}
		mBackgroundMediaPlayer = null;
		mCurrentPath = null;
		mIsPaused = false;
	}

	/**
	 * @return the prepared player, or null when the file is missing or can't be played.
	 */
	private MediaPlayer createMediaPlayerFromAssets(String path) {
		AssetFileDescriptor afd = GL2JNIActivity.GetAssetFile(path);
		if (afd == null) {
			return null;
		}
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			player.prepare();
			player.setVolume(mVolume, mVolume);
			return player;
		} catch (Exception e) {
			Log.e(TAG, "error: " + e.getMessage(), e);
			player.release();
			return null;
		}
	}
}
