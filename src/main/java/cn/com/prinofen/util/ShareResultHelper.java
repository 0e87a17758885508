/*
 * Screen helpers for the end of a share flow. They provide a reusable sending progress dialog,
 * navigation back to the main screen or out to the calling app, and a non-cancellable dialog that
 * returns to the calling app when dismissed. They also inflate a success or failure result view.
 * Apart from the public sending flag, the progress dialog is the only state kept between calls.
 */
package cn.com.prinofen.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.App;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.MainActivity;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;

public class ShareResultHelper {

    public boolean  sending;

    /**
     * Created by the first showProgress call and reused afterwards, so its owner and message stay
     * those of the first activity passed in.
     */
    private ProgressDialogF progressDialog;

    public void showProgress(Activity activity) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialogF(activity);
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(activity
                    .getString(R.string.progress_message_sending));
        }
        progressDialog.show();
    }

    public void hideProgress() {
        // Relies on showProgress having run first, since that is where the dialog is created.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void returnToMain(Activity activity) {
        // Opens MainActivity with ISNOTIFYBARCLICK set to true, then closes the current screen.
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(MainActivity.ISNOTIFYBARCLICK, true);
        activity.startActivity(intent);
        activity.finish();
    }

    public void returnToThirdApp(Activity activity) {
        // Moves the activity to the back through App and then finishes it; if either step throws,
        // an error toast is shown instead.
        try {
            App.getInstance().moveActivityToBack(activity);
            activity.finish();
        } catch (Exception e) {
            DialogToasts.makeToast(activity, "返回三方应用有误！",
                    Toast.LENGTH_LONG).show();
        }
    }

    public void showBackToAppDialog(final Activity activity, String message,
                                    String appName) {
        final Dialog backToAppDialog = new AlertDialogF.AlertDialogBuilder(
                activity)
                .setTitle(R.string.public_dialog_title)
                .setMessage(message)
                .setNeutralButton(
                        activity.getResources().getString(
                                R.string.app_back_to, appName),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
        // Back presses and outside taps cannot close the dialog, so the button labelled with
        // appName is the normal way out. Its dismissal fires the listener attached below, which
        // returns to the calling app.
        backToAppDialog.setCancelable(false);
        backToAppDialog.setCanceledOnTouchOutside(false);
        backToAppDialog.show();
        backToAppDialog
                .setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        returnToThirdApp(activity);
                    }
                });
    }

    /**
     * 实例化发送状态的view
     * @param context
     * @param isSendSuccess
     * @return
     */
    public View createResultView(Context context, boolean isSendSuccess) {
        // Inflates a new view on every call with no parent; the flag chooses the success or the
        // failure icon and message.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View sendSuccessView = layoutInflater.inflate(
                R.layout.third_share_success_view, null);
        ImageView successIcon = (ImageView) sendSuccessView.findViewById(R.id.icon);
        TextView successMessage = (TextView) sendSuccessView.findViewById(R.id.message);
        if (isSendSuccess) {
            successIcon.setBackgroundResource(R.drawable.third_share_success);
            successMessage.setText(R.string.app_msg_send_success);
        } else {
            successIcon.setBackgroundResource(R.drawable.third_share_failed);
            successMessage.setText(R.string.activity_bulksms_send_failed);
        }
        return sendSuccessView;
    }


}
