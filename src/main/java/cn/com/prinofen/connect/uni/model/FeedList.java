package cn.com.prinofen.connect.uni.model;

import java.util.ArrayList;

/**
 * A list of models (feeds, comments, services) that one request hands back.
 */
public class FeedList extends ArrayList implements RequestResult {
}
