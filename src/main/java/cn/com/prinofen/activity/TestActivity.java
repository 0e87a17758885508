/*
 * Shows a contact's name and number when started with a VIEW intent. The intent's data URI is
 * queried, and the results are written into the two text views of the new_account layout; any
 * other action leaves those views unfilled.
 */
package cn.com.prinofen.activity;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.util.DebugLog;

/**
 * 
 * @category	此类只是测试用
 *
 */
public class TestActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (DebugLog.DEBUG)
		{
			DebugLog.log("TestActivity-->onCreate");
		}
		setContentView(R.layout.new_account);
		PrinofenLog.log("sync", "TestActivity   action ==== " + getIntent().getAction());
		// Only the VIEW action supplies a URI to look up.
		if(android.content.Intent.ACTION_VIEW.equals(getIntent().getAction()))
		{
			getContact(getIntent().getData());
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (DebugLog.DEBUG)
		{
			DebugLog.log("TestActivity-->onResume");
		}
		

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (DebugLog.DEBUG)
		{
			DebugLog.log("TestActivity-->onDestroy");
		}
		
	}

	/**
	 * Any exception from the query or the column reads is printed and swallowed, and the cursor is
	 * closed in finally whether or not reading succeeded.
	 */
	private void getContact(Uri data){
		 Cursor cursor = null;
		 try{
			 cursor = this.getApplicationContext().getContentResolver().query(data, null, null, null, null);
			 
			 // Each row overwrites the same two views, so only the last row's name and number stay
			 // visible.
			 while(cursor.moveToNext()){
				 String name = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
				 String numbers = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
				 
				 TextView nameText = (TextView)findViewById(R.id.name);
				 TextView pswText = (TextView)findViewById(R.id.num);
				 nameText.setText(name);
				 pswText.setText(numbers);
				
			 }
		 }catch(Exception e){
			 e.printStackTrace();
			 
		 }finally{
			 if(cursor != null)
				 cursor.close();
		 }
	}
}
