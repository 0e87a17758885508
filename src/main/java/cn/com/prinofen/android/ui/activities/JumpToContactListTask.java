package cn.com.prinofen.android.ui.activities;

public class JumpToContactListTask {
}
