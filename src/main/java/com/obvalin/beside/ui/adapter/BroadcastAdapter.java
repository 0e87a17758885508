/*
 * Supplies a ListView with Feed rows, and BroadcastViewBuilder builds each row from the entry and
 * a view type picked from the feed type, its first broadcast and that broadcast's first card. The
 * adapter keeps the caller's list by reference, so the edits below change that list directly. Some
 * of them also write to DynamicCache, first stamping the item with the current user id and a
 * belong code that depends on which list URL it came from. Every mutator ends with
 * notifyDataSetChanged so the list redraws.
 */
package com.obvalin.beside.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvalin.beside.model.AtModel;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.Comment;
import com.obvalin.beside.model.Feed;
import com.obvalin.beside.model.MarketingNews;
import com.obvalin.beside.model.ShareCards;
import com.obvalin.beside.utils.AtUtils;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.cache.DynamicCache;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.log.LogSystem;

import java.util.List;

public class BroadcastAdapter extends BaseAdapter {

	private static final String TAG = BroadcastAdapter.class.getSimpleName();
	protected BroadcastViewBuilder mViewBuilder;
	protected Context mContext;
	/**
	 * The same list object the caller passed in. getCount treats null as empty.
	 */
	public List<Feed> mList;
	private DynamicCache mDynamicCache;

	public BroadcastAdapter(Context context, List<Feed> list,
			BroadcastViewBuilder viewBuilder) {
		mContext = context;
		mList = list;
		mViewBuilder = viewBuilder;
		// 初始化缓存对象
		mDynamicCache = new DynamicCache(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Feed entry = mList.get(position);
		int type = getItemViewType(position);
		// convertView is handed on for recycling, and the builder gets the computed type so it can
		// match the recycled layout.
		return mViewBuilder.getView(entry, convertView, position, type);
	}

	@Override
	public int getViewTypeCount() {
		// ListView requires getItemViewType to return values from 0 to getViewTypeCount()-1, so 13
		// covers the values 1 to 12 returned below.
		return 13;
	}

	/***
	 * 根据列表项类型及卡片类型返回视图类型，12 为未知类型
	 */
	@Override
	public int getItemViewType(int position) {
		// Stays 12 when the feed type is not 1, 2 or 3, when a type-1 feed has no broadcasts, or
		// when a type-2 market type is not one of those listed.
		int type = 12;
		if (mList.get(position).type == 1) {
			LogSystem.d(TAG, "--------" + (mList.get(position).mBroadcast == null ? null
					: mList.get(position).mBroadcast.size()));
			if (mList.get(position).mBroadcast != null&& 
					!mList.get(position).mBroadcast.isEmpty()) {
				// Only the first broadcast, and below only its first card, decide the type.
				BroadCastNews p = mList.get(position).mBroadcast.get(0);
				if (p.cards != null && !p.cards.isEmpty()) {
					ShareCards c = p.cards.get(0);
					switch (c.type) {
					case 1:
						//视频判断
						if(c.sourcedata!=null){
							// Videos are checked before images, so a card whose source data has
							// both gives type 9.
							if(c.sourcedata.videos!=null&&c.sourcedata.videos.size()>0){
								type = 9;
							}else if(c.sourcedata.images!=null&&c.sourcedata.images.size()>0){
								type = 10;
							}else{
								type = 1;
							}
						}else{
							type = 1;
						}
						break;
					case 2:
					case 3:
						type = 11;
						break;
					case 4:
					case 10:
						type = 11;
						break;
					case 5:
						type = 11;
						break;
					case 6:
						type = 11;
						break;
					case 26:
					case 27:
						type = 11;
						break;
					case 23:
					case 24:
					case 25:
						type = 8;
						break;
					case 7:
						type = 6;
						break;
					default:
						type = 7;
						break;
					}
				} else {
					// Without cards the order is reversed: a broadcast holding both images and
					// videos gives 10, not 9.
					if (p.images != null && !p.images.isEmpty()) {
						type = 10;
					} else if (p.videos != null && !p.videos.isEmpty()) {
						type = 9;
					} else {
						type = 1;
					}
				}
			}
		} else if (mList.get(position).type == 2) {
			// Expects mMarket to hold at least one entry; get(0) throws on an empty list.
			MarketingNews m = mList.get(position).mMarket.get(0);
			// Market types 1, 7 and 8 give 2, type 9 gives 4, and types 2, 3, 4 and 6 give 5. Any
			// other value, for example 5, keeps 12.
			if (m.markettype == 1 || m.markettype == 8 || m.markettype == 7) {
				type = 2;
			} else if (m.markettype == 9) {
				type = 4;
			} else if (m.markettype == 3 || m.markettype == 6
					|| m.markettype == 4 || m.markettype == 2) {
				type = 5;
			}
		} else if (mList.get(position).type == 3) {
			type = 3;
		}
		return type;
	}

	@Override
	public int getCount() {
		return (this.mList == null) ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids shift whenever rows are inserted or removed.
		return position;
	}

	/***
	 * 从列表中获取从后往前第一个id大于0的广播id
	 * 
	 * @return
	 */
	public long getLastBroadcastId() {
		// Scans from the end and returns the first positive bid of a type-1 entry. If there is
		// none it returns -1 when no type-1 entry exists; otherwise it returns the bid of the
		// type-1 entry nearest the start. For entries [type 1 bid 0, type 2, type 1 bid 0] the
		// result is 0.
		long bid = -1;
		int index = ((mList == null) ? 0 : mList.size()) - 1;
		// 从后往前寻找
		for (; index >= 0; index--) {
			if (mList.get(index).type == 1) {
				bid = mList.get(index).bid;
				if (bid > 0) {
					return bid;
				}
			}
		}
		return bid;
	}

	/**
	 * 缓存一条广播
	 * 
	 * @param broadCastNews
	 * @return void
	 */
	public void cacheOneBroadCast(BroadCastNews broadCastNews, String listUrl) {
		// Unmatched URLs keep 12. The all, around, group-all, other and mark URLs map to 11, 13,
		// 31, 21 and 41. listUrl must be non-null because equals is called on it.
		int belong = 12;
		if (listUrl.equals(Config.get_broadcast_list_all_url())) {
			belong = 11;
		} else if (listUrl.equals(Config.get_broadcast_list_around_url())) {
			belong = 13;
		} else if (listUrl.equals(Config.get_group_boradcast_list_all_url())) {
			belong = 31;
		} else if (listUrl.equals(Config.get_broadcast_list_other_url())) {
			belong = 21;
		} else if (listUrl.equals(Config.get_broadcast_list_mark_url())) {
			belong = 41;
		}
		broadCastNews.broadcastBelong = belong;
		// Stamps the current account's user id on the entry before it is stored.
		broadCastNews.login_user_id = Account.getUserId();
		mDynamicCache.addOneBroadcastNews(broadCastNews);
	}

	/**
	 * 从列表中删除一条广播
	 * 
	 * @param feed
	 * @return void
	 */
	public void deleteOneBroadcast(Feed feed) {
		boolean isRemove = false;
		for (Feed f : mList) {
			if (f.bid == feed.bid) {
				// Only the first matching entry is removed. The break right after remove is needed
				// because continuing the for-each over the changed list would throw
				// ConcurrentModificationException.
				isRemove = mList.remove(f);
				LogSystem.d("", "删除的广播id : "+f.bid+" 删除成功: "+isRemove);
				break;
			}
		}
		// Runs even when nothing matched.
		notifyDataSetChanged();
	}

	/**
	 * Same removal as deleteOneBroadcast, but matches on a bare bid.
	 */
	public void deleteGroupBcByAdmin(long bid) {
		boolean isRemove = false;
		for (Feed f : mList) {
			if (f.bid == bid) {
				isRemove = mList.remove(f);
				LogSystem.d("", "删除的群广播id : "+f.bid+" 删除成功: "+isRemove);
				break;
			}
		}
		notifyDataSetChanged();
	}

	public void updateOneBroadcast(long bid, int comments) {
		for (Feed f : mList) {
			if (f.bid == bid) {
				// Writes the count into broadcast[0] of the first entry whose bid matches, with no
				// cache write.
				f.broadcast[0].comments = comments;
				break;
			}
		}
		notifyDataSetChanged();
	}

	/*
	 * 添加一份评论
	 */
	public void addOneComment(Comment comment, String listUrl) {
		// A null comment only triggers a refresh. Otherwise the comment is applied to the first
		// feed whose bid equals comment.broadid.
		Feed mFeed = null;
		if (comment != null) {
			for (Feed broadcast : mList) {
				if (comment.broadid == broadcast.bid) {
					int belong = 12;
					if (listUrl.equals(Config.get_broadcast_list_all_url())) {
						belong = 11;
					} else if (listUrl.equals(Config.get_broadcast_list_around_url())) {
						belong = 13;
					} else if (listUrl.equals(Config.get_group_boradcast_list_all_url())) {
						belong = 31;
					} else if (listUrl.equals(Config.get_my_all_group_all_broadcast_url())) {
						belong = 33;
					} else if (listUrl.equals(Config.get_broadcast_list_other_url())) {
						belong = 21;
					} else if (listUrl.equals(Config.get_broadcast_list_mark_url())) {
						belong = 41;
					}
					comment.commentBelong = belong;
					comment.login_user_id = Account.getUserId(); 
					mFeed = broadcast;
					boolean b = false;
					// Deduplicates by comment id, so a comment already in the list is neither
					// added again nor counted twice.
					for (Comment c : mFeed.broadcast[0].commentlist) {
					  if(c.id==comment.id){
						  b = true;
						  break;
					  }
				   }
					if(!b){
						mFeed.broadcast[0].commentlist.add(comment);
						mFeed.broadcast[0].comments = mFeed.broadcast[0].comments + 1;
					}
					// The cache write runs for duplicates too, carrying the current count. For
					// example, with 4 comments a new one stores 5 and a repeated one stores 4.
					mDynamicCache.addOneBroadcastComment(comment.broadid,
							mFeed.broadcast[0].comments, comment);
					break;
				}
			}
		}
		notifyDataSetChanged();
	}

	/*
	 * 删除某条评论
	 */
	public void deleteOneComment(Comment comment, String listUrl) {
		Feed mFeed = null;
		if (comment != null) {
			for (Feed broadcast : mList) {
				if (comment.broadid == broadcast.bid) {
					mFeed = broadcast;
					for (Comment c : mFeed.broadcast[0].commentlist) {
						if (comment.id == c.id) {
							// belong is computed only after the comment is found in the feed's
							// list, and it is passed to the cache delete.
							int belong = 12;
							if (listUrl.equals(Config.get_broadcast_list_all_url())) {
								belong = 11;
							} else if (listUrl.equals(Config.get_broadcast_list_around_url())) {
								belong = 13;
							} else if (listUrl.equals(Config.get_group_boradcast_list_all_url())) {
								belong = 31;
							} else if (listUrl.equals(Config.get_my_all_group_all_broadcast_url())) {
								belong = 33;
							} else if (listUrl.equals(Config.get_broadcast_list_other_url())) {
								belong = 21;
							} else if (listUrl.equals(Config.get_broadcast_list_mark_url())) {
								belong = 41;
							}
							
							// Removes the entry, decrements the count, and then breaks out of the
							// inner loop only. The outer loop goes on checking the remaining feeds
							// for the same bid.
							mFeed.broadcast[0].commentlist.remove(c);
							mFeed.broadcast[0].comments = mFeed.broadcast[0].comments - 1;
							mDynamicCache.deleteOneBroadcastComment(comment.broadid,
									mFeed.broadcast[0].comments, comment.id,belong);
							break;
						}
					}
				}
			}
		}
		notifyDataSetChanged();
	}

	/***
	 * 添加一份广播
	 * 
	 * @param broadcast
	 * @param listUrl
	 *            所在列表的Url
	 */
	public void addOneBroadcast(Feed broadcast, String listUrl) {
		boolean isExist = false;
		// Each @ entry's userid and nickname go through AtUtils.removeFrist before any matching
		// takes place.
		for (AtModel at : broadcast.broadcast[0].atfriendlist) {
			at.userid = AtUtils.removeFrist(at.userid);
			at.nickname = AtUtils.removeFrist(at.nickname);
		}
		for (Feed f : mList) {
			// Matching uses broadcastUuid when both sides have a non-empty one. The existing entry
			// keeps its position and has its content fields overwritten from the new one.
			if (!TextUtils.isEmpty(broadcast.broadcast[0].broadcastUuid)&&
					!TextUtils.isEmpty(f.broadcast[0].broadcastUuid)&&
					broadcast.broadcast[0].broadcastUuid.equals(f.broadcast[0].broadcastUuid)) {
				f.broadcast[0].broadid = broadcast.broadcast[0].broadid;
				f.broadcast[0].time = broadcast.broadcast[0].time;
				f.broadcast[0].username = broadcast.broadcast[0].username;
				f.broadcast[0].portraituri = broadcast.broadcast[0].portraituri;
				f.broadcast[0].images = broadcast.broadcast[0].images;
				f.broadcast[0].videos = broadcast.broadcast[0].videos;
				f.broadcast[0].voices = broadcast.broadcast[0].voices;
				f.broadcast[0].datauri_all = broadcast.broadcast[0].datauri_all;
				f.broadcast[0].thumburi_m_all = broadcast.broadcast[0].thumburi_m_all;
				f.broadcast[0].thumburi_s_all = broadcast.broadcast[0].thumburi_s_all;
				f.broadcast[0].type_all = broadcast.broadcast[0].type_all;
				f.broadcast[0].bdrange = broadcast.broadcast[0].bdrange;
				f.broadcast[0].groupbdrange = broadcast.broadcast[0].groupbdrange;
				f.broadcast[0].grouprange = broadcast.broadcast[0].grouprange;
				f.broadcast[0].broadcasttype = broadcast.broadcast[0].broadcasttype;
				f.broadcast[0].content = broadcast.broadcast[0].content;
				f.broadcast[0].atfriendlist = broadcast.broadcast[0].atfriendlist;
				// 替换数据
				f.broadcast[0].cards = broadcast.broadcast[0].cards;
				notifyDataSetChanged();
				isExist = true;
				break;
			} else {
				// Otherwise a positive broadid equal to an existing one counts as already present,
				// and nothing is updated.
				if (broadcast.broadcast[0].broadid > 0
						&& f.broadcast[0].broadid == broadcast.broadcast[0].broadid) {
					isExist = true;
					break;
				}
			}
		} 
		if (!isExist) {  
			// When the first entry is pinned (istop 1), the new broadcast goes to index 1 so the
			// pinned entry stays on top. Otherwise it goes to index 0.
			if(null != mList && mList.size() > 0 && mList.get(0).broadcast[0].istop == 1){
				mList.add(1, broadcast);//加到第二条，即第一条已存在（置顶）
			}else{
				mList.add(0, broadcast);
			}
			notifyDataSetChanged();
		} 
		 
	}
}
