/*
 * Shows a pull-to-refresh, paged list of people tied to one user, such as contacts, schoolmates,
 * colleagues, mutual contacts or people linked to a tag. The start type and ids come from the
 * launching Intent, and they pick the title, hint text, empty-state text and which row buttons
 * appear. Each load goes through PersonalSubInfoManager.loadDataFromServer with the current page,
 * and a SubInfoDataListener either replaces or extends the shared infoList before the adapter is
 * notified. The adapter's rows route clicks to a profile screen, to UISwitch, or to an external
 * activity, depending on the tapped view and friend status.
 */
package com.obvalin.beside.ui.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.manager.BaseManager;
import com.obvalin.beside.manager.PersonalSubInfoManager;
import com.obvalin.beside.model.PersonInfo;
import com.obvalin.beside.model.TagSimpleInfo;
import com.obvalin.beside.ui.activity.BaseActivity;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.prinofen.UISwitch;
import com.obvalin.beside.utils.log.LogSystem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class SubInfoListActivity extends BaseActivity {
    public static final String TAG = "SubInfoListActivity";
    /**
     * Intent extra keys the caller uses to pass the start type, target user id, place name and a
     * serialized tag object.
     */
    public static final String EXTRA_START_TYPE = "extra_start_type";
    public static final String EXTRA_UID = "extra_uid";
    public static final String EXTRA_PLACENAME = "extra_placename";
    public static final String EXTRA_TAG_DATA = "extra_tag_data";
    /**
     * Start-type codes read from EXTRA_START_TYPE. NONE is the default when the extra is missing.
     * SPE, IMP and HOB are the tag-based types and need a TagSimpleInfo in EXTRA_TAG_DATA.
     */
    public static final int NONE = 0;
    /**联系人*/
    public static final int CONTACTS = 1;
    /**同校*/
    public static final int SCHOOLMATE = 2;
    /**同事*/
    public static final int COLLEAGUE = 3;
    /**共同联系人*/
    public static final int MUTUALCONTACTS = 4;
    public static final int SPE = 5;
    public static final int IMP = 6;
    /**爱好*/
    public static final int HOB = 7;

    private int startType = 0;
    private PersonalSubInfoManager personalSubInfoManager;
    private CustomListView subInfoListView;
    private View mLoadingView;
    private TextView mNoDataView;
    /**
     * Zero-based page index sent with every request. A refresh resets it to 0 and reaching the
     * last item advances it.
     */
    private int page;
    private SubInfoAdapter subInfoAdapter;
    /**
     * The one list that the adapter renders. Listeners mutate it in place, so the adapter and the
     * activity always see the same rows.
     */
    private List<PersonInfo> infoList;
    private long uid;
    private String placename;
    /**
     * Only set for the tag-based start types. For every other type it stays 0 when sent to the
     * manager.
     */
    private int tagId;
    private boolean fromMySelf;
    private TextView hintTitle;
    private Object tagData;
    private TagSimpleInfo tagInfo;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beside_activity_personal_page_subinfo_layout);
        // The order matters: initEvn must fill startType and tagInfo before initView reads them,
        // and initView must create the loading view, list and adapter before initData uses them.
        initEvn();
        initView();
        initData();
    }

    private void initEvn() {
        mContext = this;
        intent = getIntent();
        // A missing uid falls back to -1.
        startType = intent.getIntExtra(EXTRA_START_TYPE, NONE);
        uid = intent.getLongExtra(EXTRA_UID, -1);
        placename = intent.getStringExtra(EXTRA_PLACENAME);
        tagData = intent.getSerializableExtra(EXTRA_TAG_DATA);
        // The three tag-based types cast the serialized extra to TagSimpleInfo and take its id. If
        // the extra is absent or of another type, this throws before any view is built.
        if (startType == SPE) {
            tagInfo = (TagSimpleInfo) tagData;
            tagId = tagInfo.id;
        } else if (startType == IMP) {
            tagInfo = (TagSimpleInfo) tagData;
            tagId = tagInfo.id;
        } else if (startType == HOB) {
            tagInfo = (TagSimpleInfo) tagData;
            tagId = tagInfo.id;
        }

        fromMySelf = uid == Account.getUserId();
        personalSubInfoManager = mEngine.getManager(PersonalSubInfoManager.class);
        infoList = new ArrayList<PersonInfo>();
    }

    private void initView() {
        requestWindowNoRightTitle();
        hintTitle = (TextView) findViewById(R.id.title_info);
        mNoDataView = (TextView) findViewById(R.id.no_data_notice);
        mLoadingView = findViewById(R.id.loading_view);
        // Returning true consumes every touch on the loading overlay, so taps never reach the list
        // beneath it while it is visible.
        mLoadingView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Each start type picks its title. The tag-based types also format the tag name into a
        // colored hint line and swap in their own empty-state text. NONE leaves the title
        // unchanged.
        if (startType == CONTACTS) {
            mTitleTextView.setText(getResources().getString(R.string.beside_personal_page_contact_title));
        } else if (startType == MUTUALCONTACTS) {
            mTitleTextView.setText(getResources().getString(R.string.beside_personal_page_mutual_contacts_title));
        } else if (startType == SCHOOLMATE) {
            mTitleTextView.setText(getResources().getString(R.string.beside_personal_page_schoolmate_title));
        } else if (startType == COLLEAGUE) {
            mTitleTextView.setText(getResources().getString(R.string.beside_personal_page_colleague_title));
        } else if (startType == SPE) {
            mTitleTextView.setText(getResources().getString(R.string.beside_personal_page_accept_spe_title));
            setColorContent(R.string.beside_personal_page_spe_hint_title, tagInfo.name, R.color.beside_personal_page_blue_text,
                    hintTitle);
            hintTitle.setVisibility(View.VISIBLE);
            mNoDataView.setText(R.string.beside_personal_page_no_spe_data_text);
        } else if (startType == IMP) {
            mTitleTextView.setText(getResources().getString(R.string.beside_personal_page_imp_title_other));
            setColorContent(R.string.beside_personal_page_imp_hint_title, tagInfo.name, R.color.beside_personal_page_blue_text,
                    hintTitle);
            hintTitle.setVisibility(View.VISIBLE);
            mNoDataView.setText(R.string.beside_personal_page_no_imp_data_text);
        } else if (startType == HOB) {
            mTitleTextView.setText(getResources().getString(R.string.beside_personal_page_hob_title_other));
            setColorContent(R.string.beside_personal_page_hob_hint_title, tagInfo.name, R.color.beside_personal_page_blue_text,
                    hintTitle);
            hintTitle.setVisibility(View.VISIBLE);
            mNoDataView.setText(R.string.beside_personal_page_no_hob_data_text);
        }

        subInfoListView = (CustomListView) findViewById(R.id.subinfo_listview);
        // BOTH enables pulling from either end. Pull-down is handled by the refresh listener, and
        // the last-item listener handles appending.
        subInfoListView.setMode(PullToRefreshBase.Mode.BOTH);
        subInfoAdapter = new SubInfoAdapter(mContext, infoList);
        subInfoListView.setAdapter(subInfoAdapter);
        subInfoListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 0 with a clearing listener, so a non-empty result
                // replaces the current rows rather than appending.
                page = 0;
                personalSubInfoManager.loadDataFromServer(startType, page, uid, placename, tagId, new SubInfoDataListener(true));
            }
        });

        subInfoListView.setOnScrollLastLinstener(new CustomListView.OnScrollLastItemLinstener() {
            @Override
            public void handleEvent() {
                // The page is advanced before the listener is built, so the listener records the
                // new page as its requestedPage. On failure it can roll back exactly this step.
                page++;
                personalSubInfoManager.loadDataFromServer(startType, page, uid, placename, tagId, new SubInfoDataListener(false));
            }
        });
    }

    private void initData() {
        // The first load shows the blocking overlay and uses the field's default page of 0. Its
        // clearing listener hides the overlay in both onFinish and onFailed.
        mLoadingView.setVisibility(View.VISIBLE);
        personalSubInfoManager.loadDataFromServer(startType, page, uid, placename, tagId, new SubInfoDataListener(true));
    }

    /**
     * Binds PersonInfo rows and doubles as the click handler for three views in each row. Every
     * clickable view carries its row data in its tag, so onClick needs no position lookup.
     */
    private class SubInfoAdapter extends BaseAdapter implements View.OnClickListener {
        private LayoutInflater inflater;
        private List<PersonInfo> data;
        private Context context;
        private UISwitch mUISwitch;

        public SubInfoAdapter(Context context, List<PersonInfo> data) {
            this.data = data;
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        /**
         * The activity passes in the same infoList instance it already holds. The caller must
         * still call notifyDataSetChanged afterwards.
         */
        public void setData(List<PersonInfo> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard holder reuse: lookups happen only when a row is first inflated. Recycled
            // rows get their holder back from the tag, and every field below is rebound so no
            // value carries over from the previous item.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.beside_personal_page_subinfo_list_person_layout, null);
                holder.baseInfoLayout = (LinearLayout) convertView.findViewById(R.id.base_info_layout);
                holder.avator = (ImageView) convertView.findViewById(R.id.avator);
                holder.sendOrAdd = (ImageButton) convertView.findViewById(R.id.send_or_add);
                holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
                holder.sex = (ImageView) convertView.findViewById(R.id.sex);
                holder.age = (TextView) convertView.findViewById(R.id.age);
                holder.constellation = (TextView) convertView.findViewById(R.id.constellation);
                holder.mood = (TextView) convertView.findViewById(R.id.mood);
                holder.isfriend = (ImageView) convertView.findViewById(R.id.friend_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nickname.setText(data.get(position).nickname);
            // Tag-based lists hide the action button. Other lists show it, choosing the
            // send-message icon when isFriend is "1" and the add-friend icon otherwise, and store
            // the whole PersonInfo in the button's tag for onClick.
            if (startType == SPE || startType == IMP || startType == HOB) {
                holder.sendOrAdd.setVisibility(View.GONE);
            } else {
                holder.sendOrAdd.setVisibility(View.VISIBLE);
                holder.sendOrAdd.setImageResource("1".equals(data.get(position).isFriend) ? R.drawable.personal_page_send_mes_icon
                        : R.drawable.personal_page_add_friend_icon);
                holder.sendOrAdd.setTag(data.get(position));
                holder.sendOrAdd.setOnClickListener(this);
            }
            // Any sex value other than the two matched strings, including null, keeps the unknown
            // icon.
            int sexId = R.drawable.beside_person_sex_unknown;
            if ("男".equals(data.get(position).sex)) {
                sexId = R.drawable.beside_person_sex_male;
            } else if ("女".equals(data.get(position).sex)) {
                sexId = R.drawable.beside_person_sex_female;
            }
            holder.sex.setImageResource(sexId);
            holder.isfriend.setVisibility("1".equals(data.get(position).isFriend) ? View.VISIBLE : View.GONE);
            // The age is concatenated with a fixed unit suffix, so a null or empty age still
            // yields text.
            holder.age.setText(data.get(position).age + "岁");
            holder.constellation.setText(data.get(position).constellation);
            holder.mood.setText(data.get(position).mood);
            holder.baseInfoLayout.setTag(data.get(position));
            holder.baseInfoLayout.setOnClickListener(this);
            // The avatar loads asynchronously with rounded options and a default placeholder. The
            // user id goes into the avatar's tag, and the avatar case of onClick casts that tag to
            // Long.
            ImageFetcher fetcherInstance = ImageFetcher.getFetcherInstance(context);
            DisplayImageOptions displayImageOptions = fetcherInstance.getRoundedOptions(R.drawable.beside_contact_default);
            fetcherInstance.loadImage(data.get(position).portraituri, holder.avator, displayImageOptions, null);
            holder.avator.setTag(data.get(position).userid);
            holder.avator.setOnClickListener(this);

            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Dispatches on the view id set in the row layout, and each case reads the row data
            // from the view's tag. Report calls only fire for the four relation types. The
            // tag-based types skip reporting.
            switch (v.getId()) {

            case R.id.avator:
                if (startType == CONTACTS) {
                    BesideInitUtil.reportWrapper(162000034L);
                } else if (startType == MUTUALCONTACTS) {
                    BesideInitUtil.reportWrapper(162000050L);
                } else if (startType == SCHOOLMATE) {
                    BesideInitUtil.reportWrapper(162000044L);
                } else if (startType == COLLEAGUE) {
                    BesideInitUtil.reportWrapper(162000039L);
                }
                // The UISwitch is created lazily on the first avatar or friend click and reused
                // after that. The avatar path passes true, while the friend branch of the action
                // button passes false.
                if (mUISwitch == null) {
                    mUISwitch = new UISwitch();
                }
                long uid = (Long) v.getTag();
                mUISwitch.lookupOrConversationPersonData(context, true, uid);
                break;
            case R.id.send_or_add:
                PersonInfo personInfo = (PersonInfo) v.getTag();
                // An isFriend of "0" starts the activity for the custom action with the person's
                // sid, uri and nickname. Any other value, including null, follows the UISwitch
                // branch.
                if ("0".equals(personInfo.isFriend)) {
                    if (startType == CONTACTS) {
                        BesideInitUtil.reportWrapper(162000036L);
                    } else if (startType == MUTUALCONTACTS) {
                        BesideInitUtil.reportWrapper(162000052L);
                    } else if (startType == SCHOOLMATE) {
                        BesideInitUtil.reportWrapper(162000046L);
                    } else if (startType == COLLEAGUE) {
                        BesideInitUtil.reportWrapper(162000041L);
                    }
                    LogSystem.i(TAG, "--->> nickname=" + personInfo.nickname);
                    Intent intent = new Intent("android.intent.action.beside2fetion");
                    // The type 12 and requestCode 0 extras are passed as fixed values. The code
                    // here gives no further meaning for them.
                    intent.putExtra("type", 12);
                    intent.putExtra("sid", personInfo.sid);
                    intent.putExtra("uri", personInfo.uri);
                    intent.putExtra("nickname", personInfo.nickname);
                    intent.putExtra("requestCode", 0);
                    startActivity(intent);
                } else {
                    if (startType == CONTACTS) {
                        BesideInitUtil.reportWrapper(162000037L);
                    } else if (startType == MUTUALCONTACTS) {
                        BesideInitUtil.reportWrapper(162000053L);
                    } else if (startType == SCHOOLMATE) {
                        BesideInitUtil.reportWrapper(162000047L);
                    } else if (startType == COLLEAGUE) {
                        BesideInitUtil.reportWrapper(162000042L);
                    }
                    if (mUISwitch == null) {
                        mUISwitch = new UISwitch();
                    }
                    mUISwitch.lookupOrConversationPersonData(context, false, personInfo.userid);
                }
                break;
            case R.id.base_info_layout:
                // Tapping the row body opens PersonalPageActivity for that row's user id. This is
                // the same for every start type.
                PersonInfo info = (PersonInfo) v.getTag();
                Intent personalPageIntent = new Intent(context, PersonalPageActivity.class);
                personalPageIntent.putExtra("extra_userid", info.userid);
                context.startActivity(personalPageIntent);
            }
        }

        class ViewHolder {
            LinearLayout baseInfoLayout;
            ImageView avator;
            ImageButton sendOrAdd;
            TextView nickname;
            ImageView sex;
            TextView age;
            TextView constellation;
            TextView mood;
            ImageView isfriend;
        }

    }

    /**
     * Completion callback for one request. The clear flag decides whether a non-empty result
     * replaces or extends infoList. The initializer runs when the listener is built, so
     * requestedPage captures the outer page value at request time.
     */
    private class SubInfoDataListener implements BaseManager.LoadDataListener<PersonInfo> {
        private boolean clear = false;
        private final int requestedPage = page;

        public SubInfoDataListener(boolean clear) {
            this.clear = clear;
        }

        @Override
        public void onFinish(List<PersonInfo> result) {
            // The overlay and the list's pull or scroll state are reset first, whatever the
            // result.
            mLoadingView.setVisibility(View.GONE);
            subInfoListView.handEventComplete();
            // A null or empty result leaves infoList as it was, so an empty refresh keeps the rows
            // already shown. The empty notice then depends only on whether anything is still
            // listed.
            if (result != null && !result.isEmpty()) {
                if (clear) {
                    infoList.clear();
                }
                infoList.addAll(result);
                subInfoAdapter.setData(infoList);
                subInfoAdapter.notifyDataSetChanged();
            }
            if (infoList.size() == 0) {
                mNoDataView.setVisibility(View.VISIBLE);
            } else {
                mNoDataView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailed(String errorString) {
            // This only rolls back appending requests, and only if no later request has moved page
            // since. For example, page goes from 2 to 3, that request fails, and page returns to
            // 2, so the next scroll asks for 3 again. If a refresh set page to 0 in the meantime,
            // 0 does not equal 3 and nothing changes.
            if (!clear && page == requestedPage) {
                page--;
            }
            mLoadingView.setVisibility(View.GONE);
            subInfoListView.handEventComplete();
            ToastUtils.showShortToast(mContext, R.string.toast_load_data_error);
        }
    }

    /**
     * Formats the string resource with value and colors only the first occurrence of value in the
     * result. The value must appear in the formatted text, or indexOf returns -1 and the span
     * start is invalid. Example: if the formatted text is "People who like Music" and value is
     * "Music", the span covers indices 16 to 21.
     */
    private void setColorContent(int resId, String value, int colorId, TextView textView) {
        String base = String.format(getResources().getString(resId), value);
        SpannableString styledText = new SpannableString(base);
        int startIndex = base.indexOf(value);
        styledText.setSpan(new ForegroundColorSpan(getResources().getColor(colorId)), startIndex, startIndex + value.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(styledText);
        // LinkMovementMethod lets any clickable spans in the text react to touches. The foreground
        // color span alone does not need it.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
