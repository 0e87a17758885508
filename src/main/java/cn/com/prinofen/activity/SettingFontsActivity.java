/*
 * Lets the user pick one conversation font option from a string-array resource and saves the
 * chosen index under the conversation_fonts key. onCreate checks the stored index (default 0) in a
 * single-choice list. Each tap stores the tapped position at once, with no confirm step.
 */
package cn.com.prinofen.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import cn.com.prinofen.R;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.DebugLog;

public class SettingFontsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DebugLog.enabled) {
			DebugLog.log("SettingFontsActivity-->onCreate");
		}
		setContentView(R.layout.setting_fonts);
		setTitle(R.string.activity_setting_msg_fonts);
		ListView lvw = (ListView)this.findViewById(R.id.settingfonts_listview);
		lvw.setAdapter(new myArrayAdapter(this, 
				R.layout.simple_list_item_single_choice, getResources().getStringArray(R.array.conversation_fonts)));
		lvw.setItemsCanFocus(false);
		lvw.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lvw.setOnItemClickListener(this);
		// The stored value is used directly as a list position, so it has to stay within the
		// array's range.
		lvw.setItemChecked(
				PrinofenConfig.UserShareStore.getInt("conversation_fonts", 0), true);
	}
	
	
	/**
	 * ArrayAdapter that draws each option with the given single-choice layout and keeps the array
	 * for its own text lookup.
	 */
	private class myArrayAdapter extends ArrayAdapter<Object>
	{
		private final String[] theItems;
		private final int resourceId;
		public myArrayAdapter(Context context, int resource, String[] objects)
		{
			super(context, resource, objects);
			this.theItems = objects;
			this.resourceId = resource;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
            // A fresh row is inflated on every call and convertView is not used. The text goes
            // into text1, and the inflated root is returned.
            CheckedTextView checkView = (CheckedTextView)getLayoutInflater().inflate(resourceId, null)
            		.findViewById(android.R.id.text1);  
            checkView.setText(theItems[position]);
            return checkView.getRootView();
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped position itself is the stored value, so the index order must match the array
		// order used in onCreate.
		PrinofenConfig.UserShareStore.putInt("conversation_fonts", position);
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		if (DebugLog.enabled) {
			DebugLog.log("SettingFontsActivity-->onResume");
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (DebugLog.enabled) {
			DebugLog.log("SettingFontsActivity-->onDestroy");
		}
	}
}
