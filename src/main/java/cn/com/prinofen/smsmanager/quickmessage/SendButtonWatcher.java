/*
 * Enables a send Button only while the watched text is non-empty. As a TextWatcher it repeats the
 * check on every onTextChanged, and the static updateSendButton lets callers apply the same rule
 * once, for text set before a watcher is attached. The counter view, clear button and mode
 * arguments do not affect the result.
 */
package cn.com.prinofen.smsmanager.quickmessage;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

public class SendButtonWatcher implements TextWatcher {

    private Context context;
    private Button sendButton;
    private TextView counterView;
    private ImageButton clearButton;
    private int mode;
    
    public SendButtonWatcher (Context context, TextView counterView, Button qmSend, ImageButton clearButton, int mode){
        this.context = context;
        this.counterView = counterView;
        sendButton = qmSend;
        
        this.clearButton = clearButton;
    }
    
    @Override
    public void afterTextChanged(Editable s) {
        
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateSendButton(s,counterView, sendButton, clearButton, mode);
    }
    
    public static void updateSendButton(CharSequence s,TextView counterView,
            Button qmSend, ImageButton clearButton, int mode) {
        
        // A null button makes the call do nothing. The only rule is length > 0, so text made only
        // of spaces still enables sending.
        if(qmSend!=null){
            if (s.length() > 0) {
                qmSend.setEnabled(true);

              
            } else {
                qmSend.setEnabled(false);
            }
        }
        
    }
    
    

}
