/*
 * Keeps a local content-provider cache of topics, their embedded comments, per-user dynamic posts
 * and nearby people, so screens can be filled without the network. Writers turn a Topic's
 * attachments into string columns before saving through HappySQL, and readers such as
 * queryOneBroadcastNew and makeBroadCastNews turn those strings back into attachments. Topic rows
 * are grouped by a page or belong value, and comment rows are matched to them through broadid and
 * commentBelong. For this reason, every bulk write removes a topic's old comments before inserting
 * it again. The caching entry points do nothing while no user is logged in.
 */
package com.obvalin.beside.utils.cache;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.obvalin.beside.json.handler.BesideTopicNewsHandler;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.Comment;
import com.obvalin.beside.model.PersonGroupData;
import com.obvalin.beside.model.Topic;
import com.obvalin.beside.provider.BesideContract.CommentDB;
import com.obvalin.beside.provider.BesideContract.DynamicDB;
import com.obvalin.beside.provider.BesideContract.PersonDB;
import com.obvalin.beside.provider.BesideContract.TopicDB;
import com.obvalin.beside.provider.BesideContract.ViewTopicSendQueue;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.sql.HappySQL;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TopicCache {

    /**
     * Used as the log tag for every LogSystem call in this class.
     */
    String TAG = "TopicCache";

    private Context mContext;

    public TopicCache(Context context) {
        this.mContext = context;
    }

    public static int REFRESH_NEWEST = 1;
    public static int REFRESH_MORE = 2;

    /**
     * Replaces the whole cached page given by dynamicBelongType. It first deletes every row on
     * that page whose id is not 0, so rows with id 0 survive the refresh. It then inserts each
     * topic with its comments tagged with the same page. The refreshType argument is not read.
     */
    public void cacheDynamic(List<Topic> dynamicDatas, int dynamicBelongType, long refreshType) {
        // With no user id above zero, the method returns before touching the cache.
        if (Account.getUserId() <= 0) {
            return;
        }
        Uri deleteTable;
        deleteTable = TopicDB.CONTENT_URI;
        int deleteRows = mContext.getContentResolver().delete(deleteTable, "page=? and id!=? ", new String[] {
                String.valueOf(dynamicBelongType), String.valueOf(0)
        });
        LogSystem.i(TAG, "delete dyamic deleteRows==" + deleteRows + ", dynamicBelongType=" + dynamicBelongType);
        Iterator<Topic> iter = dynamicDatas.iterator();
        while (iter.hasNext()) {
            Topic serverNews = iter.next();
            // Old comments for this topic and page are removed first, so that inserting the
            // embedded comment list again does not leave duplicates.
            delCommentByBroadId(serverNews.id, dynamicBelongType);
            Uri insertUri;
            insertUri = TopicDB.CONTENT_URI;
            serverNews.page = dynamicBelongType;
            // This fills the topic's string fields, such as datauri_all and type_all, from its
            // attachment objects, so that they can be stored as plain columns.
            serverNews.changeAttarchmentToString(serverNews);
            String  _id = HappySQL.addVO(mContext.getContentResolver(), insertUri, serverNews,
                    "state", "permission", "categroy", "sendRequestBelong", "length", "bitrate");
            ArrayList<Topic> comments = serverNews.commentlist;
            if (comments != null && comments.size() > 0) {
                for (Topic comment : comments) {
                    comment.page = dynamicBelongType;
                    String id = HappySQL.addVO(mContext.getContentResolver(), CommentDB.CONTENT_URI, comment);
                    LogSystem.i(TAG, "1 insert comment id ==" + id);
                }
            }
            LogSystem.i(TAG, "new dyamic _id==" + _id);
        }

    }

    /**
     * Unlike cacheDynamic, this replaces topics one by one. Only the rows for topics in the
     * incoming list are deleted and inserted again, and cached topics that are absent from the
     * list stay in place.
     */
    public void cacheMyAllGroupBroadcast(List<Topic> dynamicDatas, int broadcaseBelong) {
        if (Account.getUserId() <= 0) {
            return;
        }
        Uri deleteUri;
        Uri insertUri;
        Iterator<Topic> iter = dynamicDatas.iterator();
        while (iter.hasNext()) {
            Topic serverNews = iter.next();
            deleteUri = TopicDB.buildNoticeUri(String.valueOf(serverNews.id));
            // The belong value is joined into the where clause as text, because this delete passes
            // no selection arguments.
            mContext.getContentResolver().delete(deleteUri, "broadcastBelong = " + broadcaseBelong, null);
            delCommentByBroadId(serverNews.id, broadcaseBelong);
            insertUri = TopicDB.CONTENT_URI;
            serverNews.page = broadcaseBelong;
            serverNews.changeAttarchmentToString(serverNews);
            String _id = HappySQL.addVO(mContext.getContentResolver(), insertUri, serverNews,
                    "state", "permission", "categroy", "sendRequestBelong", "length", "bitrate");
            ArrayList<Topic> comments = serverNews.commentlist;
            if (comments != null && comments.size() > 0) {
                for (Topic comment : comments) {
                    comment.page = broadcaseBelong;
                    String id = HappySQL.addVO(mContext.getContentResolver(), CommentDB.CONTENT_URI, comment);
                    LogSystem.i(TAG, "cacheMyAllGroupBroadcast insert comment id ==" + id);
                }
            }
            LogSystem.i(TAG, "cacheMyAllGroupBroadcast insert dyamic id==" + _id);
        }
    }

    /**
     * Looks up one topic through its id URI, filtered by login_user_id equal to the first
     * argument. It returns the row with attachments rebuilt from the stored strings, or null when
     * nothing matches.
     */
    public Topic queryOneBroadcastNew(long broadcaseBelong, long broadid) {
        Uri uri = TopicDB.buildNoticeUri(String.valueOf(broadid));
        Object vo = HappySQL.sql2VO(mContext.getContentResolver(), uri, Topic.class, null, "login_user_id=" + broadcaseBelong, null, null);
        if (vo != null) {
            Topic notice = (Topic)vo;
            return notice.changeStringToAttarchment(mContext, notice);
        }
        return null;
    }


    /**
     * Keeps one topic row identified by topicUuid and page. When adding, it first tries an update
     * and inserts a full row only if no row matched. When removing, it deletes every row with that
     * uuid and page.
     */
    public void addOrDeleteOneFalseTopicNews(Topic topicNews, boolean isAdd) {
        int updateRow;
        int deleteRow;
        Topic serverNewsChange;
        String where = "topicUuid = ? and page = ?";
        String[] whereArgs = new String[] {
                String.valueOf(topicNews.topicUuid), String.valueOf(topicNews.page)
        };
        if (isAdd) {
            serverNewsChange = topicNews.changeAttarchmentToString(topicNews);
            ContentValues values = new ContentValues();
            values.put("id", serverNewsChange.id);
            values.put("time", serverNewsChange.time);
            values.put("username", serverNewsChange.username);
            values.put("portraituri", serverNewsChange.portraituri);
            values.put("datauri_all", serverNewsChange.datauri_all);
            values.put("thumburi_m_all", serverNewsChange.thumburi_m_all);
            values.put("thumburi_s_all", serverNewsChange.thumburi_s_all);
            values.put("type_all", serverNewsChange.type_all);
            // 首先更新，更新失败了才插入
            updateRow = mContext.getContentResolver().update(TopicDB.CONTENT_URI, values, where, whereArgs);
            LogSystem.i(TAG, "==addOrupdateOneFalseBroadcastNews==" + "updateRow==" + updateRow + "===topicNews==" + topicNews.toString());
            if (updateRow == 0) {
                Uri insertUri = TopicDB.CONTENT_URI;
                HappySQL.addVO(mContext.getContentResolver(), insertUri, serverNewsChange,
                        "state", "permission", "categroy", "sendRequestBelong", "length", "bitrate");
            }
        } else {
            deleteRow = mContext.getContentResolver().delete(TopicDB.CONTENT_URI, where, whereArgs);
            LogSystem.i(TAG, "==addOrupdateOneFalseBroadcastNews==" + "deleteRow==" + deleteRow);
        }
    }

    /**
     * Works like the add branch of addOrDeleteOneFalseTopicNews, except that the row is matched on
     * broadid and broadcastBelong, built from topic.id and topic.page. A null topic is ignored.
     */
    public void addOneTopicNews(Topic topic) {
        if (topic != null) {
            String where = "broadid = " + topic.id + " and broadcastBelong = " + topic.page;
            Topic serverNewsChange = topic.changeAttarchmentToString(topic);
            ContentValues values = new ContentValues();
            values.put("id", serverNewsChange.id);
            values.put("time", serverNewsChange.time);
            values.put("username", serverNewsChange.username);
            values.put("portraituri", serverNewsChange.portraituri);
            values.put("datauri_all", serverNewsChange.datauri_all);
            values.put("thumburi_m_all", serverNewsChange.thumburi_m_all);
            values.put("thumburi_s_all", serverNewsChange.thumburi_s_all);
            values.put("type_all", serverNewsChange.type_all);
            int updateRow = mContext.getContentResolver().update(TopicDB.CONTENT_URI, values, where, null);
            LogSystem.i(TAG, "==addOneBroadcastNews=" + "updateRow==" + updateRow);
            if (updateRow == 0) {
                Uri insertUri = TopicDB.CONTENT_URI;
                HappySQL.addVO(mContext.getContentResolver(), insertUri, serverNewsChange,
                        "state", "permission", "categroy", "sendRequestBelong", "length", "bitrate");
            }

        }
    }

    /**
     * Removes the cached topic that has both this id and this page. The same id on another page is
     * left alone.
     */
    public void deleteOneTopic(Topic topic) {
        mContext.getContentResolver().delete(TopicDB.CONTENT_URI, "id = ? and page = ?", new String[] {
                String.valueOf(topic.id), String.valueOf(topic.page)
        });
    }
    /**
     * The first argument is used as a broadid. Every dynamic row with that broadid gets its
     * comments count set to newCommentCount, and then the comment is updated in place on broadid
     * and id, or inserted if no row matched.
     */
    public void addOneBroadcastComment(long broadcaseBelong, int newCommentCount, Comment comment) {
        ContentValues values = new ContentValues();
        values.put("comments", newCommentCount);
        Uri uri = DynamicDB.CONTENT_URI;
        String whereClause = "broadid = " + broadcaseBelong;
        mContext.getContentResolver().update(uri, values, whereClause, null);
        Uri commentInsertUri = CommentDB.CONTENT_URI;
        String commentWhereClause = "broadid = " + comment.broadid + " and id = " + comment.id;
        int updateRow = HappySQL.updateVO(mContext.getContentResolver(), commentInsertUri, comment, commentWhereClause, null);
        LogSystem.d(TAG, "=addOneBroadcastComment=updateRow=" + updateRow);
        if (updateRow == 0) {
            HappySQL.addVO(mContext.getContentResolver(), commentInsertUri, comment);
        }
    }


    /**
     * Sets the new comment count on the dynamic rows, then deletes only the comment that matches
     * the broadid, the comment id and commentBelong together.
     */
    public void deleteOneBroadcastComment(long broadcaseBelong, int newCommentCount, long commentId, int commentBelong) {
        ContentValues values = new ContentValues();
        values.put("comments", newCommentCount);
        Uri uri = DynamicDB.CONTENT_URI;
        String broadWhereClause = "broadid = " + broadcaseBelong;
        mContext.getContentResolver().update(uri, values, broadWhereClause, null);
        mContext.getContentResolver().delete(CommentDB.CONTENT_URI, "broadid =? and id =? and commentBelong = ? ", new String[] {
                String.valueOf(broadcaseBelong), String.valueOf(commentId), String.valueOf(commentBelong)
        });
    }


    /**
     * Returns how many comment rows were deleted for this broadid and commentBelong. Callers use
     * it to clear a topic's comments before inserting them again.
     */
    public int delCommentByBroadId(long id, int belong) {
        String[] bindArgs = {
                String.valueOf(id), String.valueOf(belong)
        };
        int delCount = mContext.getContentResolver().delete(CommentDB.CONTENT_URI, "broadid=? and commentBelong = ?", bindArgs);
        return delCount;
    }

    /**
     * This does not delete the row. It sets status to 1 on the comment found by its id URI and
     * returns how many rows were updated.
     */
    public int delCommentByCommentId(long id){
        ContentValues values = new ContentValues();
        values.put("status", 1);
        int updateCount = mContext.getContentResolver().update(
                CommentDB.buildCommentUri(String.valueOf(id)), values, null, null);
        return updateCount;
    }

    /**
     * A null argument deletes nothing and returns 0. Otherwise it deletes through the dynamic URI
     * built from broadid.
     */
    public int delCacheDynamcId(BroadCastNews dynamicNews) {
        int delCount = 0;
        if (dynamicNews != null) {
            Uri deleteUri = DynamicDB.buildDynamicUri(String.valueOf(dynamicNews.broadid));
            delCount = mContext.getContentResolver().delete(deleteUri, null, null);
            LogSystem.i(TAG, "broad cast del cache count ===" + delCount);
        }
        return delCount;
    }

    /**
     * Clears every cached dynamic row whose broadcastBelong equals type, and returns the number of
     * rows removed.
     */
    public int delCacheDynamicByType(int type) {
        return mContext.getContentResolver().delete(DynamicDB.CONTENT_URI, "broadcastBelong = ? ", new String[] {
                String.valueOf(type)
        });
    }

    public int delCacheDynamicByTypeAndUserId(int type, long user) {
        // 删除所有动态下的评论
        mContext.getContentResolver().delete(CommentDB.CONTENT_URI,
                "broadid in (select broadid from dynamic where broadcastBelong = ? and  userid=?) and commentBelong = ?", new String[] {
                        String.valueOf(type), String.valueOf(user), String.valueOf(type)
                });
        // The comment delete has to come first, because its subquery reads broadids from the
        // dynamic table. If these rows were removed first, the subquery would find nothing and the
        // comments would stay.
        return mContext.getContentResolver().delete(DynamicDB.CONTENT_URI, "broadcastBelong = ? and userid = ? ", new String[] {
                String.valueOf(type), String.valueOf(user)
        });
    }

    /**
     * Reads the topics of one page from the send-queue view, newest first. The rows are returned
     * as read, with attachments still in string form, until makeBroadCastNews converts them.
     */
    public List queryDynamicCache(int type) {
        Object vo = HappySQL.sql2VOList(mContext.getContentResolver(), ViewTopicSendQueue.CONTENT_URI, Topic.class, null,
               "page=? ", new String[] {String.valueOf(type)}, "time desc");

        if (vo != null) {
            List<Topic> data = (List) vo;
            if (data != null && data.size() > 0) {
                for (Topic i : data) {
                    long broadid = i.id;
                    if (broadid > 0) {
                        List<Comment> commentList = queryCommentByBroadId(broadid, type);
                        if (commentList != null && commentList.size() > 0) {
                            int count = commentList.size();
                            for (int j = 0; j < count; j++) {
                                Comment comment = commentList.get(j);
                            }
                        }
                    }
                }
            }
        }
        return (List) vo;
    }

    /**
     * Loads one user's dynamic posts for a belong type, newest first. Each post gets the comments
     * that share its broadid and belong type, attached in ascending time order. If the query
     * returns null, so does this method.
     */
    public List queryPersonPageDynamicCache(int type, long user) {
        Object vo;
        vo = HappySQL.sql2VOList(mContext.getContentResolver(), DynamicDB.CONTENT_URI, BroadCastNews.class, null, "broadcastBelong=? and userid=? ", new String[] {
                String.valueOf(type), String.valueOf(user)
        }, "time desc");

        if (vo != null) {
            List<BroadCastNews> data = (List) vo;
            if (data != null && data.size() > 0) {
                for (BroadCastNews i : data) {
                    long broadid = i.broadid;
                    List<Comment> commentList = queryCommentByBroadId(broadid, type);
                    if (commentList != null && commentList.size() > 0) {
                        int count = commentList.size();
                        for (int j = 0; j < count; j++) {
                            Comment comment = commentList.get(j);
                            i.addComment(comment);
                        }
                    }
                }
            }
        }
        return (List) vo;
    }

    /**
     * Comments are returned oldest first. A belong of zero or less drops the commentBelong filter,
     * so for example belong 0 returns the comments of every belong type for that broadid.
     */
    public List queryCommentByBroadId(long id, int belong) {
        Uri uri = CommentDB.CONTENT_URI;
        String selection = null;
        String[] selctionArgs = null;
        String sortOrder = "time";
        if (belong <= 0) {
            selection = "broadid=? ";
            selctionArgs = new String[] {
                String.valueOf(id)
            };
        } else {
            selection = "broadid=? and commentBelong=? ";
            selctionArgs = new String[] {
                    String.valueOf(id), String.valueOf(belong)
            };
        }
        Object vo = HappySQL.sql2VOList(mContext.getContentResolver(), uri, Comment.class, null, selection, selctionArgs, sortOrder);
        return (List) vo;
    }

    /**
     * Each element must be a Topic. Its attachments are rebuilt in place before it is added, and a
     * null or empty input gives an empty list instead of null.
     */
    public ArrayList<Topic> makeBroadCastNews(List list) {
        ArrayList<Topic> news = new ArrayList<Topic>();
        if (list != null && list.size() > 0) {
            int count = list.size();
            for (int i = 0; i < count; i++) {
                Topic notice = (Topic)list.get(i);
                notice.changeStringToAttarchment(mContext, notice);
                news.add(notice);
            }
        }
        return news;
    }

    /**
     * A null or empty list returns early and leaves the existing person cache untouched. Otherwise
     * the whole table is cleared before the new people are inserted.
     */
    public void cacheBesidePerson(ArrayList<PersonGroupData> serverPersonList) {
        if (serverPersonList == null || serverPersonList.isEmpty()) {
            return;
        }
        deletePersonListCache();
        Uri insertUri;
        ContentValues values = new ContentValues();
        // One ContentValues object is reused for every person. This works only because every pass
        // writes the same ten keys, so each insert carries the current person's values.
        Iterator<PersonGroupData> iter = serverPersonList.iterator();
        while (iter.hasNext()) {
            PersonGroupData serverPerson = iter.next();
            values.put("userid", serverPerson.getUserid());
            values.put("nickname", serverPerson.getNickname());
            values.put("sex", serverPerson.getSex());
            values.put("portraituri", serverPerson.getPortraituri());
            values.put("constellation", serverPerson.getConstellation());
            values.put("distance", serverPerson.getDistance());
            values.put("isFriend", serverPerson.getIsFriend());
            values.put("age", serverPerson.getAge());
            values.put("mood", serverPerson.getMood());
            values.put("sid", serverPerson.getSid());
            insertUri = mContext.getContentResolver().insert(PersonDB.CONTENT_URI, values);
            LogSystem.i(TAG, "==cacheBesidePerson==" + serverPerson.getNickname() + "=insertUri==" + insertUri);
        }
    }

    public void deletePersonListCache() {
        Uri deleteUri = PersonDB.CONTENT_URI;
        // Passing a null selection removes every row in the person table.
        int deleteRow = mContext.getContentResolver().delete(deleteUri, null, null);

        LogSystem.i(TAG, "==deletePersonListCache==" + "deleteRow==" + deleteRow);
    }

    /**
     * Parses the JSON with BesideTopicNewsHandler and returns the first topic of its data list, so
     * the Topic created just before it is replaced. An empty data list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public Topic broadCastNes2Topic(String jsonString) {
        Topic topicNews = new Topic();
        BesideTopicNewsHandler notice = new BesideTopicNewsHandler(mContext);
        topicNews = notice.parseToBean(jsonString).data.get(0);
        return topicNews;
    }
}
