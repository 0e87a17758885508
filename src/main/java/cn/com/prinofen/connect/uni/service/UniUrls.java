package cn.com.prinofen.connect.uni.service;

/**
 * The addresses of the connect (uni) server. The server is reached at this machine unless the
 * system property "uni.base.url" names another one.
 */
public class UniUrls {

	/** The root of every request, ending with "/" */
	public static final String BASE_URL = System.getProperty("uni.base.url", "http://127.0.0.1:8080/uni/");

	public static final String BASE = BASE_URL;

	public static final String baseUrl = BASE_URL;

	/** The page of the campaign (action) screen */
	public static final String path = "action";

	/** The page on which a service is bound to the user's account */
	public static final String BIND_PATH = "bind";

	/** Prefix of the page of a topic, followed by the encoded topic */
	public static final String TOPIC_PREFIX = "topic/";
}
