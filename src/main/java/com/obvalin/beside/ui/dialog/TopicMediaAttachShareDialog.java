/*
 * Gives the parent share dialog a summary of a topic. getShowInfo picks one attachment kind in the
 * order audio, video, image, then text. It takes only the first item's thumbnail, adds the topic
 * content, and shows or hides the parent's title view. onCreate hides the parent's title layout
 * after the parent has built its views.
 */
package com.obvalin.beside.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.Topic;
import com.obvalin.beside.utils.log.LogSystem;

public class TopicMediaAttachShareDialog extends MediaAttachShareDialog {
    private String TAG = TopicMediaAttachShareDialog.class.getSimpleName();
    private Topic mTopic;

    public TopicMediaAttachShareDialog(Context context, Topic topic) {
        super(context);
        mTopic = topic;
    }

    @Override
    public AttachType getShowInfo() {
        AttachType type = null;
        // A topic with both voices and images is treated as Audio; only the first element of the
        // chosen list is used.
        if (!mTopic.voices.isEmpty()) {
            type = AttachType.Audio;
            Attachment voice = mTopic.voices.get(0);
            // The audio thumbnail is set only when at least one uri is non-empty. Video and image
            // set one even when both are empty.
            if ((voice != null) && ((!TextUtils.isEmpty(voice.thumburi_s)) || (!TextUtils.isEmpty(voice.thumburi_m)))) {
                // The small thumbnail is preferred and the medium one is the fallback. Example:
                // thumburi_s "" and thumburi_m "m.jpg" give "m.jpg".
                String uri = TextUtils.isEmpty(voice.thumburi_s) ? voice.thumburi_m : voice.thumburi_s;
                LogSystem.i(TAG, String.format("===>> audio imageuri=%s", uri));
                type.setAudioInfo(uri);
            }
        } else if (!mTopic.videos.isEmpty()) {
            Attachment broadVideo = mTopic.videos.get(0);
            type = AttachType.Video;
            if (broadVideo != null) {
                String imageuri = TextUtils.isEmpty(broadVideo.thumburi_s) ? broadVideo.thumburi_m : broadVideo.thumburi_s;
                type.setVideoInfo(imageuri);
            }
        } else if (!mTopic.images.isEmpty()) {
            type = AttachType.Pic;
            Attachment broadPic = mTopic.images.get(0);
            if (broadPic != null) {
                String imageuri = TextUtils.isEmpty(broadPic.thumburi_s) ? broadPic.thumburi_m : broadPic.thumburi_s;
                type.setPicInfo(imageuri);
            }
        } else {
            type = AttachType.Text;
        }

        // An empty or null title hides the title view instead of showing blank text.
        if (TextUtils.isEmpty(mTopic.title)) {
            mTopicTitle.setVisibility(View.GONE);
        } else {
            mTopicTitle.setVisibility(View.VISIBLE);
            mTopicTitle.setText(mTopic.title);
        }
        type.setTextInfo(mTopic.content);
        return type;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate so that the parent's views exist.
        mTitieLayout.setVisibility(View.GONE);
    }

}
