package cn.com.prinofen.android.ui.adapters;

public class ParticipantPortraitCallback {
}
