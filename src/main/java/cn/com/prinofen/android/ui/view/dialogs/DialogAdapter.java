package cn.com.prinofen.android.ui.view.dialogs;

public class DialogAdapter {
}
