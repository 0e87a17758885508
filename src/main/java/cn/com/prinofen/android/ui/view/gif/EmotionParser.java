package cn.com.prinofen.android.ui.view.gif;

public class EmotionParser {
}
