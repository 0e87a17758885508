/*
 * Sends a text message through SmsManager and then writes it to the SMS provider's inbox URI.
 * sendSMS checks the text and the destination, then sends texts of up to 70 characters as one
 * message and longer ones in parts through sendMessage. Both paths return whether writeSMSbox
 * could read back the inserted row.
 */
package cn.com.prinofen.android.controller;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.telephony.gsm.SmsManager;
import android.widget.Toast;

import cn.com.prinofen.android.util.FLog;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * send SMS data to system
 * 
 */
public class SMSOperate {
	
	/**
	 * Static, so every instance shares the context from the most recently constructed one.
	 */
	private static Context m_context;
	private final static String SMS_URI = "content://sms";
	private final static String TAG = "SMSOperate";
		
	public SMSOperate(Context context)
	{
		m_context = context;
	}
	

    /**
     * Send message by SMS in several parts
     */
      private boolean sendMessage(String msg, String to)
	  {		  
	        String mServiceCenter = null;
	        /**SMS length is larger than 70 characters*/
	        SmsManager smsManager = SmsManager.getDefault();
            // divideMessage splits the text into parts that each fit in one SMS; each part gets
            // its own sent PendingIntent.
            ArrayList<String> messages = smsManager.divideMessage(msg);
            int messageCount = messages.size();
            FLog.e(TAG, "sendMessage messageCount = " + messageCount);
            
            ArrayList<PendingIntent> deliveryIntents =
                new ArrayList<PendingIntent>(messageCount);
            ArrayList<PendingIntent> sentIntents = 
                new ArrayList<PendingIntent>(messageCount);
            PendingIntent sentIntent;
            
            sentIntent = PendingIntent.getBroadcast(m_context, 0, new Intent(), 0);
            
            for (int i = 0; i < messageCount; i++)
                sentIntents.add(PendingIntent.getBroadcast(m_context, 0, new Intent(), 0));
            
            FLog.e(TAG, "send sms Sending message in " + messageCount + " parts");
            smsManager.sendMultipartTextMessage(to, mServiceCenter, messages, sentIntents, deliveryIntents); 

	        //write to sms box.
	        return writeSMSbox(msg, to);
	  }

    /**
     * Inserts the message with the current time as its date and returns true only when a query on
     * the returned row URI finds at least one row; a null cursor gives false.
     */
    private boolean writeSMSbox(String msg, String to)
    {
    	String strUriInbox = "content://sms/inbox";
        ContentValues values = new ContentValues();
        values.put("address", to);
        values.put("date", Long.valueOf(Calendar.getInstance().getTime().getTime()));
        values.put("protocol", "0");
        values.put("status", "-1");
        values.put("type", "2");
        values.put("body", msg);
        Uri uriSms = Uri.parse(strUriInbox);
        Uri retUri = m_context.getContentResolver().insert(uriSms, values);
        Cursor c_sms = m_context.getContentResolver().query(retUri, null, null,null, "date DESC");
        if (c_sms == null)
        {
        	return false;
        }
        boolean found = c_sms.getCount() > 0;
        c_sms.close();
        return found;
    }

  /**
    * Send message by SMS
    */  
	public boolean sendSMS(String msg, String to)
	{
		// A null text is refused before any other check.
		if(msg == null)
		{
			return false;
		}

		//if destination not right.
    	if(!PhoneNumberUtils.isGlobalPhoneNumber(to))
    	{
            Toast.makeText(m_context, to + "非手机号", Toast.LENGTH_LONG).show();
            return false;
    	}

		// Texts over 70 characters take the multipart path.
		if(msg.length() > 70)
		{
			return sendMessage(msg, to);
		}
     /**SMS length is at most 70 characters*/
        Intent sentIntent = new Intent("SENT_SMS_ACTION"); 
        Intent deliveryIntent = new Intent("DELIVERED_SMS_ACTION"); 

        // action intent  
        PendingIntent sentPI = PendingIntent.getBroadcast(m_context, 0,
        		sentIntent, 0);
        PendingIntent deliverPI = PendingIntent.getBroadcast(m_context, 0,
        		deliveryIntent, 0);
        SmsManager smsManager = SmsManager.getDefault();
        // Sent as a single message with a broadcast on send and no delivery report.
        smsManager.sendTextMessage(to, null, msg, sentPI, null);
        //write to sms box.
        return writeSMSbox(msg, to);
	}
}
