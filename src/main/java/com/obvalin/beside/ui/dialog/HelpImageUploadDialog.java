/*
 * Fixed-width, title-less progress dialog for uploading help images; the caller drives its text
 * and progress bar through the setters once it has been shown. Tapping its delete icon marks the
 * upload as cancelled on the engine's help manager and closes the dialog.
 */
package com.obvalin.beside.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.manager.BesideEngine;
import com.obvalin.beside.manager.BesideHelpManager;

public class HelpImageUploadDialog extends Dialog implements View.OnClickListener
{

    private Context mContext;
    private View view;
    private ProgressBar mProgressBar;
    private TextView mContent;
    private ImageView mDelete;
    private BesideHelpManager mBesideHelpManager;

    /**
     * The help manager is looked up once from the engine here and is used later only by onClick.
     */
    public HelpImageUploadDialog(Context context, BesideEngine engine, int theme)
    {
        super(context, theme);
        mContext = context;
        mBesideHelpManager = engine.getManager(BesideHelpManager.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(true);
        // This runs after setCanceledOnTouchOutside, which can itself turn cancelability back on,
        // so this call decides the final state: the back key cannot cancel the dialog.
        this.setCancelable(false);
        // The context must be an Activity, since its layout inflater is reached through a cast.
        view = ((Activity) mContext).getLayoutInflater().inflate(
                R.layout.beside_send_help_dialog_progress, null);
        setContentView(view);

        int width = getWindow().getContext().getResources()
                .getDimensionPixelSize(R.dimen.beside_send_help_dialog_width);
        getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);

        mProgressBar = (ProgressBar) findViewById(R.id.beside_send_help_dialog_progress);
        mContent = (TextView) findViewById(R.id.beside_send_help_dialog_textview);
        mDelete = (ImageView) findViewById(R.id.beside_send_help_dialog_delete);
        mDelete.setOnClickListener(this);

    }

    /**
     * The setters and getProgressCount use views found in onCreate. They fail if called before the
     * dialog is first created or shown.
     */
    public void setContent(String content)
    {
        mContent.setText(content);
    }

    public void setProgressMax(int max)
    {
        mProgressBar.setMax(max);

    }

    public void setProgress(int progress)
    {
        mProgressBar.setProgress(progress);

    }

    public int getProgressCount()
    {
        return mProgressBar.getProgress();
    }

    @Override
    public void onClick(View v)
    {
        // Sets the manager's isCancel flag to 1 before dismissing; if the manager lookup returned
        // null, the tap leaves the dialog open.
        if (mBesideHelpManager != null)
        {
            mBesideHelpManager.isCancel = 1;
            this.dismiss();
        }
    }
}
