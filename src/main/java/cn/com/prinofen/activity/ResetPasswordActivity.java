/*
 * Shows a reset-password screen whose two text rows each end in a tappable link that opens the SMS
 * composer for a fixed recipient. setEvent appends an HTML anchor to each row's layout text, then
 * swaps the parsed URL spans for custom clickable spans that start the SMS intent and draw the
 * link in a fixed color without underline. A helper converts full-width characters to half-width,
 * and the lifecycle callbacks log only when debug logging is on.
 */
package cn.com.prinofen.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.util.DebugLog;

public class ResetPasswordActivity extends BaseActivity {

	private TextView mTipsTextView;
	private TextView mAutoTextView;
	private TextView mSendTextView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DebugLog.enabled)
			DebugLog.log("ResetPasswordActivity-->onCreate");
		setContentView(R.layout.activity_change_password);
		setTitle(R.string.activity_change_password_title);
		init();
		// init must run first, since setEvent reads and rewrites the views it looks up.
		setEvent();
	}
	
	private void setEvent(){
		
	        // Html.fromHtml turns the appended anchor into a URLSpan over the link text; its empty
	        // href is never followed because that span is replaced below.
	        mAutoTextView.setText(Html.fromHtml((String) mAutoTextView.getText() + "<a href=\"\">点击发送</a> "));
	        // Setting the movement method makes the TextView keep its text as a Spannable and
	        // routes taps to clickable spans, which is why getText below passes the instanceof
	        // check.
	        mAutoTextView.setMovementMethod(LinkMovementMethod.getInstance());
	        
	        CharSequence text = mAutoTextView.getText();
	        if(text instanceof Spannable) {
	            int end = text.length();
	            Spannable sp = (Spannable) mAutoTextView.getText();
	            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
	            // The text is copied and stripped of all spans, then each URLSpan range is
	            // re-covered by a MyURLSpan, so a tap runs onClick instead of opening a URL.
	            SpannableStringBuilder style = new SpannableStringBuilder(text);
	            style.clearSpans();
	            if(urls != null && urls.length > 0) {
	                for(URLSpan url : urls) {
	                    MyURLSpan myURLSpan = new MyURLSpan();
	                    style.setSpan(myURLSpan, sp.getSpanStart(url),
	                            sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	                    mAutoTextView.setText(style);
	                }
	                
	            }
	        }
	        
	        // Same conversion for the second row, using MySendURLSpan so its link opens the
	        // composer without a prefilled body.
	        mSendTextView.setText(Html.fromHtml((String) mSendTextView.getText() + "<a href=\"\">点击发送</a> "));
	        mSendTextView.setMovementMethod(LinkMovementMethod.getInstance());
	        
	        CharSequence sendText = mSendTextView.getText();
	        if(sendText instanceof Spannable) {
	            int end1 = sendText.length();
	            Spannable sp1 = (Spannable) mSendTextView.getText();
	            URLSpan[] urls1 = sp1.getSpans(0, end1, URLSpan.class);
	            SpannableStringBuilder style1 = new SpannableStringBuilder(sendText);
	            style1.clearSpans();
	            if(urls1 != null && urls1.length > 0) {
	                for(URLSpan url : urls1) {
	                	MySendURLSpan mySendURLSpan = new MySendURLSpan();
	                    style1.setSpan(mySendURLSpan, sp1.getSpanStart(url),
	                            sp1.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	                    mSendTextView.setText(style1);
	                }
	                
	            }
	        }
	 }
	
	private void init(){
		mAutoTextView = (TextView) findViewById(R.id.tv_auto_reset);
		mSendTextView = (TextView) findViewById(R.id.tv_send_reset);
		mTipsTextView = (TextView) findViewById(R.id.tv_tips);
	}
	
	// 全角字符转半角
public String ToDBC(String input) {  
        
        // Maps the ideographic space (12288) to an ASCII space and each full-width form from 65281
        // to 65374 down by 65248 to its ASCII counterpart; for example, full-width 'Ａ' (65313)
        // becomes 'A' (65). Other characters are kept, and a null input throws
        // NullPointerException.
        char[] c = input.toCharArray();  
        for (int i = 0; i < c.length; i++) {  
            if (c[i] == 12288) {  
                c[i] = (char) 32;  
            } else if (c[i] > 65280 && c[i] < 65375) {  
                c[i] = (char) (c[i] - 65248);  
            }  
        }  
        return new String(c);  
    }

	
	/**
	 * Link span for the first row: opens the SMS composer addressed by its smsto URI, with the
	 * message body prefilled as "P".
	 */
	class MyURLSpan extends ClickableSpan {
     
        @Override
        public void onClick(View widget) {          
        	Uri uri = Uri.parse("smsto:12520");  
        	Intent intent=new Intent(Intent.ACTION_SENDTO,uri);  
        	intent.putExtra("sms_body", "P"); 
        	ResetPasswordActivity.this.startActivity(intent);
        }
     
        @Override
        public void updateDrawState(TextPaint ds) {
            // Replaces the default link look with a fixed color and no underline; MySendURLSpan
            // does the same.
            ds.setColor(Color.parseColor("#57A3EA"));
            ds.setUnderlineText(false);
        }
    }
	
	/**
	 * Link span for the second row: opens the composer for a different smsto address and adds no
	 * body extra.
	 */
	class MySendURLSpan extends ClickableSpan {
     
        @Override
        public void onClick(View widget) {          
        	Uri uri = Uri.parse("smsto:12520050");  
        	Intent intent=new Intent(Intent.ACTION_SENDTO,uri);  
        	ResetPasswordActivity.this.startActivity(intent); 
        }
     
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#57A3EA"));
            ds.setUnderlineText(false);
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
		if (DebugLog.enabled)
			DebugLog.log("ResetPasswordActivity-->onResume");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (DebugLog.enabled)
			DebugLog.log("ResetPasswordActivity-->onDestroy");
	}

}
