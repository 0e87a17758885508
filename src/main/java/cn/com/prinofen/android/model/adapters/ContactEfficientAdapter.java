/*
 * Backs an expandable contact list. It keeps a master list of contacts sorted by a comparator and
 * a list of groups. After each change it rebuilds per-group display lists with member, online and
 * selected counts, which the list view reads. When built with the worker option, most
 * data-changing calls are posted to a private background thread, which builds fresh display maps
 * and hands them to the UI thread in one swap through updateContactShow; without it, the same work
 * runs on the caller's thread. A composite filter combines online-only, text-search and
 * caller-supplied filters, and the display is grouped either by contact group or by initial
 * letter. In select mode, checked contacts are tracked in a map capped by a maximum count, and
 * idle handlers on the worker's looper request missing portraits one at a time.
 */
package cn.com.prinofen.android.model.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.android.activities.AbstractBaseActivity;
import cn.com.prinofen.android.activities.LoginActivity;
import cn.com.prinofen.android.common.ContactFilter;
import cn.com.prinofen.android.common.PrinofenCheckBox;
import cn.com.prinofen.android.common.FinalContact;
import cn.com.prinofen.android.common.HanziToPinyin;
import cn.com.prinofen.android.common.PicFactory;
import cn.com.prinofen.android.common.SysConstants;
import cn.com.prinofen.android.common.TreeList;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.android.util.FLog;
import cn.com.prinofen.javacore.v11.PrinofenLib;
import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.interfaces.RequestListener;
import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.javacore.v11.models.ConfigElement;
import cn.com.prinofen.javacore.v11.models.Contact;
import cn.com.prinofen.javacore.v11.models.Group;
import cn.com.prinofen.javacore.v11.models.Portrait;
import cn.com.prinofen.javacore.v11.models.Request;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.TreeSet;

public class ContactEfficientAdapter extends BaseExpandableListAdapter implements PrinofenCheckBox.PrinofenCheckBoxListener,RequestListener {
    private static final String BRACKETS_RIGHT = "]";
	private static final String BRACKETS_LEFT = "[";
	/**
	 * Held weakly so the adapter does not keep the activity alive; getContext returns whatever the
	 * reference still holds, possibly null.
	 */
	private WeakReference<AbstractBaseActivity> mContext;
    /**
     * Synthetic groups not taken from the group data: chat and already-chosen are keyed by library
     * constants, and the default group uses the empty id that copyByGroup fills with contacts
     * belonging to group "".
     */
    private final Group CHAT_GROUP;
    private final Group ALREADY_GROUP;
    private final Group DEFAULT_GROUP;
    /**
     * Master group order, changed only by the add/update/delete group paths and emptied by
     * clearContact or clearData.
     */
    private List<Group> mOrderGroup = new TreeList();
    /**
     * Master contact list kept sorted by mComparator. It starts as the shared immutable empty
     * list, which addContactInner replaces with a real list on the first batch.
     */
    private List<FinalContact> mOrderContact = Collections.EMPTY_LIST;

    /**
     * Display snapshot: group id to visible contacts, group id to counts, and mOrderGroupShow for
     * group order. All three are replaced together on the UI thread by updateContactShow; only the
     * selection counts inside them are also adjusted in place by updateCountInfoOfGroup.
     */
    private Map<String, List<FinalContact>> mContactShow = new HashMap<String, List<FinalContact>>();
    private Map<String, CountInfo> mOnlineCount = new HashMap<String, CountInfo>();
    private List<Group> mOrderGroupShow = new ArrayList<Group>();

    private ContactListener mContactListener;

    private Comparator<FinalContact> mComparator;
    private boolean mIsNeedThread;

    /**
     * 0 groups by contact group, 1 by initial letter; any other value falls back to grouping by
     * contact group.
     */
    private int mShowMode = 0;
    /**
     * Set by clearContactData(false) on a non-empty list; while set, addContact drops incoming
     * contacts until clearContactData(true) reloads.
     */
    private boolean mIsStopData = false;
    
    /**
     * Both idle handlers run on the worker thread's queue, because they are added from a Runnable
     * posted to mHandler.
     */
    private MessageQueue.IdleHandler mImageHandler;
    private MessageQueue.IdleHandler mConfigHandler;

    /**
     * Worker handler, created only when mIsNeedThread is true, which is why every post to it sits
     * behind that flag.
     */
    private Handler mHandler;

    private HandlerThread mThread;
    /**
     * Bound to the looper of the thread that constructs the adapter; display swaps and portrait
     * field updates are posted here.
     */
    private Handler mUIHandler;
    private LayoutInflater mInflater;
    /**
     * Upper bound on portrait requests sent in one idle pass of ImageDealer.
     */
    private static final int HEAD_IMAGE_RATE = 1;

    private boolean mIsSelectMode;
    /**
     * Keys are contact uris. In SMS selection those contacts go into the already-chosen group, and
     * filteContact keeps them visible even when a filter rejects them.
     */
    private Map<String, String> mAlreadyContacts;
    
	private boolean mIsNeedPortrait;

    /**
     * Selected contacts keyed by id, so a contact listed under several groups counts once toward
     * mMaxSelectCount. In select mode it is replaced by a synchronized map, since the worker and
     * UI threads both change it.
     */
    private Map<String,FinalContact> mSelectedContact = new HashMap<String, FinalContact>();
    /**
     * Static, so one bitmap is shared by every instance and reloaded by each constructor.
     */
    private static Bitmap mDefaultContactHeadIcon;
    /**
     * Contacts waiting for a portrait request. It is offered to and polled on the worker thread
     * only, since needDownloadPortrait is false without the worker.
     */
    private Queue<FinalContact> mQueue = new LinkedList<FinalContact>();
    private boolean isSmsSelect = false;
    /**
     * False means the next copyByGroup auto-selects every already-chosen contact; copyByGroup then
     * sets it back to true.
     */
    private boolean mIsSmsInit = true;
    public final static String IMAGE_SIZE = "64";
    public final static String IMAGE_TYPE = "image/jpeg,image/gif,image/bmp,image/png";
    private SelectChangeLinstener mChangeLinstener;
    /**
     * Told after display swaps, after group checkbox toggles, and on the first rebuild after
     * setIsSmsSelect.
     */
    public interface SelectChangeLinstener{
    	public void notifySelectChange();
    }
    private boolean mIsSearch ;
    /**
     * Starts at 0, so no contact can be selected until setSelectMaxCount is called.
     */
    private int mMaxSelectCount;
    private static final String SEARCH_CONTACT_FILTER_ID = "self serach id";
	private ContactFilter mOnlinefilter = new OnlineFilter();
    private TextContactFilter mTextFilter = new TextContactFilter();
    /**
     * Composite filter a contact must pass to be shown; the online, text and caller filters are
     * added to and removed from its set.
     */
    private AddContactFilter mContactFilter;
    private boolean mIsShowOnlineContact;
    /**
     * Orders the recently-used group by recent index, highest first. With indexes 5 and 3 the
     * difference is positive, compare returns -1, and the 5 comes first.
     */
    private Comparator<FinalContact> mComparatorR = new Comparator<FinalContact>() {
        public int compare(FinalContact c1, FinalContact c2) {
            return (c1.getContact().getRecentContactIndex() - c2.getContact().getRecentContactIndex() < 0) ? 1
                    : (c1.getContact().getRecentContactIndex() - c2.getContact().getRecentContactIndex() > 0) ? -1 : 0;
        }
    };
    /**
     * Cleared when a portrait request is sent and set again by onRequestFinshed, so ImageDealer
     * keeps at most one request outstanding.
     */
    private boolean mGetPortrait = true;
    /**
     * One-shot callback run after the next non-search display swap, then dropped.
     */
    private Runnable updateUICallback = null;

    public void setChangeLinstener(SelectChangeLinstener changeLinstener) {
		mChangeLinstener = changeLinstener;
	}

	public ContactEfficientAdapter(AbstractBaseActivity context, boolean isNeedthread) {
    	this(context, isNeedthread, false);
	}

    /**
     * In select mode the selection map becomes synchronized before init, because later worker and
     * UI calls share it.
     */
    public ContactEfficientAdapter(AbstractBaseActivity context, boolean isNeedthread, boolean isSelectMode ) {
        mContext = new WeakReference<AbstractBaseActivity>(context);
        CHAT_GROUP = new Group(Constants.GROUP_CHAT_ID,getContext().getString(R.string.group_chat_contacts));
        ALREADY_GROUP = new Group(Constants.GROUP_ALREADY_ID,getContext().getString(R.string.group_already_contacts));
        DEFAULT_GROUP = new Group("", getContext().getString(R.string.group_default));
        mIsNeedThread = isNeedthread;
        mIsSelectMode = isSelectMode;
        if(mIsSelectMode) {
        	mSelectedContact = Collections.synchronizedMap(new HashMap<String, FinalContact>());
        }
        mContactFilter = new AddContactFilter();
        init();
    }

    private void init() {
        // When Utility.getSortState ties, sort strings break the tie, giving the ordering the
        // binary search in appendContact depends on.
        mComparator = new Comparator<FinalContact>() {
            public int compare(FinalContact everyone, FinalContact data) {
                int i = Utility.getSortState(everyone, data);
                if(i == 0)
                    i = everyone.getSortString().compareTo(data.getSortString());
                return i;
            }
        };
        // Starts the worker, binds mHandler to its looper, then registers ImageDealer there;
        // isInit true skips the scanning trigger at startup.
        if(mIsNeedThread){
	        mConfigHandler = new ImageDealerTirgger();
	        mImageHandler = new ImageDealer();
	        mThread = new HandlerThread("contact thread");
	        mThread.start();
	        mHandler = new Handler(mThread.getLooper());
	        setIsDownLoadPortraitInner(true, true);
        }
        mUIHandler = new Handler();
        mDefaultContactHeadIcon = PicFactory.getBitmap(getContext(), R.drawable.contact_default);
        mInflater = LayoutInflater.from(getContext());
        // A missing config element means portraits are wanted; otherwise Boolean's string
        // constructor gives true only for "true", ignoring case.
        BaseDataElement bd = PrinofenLib.getPrinofenAgent().getData(SysConstants.CONFIG_DOWNLOAD_PORTRAIT, 10);
        mIsNeedPortrait = (bd == null) ? true : new Boolean(((ConfigElement)bd).getValue()).booleanValue();
    }

    /**
     * Runs on the worker, so Looper.myQueue() is the worker's queue. Enabling after startup also
     * adds the one-shot ImageDealerTirgger, which scans every contact. Disabling removes only
     * ImageDealer, so contacts already queued wait until portraits are enabled again.
     */
    private void setIsDownLoadPortraitInner(final boolean isInit, final boolean isAdd) {
    	mHandler.post(new Runnable() {
			public void run() {
				if(isAdd) {
					if(!isInit) {
						Looper.myQueue().addIdleHandler(mConfigHandler);
					}
			        Looper.myQueue().addIdleHandler(mImageHandler);
				} else {
					Looper.myQueue().removeIdleHandler(mImageHandler);
				}
			}
		});
	}

	/**
	 * Acts only with a worker and on an actual change, so repeated calls with the same value never
	 * register the handlers twice.
	 */
	public void setIsDownLoadPortrait(boolean b) {
		if(mIsNeedThread && mIsNeedPortrait != b) {
			mIsNeedPortrait = b;
			setIsDownLoadPortraitInner(false, b);
        }
    }

    /**
     * The stop flag is read on the caller's thread before posting, so a batch posted just before a
     * stop is still applied.
     */
    public void addContact(final BaseDataElement[] contacts) {
        if(!mIsStopData) {
            if(mIsNeedThread) {
                mHandler.post(new Runnable() {
                    public void run() {
                        addContactInner(contacts);
				    }});
            } else {
                addContactInner(contacts);
		    }
	    }
    }

    /**
     * Each contact is inserted at its sorted position, so the list stays ordered without a full
     * sort, and the display is rebuilt once per batch.
     */
    private void addContactInner(BaseDataElement[] contacts) {
        // Collections.EMPTY_LIST rejects add, so it is replaced on the first batch by a list sized
        // to that batch.
        if(mOrderContact == Collections.EMPTY_LIST)
            mOrderContact = new ArrayList<FinalContact>(contacts.length);
        FinalContact finalContact = null;
        int i = -1;
        for(BaseDataElement b : contacts) {
            Contact contact = (Contact) b;
            finalContact = new FinalContact(contact);
            i = appendContact(mOrderContact, finalContact);
            mOrderContact.add(i, finalContact);
        }
        copyContactToShow();
    }

    public void updateContact(final BaseDataElement[] contacts, String groupType) {
        if (mIsNeedThread) {
            mHandler.post(new Runnable() {
                public void run() {
                    updateContactInner(contacts);
                }
            });
        } else {
            updateContactInner(contacts);
        }
    }

    /**
     * Matches existing entries through FinalContact.equals via indexOf and ignores contacts not
     * already present. Each match is replaced by a fresh wrapper that carries over selection and
     * cached portrait data.
     */
    private void updateContactInner(BaseDataElement[] contacts) {
        for (BaseDataElement b : contacts) {
            Contact contact = (Contact) b;
            FinalContact finalContact = new FinalContact(contact);
            int index2 = mOrderContact.indexOf(finalContact);
            if (index2 < 0) {
                continue;
            }
            FinalContact finalContactOld = mOrderContact.get(index2);
            if (mIsSelectMode){
            	// Outside SMS selection, a selected contact whose old state is -1 or 0 is
            	// unchecked and removed from the selection before its checked flag is copied over.
            	if (!isSmsSelect && (finalContactOld.getContactState() == -1 || finalContactOld.getContactState() == 0)){
            		finalContactOld.setChecked(false);
            		mSelectedContact.remove(finalContactOld.getId());
            	}
            	finalContact.setChecked(finalContactOld.isChecked());
            	
            }
            // Cached portrait bytes and crc move to the new wrapper. If the contact's portrait crc
            // now differs, it is marked "error" so no other path queues it again, and then it is
            // queued for download.
            finalContact.bmpCrc = finalContactOld.bmpCrc;
            finalContact.mHead = finalContactOld.mHead;
            if(needDownloadPortrait(finalContact)) {
            	finalContact.bmpCrc = "error";
				mQueue.offer(finalContact);
			}
            // Removed and reinserted because the update may change its sort key.
            mOrderContact.remove(index2);
            int index = appendContact(mOrderContact, finalContact);
            mOrderContact.add(index, finalContact);
        }
        copyContactToShow();
    }

    public void deleteContact(final BaseDataElement[] contacts) {
        if(mIsNeedThread) {
            mHandler.post(new Runnable() {
                public void run() {
                    deleteContactInner(contacts);
				}});
        } else {
            deleteContactInner(contacts);
	    }
    }

    /**
     * Removal matches by FinalContact.equals; any pending portrait download for the contact is
     * dropped too.
     */
    private void deleteContactInner(BaseDataElement[] contacts) {
        for(BaseDataElement b : contacts) {
            Contact c = (Contact) b;
            FinalContact fc = new FinalContact(c);
            mOrderContact.remove(fc);
            if(mIsNeedThread)
                mQueue.remove(fc);
        }
        copyContactToShow();
    }

    public void clearContactData(final boolean reload) {
        if(mIsNeedThread) {
            mHandler.post(new Runnable() {
                public void run() {
                    clearContactInner(reload);
		    	}});
        } else {
            clearContactInner(reload);
	    }
    }

    /**
     * An empty list returns at once, so clearContactData(false) on an empty adapter does not set
     * the stop flag.
     */
    private void clearContactInner(boolean reload) {
        if(mOrderContact.size() == 0)
            return;
        if(reload) {
            // A reload acts only after a stop. It empties both lists and re-registers the activity
            // for the three data event types, removing each first so it ends up registered once.
            if (mIsStopData) {
                mIsStopData = false;
                clearContact();
                PrinofenLib.getPrinofenAgent().removeDataEventListener(mContext.get(), 0);
				PrinofenLib.getPrinofenAgent().removeDataEventListener(mContext.get(), 4);
				PrinofenLib.getPrinofenAgent().removeDataEventListener(mContext.get(), 12);
				PrinofenLib.getPrinofenAgent().addDataEventListener(mContext.get(), 4);
				PrinofenLib.getPrinofenAgent().addDataEventListener(mContext.get(), 0);
				PrinofenLib.getPrinofenAgent().addDataEventListener(mContext.get(), 12);
            }
        } else {
            mIsStopData = true;
        }
    }

    private void clearContact() {
        mOrderGroup.clear();
        mOrderContact.clear();
    }

    /**
     * Recomputes the whole display from mOrderContact; every mutation path ends here.
     */
    private void copyContactToShow() {
        switch (mShowMode) {
        case 0:
            copyByGroup();
            break;
        case 1:
            copyByLetter();
            break;
        default:
            copyByGroup();
            break;
        }

    }

    /**
     * Built once with ids "65" to "90" named "A" to "Z" (i = 0 gives id "65", name "A"), then "@"
     * for the rest: 27 entries. fc.getLetterIndex() must stay within 0 to 26 to index the bucket
     * arrays below.
     */
    private List<Group> mLetterGroup = new ArrayList<Group>(27);
    private void copyByLetter() {
        Group g;
        if(mLetterGroup == null || mLetterGroup.size() == 0) {
        	for (int i = 0; i < 26; i++) {
        		g = new Group("" + (i + 65), String.valueOf((char)(i + 65)));
        		mLetterGroup.add(g);
        	}
        	g= new Group("@", getContext().getString(R.string.other));
        	mLetterGroup.add(g);
        }
        // Buckets line up with mLetterGroup. Only the composite filter applies here, without the
        // already-chosen exemption that filteContact gives.
        List<FinalContact>[] cs = new List[27];
        CountInfo[] cis = new CountInfo[27];
         
        for (int i = 0; i < cs.length; i++) {
        	cs[i] = new ArrayList<FinalContact>(10);
        	cis[i] = new CountInfo();
        }
        FinalContact fc;
        for (int i = 0; i < mOrderContact.size(); i++) {
            fc = mOrderContact.get(i);
            if(mContactFilter == null || mContactFilter.filter(fc))
                addToGroup(cs[fc.getLetterIndex()], fc, cis[fc.getLetterIndex()]);
		}
        Map<String, List<FinalContact>> map = new HashMap<String, List<FinalContact>>();
        Map<String, CountInfo> onlineCount = new HashMap<String, CountInfo>();
        ArrayList<Group> arrayListG = new ArrayList<Group>(20);
        // Every letter gets map entries, so mContactShow is never empty in this mode, but only
        // letters with members enter the group order.
        for (int i = 0; i < 27; i++) {
			map.put(mLetterGroup.get(i).getId(), cs[i]);
			onlineCount.put(mLetterGroup.get(i).getId(), cis[i]);
			if (cis[i].mCount != 0)
				arrayListG.add(mLetterGroup.get(i));
		}
		updateContactShow(map, arrayListG, onlineCount);
    }

    /**
     * Counts members and online members only, so selection counts stay 0 while grouped by letter.
     */
    private void addToGroup(List<FinalContact> l, FinalContact fc, CountInfo ci) {
        l.add(fc);
        ci.mCount++;
        if(fc.getContactState() != 0)
            ci.mOnlineCount++;
    }

    public void setAlreadyContacts(Map<String, String> contacts) {
        mAlreadyContacts = contacts;
    }

    /**
     * Clearing mIsSmsInit makes the next copyByGroup auto-select all already-chosen contacts and
     * notify the selection listener once.
     */
    public void setIsSmsSelect(boolean is) {
        mIsSmsInit = false;
        isSmsSelect = is;
    }
    
    /**
     * One pass over the sorted master list, so each group list keeps that order; only the recently
     * group is resorted afterwards. A contact can land in several group lists. The flags record
     * which synthetic groups buildGroups must add.
     */
    private void copyByGroup() {
        Map<String, List<FinalContact>> map = new HashMap<String, List<FinalContact>>();
        Map<String, CountInfo> onlineCount = new HashMap<String, CountInfo>();
        boolean needDefault = false;
        boolean needChat = false;
        boolean needAlready = false;

        String[] gs;
        FinalContact finalContact;
        List<Group> groups = null;
        List<FinalContact> listTemp;
        List<FinalContact> orderContact = mOrderContact;
        for (int i = 0, size = orderContact.size(); i < size; i++) {
            finalContact = orderContact.get(i);
            if (filteContact(finalContact))
                continue;

            // In SMS selection mAlreadyContacts must already be set; matching contacts go only
            // into the already-chosen group and skip their normal groups.
            if (isSmsSelect) {
                String uri = finalContact.getUri();
                if (mAlreadyContacts.containsKey(uri)) {
                    updateCountInfoOfAreadyGroup(map, onlineCount,
                            finalContact);
                    needAlready = true;
                    continue;
                }
            }
            gs = getGroupIds(finalContact.getContact());
            needChat = updateCountInfoOfNormalGroup(map, onlineCount,
                    finalContact, needChat, gs);
            needDefault = updateCountInfoOfDefaultGroup(map, onlineCount,
                    finalContact, needDefault);
        }
        // Fires only on the first rebuild after setIsSmsSelect; updateContactShow notifies the
        // listener again after the swap.
        if(mChangeLinstener != null && isSmsSelect && !mIsSmsInit) {
        	mChangeLinstener.notifySelectChange();
        }       
        mIsSmsInit = true;
        listTemp = map.get(Constants.GROUP_RECENTLY);
        if(listTemp != null) {
            Collections.sort(listTemp, mComparatorR);
        }
        groups = buildGroups(onlineCount, needDefault, needChat, needAlready);
        updateContactShow(map, groups, onlineCount);
    }

    private boolean updateCountInfoOfNormalGroup(
            Map<String, List<FinalContact>> map,
            Map<String, CountInfo> onlineCount, FinalContact fc,
            boolean needChat, String[] gs) {
        List<FinalContact> finalContacts;
        CountInfo countInfo;
        // A single empty id means no groups; otherwise empty entries are skipped. Membership in
        // group "" is counted separately by updateCountInfoOfDefaultGroup.
        if(gs.length != 1 || gs[0].length() != 0) {
            for (int j = 0; j < gs.length; j++) {
                if(gs[j].length() == 0)
                    continue;
                finalContacts = map.get(gs[j]);
                countInfo = onlineCount.get(gs[j]);
                if (finalContacts == null) {
                    finalContacts = new ArrayList<FinalContact>();
                    map.put(gs[j], finalContacts);
                    countInfo = new CountInfo();
                    onlineCount.put(gs[j], countInfo);
                }
                finalContacts.add(fc);
                countInfo.mCount++;
                if (fc.getContactState() != 0)
                    countInfo.mOnlineCount++;
                if (fc.isChecked())
                    countInfo.mSelectCount++;
                // The chat group is added by buildGroups only when some visible contact carries
                // its id.
                if (!needChat && gs[j].equals(Constants.GROUP_CHAT_ID))
                    needChat = true;
            }
        }
        return needChat;
    }

    private void updateCountInfoOfAreadyGroup(Map<String, List<FinalContact>> map,
            Map<String, CountInfo> onlineCount, FinalContact fc) {
        List<FinalContact> finalContacts;
        CountInfo countInfo;
        finalContacts = map.get(Constants.GROUP_ALREADY_ID);
        countInfo = onlineCount.get(Constants.GROUP_ALREADY_ID);
        if (finalContacts == null) {
            finalContacts = new ArrayList<FinalContact>();
            map.put(Constants.GROUP_ALREADY_ID, finalContacts);
            countInfo = new CountInfo();
            onlineCount.put(Constants.GROUP_ALREADY_ID, countInfo);
        }
        finalContacts.add(fc);
        countInfo.mCount++;
        // On the first rebuild after setIsSmsSelect, every contact here becomes checked and
        // selected. Later rebuilds only count contacts that are already checked.
        if(!mIsSmsInit) {
            mSelectedContact.put(fc.getId(), fc);
            countInfo.mSelectCount++;
            fc.setChecked(true);
        } else {
            if (fc.isChecked())
                countInfo.mSelectCount++;
        }
        if (fc.getContactState() != 0)
            countInfo.mOnlineCount++;
    }

    private boolean updateCountInfoOfDefaultGroup(
            Map<String, List<FinalContact>> map,
            Map<String, CountInfo> onlineCount, FinalContact fc,
            boolean needDefault) {
        List<FinalContact> finalContacts;
        CountInfo countInfo;
        // needDefault becomes true once any contact belongs to group "", so buildGroups adds
        // DEFAULT_GROUP.
        if (fc.getContact().isBelongToGroup("")) {
            if (!needDefault)
                needDefault = true;
            finalContacts = map.get("");
            countInfo = onlineCount.get("");
            if (finalContacts == null) {
                finalContacts = new ArrayList<FinalContact>();
                map.put("", finalContacts);
                countInfo = new CountInfo();
                onlineCount.put("", countInfo);
            }
            finalContacts.add(fc);
            countInfo.mCount++;
            if (fc.getContactState() != 0)
                countInfo.mOnlineCount++;
            if (fc.isChecked())
                countInfo.mSelectCount++;
        }
        return needDefault;
    }

    /**
     * While searching, only groups with visible members are listed, and the recently group is
     * hidden in select mode; otherwise every known group is listed, empty ones included. Default
     * goes after a leading recently group or at the front, already-chosen goes in front of all,
     * and chat goes last. Example: [RECENTLY, A] with default and already needed becomes
     * [RECENTLY, DEFAULT, A], then [ALREADY, RECENTLY, DEFAULT, A].
     */
    private ArrayList<Group> buildGroups(Map<String, CountInfo> onlineCount,
            boolean needDefault, boolean needChat, boolean needAlready) {
        ArrayList<Group> groups;
        Group group;
        CountInfo countInfoG;
        if (isSearch()) {
            groups = new ArrayList<Group>(20);
            for (int i = 0; i < mOrderGroup.size(); i++) {
                group = mOrderGroup.get(i);
                if (!mIsSelectMode || !group.getId().equals(Constants.GROUP_RECENTLY)) {
                    countInfoG = onlineCount.get(group.getId());
                    if (countInfoG != null && countInfoG.mCount != 0)
                        groups.add(mOrderGroup.get(i));
                }
            }
        } else {
            groups = new ArrayList<Group>(mOrderGroup);
        }
        if (needDefault) {
            if (groups.size() > 0 && groups.get(0).getId().equals(Constants.GROUP_RECENTLY))
                groups.add(1, DEFAULT_GROUP);
            else
                groups.add(0, DEFAULT_GROUP);
        }
        if (needAlready) {
            groups.add(0, ALREADY_GROUP);
        }
        if (needChat) {
            groups.add(CHAT_GROUP);
        }
        return groups;
    }

    /**
     * True means hide. A contact the composite filter rejects stays visible when its uri is in
     * mAlreadyContacts.
     */
    private boolean filteContact(FinalContact fc) {
        boolean hide = false;
        if (mContactFilter != null && !mContactFilter.filter(fc)) {
            if (mAlreadyContacts == null)
                hide = true;
            else if (!mAlreadyContacts.containsKey(fc.getUri()))
                hide = true;
        }
        return hide;
    }

    /**
     * binarySearch returns either a hit index or -(insertion point)-1, and ~ turns the latter into
     * the insertion point: -3 becomes 2. An equal key is inserted at the found index.
     */
    private int appendContact(List<FinalContact> list, FinalContact contact) {
        int index = Collections.binarySearch(list, contact, mComparator);
        return index < 0 ? ~index : index;
    }

    private String[] getGroupIds(Contact c) {
        return c.getAllGroupIds();
    }

    public void addPortait(final BaseDataElement[] portrait) {
    	if(mIsNeedThread) {
            mHandler.post(new Runnable() {
                public void run() {
                	for(int i = 0; i < portrait.length; i++){
                		addPortaitInner((Portrait)portrait[i]);
                	}
                }});
        } else {
        	for(int i = 0; i < portrait.length; i++){
        		addPortaitInner((Portrait)portrait[i]);
        	}
	    }
    }
    /**
     * Scans for the first contact whose uri equals the portrait id and stops there; portraits
     * without data are ignored. The field writes and notifyDataSetChanged both run on the UI
     * thread, where rows read mHead.
     */
    public void addPortaitInner(final Portrait portrait) {
        int size = mOrderContact.size();
        for (int i = 0; i < size; i++) {
            FinalContact contact = mOrderContact.get(i);
            if (contact != null && portrait != null
                    && portrait.getData() != null
                    && portrait.getId().equals(contact.getUri())) {
            		final FinalContact c = contact;
            		mUIHandler.post(new Runnable(){
            			public void run() {
            				c.mHead = portrait.getData();
                			c.bmpCrc = portrait.getCrc();
                			notifyDataSetChanged();
            			}
            		});
                    break;
            }
        }
    }

    public void addGroup(final BaseDataElement[] groups) {
        if(mIsNeedThread) {
            mHandler.post(new Runnable() {
                public void run() {
                    addGroupInner(groups);
                }});
        } else {
            addGroupInner(groups);
	    }
    }

    /**
     * A result of -1 from Utility.getGroupIndex skips the group; any other value is its insert
     * position.
     */
    private void addGroupInner(BaseDataElement[] groups) {
        int index;
        for(BaseDataElement b : groups) {
            Group g = (Group) b;
            index = Utility.getGroupIndex(mOrderGroup, g);
            if(index != -1)
                mOrderGroup.add(index, g);
        }
        copyContactToShow();
    }
    
	public void updateGroup(final BaseDataElement[] groups) {
        if(mIsNeedThread) {
            mHandler.post(new Runnable() {
                public void run() {
                    updateGroupInner(groups);
                }});
        } else {
            updateGroupInner(groups);
	    }
    }

    /**
     * Removes the group, then reinserts it at a freshly computed position, since the update may
     * change where it sorts; removal uses Group.equals.
     */
    private void updateGroupInner(BaseDataElement[] groups) {
        int index;
        for(BaseDataElement b : groups) {
            Group g = (Group) b;
            mOrderGroup.remove(g);
            index = Utility.getGroupIndex(mOrderGroup, g);
            mOrderGroup.add(index, g);
        }
        copyContactToShow();
    }

    public void deleteGroup(final BaseDataElement[] groups) {
        if(mIsNeedThread) {
            mHandler.post(new Runnable() {
                public void run() {
                    deleteGroupInner(groups);
                }});
        } else {
            deleteGroupInner(groups);
        }
    }

    private void deleteGroupInner(BaseDataElement[] groups) {
		for (BaseDataElement b : groups) {
			Group g = (Group) b;
			mOrderGroup.remove(g);
		}
		copyContactToShow();
    }

	/**
	 * Does nothing; groups are emptied by clearData or by a reload in clearContactData.
	 */
	public void clearGroupData() {
    }
	
	/**
	 * Runs directly on the caller's thread even when a worker exists, then rebuilds an empty
	 * display.
	 */
	public void clearData(){
		mOrderGroup.clear();
		mOrderContact.clear();
		copyContactToShow();
	}
    public void setOnUIUpdate(Runnable r) {
        updateUICallback = r;
    }
    
    /**
     * Maps built off the UI thread are published there by reassigning the fields, so adapter
     * getters running on that thread see one consistent snapshot. Null arguments mean no swap and
     * no notifications.
     */
    private void updateContactShow(final Map<String, List<FinalContact>> map, final List<Group> arrayList, final Map<String, CountInfo> onlineCount) {
        if (map != null && arrayList != null){
            mUIHandler.post(new Runnable() {
                public void run() {
                    mContactShow = map;
                    mOnlineCount = onlineCount;
                    mOrderGroupShow = arrayList;
                    if(mContactListener != null) {
                        // The callback depends on emptiness and search state: an empty group list
                        // while searching calls onSearchResultNull.
                        if(arrayList.size() == 0) {
                            if(isSearch())
                                mContactListener.onSearchResultNull();
                            else
                                mContactListener.onContactDataNull();
                        } else {
                            if(isSearch())
                                mContactListener.onSearchResultNotify();
                            else
                                mContactListener.onContactDataNotify();
                        }
                    }
                    if(mChangeLinstener != null){
                    	mChangeLinstener.notifySelectChange();
                    }
                    notifyDataSetChanged();
                    // During search rebuilds the callback is kept, and it runs after the first
                    // non-search swap.
                    if(updateUICallback != null && !mIsSearch) {
                        updateUICallback.run();
                        updateUICallback = null;
                    }
                }
            });
        }
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Rows are recycled through the holder kept in the view tag, so the inflated layout must
     * contain all five ids.
     */
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        FinalContact contact = getChild(groupPosition, childPosition);
        ContactViewHolder contactViewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.contact_list_child_item, null);
            contactViewHolder = new ContactViewHolder();
            contactViewHolder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            contactViewHolder.moodphrase = (TextView) convertView.findViewById(R.id.moodphrase);
            contactViewHolder.contactState = (ImageView) convertView.findViewById(R.id.contactState);
            contactViewHolder.contactHead = (ImageView) convertView.findViewById(R.id.contactHead);
            contactViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            convertView.setTag(contactViewHolder);
        } else {
            contactViewHolder = (ContactViewHolder) convertView.getTag();
        }
        updateContactView(contactViewHolder, contact);
        return convertView;
    }

    /**
     * Reads the current snapshot. The group must have a list in mContactShow; getChildrenCount
     * reports 0 children for groups without one.
     */
    public FinalContact getChild(int groupPosition, int childPosition) {
        Group g = mOrderGroupShow.get(groupPosition);
        FinalContact contact = mContactShow.get(g.getId()).get(childPosition);
        return contact;
    }

    
    /**
     * Portrait bytes are decoded on every bind, and without bytes the shared default icon is
     * shown. A VIP name turns red only while online or SMS-online. Check boxes appear only in
     * select mode, tagged with their contact so the row can be mapped back.
     */
    private void updateContactView(ContactViewHolder contactViewHolder, FinalContact contact) {
        Contact c = contact.getContact();
        if(contact.mHead != null) {
        	Bitmap bitmap = BitmapFactory.decodeByteArray(contact.mHead, 0, contact.mHead.length);
        	contactViewHolder.contactHead.setImageBitmap(bitmap);
        }
        else
            contactViewHolder.contactHead.setImageBitmap(mDefaultContactHeadIcon);
        contactViewHolder.nickname.setText(c.getShowName());
        if(contact.isVip() && (contact.getContactState() != 0 || contact.isSmsOnline())){
          contactViewHolder.nickname.setTextColor(getContext().getResources().getColor(R.color.red));
        }else{
            contactViewHolder.nickname.setTextColor(getContext().getResources().getColor(R.color.black));	
        }
        if(!isNormal()) {
            contactViewHolder.checkBox.setVisibility(View.VISIBLE);
            contactViewHolder.checkBox.setTag(contact);
            contactViewHolder.checkBox.setChecked(contact.isChecked());
        } else {
            contactViewHolder.checkBox.setVisibility(View.INVISIBLE);
        }
        contactViewHolder.moodphrase.setText(c.getImpresa());
        contactViewHolder.contactState.setImageBitmap(PicFactory.createContactStateIcon(contact, getContext()));
    }

    private AbstractBaseActivity getContext() {
        return mContext.get();
    }

    /**
     * Returns 0 for groups without a list, such as empty groups listed outside search.
     */
    public int getChildrenCount(int groupPosition) {
        Group g = mOrderGroupShow.get(groupPosition);
        List<FinalContact> arrayList = mContactShow.get(g.getId());
        return arrayList == null ? 0 : arrayList.size();
    }

    public Group getGroup(int groupPosition) {
        return mOrderGroupShow.get(groupPosition);
    }

    public int getGroupCount() {
        return mOrderGroupShow.size();
    }
    
    /**
     * Numeric ids parse to their value ("12" gives 12, letter id "65" gives 65), the empty default
     * id gives -11, and anything unparsable, such as "@", keeps the position.
     */
    public long getGroupId(int groupPosition) {
        long groupId = groupPosition;
        try {
            String stringId = getGroup(groupPosition).getId();
            groupId = stringId.length() == 0 ? -11 : Long.parseLong(stringId);
        } catch (Exception e) {
            // non-numeric ids fall back to the position
        }
        return groupId;
    }

    private int getContactCount(String buddyId) {
        List<FinalContact> arrayList = mContactShow.get(buddyId);
        return arrayList == null ? 0 : arrayList.size();
    }

    /**
     * Group rows are reused from convertView without a holder, so the name and checkbox are looked
     * up on each call.
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Group groupContact = getGroup(groupPosition);
        int contactCount = getContactCount(groupContact.getId());
        if(convertView == null) {
            convertView = generateGroupView();
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.group_name);
        PrinofenCheckBox checkBox = (PrinofenCheckBox) convertView.findViewById(R.id.checkBox);
        if(isNormal()) {
            checkBox.setVisibility(View.INVISIBLE);
            checkBox.setPrinofenCheckBoxListener(null);
        } else {
            // The listener is detached while the recycled checkbox takes this group's state and
            // reattached afterwards, so this programmatic update cannot reach onStateChange.
            checkBox.setPrinofenCheckBoxListener(null);
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setTag(groupContact.getId());

            // Tri-state: 2 when every member is selected, 1 when some are, 0 when none are or no
            // counts exist. For example, 5 of 5 selected gives 2 and 2 of 5 gives 1.
            CountInfo c = mOnlineCount.get(groupContact.getId());
            if(c != null && c.mCount == c.mSelectCount)
                checkBox.setState(2, false);
            else if(c != null && c.mSelectCount != 0)
                checkBox.setState(1, false);
            else
                checkBox.setState(0, false);
            checkBox.setPrinofenCheckBoxListener(this);
        }
        String contantsNum = formatNum(groupContact, contactCount);
        tvName.setText(groupContact.getName() + contantsNum);
        return convertView;
    }

    /**
     * Builds the bracketed count by mode. In normal mode, the group with one fixed name shows its
     * display size. Otherwise, when Utility.isACT_TYPE_DATA_STATE_LOGGED() is true, it shows
     * "[online]" with online-only on or "[online/total]" without, so 3 of 10 gives "[3/10]"; when
     * it is false it shows "[total]". Select mode ends with "[total]", and any exception keeps
     * "[0]".
     */
    private String formatNum(Group groupContact, int contactCount) {
        String contactsNum = BRACKETS_LEFT+0+BRACKETS_RIGHT;
        CountInfo countInfo = mOnlineCount.get(groupContact.getId());
        try {
            if(groupContact.getName().equals("\u964c\u751f\u4eba")&&isNormal()){
            	contactsNum = BRACKETS_LEFT+mContactShow.get(groupContact.getId()).size()+BRACKETS_RIGHT;
            }else if(Utility.isACT_TYPE_DATA_STATE_LOGGED()&&isNormal()) {
                if(isShowOnlineContact()) {
                    contactsNum = BRACKETS_LEFT+(countInfo == null?0:countInfo.mOnlineCount)+BRACKETS_RIGHT;
                } else {
                    contactsNum = BRACKETS_LEFT +(countInfo == null?0:countInfo.mOnlineCount) + "/"+contactCount+BRACKETS_RIGHT;
                }
            } else if(isNormal()){
                contactsNum = BRACKETS_LEFT+contactCount+BRACKETS_RIGHT;
            } else {
                contactsNum = BRACKETS_LEFT + (countInfo == null?0:countInfo.mOnlineCount) + "/"+contactCount+BRACKETS_RIGHT;
                contactsNum = BRACKETS_LEFT+contactCount+BRACKETS_RIGHT;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contactsNum;
    }

    private View generateGroupView() {
        return mInflater.inflate(R.layout.expandable_list_item_group, null);
    }

    public boolean hasStableIds() {
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Entering search resets the text filter to empty, which passes everything, and adds it to the
     * composite; leaving search removes it. Both rebuild the display, which also switches
     * buildGroups between the search and full group lists.
     */
    public void setSearchState(final boolean isSearch) {
        if(mIsNeedThread) {
            mHandler.post(new Runnable() {
                public void run() {
                    mIsSearch = isSearch;
                    if(mIsSearch) {
                        mTextFilter.mText = "";
                        mContactFilter.mList.add(mTextFilter);
                    } else {
                        mContactFilter.mList.remove(mTextFilter);
                    }
                    copyContactToShow();
		    	}});
        } else {
            mIsSearch = isSearch;
            if(mIsSearch) {
                mTextFilter.mText = "";
                mContactFilter.mList.add(mTextFilter);
            } else
                mContactFilter.mList.remove(mTextFilter);
             copyContactToShow();
	    }
    }

    /**
     * Starts from every known group and removes the contact's custom groups plus the chat, default
     * ("") and recently groups, using Group.equals with throwaway groups that carry only an id.
     * The names come back in mOrderGroup's order.
     */
    public String[] getGroupNamesExcept(Contact contact) {
        ArrayList<Group> ag = new ArrayList<Group>(mOrderGroup);
        String[] ids = contact.getCustomGroups();
        for(int i = 0; i < ids.length; i++) {
            Group g = new Group(ids[i], "");
            ag.remove(g);
        }
        Group g = new Group(Constants.GROUP_CHAT_ID, "");
        ag.remove(g);
        Group g1 = new Group("", "");
        ag.remove(g1);
        
        Group g2 = new Group(Constants.GROUP_RECENTLY, "");
        ag.remove(g2);
        String[] result = new String[ag.size()];
        int i = 0;
        for(Group group : ag)
            result[i++] = group.getName();
        return result;
    }

    /**
     * Array copy of the master group list, including groups hidden from the display.
     */
    public Group[] getAllGroup() {
        return mOrderGroup.toArray(new Group[0]);
    }

    public boolean isShowOnlineContact() {
        return mIsShowOnlineContact;
    }

    public boolean isSearch() {
        return mIsSearch;
    }
    /**
     * Also ends search mode, so buildGroups lists every group again on the rebuild.
     */
    public void showOnlineContact(final boolean b) {
    	if(mIsNeedThread) {
            mHandler.post(new Runnable() {
                public void run() {
                    mIsSearch = false;
                    if (b) {
                        mContactFilter.mList.add(mOnlinefilter);
                        mIsShowOnlineContact = true;
                    } else {
                        mContactFilter.mList.remove(mOnlinefilter);
                        mIsShowOnlineContact = false;
                    }
                    copyContactToShow();
                }});
        } else {
            mIsSearch = false;
            if (b) {
                mContactFilter.mList.add(mOnlinefilter);
                mIsShowOnlineContact = true;
            } else {
                mContactFilter.mList.remove(mOnlinefilter);
                mIsShowOnlineContact = false;
            }
            copyContactToShow();
        }      
    }

    public boolean isNormal() {
        return !mIsSelectMode;
    }

    public void setContactListener(ContactListener contactListener) {
        mContactListener = contactListener;
    }
    
    public Group getGroupByName(CharSequence charSequence) {
        List<Group> arrayList = mOrderGroup;
        Group g;
        for (int i = 0, size = arrayList.size(); i < size; i++) {
            g = arrayList.get(i);
            if (g.getName().equals(charSequence))
                return g;
        }
        return null;
    }
    
    /**
     * Outside search the group list holds every known group, so this is true only when no groups
     * exist and no synthetic group was needed.
     */
    public boolean groupIsNull() {
        return mOrderGroupShow.size() == 0;
    }
    
    public boolean contactIsNull() {
        return mContactShow.isEmpty();
    }
    
    /**
     * Enters search mode and refreshes the text filter. Text is uppercased, passed through
     * Utility.getDBC, and tokenized by HanziToPinyin; any token of type 2 selects PATTON_PHONETIC,
     * otherwise PATTON_LAST_TYPE applies. Null or empty text passes every contact.
     */
    public void filterContact(final String newText) {
        if(mIsNeedThread) {
            mHandler.post(new Runnable() {
                public void run() {
                    mIsSearch = true;
                    if(newText == null || newText.length() == 0) {
                        mTextFilter.mText = "";
                        mTextFilter.mPattonType = TextContactFilter.PATTON_LAST_TYPE;
                    } else {
                        String lowercase = newText.toUpperCase();
                        mTextFilter.mText = Utility.getDBC(lowercase);
                        HanziToPinyin h2p = HanziToPinyin.getInstance();
                        ArrayList<HanziToPinyin.Token> a = h2p.get(mTextFilter.mText);
                        mTextFilter.mPattonType = TextContactFilter.PATTON_LAST_TYPE;
                        for(HanziToPinyin.Token t : a){
                            if(t.type == 2){
                                mTextFilter.mPattonType = TextContactFilter.PATTON_PHONETIC;
                                break;
                    	    }
                        }
                    }
                    mContactFilter.mList.add(mTextFilter);
                    copyContactToShow();
                }});
        } else {
            mIsSearch = true;
            if (newText == null || newText.length() == 0) {
                mTextFilter.mText = "";
                mTextFilter.mPattonType = TextContactFilter.PATTON_LAST_TYPE;
            } else {
                String lowercase = newText.toUpperCase();
                mTextFilter.mText = Utility.getDBC(lowercase);
                HanziToPinyin h2p = HanziToPinyin.getInstance();
                ArrayList<HanziToPinyin.Token> a = h2p.get(mTextFilter.mText);
                mTextFilter.mPattonType = TextContactFilter.PATTON_LAST_TYPE;
                for (HanziToPinyin.Token t : a) {
                    if (t.type == 2) {
                        mTextFilter.mPattonType = TextContactFilter.PATTON_PHONETIC;
                        break;
                    }
                }
            }
            mContactFilter.mList.add(mTextFilter);
            copyContactToShow();
        }
    }

    /**
     * Takes effect on the rebuild that follows at once; values other than 0 and 1 group by contact
     * group.
     */
    public void setShowMode(final int mode) {
        if(mIsNeedThread) {
            mHandler.post(new Runnable() {
                public void run() {
                    mShowMode = mode;
                    copyContactToShow();
                }});
        } else {
            mShowMode = mode;
            copyContactToShow();
        }
    }

    public void stop() {
        if(mIsNeedThread) {
            Message msg = Message.obtain();
            mHandler.sendMessage(msg);
        }
    }
    
    /**
     * Counts the master list, so contacts hidden by filters are included.
     */
    public int getContactCount() {
        return mOrderContact.size();
    }

    /**
     * Toggles the child from its checkbox's current state. Unchecking always succeeds; checking
     * fails once mMaxSelectCount contacts are selected, so with a max of 3 and 3 selected it
     * returns false and changes nothing. Counts are patched in place instead of rebuilt, then the
     * list redraws. Returns true only when the state changed.
     */
    public boolean changeSelectState(View v, int groupPosition, int childPosition) {
        CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkBox);
        FinalContact contact = getChild(groupPosition, childPosition);
        boolean z;
        if (checkBox.isChecked()) {
            if (contact == null) {
                notifyDataSetChanged();
                z = false;
            } else {
            	mSelectedContact.remove(contact.getId());
                contact.setChecked(false);
                checkBox.setChecked(!checkBox.isChecked());
                updateCountInfoOfGroup(contact, false);
                notifyDataSetChanged();
                z = true;
            }
        } else {
            if (contact == null) {
                notifyDataSetChanged();
                z = false;
            } else {
            	if (mSelectedContact.size() >= mMaxSelectCount) {
                    z = false;
                } else {
                	mSelectedContact.put(contact.getId(), contact);
                	contact.setChecked(true);
                	checkBox.setChecked(!checkBox.isChecked());
                	updateCountInfoOfGroup(contact, true);
                    notifyDataSetChanged();
                    z = true;
                }
            }
        }
        return z;
    }

    /**
     * Adjusts the selection count of each group the contact belongs to. In SMS selection, a
     * contact shown in the already-chosen group updates only that group, matching where
     * copyByGroup counted it.
     */
    private void updateCountInfoOfGroup(FinalContact contact, boolean isChecked) {
        String[] gs = getGroupIds(contact.getContact());

        if (isSmsSelect) {
            List<FinalContact> finalContacts;
            finalContacts = mContactShow.get(Constants.GROUP_ALREADY_ID);
            if (finalContacts != null && finalContacts.contains(contact)) {
                String[] gsTemp = {Constants.GROUP_ALREADY_ID};
                gs = gsTemp;
            }
        }

        if(gs != null) {
            CountInfo countInfo;
            for (String id : gs) {
                countInfo = mOnlineCount.get(id);
                if(countInfo != null) {
                    if (isChecked)
                        countInfo.mSelectCount++;
                    else
                        countInfo.mSelectCount--;
                }
            }
        }
    }
    
    public void setSelectMaxCount(int maxCount) {
		mMaxSelectCount = maxCount;
	}
		
    /**
     * Empty outside select mode; in select mode a new array of the selected contacts in the map's
     * unspecified order.
     */
    public FinalContact[] getSelectContact() {
        return mIsSelectMode ? mSelectedContact.values().toArray(new FinalContact[0]) : new FinalContact[0];
    }
    
    public int getSelectCount(){
    	return mIsSelectMode ? mSelectedContact.size() : 0;
    }
    
    /**
     * Caller filters join the composite filter's TreeSet, so adding and removing depend on how
     * ContactFilter instances are ordered.
     */
    public void addContactFilter(final ContactFilter contactFilter) {
        if(mIsNeedThread) {
            mHandler.post(new Runnable() {
                public void run() {
                    mContactFilter.mList.add(contactFilter);
                    copyContactToShow();
                }});
        } else {
            mContactFilter.mList.add(contactFilter);
            copyContactToShow();
        }
    }

    public void removeContactFilter(final ContactFilter contactFilter) {
        if(mIsNeedThread) {
            mHandler.post(new Runnable() {
                public void run() {
                    mContactFilter.mList.remove(contactFilter);
                    copyContactToShow();
                }});
        } else {
            mContactFilter.mList.remove(contactFilter);
            copyContactToShow();
        }
    }

    /**
     * Exactly one method is called after each display swap, chosen by whether the group list is
     * empty and whether a search is active.
     */
    public interface ContactListener {
        public void onContactDataNull();
        public void onContactDataNotify();
        public void onSearchResultNull();
        public void onSearchResultNotify();
    }

    static class ContactViewHolder {
        ImageView contactState;
        ImageView contactHead;
        TextView nickname;
        TextView moodphrase;
        CheckBox checkBox;
    }

    /**
     * Per-group totals: members, selected members, and members whose state is not 0, which is what
     * the adapter counts as online.
     */
    private static final class CountInfo {
        private int mCount;
        private int mSelectCount;
        private int mOnlineCount;
    }

    /**
     * Logical AND of every filter in the set, with null entries passing. After one filter rejects,
     * b stays false, though the remaining filters are still called. An empty set passes every
     * contact.
     */
    private static final class AddContactFilter extends ContactFilter {
        private Set<ContactFilter> mList = new TreeSet<ContactFilter>();

        public boolean filter(FinalContact contact) {
            boolean b = true;
            for(ContactFilter c : mList) {
                if(!b || !(c == null ||c.filter(contact))) {
                    b = false;
                } else
                    b = true;
            }
            return b;
        }

        public String getId() {
            return "add logic";
        }
    }

    /**
     * Any state other than 0 counts as online.
     */
    private static final class OnlineFilter extends ContactFilter {
        public boolean filter(FinalContact contact) {
            return(contact.getContactState() != 0);
        }

        public String getId() {
            return "online filter";
        }
    }

    /**
     * Empty text passes all contacts, and checked contacts always pass, so a search never hides a
     * selection.
     */
    private static final class TextContactFilter extends ContactFilter {
        private static final byte PATTON_PHONETIC = 1;
        private static final byte PATTON_LAST_TYPE = 2;
        private byte mPattonType;
        private String mText;

        public boolean filter(FinalContact contact) {
            if (mText == null || mText.length() == 0)
                return true;
            else {
                if(contact.isChecked())
                	return true;
                else
                	return contact.isMatch(mText, mPattonType);
            }
        }

        public String getId() {
            return SEARCH_CONTACT_FILTER_ID;
        }
    }

    /**
     * One-shot scan that queues every contact needing a portrait, marking each "error" first so
     * later scans and updates skip it. Returning false removes the handler after this run.
     */
    private class ImageDealerTirgger implements MessageQueue.IdleHandler {
        public boolean queueIdle() {
            for(FinalContact fc : mOrderContact) {
                if(needDownloadPortrait(fc)) {
                	fc.bmpCrc = "error";
                	FLog.e("ImageDealerTirgger", "ImageDealerTirgger");
    				mQueue.offer(fc);
                }
            }
            return false;
        }
    }
    
    /**
     * Stays registered (returns true) and runs whenever the worker goes idle. It sends at most
     * HEAD_IMAGE_RATE requests per pass, and only while logged in and with no request outstanding.
     */
    private class ImageDealer implements MessageQueue.IdleHandler {
        public boolean queueIdle() {
            int i = 0;
			while (true) {
				FinalContact c = mQueue.peek();
				// The contact is peeked first and polled only when a request will be sent, so a
				// blocked pass leaves the queue intact.
				if (c == null || i >= HEAD_IMAGE_RATE || !LoginActivity.isLogined() || !mGetPortrait) {
					break;
				}
				mQueue.poll();
				Request request = new Request(Constants.REQ_GET_PORTRAIT, ContactEfficientAdapter.this);
				request.addParameter("uri", c.getUri());
				request.addParameter("p_crc", c.getContact().getPortraitCrc());
				request.addParameter("p_file_type", IMAGE_TYPE);
				request.addParameter("p_size", IMAGE_SIZE);
				PrinofenLib.getPrinofenAgent().handleRequest(request);
				mGetPortrait = false;
				i ++;
				FLog.e("ImageDealer1", "ImageDealer1");
			}
            return true;
        }
    }

	/**
	 * True only with portraits enabled and a worker present, when the contact is not already
	 * marked "error", and its portrait crc is non-null, not "0", and differs from the cached crc.
	 * A crc of "ab" with cached "ab" needs nothing.
	 */
	private boolean needDownloadPortrait(FinalContact fc) {
		String portraitCrc = fc.getContact().getPortraitCrc();
        return mIsNeedPortrait && !"error".equals(fc.bmpCrc) && mIsNeedThread && portraitCrc != null && !portraitCrc.equals("0") && !portraitCrc.equals(fc.bmpCrc);
    }

    public int getShowMode() {
        return mShowMode;
    }

	/**
	 * Handles group checkboxes; the tag holds the group id set in getGroupView. State 2 selects
	 * the whole group only if the remaining capacity covers every unchecked member: a max of 10
	 * with 7 selected leaves 3, so a group with 4 unchecked only shows the toast. State 0 clears
	 * the group. Checked flags change on the calling thread, and counts are then rebuilt by
	 * copyContactToShow.
	 */
	public void onStateChange(PrinofenCheckBox buttonView, int oldState) {
		String id = (String) buttonView.getTag();
		List<FinalContact> contacts = mContactShow.get(id);
		if(buttonView.getState() == 2){
			int unSelectedCount = getUnSelectedCount(contacts);
			int optionalCount = mMaxSelectCount-getSelectContact().length;
			if(optionalCount>=unSelectedCount){
				for(FinalContact finalContact : contacts){
					if(!finalContact.isChecked()){
						if(mSelectedContact.size() < mMaxSelectCount){
							finalContact.setChecked(true);
							mSelectedContact.put(finalContact.getId(), finalContact);
						}else{
							showMaxToast();
							break;
						}
						
					}
				}
			}else{
				showMaxToast();
			}
		}else if(buttonView.getState() == 0){
			for(FinalContact finalContact : contacts){
				if(finalContact.isChecked()){
					finalContact.setChecked(false);
					mSelectedContact.remove(finalContact.getId());
				}
			}
		}
		if(mIsNeedThread) {
			mHandler.post(new Runnable() {
				public void run() {
					copyContactToShow();
				}});
		} else {
			copyContactToShow();
		}
		// Called right away, before any posted rebuild has refreshed the counts.
		if(mChangeLinstener != null){
			mChangeLinstener.notifySelectChange();
		}
	}
	
	private void showMaxToast(){
		Toast.makeText(getContext(), String.format(getContext().getString(R.string.multiuser_max), mMaxSelectCount), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Counts unchecked members, for the capacity check in onStateChange.
	 */
	private int getUnSelectedCount(List<FinalContact> contacts) {
		int count = 0;
		for(FinalContact finalContact : contacts){
			if(!finalContact.isChecked()){
				++count;
			}
		}
		return count;
	}

	/**
	 * Reopens portrait requests for ImageDealer; only the portrait request type changes anything
	 * here.
	 */
	public void onRequestFinshed(Request req) {
		if(req.getType()==Constants.REQ_GET_PORTRAIT){
			mGetPortrait = true;
		}
	}
}
