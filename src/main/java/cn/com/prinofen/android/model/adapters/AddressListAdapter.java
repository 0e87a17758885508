/*
 * Backs a contact list that shows either the full list inherited from SimpleListAdapter
 * (m_childList) or a filtered copy (m_childListFilter). The m_isFilter flag picks between them,
 * and getCount, getView, addChild and updateChild all read it. filterContact posts the query to a
 * Handler, whose handleMessage rebuilds the filtered list from filter() under that list's lock and
 * then calls notifyDataSetChanged. A second store, m_contactList, maps mobile numbers to unblocked
 * buddies with relation status 1. getView uses it to mark rows as buddies and to append the
 * buddy's show name. Lists are re-sorted by nickname through sortByObject on add and update.
 */
package cn.com.prinofen.android.model.adapters;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.javacore.v11.models.Contact;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;

public class AddressListAdapter extends SimpleListAdapter {

	// 用于存放被过滤后的数据
	public ArrayList<Object> m_childListFilter;

	// 存放好友手机号码及Contact的结构
	private Hashtable<String, Contact> m_contactList;
	
	private Handler mSelectedHandler;
	
	// 是否按过滤条件查看
	private boolean m_isFilter = false;
	
	private View.OnClickListener m_listener;
	
	public AddressListAdapter(View.OnClickListener listener) {
		super();
		initeData();
		m_listener = listener;
	}

	private void initeData() {
		m_childListFilter = new ArrayList<Object>();
		// Built with the no-argument constructor, so it is bound to the Looper of the thread that
		// creates the adapter; that thread needs a Looper, and the rebuild and
		// notifyDataSetChanged run there.
		mSelectedHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// getView and getCount take this same lock in filter mode, so they do not read the
				// list while it is half rebuilt.
				synchronized (m_childListFilter) {
					String contactShowName = (String) msg.obj;
					m_childListFilter.clear();
					
					// An empty query makes filter return m_childList itself, so the filtered list
					// becomes a full copy of the unfiltered one.
					ArrayList<Object> selectedContact = filter(contactShowName);
					if(selectedContact != null) {
						for (Object object : selectedContact) {
							m_childListFilter.add(object);
						}
					}
					notifyDataSetChanged();
				}

			}
		};
	}
	
	  /**
     * 过滤指定的联系人
     * 
     * @param contactShowName
     *            过滤字符串
     */
    public void filterContact( String contactShowName ) {
    	
    	Message msg = new Message();
    	if(contactShowName != null) {
    		msg.obj = contactShowName;
    	} else {
    		// A null query is sent as an empty string, which filter treats as no filter at all.
    		msg.obj = "";
    	}
        mSelectedHandler.sendMessage(msg);
    }


	/**
	 * 根据输入给定字符串， 过滤m_childList列表中的子元子
	 * 输入字符串可能为中文名称，拼音，数字 根据具体规则处理
	 * 中文名称直接比对
	 * 拼音，只有一个字母时按简拼处理，多于一个字母按全拼处理
	 * 数字比对手机号码及SID
	 * 
	 * @param target
	 */
	public ArrayList<Object> filter(String target) {
		
		 // Returns the live m_childList, not a copy, so changing the result changes the unfiltered
		 // list.
		 if (target == null || target.length() <= 0) {
				return m_childList;
		 }
		 
	    // Only the first character picks the mode: an ASCII letter selects pinyin matching,
	    // anything else selects number and SID matching. For example "z" takes the single-letter
	    // path, "zh" the full-spelling path and "138" the number path.
	    boolean isEnglish = (Character 
	    		.toString(target.charAt(0)))
	    		.matches("^[A-Za-z]+$+");

		// 只有一个字母时按简拼处理，多于一个字母按全拼处理
		boolean isFullTarget = (target.length() == 1) ? 
				false : true;
		
		ArrayList<Object> selectedContact = new ArrayList<Object>();
		for (Object object : m_childList) {
			String nicknameList = "";
			String name = "";
			String number = "";
		    Contact contact = (Contact) object;
		    String uriid = contact.getSID();
		    // The searched name is nickname plus local name, lowercased and trimmed; getView
		    // stores a buddy's bracketed show name as the local name, so that name becomes
		    // searchable once the row has been drawn.
		    nicknameList = (contact.getNickname() != null ? contact.getNickname() : "")
		    		+ (contact.getLocalName() != null ? contact.getLocalName() : "");
		    if (nicknameList != null) {
		    	nicknameList = nicknameList.toLowerCase().trim();
		    }
		    
		    number = contact.getMobileNumber();
		    if (number != null) {
		    	number = number.toLowerCase();
		    }
		    
		    try {
		    // A direct substring hit on the name wins and skips the other tests.
		    if (nicknameList != null && nicknameList.contains(target.toLowerCase())) {
		        	selectedContact.add(contact);
		        	continue;
		        }
		        
		        if(isEnglish) {
		            if(isFullTarget) {
		                name = Utility.getFullSpell(nicknameList).toLowerCase();
		                if (name != null && name.contains(target.toLowerCase())) {
		                	selectedContact.add(contact);
		                }
		            } else {
		                // A single letter is matched as Utility.getFirstSpell of the query found
		                // in Utility.getAllFristSpell of the name; longer letter queries use a
		                // substring test on Utility.getFullSpell.
		                name = Utility.getAllFristSpell(nicknameList);
		                String first = Utility.getFirstSpell(target);
		                if(name.indexOf(first) != -1){
		                	selectedContact.add(contact);
		                }
		            }
		        } else {
		            // Non-letter queries match as a substring of the mobile number or of the SID,
		            // each tested only when not null.
		            if((number!=null && number.indexOf(target)!=-1) ||  (uriid!=null && uriid.indexOf(target)!=-1) ) {
		            	selectedContact.add(contact);
		            }
		        }
		    
		    } catch (Exception e) {
		    	// An exception on one contact is printed and that contact is left out; the loop
		    	// goes on with the next one.
		    	e.printStackTrace();
		    }
		}
		
		return selectedContact;
	}

	/**
	 * 获得指定项。 对应于ListView中的项号
	 */

	@Override
	public View getView(int groupPosition, View convertView, ViewGroup parent) {
		View friendItem = convertView;

		if (friendItem == null) {
			friendItem = Utility.getLayoutInflater().inflate(R.layout.activity_address_list_item_bak, null);
		}
		// A negative position gets the inflated or recycled view back with no data bound.
		if (groupPosition < 0) {
			return friendItem;
		}

		Contact contact = null;
		// A position past the end of the active list returns null instead of a view.
		if(m_isFilter) {
			synchronized (m_childListFilter) {
				if (m_childListFilter.size() <= groupPosition) {
					return null;
				}
				contact = (Contact) m_childListFilter.get(groupPosition);
			}
		} else {
			synchronized (m_childList) {
				if (m_childList.size() <= groupPosition) {
					return null;
				}
				contact = (Contact) m_childList.get(groupPosition);
			}
		}
		
		// Locks the contact because its local name is rewritten below while the row is bound.
		synchronized (contact) {
			String localContactName = "";
			String phoneNumber = "";
			String nickName = "";
			
			phoneNumber = Utility.getFirstNumberFromContact(contact);
			boolean hasPhoneNumber = (phoneNumber != null && phoneNumber.length() >= 1) ;
			
			boolean isPrinofenBuddy = false;
			// Buddy status comes from m_contactList through the contact's first number. A buddy's
			// local name becomes its show name in brackets, a contact with no number has its local
			// name cleared, and a non-buddy with a number keeps its old local name.
			if (hasPhoneNumber) {
				isPrinofenBuddy = isPrinofenBuddyNumber(phoneNumber);
				if (isPrinofenBuddy) {
					nickName = getNicknameByPhoneNumber(phoneNumber);

					if (nickName != null && nickName.length() >= 0) {
						localContactName = "(" + nickName + ")";
					}
					contact.setLocalName(localContactName);
				}
			} else {
				contact.setLocalName("");
			}
			
			View layout = friendItem.findViewById(R.id.layout_image_view);

			// The tag is the position within whichever list is active, so the click listener has
			// to read it against that same list.
			layout.setTag(groupPosition);
			layout.setOnClickListener(m_listener);
			
			TextView addressView = (TextView) friendItem
					.findViewById(R.id.TextAddress);

			addressView.setText(hasPhoneNumber ? phoneNumber : "");

			ImageView operateImageView = (ImageView) friendItem
					.findViewById(R.id.FriendImageView);
			TextView uriIDView = (TextView) friendItem
					.findViewById(R.id.TextName);

			// Buddies get the send-message icon; non-buddies whose number Utility.getMobileNumber
			// accepts get the add-buddy icon; the rest hide the icon.
			if (isPrinofenBuddy) {
				operateImageView.setVisibility(View.VISIBLE);
				uriIDView.setText(contact.getNickname() + localContactName);
				operateImageView.setImageResource(R.drawable.send_prinofen_message);

			} else {
				uriIDView.setText(contact.getNickname());
				if(hasPhoneNumber && Utility.getMobileNumber(phoneNumber)!=null){
					operateImageView.setVisibility(View.VISIBLE);
					operateImageView.setImageResource(R.drawable.add_to_buddy);
				}
				else{
					operateImageView.setVisibility(View.GONE);
				}
				
			}
		}

		return friendItem;
	}

	@Override
	/**
	 * 返回子项个数
	 */
	public int getCount() {
		if(m_isFilter) {
			synchronized (m_childListFilter) {
				return m_childListFilter.size();
			}
		} else {
			synchronized (m_childList) {
				return m_childList.size();
			}
		}
		
	}

	/**
	 * 添加一个子项到 ChildList中
	 * 
	 * @param object
	 *            任意数据对象
	 */
	@Override
	public void addChild(Object object) {
		// Inserts only into the active list, so in filter mode the full list does not get the
		// object; a null object is skipped but the list is still re-sorted.
		if(m_isFilter) {
			synchronized (m_childListFilter) {
				if (object != null) {
					m_childListFilter.add(object);
				}
				// 排序
				Collections.sort(m_childListFilter, new sortByObject());
			}
		} else {
			synchronized (m_childList) {
				if (object != null) {
					m_childList.add(object);
				}
				// 排序
				Collections.sort(m_childList, new sortByObject());
			}
		}
		
	}

	public void updateChild(Object object) {
		
		// Matches by URI and replaces the first contact with the same URI at the same index, then
		// re-sorts; when nothing matches, nothing is added.
		String uri = ((Contact)object).getUri();
		
		if(uri == null) {
			return;
		}
		
		if(m_isFilter) {
			synchronized (m_childListFilter) {
				if (object != null) {
					int size = m_childListFilter.size();
					for (int i = 0; i < size; i++) {
						Contact c = (Contact) m_childListFilter.get(i);
						if (c.getUri().equals(uri)) {
							m_childListFilter.remove(i);
							m_childListFilter.add(i, object);
							break;
						}
					}
					// 排序
					Collections.sort(m_childListFilter, new sortByObject());
				}
			}
		} else {
			synchronized (m_childList) {
				if (object != null) {
					int size = m_childList.size();
					for (int i = 0; i < size; i++) {
						Contact c = (Contact) m_childList.get(i);
						if (c.getUri().equals(uri)) {
							m_childList.remove(i);
							m_childList.add(i, object);
							break;
						}
					}
					// 排序
					Collections.sort(m_childList, new sortByObject());
				}
			}
		}
		
	}
	
	/**
	 * 根据uri删除手机存通讯录中的一个子项
	 * 
	 * @param uri
	 *            联系人uri
	 */
	public void removeChild(String uri) {
		if (uri == null) {
			return;
		}
		
		// In filter mode the contact is removed from both lists, otherwise only from the full
		// list. The break right after each remove stops the for-each before its iterator can throw
		// ConcurrentModificationException.
		if(m_isFilter) {
			synchronized (m_childListFilter) {
				for (Object obj : m_childListFilter) {
					Contact c = (Contact) obj;
					if (c.getUri().equals(uri)) {
						m_childListFilter.remove(obj);
						break;
					}
				}
			}
		}
		
		synchronized (m_childList) {
			for (Object obj : m_childList) {
				Contact c = (Contact) obj;
				if (c.getUri().equals(uri)) {
					m_childList.remove(obj);
					break;
				}
			}
		}
		
	}
	
	/**
	 * Only flips the flag; the filtered list is not rebuilt and observers are not notified here.
	 */
	public void setFilter(boolean isFileter) {
		this.m_isFilter = isFileter;
	}
	
	public boolean isFilter() {
		return this.m_isFilter;
	}
	
	/**
	 * 更新现有的好友地址信息内容
	 * 
	 * @param objectsKD
	 */
	public void addContacts(Object[] objectsKD) {
		// Created lazily, and again after clearContacts has set it back to null.
		if (m_contactList == null) {
			m_contactList = new Hashtable<String, Contact>(64);
		}

		synchronized (m_contactList) {

			for (Object object : objectsKD) {
				Contact contact = (Contact) object;

				int relationStatus = contact.getRelationStatus();
				// Stores only unblocked contacts with relation status 1 and a non-empty mobile
				// number, keyed by that number; for a repeated number the first contact stays.
				if (contact.isBlocked()) {
					continue;
				} else {
					if (relationStatus != 1) {
						continue;
					} else {
						String number = contact.getMobileNumber();
						if (number == null || number.length() <= 0) {
							continue;
						}
						
						if (m_contactList.containsKey(number)) {
							continue;
						}
					
						m_contactList.put(number, contact);
					
					}
				}
			}
		}
	}

	public void updateContant(Contact contact) {
		if (m_contactList == null) {
			m_contactList = new Hashtable<String, Contact>(64);
		}

		synchronized (m_contactList) {

				// Applies the same admission rules as addContacts to one contact; an existing
				// entry for the number is not replaced.
				String number = contact.getMobileNumber();

				if (!(number == null || number.length() <= 0)) {
					int relationStatus = contact.getRelationStatus();
					if (!contact.isBlocked()) {
						if (relationStatus == 1) {
							if (!m_contactList.containsKey(number)) {
								m_contactList.put(number, contact);
							}
						}
					}
				}
		}
	}

	public void removeContact(Contact contact) {
		// Removal is keyed by the contact's mobile number, so whichever entry is stored under that
		// number is dropped.
		if (m_contactList == null || m_contactList.size() < 1 ) {
			return;
		}

		synchronized (m_contactList) {

				String number = contact.getMobileNumber();
				if( !(number == null || number.length() <= 0 )){
					if (m_contactList.containsKey(number)) {
						m_contactList.remove(number);
					}
				}
		}
	}
	
	public void clearContacts(){
		if(m_contactList!=null){
			synchronized (m_contactList) {
				// Drops the whole map; the next addContacts or updateContant starts a fresh empty
				// one.
				m_contactList = null;
			}
		}
	}

	/**
	 * 判断指定手机号码是否为飞信好友号码
	 * 
	 * @param phone
	 *            指定电话号码
	 */
	public boolean isPrinofenBuddyNumber(String phone) {
		
		// The phone is normalised with Utility.getMobileNumber before the lookup, and a hit counts
		// only if the stored contact's mobile number has at least 11 characters.
		String mobile = Utility.getMobileNumber(phone);
		if(mobile!=null && mobile.length()>=0) {
			if (m_contactList != null && m_contactList.size() >= 1) {
				Contact c = m_contactList.get(mobile);
				if (c != null && c.getMobileNumber() != null && c.getMobileNumber().length()>=11 ) {
					return true;
				}
			}
		}
		return false;
		
	}
	
	/**
	 * 提取手机号码数组中的手机号码去掉分机号，以备查询好友上用
	 * 
	 * @param numbers
	 *            手机号码数组
	 * @return 返回整理后的号码
	 */
	public String[] getPhoneNumbers(String[] numbers) {
		// Numbers that Utility.getMobileNumber maps to null are dropped; a null or empty input
		// gives null, not an empty array.
		if(numbers != null && numbers.length>0) {
			ArrayList<String> phones = new ArrayList<String>(8);
			
			for(String num : numbers) {
				num = Utility.getMobileNumber(num);
				if(num==null) {
					continue;
				}
				
				phones.add(num);
				
			}
			
			return phones.toArray(new String[phones.size()]);
			
		} else {
			return null;
		}
	}
	
	/**
	 * Returns null when the number does not normalise, the map is empty or cleared, or no buddy
	 * has that number; getNicknameByPhoneNumber does the same lookup and returns the buddy's show
	 * name.
	 */
	public String getUriByPhoneNumber(String phone) {
		
		String mobile = Utility.getMobileNumber(phone);
		String uri = null;
		if(mobile !=null && mobile.length()>=1) {
			if (m_contactList != null && m_contactList.size() >= 1 && m_contactList.containsKey(mobile)) {
				Contact c = m_contactList.get(mobile);
				uri = c.getUri();
			}
		}
		return uri;
	}
	
	public String getNicknameByPhoneNumber(String phone) {
		
		String mobile = Utility.getMobileNumber(phone);
		String nickname = null;
		if( mobile !=null && mobile.length()>=1 ) {
			if (m_contactList != null && m_contactList.size() >= 1 && m_contactList.containsKey(mobile)) {
				Contact c = m_contactList.get(mobile);
				nickname = c.getShowName();
			}
		}
		
		return nickname;
	}
	
	public ArrayList<byte[]> getContactFromNumbers( Contact contact ) {
		String[] numbers = Utility.getAllNumberFromContact(contact);
		numbers = getPhoneNumbers(numbers) ;

		// Returns null when there are no buddies or none of the contact's numbers normalise;
		// otherwise each number held by a buddy whose own number has 11 or more characters adds
		// that buddy's externalized bytes, in number order.
		if (m_contactList != null && m_contactList.size() >= 1 && numbers != null && numbers.length >= 1) {
			ArrayList<byte[]> arrChangeMax8= new ArrayList<byte[]>(8);
			// An IOException from externalize ends the loop; the bytes gathered before it are
			// still returned.
			try {
				for (String item : numbers) {
					Contact contactInner = m_contactList.get(item);

					if (contactInner != null
							&& contactInner.getMobileNumber() != null
							&& contactInner.getMobileNumber().length() >= 11) {
						arrChangeMax8.add(contactInner.externalize());
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			return arrChangeMax8;
		}
		
		return null;
	}

	/**
	 * 判断某个好友是否已经被设置为黑名单
	 * 
	 * @param uri
	 *            手机号码
	 * @return
	 */
	public boolean isBuddyBlock(String uri) {
		// m_contactList is keyed by mobile number, so the argument must be such a number for the
		// lookup to hit.
		Contact contact = m_contactList.get(uri);
		if (null == contact) {
			return false;
		} else {
			return contact.isBlocked();
		}
	}
	
	/**
	 * 根据电话号码获取对话类型
	 * 
	 * @param phoneNumber
	 * @return
	 */
	public int getConversationType(String phoneNumber) {
		// Needs a buddy stored under this number; contact type 1 maps to 3 and every other type to
		// 1.
		Contact contact = m_contactList.get(phoneNumber);
		int type = contact.getContactType();
		if (type == 1) {
			return 3;
		} else {
			return 1;
		}
	}
	
	/**
	 * Sorts only the full list, and without taking its lock.
	 */
	public void sortChildren() {
		if (m_childList != null && m_childList.size() >= 1 ) {
			Collections.sort(m_childList, new sortByObject());
		}
	}
	
	class sortByObject implements Comparator {
		// 按昵称比较联系人
		@Override
		public int compare(Object contact, Object otherContact) {
			int result;
			Contact c1 = (Contact) contact;
			Contact c2 = (Contact) otherContact;

			// Null contacts and contacts with no nickname sort before named ones, and two of them
			// compare equal; named contacts are ordered by Utility.compare on their nicknames.
			boolean noName1 = (c1 == null || c1.getNickname() == null);
			boolean noName2 = (c2 == null || c2.getNickname() == null);
			if (noName1 && noName2) {
				result = 0;
			} else if (noName1) {
				result = -1;
			} else if (c2 == null || c2.getNickname() == null) {
				result = 1;
			} else {
				result = Utility.compare(c1.getNickname(),
						c2.getNickname());
			}

			return result;
		}

	}
}
