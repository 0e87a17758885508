/*
 * Shows a picker with three tabs of smileys, each a GridView with its own adapter. initData fills
 * three lists from resource arrays, drawables paired with codes for two tabs and plain strings for
 * the third; init then binds the lists to adapters and starts on the default tab. Clicking a tab
 * button shows its grid and hides the other two, while onTouch switches tabs by backgrounds and
 * enabled state. setOnItemClick passes one listener to all three adapters, and it must run after
 * the constructor, since the adapters are created there.
 */
package cn.com.prinofen.android.ui.view.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.ui.adapters.CharSmileyBaseAdapter;
import cn.com.prinofen.android.ui.adapters.RandomizeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PrinofenExpressionDialog extends Dialog implements
		android.view.View.OnClickListener, android.view.View.OnTouchListener
{
	/**
	 * Activity used for resources and passed to the adapters.
	 */
	private final Activity mContext;
	private GridView mGVChar;
	private GridView mGVDef;
	private GridView mGVClassic;
	/**
	 * Classic tab items: one SmileyItem per resource id, in initData order.
	 */
	private final List mClassicSmileys = new ArrayList();
	private final List mDefSmileys = new ArrayList();
	/**
	 * Strings from char_smiley_resid_array, shown by the char-tab adapter.
	 */
	private final List mCharSmileys = new ArrayList();
	private CharSmileyBaseAdapter mCharAdapter;
	private RandomizeAdapter mClassicAdapter;
	private RandomizeAdapter mDefAdapter;
	private Button mButtonClassic;
	private Button mButtonChar;
	private Button mButtonDef;

	public PrinofenExpressionDialog(Activity context, Map drawableCache)
	{
		super(context, R.style.MyDialog);
		// Picks the layout by the current orientation; the grids and buttons must exist under the
		// same ids in both layouts.
		if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			setContentView(R.layout.dialog_expression_landscape);
		}
		else
		{
			setContentView(R.layout.dialog_expression);
		}
		mContext = context;
		// Data is loaded before init, which binds the lists to the adapters.
		initData();
		init(drawableCache);
		// Sets the alternate input-method focus flag on this dialog's window.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}

	private void init(Map drawableCache)
	{
		mGVChar = (GridView) findViewById(R.id.gridview_char);
		mGVDef = (GridView) findViewById(R.id.gridview_def);
		mGVClassic = (GridView) findViewById(R.id.gridview_classic);
		// Both drawable adapters share the caller's drawableCache map with the char adapter.
		mDefAdapter = new RandomizeAdapter(mContext, drawableCache);
		mDefAdapter.setData(mDefSmileys);
		mCharAdapter = new CharSmileyBaseAdapter(mContext, drawableCache);
		mCharAdapter.setData(mCharSmileys);
		mClassicAdapter = new RandomizeAdapter(mContext, drawableCache);
		mClassicAdapter.setData(mClassicSmileys);
		mButtonDef = (Button) findViewById(R.id.btn_def);
		mButtonDef.setOnClickListener(this);
		mButtonChar = (Button) findViewById(R.id.btn_char);
		mButtonChar.setOnClickListener(this);
		mButtonClassic = (Button) findViewById(R.id.btn_classic);
		mButtonClassic.setOnClickListener(this);
		// Starts with the default tab selected; its grid visibility comes from the layout.
		mButtonChar.setSelected(false);
		mButtonClassic.setSelected(false);
		mButtonDef.setSelected(true);
		mGVChar.setAdapter(mCharAdapter);
		mGVDef.setAdapter(mDefAdapter);
		mGVClassic.setAdapter(mClassicAdapter);
	}

	private void initData()
	{
		// Both TypedArrays are recycled once both loops have read them.
		TypedArray array1 = mContext.getResources().obtainTypedArray(
				R.array.emotion_kf_resid_array);
		TypedArray array2 = mContext.getResources().obtainTypedArray(
				R.array.emotion_pc_kf_resid_array);
		String array3[] = mContext.getResources().getStringArray(
				R.array.smiley_code_array);
		String array4[] = mContext.getResources().getStringArray(
				R.array.smiley_pc_code_array);
		int i = 0;
		// Reads a fixed 52 entries, so smiley_code_array needs at least 52 codes or the index
		// throws; code i pairs with drawable i.
		for (i = 0; i < 52; i++)
		{
			SmileyItem smileyItem = new SmileyItem();
			int id = array1.getResourceId(i, 0);
			smileyItem.drawable = mContext.getResources().getDrawable(id);
			smileyItem.code = array3[i];
			mClassicSmileys.add(smileyItem);
		}
		// Runs for the length of array2, so array4 needs at least as many codes.
		for (i = 0; i < array2.length(); i++)
		{
			SmileyItem smileyItem = new SmileyItem();
			int id = array2.getResourceId(i, 0);
			smileyItem.drawable = mContext.getResources().getDrawable(id);
			smileyItem.code = array4[i];
			mDefSmileys.add(smileyItem);
		}
		array1.recycle();
		array2.recycle();
		for (String string : mContext.getResources().getStringArray(
				R.array.char_smiley_resid_array))
		{
			mCharSmileys.add(string);
		}
	}

	private void setSelectedTabTextColor(Button button)
	{
		// Null-safe, so it can be called before init has found the buttons.
		if (button != null) button.setTextColor(0xff1080BC);
	}

	private void setUnSelectedTabTextColor(Button button)
	{
		if (button != null) button.setTextColor(0xff8C8C8C);
	}

	public void onClick(View view)
	{
		// Views are matched by equals against the three buttons; any other view changes nothing.
		if (view.equals(mButtonChar))
		{
			mGVDef.setVisibility(View.GONE);
			mGVChar.setVisibility(View.VISIBLE);
			mGVClassic.setVisibility(View.GONE);
			mButtonChar.setSelected(true);
			mButtonDef.setSelected(false);
			mButtonClassic.setSelected(false);
			setUnSelectedTabTextColor(mButtonDef);
			setUnSelectedTabTextColor(mButtonClassic);
			// Text colours follow the selected state so that exactly one tab looks active.
			setSelectedTabTextColor(mButtonChar);
		} else if (view.equals(mButtonDef))
		{
			mGVDef.setVisibility(View.VISIBLE);
			mGVChar.setVisibility(View.GONE);
			mGVClassic.setVisibility(View.GONE);
			mButtonChar.setSelected(false);
			mButtonDef.setSelected(true);
			mButtonClassic.setSelected(false);
			setUnSelectedTabTextColor(mButtonChar);
			setUnSelectedTabTextColor(mButtonClassic);
			setSelectedTabTextColor(mButtonDef);
		} else
		if (view.equals(mButtonClassic))
		{
			mGVDef.setVisibility(View.GONE);
			mGVChar.setVisibility(View.GONE);
			mGVClassic.setVisibility(View.VISIBLE);
			mButtonChar.setSelected(false);
			mButtonDef.setSelected(false);
			mButtonClassic.setSelected(true);
			setUnSelectedTabTextColor(mButtonChar);
			setUnSelectedTabTextColor(mButtonDef);
			setSelectedTabTextColor(mButtonClassic);
		}
	}

	/**
	 * Switches tabs on the first down of a touch; the active tab is disabled and the other two
	 * enabled, with matching backgrounds.
	 */
	public boolean onTouch(View view, MotionEvent event)
	{
		if (view.equals(mButtonChar) && event.getAction() == MotionEvent.ACTION_DOWN)
		{
			mGVDef.setVisibility(View.GONE);
			mGVChar.setVisibility(View.VISIBLE);
			mGVClassic.setVisibility(View.GONE);
			mButtonChar.setBackgroundResource(R.drawable.smiley_tab_active_right);
			mButtonChar.setEnabled(false);
			mButtonDef.setBackgroundResource(R.drawable.smiley_tab_inactive_left);
			mButtonDef.setEnabled(true);
			mButtonClassic.setBackgroundResource(R.drawable.smiley_tab_inactive_left);
			mButtonClassic.setEnabled(true);
			// Returning true consumes the down, so the button's click does not follow.
			return true;
		}
		if (view.equals(mButtonDef) && event.getAction() == MotionEvent.ACTION_DOWN)
		{
			mGVDef.setVisibility(View.VISIBLE);
			mGVChar.setVisibility(View.GONE);
			mGVClassic.setVisibility(View.GONE);
			mButtonChar.setBackgroundResource(R.drawable.smiley_tab_inactive_right);
			mButtonChar.setEnabled(true);
			mButtonDef.setBackgroundResource(R.drawable.smiley_tab_active_left);
			mButtonDef.setEnabled(false);
			mButtonClassic.setBackgroundResource(R.drawable.smiley_tab_inactive_left);
			mButtonClassic.setEnabled(true);
			return true;
		}
		if (view.equals(mButtonClassic) && event.getAction() == MotionEvent.ACTION_DOWN)
		{
			mGVDef.setVisibility(View.GONE);
			mGVChar.setVisibility(View.GONE);
			mGVClassic.setVisibility(View.VISIBLE);
			mButtonChar.setBackgroundResource(R.drawable.smiley_tab_inactive_right);
			mButtonChar.setEnabled(true);
			mButtonDef.setBackgroundResource(R.drawable.smiley_tab_inactive_left);
			mButtonDef.setEnabled(true);
			mButtonClassic.setBackgroundResource(R.drawable.smiley_tab_active_left);
			mButtonClassic.setEnabled(false);
			return true;
		} else
		{
			// Any other view or action is left to the default handling.
			return false;
		}
	}

	public void setOnItemClick(
			DialogActionListener onExpressionItemClickListener)
	{
		// Same listener on all three tabs, so a pick in any grid reaches one callback.
		mCharAdapter.setOnSmileyClick(onExpressionItemClickListener);
		mDefAdapter.setOnSmileyClick(onExpressionItemClickListener);
		mClassicAdapter.setOnSmileyClick(onExpressionItemClickListener);
	}

}
