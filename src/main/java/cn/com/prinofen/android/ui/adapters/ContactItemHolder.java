package cn.com.prinofen.android.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one row of the phone contact list, with its letter header, kept in the row's tag so they are looked up once.
 */
final class ContactItemHolder {

	final ContactForSystemAdapter adapter;

	TextView headerText;
	ImageView portrait;
	TextView name;
	ImageView prinofenContact;
	View headerView;
	View addSystemBuddy;

	ContactItemHolder(ContactForSystemAdapter adapter) {
		this.adapter = adapter;
	}
}
