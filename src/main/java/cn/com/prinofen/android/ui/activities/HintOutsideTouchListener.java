/*
 * Dismisses the login activity's popup window, reached through the handler's activity field,
 * whenever a touch lands outside it, and always returns false so the event is never consumed.
 */
package cn.com.prinofen.android.ui.activities;

import android.view.MotionEvent;
import android.view.View;

class HintOutsideTouchListener
  implements View.OnTouchListener
{
  final LoginHandler handler;

  HintOutsideTouchListener(LoginHandler handler)
  {
    this.handler = handler;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    // 点击弹出窗口外部时关闭
    if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
      this.handler.activity.mPopupWindow.dismiss();
    return false;
  }
}
