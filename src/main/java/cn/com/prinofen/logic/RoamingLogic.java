/*
 * Takes the service but handles nothing: the constructor registers no actions, onHandleAction is
 * empty, and destroy only calls BaseLogic.
 */
package cn.com.prinofen.logic;

import android.annotation.SuppressLint;
import android.content.Intent;

import cn.com.prinofen.service.PrinofenService;

/**
 * 漫游业务
 * 
 * 
 */
@SuppressLint("UseSparseArrays")
public class RoamingLogic extends BaseLogic {
	public RoamingLogic(PrinofenService service) {
		super(service);
	}

	@Override
	public void onHandleAction(Intent inputIntent) {

	}

	@Override
	public void destroy() {
		super.destroy();
	}

}
