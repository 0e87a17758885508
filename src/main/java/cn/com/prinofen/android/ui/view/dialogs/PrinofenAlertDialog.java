/*
 * Shows an alert on a fixed dialog layout whose title row, message area and button row stay hidden
 * until a setter fills them. Each setter makes its row visible, looks up the target view and sets
 * text, image, listener or padding, caching some of the views it finds in fields. The message area
 * holds either text or one custom view inserted at child index 1, and mMilldeView tracks whether
 * such a view is present. The root view is cached in onCreate and set again as the content view
 * each time window focus changes.
 */
package cn.com.prinofen.android.ui.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

public class PrinofenAlertDialog extends Dialog implements Window.Callback
{
	private View mDialogView = null;
	
	/**
	 * Child index in the info container at which setInfo(View) inserts a custom view and at which
	 * setInfo(String) removes it.
	 */
	private final int MIDDLEVIEW = 1;
	private TextView mTextViewTitle = null;
	private TextView mTextViewInfo = null;
	private ImageView mImageViewIcon = null;
	private Button mButton1 = null;
	private Button mButton2 = null;
	private Button mButton3 = null;
	private View mLayoutTop = null;
	private View mLayoutMiddle = null;
	private View mLayoutBottom = null;
	/**
	 * Non-null only after setInfo(View) has run, which tells setInfo(String) that a custom view
	 * sits at index MIDDLEVIEW.
	 */
	private RelativeLayout mMilldeView = null;
	
	public PrinofenAlertDialog(Context context) 
	{
		super(context, R.style.MyDialog);
		setContentView(R.layout.dialog_fetiondialog);
		// Passes through the overridden setTitle(int) to setTitle(String), so the title row is
		// shown from the start.
		setTitle(R.string.alert);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS|WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES,
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS|WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES);
	}
	
	/**
	 * Caches the bottom row on first use, then shows it or removes it from layout.
	 */
	private void setBottomViewVisibility(boolean isvisible)
	{
		if(mLayoutBottom == null)
			mLayoutBottom = findViewById(R.id.linearlayout_dialog_bottomlayout);
		mLayoutBottom.setVisibility(isvisible?View.VISIBLE:View.GONE);
	}
	
	private void setMiddleViewVisibility(boolean isvisible)
	{
		if(mLayoutMiddle == null)
		    mLayoutMiddle = findViewById(R.id.relativelayout_dialog_infolayout);
		mLayoutMiddle.setVisibility(isvisible?View.VISIBLE:View.GONE);
	}
	
	private void setTopViewVisibility(boolean isvisible)
	{
		if(mLayoutTop == null)
		    mLayoutTop = findViewById(R.id.relativelayout_dialog_titlelayout);
		mLayoutTop.setVisibility(isvisible?View.VISIBLE:View.GONE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Caches the root view, which onWindowFocusChanged and setDialogPadding reuse.
		refreshDialogView();
	}
	
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        
        // On every focus change, gained or lost, the cached root is set again as the content view.
        if (mDialogView != null)
        {
            setContentView(mDialogView);
        }
    }

    public void refreshDialogView()
    {
        mDialogView = findViewById(R.id.relativelayout_dialog_view);
    }
	
	public void setButton1(int id,View.OnClickListener listener)
	{
		// Resolves the string resource and delegates, so both overloads show the button row.
		setButton1(getContext().getString(id),listener);
	}
	
	public void setButton1(String text,View.OnClickListener listener)
	{
		setBottomViewVisibility(true);
		// Looked up on each call; a null text keeps the layout's label and a null listener keeps
		// any earlier one.
		mButton1 = (Button) findViewById(android.R.id.button1);
		if(text != null)
			mButton1.setText(text);
		mButton1.setVisibility(View.VISIBLE);
		if(listener != null)
			mButton1.setOnClickListener(listener);
	}

	/**
	 * 设置对话框按钮1是否可点
	 * @param enabled
	 */
	public void setButton1Enabled(boolean enabled)
	{
		setBottomViewVisibility(true);
		// Looks the button up only if no setter has cached it yet.
		if (mButton1 == null)
		{
			mButton1 = (Button) findViewById(android.R.id.button1);
		}
		mButton1.setEnabled(enabled);
		// Only disabling changes the background; passing true sets the enabled flag and keeps
		// whatever background the button already has.
		if (!enabled)
			mButton1.setBackgroundResource(R.drawable.button_disable);
	}

	public void setButton2(int id,View.OnClickListener listener)
	{
		setButton2(getContext().getString(id),listener);
	}
	
	public void setButton2(String text,View.OnClickListener listener)
	{
		setBottomViewVisibility(true);
		// Same contract as setButton1: the row is shown, and a null text or listener leaves the
		// current one in place.
		mButton2 = (Button) findViewById(android.R.id.button2);
		if(text != null)
			mButton2.setText(text);
		mButton2.setVisibility(View.VISIBLE);
		if(listener != null)
		    mButton2.setOnClickListener(listener);
	}

	/**
	 * 设置对话框按钮2是否可点
	 * @param enabled
	 */
	public void setButton2Enabled(boolean enabled)
	{
		setBottomViewVisibility(true);
		if (mButton2 == null)
		{
			mButton2 = (Button) findViewById(android.R.id.button2);
		}
		mButton2.setEnabled(enabled);
		if (!enabled)
			mButton2.setBackgroundResource(R.drawable.button_disable);
	}
	
	public void setButton3(int id,View.OnClickListener listener)
	{
		setButton3(getContext().getString(id),listener);
	}
	
	public void setButton3(String text,View.OnClickListener listener)
	{
		setBottomViewVisibility(true);
		// Same contract as setButton1, for the third button.
		mButton3 = (Button) findViewById(android.R.id.button3);
		if(text != null)
		    mButton3.setText(text);
		mButton3.setVisibility(View.VISIBLE);
		if(listener != null)
		    mButton3.setOnClickListener(listener);
	}

	public void setButton3Enabled(boolean enabled)
	{
		setBottomViewVisibility(true);
		if (mButton3 == null)
		{
			mButton3 = (Button) findViewById(android.R.id.button3);
		}
		mButton3.setEnabled(enabled);
		// As for the other buttons, only the disabled case swaps the background.
		if (!enabled)
			mButton3.setBackgroundResource(R.drawable.button_disable);
	}
	
	/**
	 * 
	 * @param left	customize-padding-left
	 * @param top	customize-padding-top
	 * @param right	customize-padding-right
	 * @param bottom customize-padding-bottom
	 */
	public void setDialogPadding(int left,int top,int right,int bottom)
	{
		// Works before onCreate too, by looking up the root itself when it is not cached yet.
		if(mDialogView == null)
		    mDialogView = findViewById(R.id.relativelayout_dialog_view);
		mDialogView.setPadding(left,top,right,bottom);
	}

	public void setIcon(int id)
	{
		setTopViewVisibility(true);
		// Shows the title row and the icon view together with the image.
		mImageViewIcon = (ImageView) findViewById(android.R.id.icon);
		mImageViewIcon.setVisibility(View.VISIBLE);
		mImageViewIcon.setImageResource(id);
	}
	
	public void setInfo(int id)
	{
		setInfo(getContext().getString(id));
	}
	
	/**
	 * 
	 * @param view
	 */
	public void setInfo(View view)
	{
		// Each call inserts another view at index 1, pushing any earlier one to index 2, with
		// content width and horizontal centring.
		setMiddleViewVisibility(true);
		if(mMilldeView == null)
		    mMilldeView = (RelativeLayout) findViewById(R.id.relativelayout_dialog_infoview);
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mMilldeView.addView(view, MIDDLEVIEW,mLayoutParams);
	}

	public void setInfo(String string)
	{
		setMiddleViewVisibility(true);
		// The child at index 1 is removed only when setInfo(View) has run since the last removal,
		// so the text replaces that custom view.
		if(mMilldeView != null)
		{
			mMilldeView = (RelativeLayout) findViewById(R.id.relativelayout_dialog_infoview);
			mMilldeView.removeViewAt(MIDDLEVIEW);
			mMilldeView = null;
		}
		// The text view is shown whether or not a custom view was removed.
		mTextViewInfo = (TextView) findViewById(android.R.id.text1);
		mTextViewInfo.setVisibility(View.VISIBLE);
		mTextViewInfo.setText(string);
	}
	
	/**
	 * Info layout cached by setPadding and replaced by setView.
	 */
	private RelativeLayout contentLayout;
	/**
	 * Pads the info layout, unlike setDialogPadding, which pads the root view.
	 */
	public void setPadding(int left,int top,int right,int bottom)
	{
		if(contentLayout == null)
		    contentLayout = (RelativeLayout) findViewById(R.id.relativelayout_dialog_infolayout);
		contentLayout.setPadding(left,top,right,bottom);
	}

	@Override
	public void setTitle(int id)
	{
		setTitle(getContext().getString(id));
	}
	
	public void setTitle(String string)
	{
		setTopViewVisibility(true);
		// Setting any title also shows the title row.
		mTextViewTitle = (TextView) findViewById(android.R.id.title);
		mTextViewTitle.setVisibility(View.VISIBLE);
		mTextViewTitle.setText(string);
	}
	
	public void setView(View contentView)
	{
		// Clears every child of the info layout and puts the given view in full width, so views
		// set earlier through setInfo no longer appear.
		contentLayout = (RelativeLayout) findViewById(R.id.relativelayout_dialog_infolayout);
		contentLayout.setVisibility(View.VISIBLE);
		contentLayout.removeAllViews();
		RelativeLayout.LayoutParams paras = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.addView(contentView,paras);
	}	
}
