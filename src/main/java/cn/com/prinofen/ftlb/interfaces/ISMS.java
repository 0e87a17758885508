package cn.com.prinofen.ftlb.interfaces;

public interface ISMS {
}
