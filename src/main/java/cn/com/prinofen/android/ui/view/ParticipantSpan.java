package cn.com.prinofen.android.ui.view;

public class ParticipantSpan {
}
