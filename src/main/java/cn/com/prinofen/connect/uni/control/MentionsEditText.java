/*
 * Edit field that keeps @mentions as MentionsSpan objects over "@nickname" text, tracked alongside
 * in the mentionsSpans list. A key event or IME commit at a mention, or a touch when a mention's
 * text no longer matches its nickname, detaches the span so the text becomes plain. getRealString
 * swaps each attached mention for "@" plus the friend's level, and getReadTextCount gives that
 * output's length. loadEditer rebuilds spans from MentionsIntentSpan marks in incoming text.
 */
package cn.com.prinofen.connect.uni.control;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import cn.com.prinofen.connect.uni.model.Friend;
import cn.com.prinofen.connect.uni.ui.MentionsIntentSpan;
import cn.com.prinofen.connect.uni.ui.MentionsSpan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MentionsEditText  extends EditText  {

	private static final String MENTIONS_STYLE = "@%1$s ";
	
	
	public class MentionsInputConnection extends InputConnectionWrapper{
		public MentionsInputConnection(InputConnection target, boolean mutable) {
			super(target, mutable);
		}
		@Override
		public boolean commitText(CharSequence text, int newCursorPosition) {
			// Text typed through the soft keyboard at a mention detaches that mention before the
			// text is committed.
			MentionsSpan span = getNowSpan();
	        if (span != null) {
	        	getEditableText().removeSpan(span);
	        	mentionsSpans.remove(span);
	        }
			return super.commitText(text, newCursorPosition);
		}
	}
	
	List mentionsSpans = new ArrayList();

	public MentionsEditText(Context context){
		super(context);
		
	}
	public MentionsEditText(Context context, AttributeSet attrs) {
	    super(context, attrs, android.R.attr.editTextStyle);

	}
	public MentionsEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	

	final MentionsSpan getNowSpan(){
		int cursor = this.getSelectionEnd();
		MentionsSpan[] spans = getEditableText().getSpans(0, cursor, MentionsSpan.class);
		if(spans != null && spans.length > 0 ){
			MentionsSpan span = spans[spans.length-1];
			if(getEditableText().getSpanEnd(span)>=cursor){
				return span;
			}
		}
		return null;
	}
	 
	
	public void appendMention(Friend f){
		SpannableString mention = new SpannableString(String.format(MENTIONS_STYLE, f.getNickname()));
		MentionsSpan span = new MentionsSpan(f);
    	mentionsSpans.add(span);
		mention.setSpan(span,0, span.getFriend().getNickname().length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		getEditableText().append(mention);
	}

	public void clearStr() {
		mentionsSpans.clear();
		setText(null);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		MentionsSpan span = getNowSpan();
        // Any non-system key event at a mention, including a key release, detaches it.
        if (span != null && !event.isSystem())
        {
        	getEditableText().removeSpan(span);
        	mentionsSpans.remove(span);
        }
        return super.dispatchKeyEvent(event);
	}
	public int getReadTextCount() {
		Editable estr = getEditableText();
		int count = estr.length();
		for(Iterator inter  = mentionsSpans.iterator();inter.hasNext();){
			MentionsSpan ms = (MentionsSpan)inter.next();
			// Each mention adds its level's digit count and drops its nickname length; e.g. "@Ann
			// hi" is 7, and level 12345 gives 7 + 5 - 3 = 9, the length of "@12345 hi".
			count +=String.valueOf(ms.getFriend().getLevel()).length()-ms.getFriend().getNickname().length();
		}
		return count;
		
	}

	public String getRealString() {
		Editable text;
		String result = "";
		if(mentionsSpans.size() == 0){
			result = getEditableText().toString();
			return result;
		}
		StringBuilder builder = new StringBuilder();
	    int start = 0;

	    text = getEditableText();
	    MentionsSpan[] tFormatSpans = text.getSpans(0, text.length(), MentionsSpan.class);
	    // Keyed by start offset so keys sort into text order; two spans starting at the same
	    // offset keep only one.
	    Map<Integer, MentionsSpan> m = new HashMap<Integer, MentionsSpan>(tFormatSpans.length);

	    for (MentionsSpan span : tFormatSpans) {
	        m.put(text.getSpanStart(span), span);
	    }
	    Object[] keys = m.keySet().toArray();
	    Arrays.sort(keys);

	    // Copies plain text between mentions and replaces each span's range; e.g. "hi @Ann x" with
	    // level 42 gives "hi @42 x".
	    for (Object k : keys) {
	        int begin = (Integer) k;
	        builder.append(text.subSequence(start, begin));
	        builder.append("@" + m.get(begin).getFriend().getLevel());
	        start = text.getSpanEnd(m.get(begin));
	    }
	    builder.append(text.subSequence(start, text.length()));
	    return builder.toString();
	}
	public void insertMention(int start , Friend f){
		MentionsSpan span2  = getNowSpan();
		// If the cursor sits on a mention, the selection moves to its end and a space is appended
		// to the text.
		if(span2 != null){
			setSelection(getEditableText().getSpanEnd(span2));
			append(" ");
		}
		SpannableString mention = new SpannableString(String.format(MENTIONS_STYLE, f.getNickname()));
		MentionsSpan span = new MentionsSpan(f);
    	mentionsSpans.add(span);
		mention.setSpan(span,0, span.getFriend().getNickname().length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Both inserts go at offset 0, so the text starts with " ||" followed by the mention, then
		// any earlier text.
		getEditableText().insert(0, mention);
		getEditableText().insert(0, " ||");
	}
	public void insertMention(Friend f) {
		MentionsSpan span2  = getNowSpan();
		if(span2 != null){
			setSelection(getEditableText().getSpanEnd(span2));
			append(" ");
		}
		int selectionEnd = getSelectionEnd();
		SpannableString mention = new SpannableString(String.format(MENTIONS_STYLE, f.getNickname()));
		MentionsSpan span = new MentionsSpan(f);
    	mentionsSpans.add(span);
		mention.setSpan(span, 0, span.getFriend().getNickname().length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// Inserted at the cursor; the posted MentionsSelectionRunnable runs after the current
		// message is handled.
		getEditableText().insert(selectionEnd, mention);
		post(new MentionsSelectionRunnable(this, selectionEnd, mention));
	}
		
	public void loadEditer(CharSequence text){
		mentionsSpans.clear();
		if(text instanceof Spannable){
			Spannable nsb = (Spannable)text;
			String str = nsb.toString();
			// Setting a plain String drops the incoming spans; they are rebuilt below from the
			// MentionsIntentSpan marks on the original text.
			setText(str);
			MentionsIntentSpan[] spans = nsb.getSpans(0, nsb.length(), MentionsIntentSpan.class);
			for(MentionsIntentSpan span:spans){
				try {
				String indexIds = span.getUserId();
				int start = nsb.getSpanStart(span);
				int end = nsb.getSpanEnd(span);
				// The user id must parse as an integer level and the nickname is the span text
				// after its first character; a failing span is printed and skipped.
				// SPAN_POINT_POINT lets text typed at either edge join the span.
				int levelId = Integer.parseInt(indexIds);
				String nickname = str.substring(start+1, end);
				
				Friend f = new Friend();
				f.setLevel(levelId);
				f.setNickname(nickname);
				MentionsSpan s = new MentionsSpan(f);
				getEditableText().setSpan(s, start, end, Spannable.SPAN_POINT_POINT);
				mentionsSpans.add(s);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else{
			setText(text);
		}
	}
	
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		// Wrapping the connection routes IME commits through commitText above.
		return new MentionsInputConnection(super.onCreateInputConnection(outAttrs), false);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		MentionsSpan otspan = null; 
		Editable etext = getEditableText();
		MentionsSpan[] spans = etext.getSpans(0, etext.length(), MentionsSpan.class);
		// Detaches only the first span whose text after its first character differs from its
		// nickname, so at most one per touch.
		for(MentionsSpan span:spans){
			int start = etext.getSpanStart(span);
			int end = etext.getSpanEnd(span);
			CharSequence ds = etext.subSequence(start+1, end);
			if(!span.getFriend().getNickname().equals(ds.toString())){
				otspan = span;
				break;
			}
		}
		if(otspan != null){
			etext.removeSpan(otspan);
			mentionsSpans.remove(otspan);
		}
		return super.onTouchEvent(event);
	}

	
}
