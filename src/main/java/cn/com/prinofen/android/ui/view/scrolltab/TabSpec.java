package cn.com.prinofen.android.ui.view.scrolltab;

public class TabSpec {
}
