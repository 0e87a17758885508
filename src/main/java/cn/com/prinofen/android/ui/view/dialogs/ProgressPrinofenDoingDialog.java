/*
 * Shows a blocking progress dialog with a message in the title text view of its layout, which
 * setTitle can replace while it is shown.
 */
package cn.com.prinofen.android.ui.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.prinofen.R;

public class ProgressPrinofenDoingDialog extends Dialog
{
    public ProgressPrinofenDoingDialog(Context context,String messageString)
    {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_progress_prinofen_doing);
        TextView title = (TextView)findViewById(R.id.title);
        title.setText(messageString);
        // Changes only the window's force-not-fullscreen bit, which this call sets to the
        // fullscreen flag's bit.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    public void setTitle(String titleString)
    {
        // Looks the text view up again on each call and sets the new text.
        TextView title = (TextView)findViewById(R.id.title);
        title.setText(titleString);
    }
}
