package cn.com.prinofen;

// Empty marker interface.
public interface MarkerInterface {}
