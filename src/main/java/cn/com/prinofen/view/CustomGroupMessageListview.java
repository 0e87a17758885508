/*
 * Fills this vertical layout with one row per group read from a cursor, each row showing the group
 * name and a portrait loaded asynchronously. Tapping a row opens a single-choice dialog of receive
 * policies with the row's current policy pre-checked. Only when the user taps a choice and then
 * confirms is the uri and new policy passed to the registered FlushDataListner. Each render
 * replaces all previous rows. A non-empty cursor is read from its first row and then closed. An
 * empty cursor produces a single placeholder text instead. The listener must be set before any
 * dialog is confirmed with a selection.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;

import java.io.File;
import java.util.HashMap;

/**
 * 消息屏蔽，群组viewgroup实现类
 */

public class CustomGroupMessageListview extends LinearLayout {

    Context context;

    LayoutInflater inflater;

    int selectedIndex;

    /**
     * Called with (group uri, policy 1 to 3) from the dialog's confirm button; it is read when the
     * button is pressed, not when the row is built.
     */
    private FlushDataListner flushDataListner;

    public FlushDataListner getFlushDataListner() {
        return flushDataListner;
    }

    public void setFlushDataListner(FlushDataListner flushDataListner) {
        this.flushDataListner = flushDataListner;
    }

    /**
     * Holds the child views looked up in one inflated row; a new holder is made per row rather
     * than reused.
     */
    public class ViewHolder {
        TextView groupName;

        TextView blockMessage;

        ImageView groupPhoto;

        LinearLayout item;

        View line;
    }

    ViewHolder viewHolder;

    /**
     * 群头像路径基地址
     */
    private String mGroupPortraitUrl;

    /**
     * Its absolute path is handed to the image loader as the cache key for every portrait.
     */
    private final File mPortraitDir;

    /**
     * Both constructors do the same setup: the portrait base URL gets a trailing "?" so that the
     * group uri appended later forms the query part.
     */
    public CustomGroupMessageListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
        mGroupPortraitUrl = ConfigReader.buildUrl(context, Account2.getLoginName(),
                "get-group-portrait", null) + "?";
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public CustomGroupMessageListview(Context context) {
        super(context);
        this.context = context;
        mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
        mGroupPortraitUrl = ConfigReader.buildUrl(context, Account2.getLoginName(),
                "get-group-portrait", null) + "?";
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void renderViewData(Cursor cursor, String noGroupstring) {
        // One map is shared by all row listeners of this render. It is keyed by group uri and
        // holds the policy last tapped in that group's dialog. Opening a dialog clears that
        // group's entry, so each dialog starts from the stored policy.
        final HashMap<String, Integer> myHashMap = new HashMap<String, Integer>();
        // A null cursor leaves whatever rows are already shown untouched.
        if (cursor != null) {
            // Clearing first makes repeated renders replace the list instead of appending to it.
            this.removeAllViews();
            if (cursor.getCount() == 0) {
                TextView textView = (TextView) inflater.inflate(
                        R.layout.activity_setting_group_message_group_none_item, null);
                textView.setText(noGroupstring);
                this.addView(textView);
            } else {
                // Rows are added in cursor order, so the on-screen order is the query's order.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    View convertView = inflater.inflate(
                            R.layout.activity_setting_group_message_group_item, null);
                    convertView.setClickable(true);
                    ViewHolder viewHolder = new ViewHolder();

                    viewHolder.groupPhoto = (ImageView) convertView
                            .findViewById(R.id.group_photo_imageview);
                    viewHolder.groupName = (TextView) convertView
                            .findViewById(R.id.group_name_textview);
                    viewHolder.line = convertView.findViewById(R.id.group_message_item_line);
                    viewHolder.item = (LinearLayout) convertView
                            .findViewById(R.id.group_message_item);

                    String name = cursor.getString(cursor
                            .getColumnIndex("name"));
                    String crc = cursor.getString(cursor
                            .getColumnIndex("portrait_crc"));
                    final String murl = cursor.getString(cursor
                            .getColumnIndex("uri"));
                    // The policy is stored 1-based; the dialog pre-checks index policy - 1, so a
                    // stored 2 opens with the second item checked.
                    final int policy = cursor
                            .getInt(cursor
                                    .getColumnIndexOrThrow("msg_receive_policy"));

                    // Picks the row background by position. With one row it gets the single style
                    // and no divider. With three rows, row 0 gets the top style with a divider,
                    // row 2 the bottom style without one, and row 1 keeps the layout's default
                    // background.
                    if (cursor.getCount() == 1) {
                        viewHolder.line.setVisibility(View.GONE);
                        viewHolder.item.setBackgroundResource(R.drawable.comm_item_single_selector);
                    } else if (cursor.isLast()) {
                        viewHolder.line.setVisibility(View.GONE);
                        viewHolder.item.setBackgroundResource(R.drawable.comm_item_under_selector);
                    } else if (cursor.isFirst()) {
                        viewHolder.line.setVisibility(View.VISIBLE);
                        viewHolder.item.setBackgroundResource(R.drawable.comm_item_top_selector);
                    }

                    viewHolder.groupName.setText(name);

                    convertView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Dropping any earlier tap for this group means a confirm without a
                            // new tap in this dialog sends nothing.
                            myHashMap.remove(murl);
                            AlertDialogF.AlertDialogBuilder builder = new AlertDialogF.AlertDialogBuilder(context);
                            builder.setTitle(R.string.public_dialog_title);
                            builder.setNegativeButton(R.string.dialog_updateinfo_button_cancel,
                                    null);
                            builder.setPositiveButton(R.string.add_search_number_sure,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The callback fires only if a choice was tapped since
                                            // the dialog opened; re-tapping the already checked
                                            // item still counts and sends the same policy back.
                                            if (myHashMap != null && myHashMap.containsKey(murl)) {
                                                int i = myHashMap.get(murl);
                                                flushDataListner.onFlush(murl, i);
                                            }
                                            dialog.dismiss();
                                        }
                                    });
                            builder.setSingleChoiceItems(context.getResources().getStringArray(
                                    R.array.group_message_block_str), policy - 1,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Converts the 0-based item index to the 1-based
                                            // policy, so tapping the third item stores 3; any
                                            // index outside 0 to 2 would store 0.
                                            int i = 0;
                                            switch (which) {
                                            case 0:
                                                i = 1;
                                                break;
                                            case 1:
                                                i = 2;
                                                break;
                                            case 2:
                                                i = 3;
                                                break;
                                            }
                                            myHashMap.put(murl, i);
                                        }
                                    });
                            builder.create().show();
                        }

                    });

                    // The request URL combines the base, the group uri and the portrait crc, while
                    // options.url leaves the crc out and carries it separately as the tag.
                    String url = PrinofenConfig.buildRequestUrl(mGroupPortraitUrl, murl,
                            crc);

                    ImageDisplayOptions options = new ImageDisplayOptions();
                    options.key = mPortraitDir.getAbsolutePath();
                    options.url = mGroupPortraitUrl + murl;
                    options.path = murl;
                    options.tag = crc;

                    ImageDisplayer.displayImage(getContext(), url,
                            viewHolder.groupPhoto, options, R.drawable.icon_pgroup_list);
                    this.addView(convertView);
                    cursor.moveToNext();
                }

                // The cursor is consumed here, so the caller must not read it after a non-empty
                // render.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

        }
    }
}
