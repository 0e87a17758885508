package cn.com.prinofen.android.logic.clipboard;

public class ClipboardHelper {
}
