/*
 * Shows a transparent screen with no title and closes itself about 800 ms after creation, when the
 * handler receives the delayed message and calls finish.
 */
package cn.com.prinofen.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.prinofen.R;

public class TransparentActivity extends BaseActivity
{

  private Handler handler = new Handler()
  {
    @Override
    public void handleMessage(Message msg)
    {
      finish();
    }
  };


  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_transparent);
    requestWindowNoTitle(true);
    handler.sendEmptyMessageDelayed(0,800);

  }
}
