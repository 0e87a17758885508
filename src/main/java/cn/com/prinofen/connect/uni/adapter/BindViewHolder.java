package cn.com.prinofen.connect.uni.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one row of the list of services to bind.
 */
public class BindViewHolder {
	ImageView portrait;
	TextView tip;
	Button bindButton;
	ImageView addAccount;
}
