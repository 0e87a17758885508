/*
 * Keeps one static SoundPool of up to four streams on the music stream, plus a map from enum
 * resource ids to the ids returned by load. initSound must run before Play, or the pool is null.
 */
package cn.com.prinofen.android.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import cn.com.prinofen.R;

import java.util.HashMap;

 /**
 * 声音管理
 *
 */
public class Sound {

  private static SoundPool Pool;
  private static HashMap<Integer,Integer> SoundMap;

  /**
   * 初始化声音池
   * @param Ctx
   */
public static void initSound(Context Ctx){			  
  	Pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 5);
	  SoundMap = new HashMap<Integer,Integer>();
	  
	  SoundMap.put(Keys.ONLINE.key, Pool.load(Ctx,Keys.ONLINE.key,1));
	  SoundMap.put(Keys.NEWMES.key, Pool.load(Ctx, Keys.ONLINE.key,1));
  }

  public static void Play(Context context,Keys id){
	  AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		   
	  int volume = mAudioManager.getStreamVolume( AudioManager.STREAM_MUSIC );
      // Plays once with no loop, at normal rate and priority 1, using the current music stream
      // volume for both channels.
      Pool.play(SoundMap.get( id.key ),volume,volume,1,0,1.0f);
  }
  
  public enum Keys{
	  
	  ONLINE(R.raw.newinfo),
	  NEWMES(R.raw.online);
	  
	  public int key;
	  
	  Keys(int key){
		  this.key=key;
	  }
  }
}
