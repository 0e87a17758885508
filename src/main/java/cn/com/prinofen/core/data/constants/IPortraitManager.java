package cn.com.prinofen.core.data.constants;

public interface IPortraitManager {
}
