package net.sollenix.maya;

/**
 * Sound effects as the native side asks for them; Cocos2dxSound and MediaPlayerSound play them.
 */
public interface SoundPlayer {

	int preloadEffect(String path);

	void unloadEffect(String path);

	int playEffect(String path, boolean isLoop, float volume);

	void stopEffect(int streamID);

	void pauseEffect(int streamID);

	void resumeEffect(int streamID);

	void pauseAllEffects();

	void resumeAllEffects();

	void stopAllEffects();

	float getEffectsVolume();

	void setEffectsVolume(float volume);

	void end();
}
