/*
 * Parcelable with UI hooks for title, resume, pause and no-data states, all empty. Nothing is
 * written to the parcel, and CREATOR builds a new plain NoticeUIState, so parcelling keeps neither
 * state nor subclass.
 */
package com.obvalin.beside.prinofen;

import android.os.Parcel;
import android.os.Parcelable;

public class NoticeUIState  implements Parcelable {

	
	public void uiRecentTitle(String nameString){

	};

	public void uiOnResume(){
		
	};

	public void uiOnPause(){
		
	};

	public void uiNoData(){

	};
	
	
	
	@Override
	public int describeContents() {

		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {

		
	}
	
	
	public static final Parcelable.Creator<NoticeUIState> CREATOR = new Creator<NoticeUIState>() {

		@Override
		public NoticeUIState[] newArray(int size) {

			return new NoticeUIState[size];
		}

		@Override
		public NoticeUIState createFromParcel(Parcel source) {

			return new NoticeUIState();
		}

	};
}
