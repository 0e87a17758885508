/*
 * Clickable span tied to one user id, which is also the only thing it writes to a Parcel. A click
 * opens a chat when the contact lookup finds the id. Otherwise it shows a short toast, except when
 * no UserInfo is stored or the id is the current user's own.
 */
package cn.com.prinofen.connect.uni.ui;

import android.app.Activity;
import android.os.Parcel;
import android.text.ParcelableSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.android.logic.contact.ContactLookup;
import cn.com.prinofen.android.ui.ChatLauncher;
import cn.com.prinofen.connect.uni.model.UserInfo;
import cn.com.prinofen.connect.uni.service.ConnectManager;
import cn.com.prinofen.core.data.DataService;
import cn.com.prinofen.core.data.model.Contact;

public class MentionsIntentSpan extends ClickableSpan implements ParcelableSpan {

	private final String userId;

	public MentionsIntentSpan(String userid) {
		userId = userid;
	}

	public final String getUserId() {
		return userId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void onClick(View widget) {
	    // Fetched before the lookup but used only in the else branch.
	    UserInfo userInfo = (UserInfo) ConnectManager.getInstance().getModelStore().getModel(UserInfo.class);

		if (ContactLookup.lookup(userId) != null) {
			Contact c = (Contact) DataService.getInstance().query(userId, 0);
			// The widget's context is cast to Activity, so the span must be clicked inside an
			// Activity.
			ChatLauncher.startChat((Activity) widget
					.getContext() , c);
		} else {
			if(userInfo != null && !userId.equals(userInfo.getUserId())){
				Toast.makeText(
						widget.getContext(),
						R.string.uni_mention_forbidden,
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	@Override
	/** The span type the framework asks spans for; the same as getSpanTypeId. */
	public int getSpanTypeIdInternal() {
		return getSpanTypeId();
	}

	/** The parcel form the framework asks spans for; the same as writeToParcel. */
	public void writeToParcelInternal(Parcel dest, int flags) {
		writeToParcel(dest, flags);
	}

	/**
	 * The parcel holds only the user id string.
	 */
	public void writeToParcel(Parcel dest , int flags) {
		dest.writeString(userId);
	}

	@Override
	public int getSpanTypeId() {
		return 9097463;
	}
}
