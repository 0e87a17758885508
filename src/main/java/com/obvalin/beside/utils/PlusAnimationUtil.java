/*
 * Plays the expand and collapse animations of a plus button and the three buttons it reveals.
 * outAnimation shows the three buttons as their out animations start; inAnimation starts the in
 * animations and hides them with GONE.
 */
package com.obvalin.beside.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.com.prinofen.R;

public class PlusAnimationUtil {
   private Context context;
   public PlusAnimationUtil(Context context){
     this.context=context;
   }
/**
 * Each button starts its own animation resource; plusbtn is only animated, and its visibility is
 * never changed by either method.
 */
public   void outAnimation(Context context,ImageView defaultbtn ,ImageView photobtn,ImageView videobtn,ImageView plusbtn ){
  
   defaultbtn.startAnimation(AnimationUtils.loadAnimation(context, R.anim.beside_anim_default_broadcast_out));
   defaultbtn.setVisibility(View.VISIBLE);
   photobtn.startAnimation(AnimationUtils.loadAnimation(context, R.anim.beside_anim_photo_broadcast_out));
   photobtn.setVisibility(View.VISIBLE);
   videobtn.startAnimation(AnimationUtils.loadAnimation(context, R.anim.beside_anim_video_broadcast_out));
   videobtn.setVisibility(View.VISIBLE);
   plusbtn.startAnimation(AnimationUtils.loadAnimation(context, R.anim.beside_anim_broadcast_plus_out));
   
 }
 /**
  * Animations load from the context passed in here, not the one kept by the constructor.
  */
 public  void inAnimation(Context context,ImageView defaultbtn ,ImageView photobtn,ImageView videobtn,ImageView plusbtn ){
   
   defaultbtn.startAnimation(AnimationUtils.loadAnimation(context, R.anim.beside_anim_default_broadcast_in));
   defaultbtn.setVisibility(View.GONE);
   photobtn.startAnimation(AnimationUtils.loadAnimation(context, R.anim.beside_anim_photo_broadcast_in));
   photobtn.setVisibility(View.GONE);
   videobtn.startAnimation(AnimationUtils.loadAnimation(context, R.anim.beside_anim_video_broadcast_in));
   videobtn.setVisibility(View.GONE);
   plusbtn.startAnimation(AnimationUtils.loadAnimation(context, R.anim.beside_anim_broadcast_plus_in));
  }
}
