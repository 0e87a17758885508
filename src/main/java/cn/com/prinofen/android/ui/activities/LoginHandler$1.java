package cn.com.prinofen.android.ui.activities;

import android.view.MotionEvent;
import android.view.View;

class LoginHandler$1
  implements View.OnTouchListener
{
  final LoginHandler handler;

  LoginHandler$1(LoginHandler paramLoginHandler)
  {
    this.handler = paramLoginHandler;
  }

  @Override
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    // 点击弹出窗口外部时关闭
    if (paramMotionEvent.getAction() == 4)
      this.handler.activity.mPopupWindow.dismiss();
    // Returning false leaves the touch unconsumed, so normal dispatch continues after the dismiss.
    return false;
  }
}
