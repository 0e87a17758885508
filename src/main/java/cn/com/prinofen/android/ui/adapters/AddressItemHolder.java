package cn.com.prinofen.android.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one row of the address book list, kept in the row's tag so they are looked up once.
 */
final class AddressItemHolder {

	TextView phoneAddress;
	TextView letterHead;
	TextView contactName;
	ImageView operationIcon;
	ImageView prinofenIcon;
	View imageLayout;
}
