/*
 * Serializable holder for a city, a time string and a map of Weather entries, where Weather is an
 * inner class describing one day's conditions as strings. getWeather returns a new empty Weather
 * bound to this instance, since an inner class needs an enclosing object.
 */
package cn.com.prinofen.parse.xml;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class WeatherInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	private String city;
	private String time;
	/**
	 * Starts as an empty HashMap; setWeatherMap replaces it with the caller's map by reference.
	 */
	private Map<String, Weather> weatherMap = new HashMap<String, Weather>();
	
	 public Map<String, Weather> getWeatherMap() {
        return weatherMap;
    }

    public void setWeatherMap(Map<String, Weather> weatherMap) {
        this.weatherMap = weatherMap;
    }
    
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
    
    public Weather getWeather(){
    	return new Weather();
    }
    
    /**
     * Being non-static, each Weather keeps a reference to its enclosing WeatherInfo, which is
     * serialized along with it.
     */
    public class Weather implements Serializable{
    	private static final long serialVersionUID = 1L;
    	public String date;
    	public String code;
    	public String desc;
    	public String temperature;
    	public String windDesc;
    	public String windPower;
    	
    	/**
    	 * Equality depends only on date, and TextUtils.equals counts two null dates as equal.
    	 */
    	public boolean equals(Object o){
    		if(o instanceof Weather)
    			return TextUtils.equals(((Weather)o).date, this.date);
    		else {
    			return false;
    		}
    	}
    	
    	public String toString(){
    		return "date="+date+"  code="+code+" desc="+desc+" temperature="+temperature+" windDesc="+windDesc+" windPower="+windPower;
    	}
    }
    
    public String toString(){
    	return "city="+city+" time="+time+" map = "+weatherMap;
    }
}
