/*
 * Thin front for a SoundPools instance that forwards play and stop calls, and can mute music by
 * saving the current stream volume and restore it later. Assign soundplayer before calling Play,
 * StopSound, getVolume or updateVolume.
 */
package com.eldero.kuwei.util.sound;

public class SoundPoolPlayer{
	
	public SoundPools soundplayer=null;
	public boolean onLockScreen=false;
	public boolean sound=true;
	public int soundVolume=8;
	
	public void Play(String key){
		soundplayer.Play(key);
	}
	
	public void StopSound(){
		soundplayer.stopSound();
	}
	
	public void stopMusic(){
		if(soundplayer!=null){
			// The volume is saved here so that resetMusic can restore it after muting.
			soundVolume=getVolume();
			updateVolume(0);
		}
	}
	
	public int getVolume(){
		return soundplayer.getVolume();
	}
	
	public void updateVolume(int key){
		soundplayer.updateVolume(key);
	}
	
	public void resetMusic(){
		if(soundplayer!=null){
			updateVolume(soundVolume);
		}
	}
	
	public void ReleaseSrc(){
		if(soundplayer!=null){
			soundplayer.ReleaseSrc();
			soundplayer=null;
		}
	}
	
}
