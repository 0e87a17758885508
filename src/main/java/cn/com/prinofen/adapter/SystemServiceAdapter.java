/*
 * Backs a list of public-platform contacts in one of two row layouts, chosen by the activity tag
 * string passed to the constructor. For SystemServiceActivity each row is a name and an on/off
 * switch. Flipping the switch sends an action intent through the owning BaseActivity while the
 * shared progress dialog is shown. The callback reloads the `_type=2` rows from the content
 * provider into setData. For PublicPlatformShowNewActivity each row is an avatar and a name. The
 * portrait is fetched from a URL built on a configured base, reused from a shared bitmap memory
 * cache, and drawn in grayscale when the row's receive flag is "2".
 */
package cn.com.prinofen.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.BaseActivity;
import cn.com.prinofen.activity.PublicPlatformShowNewActivity;
import cn.com.prinofen.activity.SystemServiceActivity;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.analytics.MobileNumberChecker;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.parse.xml.PublicPlatformContactParser.PublicPlatformContact;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.image.BitmapMemoryCache;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.view.CircularImage;
import cn.com.prinofen.view.PrinofenSwitch;

import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

public class SystemServiceAdapter extends BaseAdapter
{

	private static final String           TAG              = "SystemServiceAdapter";

	private BaseActivity                  mActivity;

	private ProgressDialogF               mProgressDialog;

	/**
	 * Its absolute path becomes `options.key` for every portrait load started by getView.
	 */
	private final File                    mPortraitDir;

	/**
	 * The configured "portrait-url" value for the logged-in user name, with the GetPortrait path
	 * appended once in the constructor.
	 */
	private final String                  mPortraitUrl;

	/**
	 * Each row view inflated by getView is appended here once; recycled views are not added again,
	 * so it holds one entry per distinct row view created.
	 */
	private ArrayList<View>               allView;

	/**
	 * Compared by string equality with the two activity class names; it selects both the layout
	 * inflated and how a row is bound.
	 */
	private String                        fromActivity;

	private ArrayList<PublicPlatformContact> m_data           = new ArrayList<PublicPlatformContact>();

	public SystemServiceAdapter(BaseActivity activity, ProgressDialogF dialog, String activitytag)
	{
		mActivity = activity;
		mProgressDialog = dialog;
		fromActivity = activitytag;
		mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
		String username = PrinofenConfig.UserShareStore.getString(
				"USER_LONIN_NAME", "");
		String portraitUrl = ConfigReader.getConfigValue(mActivity, username, "portrait-url",
				null);
		mPortraitUrl = portraitUrl + "hds/GetPortrait.aspx?";
		allView = new ArrayList<View>();
	}

	public ArrayList<View> getAllItem()
	{
		return allView;
	}

	/**
	 * Replaces the list reference rather than copying its contents, then asks the attached list to
	 * redraw.
	 */
	public void setData(ArrayList<PublicPlatformContact> data)
	{
		m_data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return m_data.size();
	}

	@Override
	public Object getItem(int position)
	{
		return m_data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// On a fresh view, the holder fields filled depend on the layout: switchView only for the
		// switch layout, avatarView and verifyView only for the avatar layout.
		SystemServiceViewHolder viewHolder = null;
		if (convertView == null)
		{
			viewHolder = new SystemServiceViewHolder();
			if (fromActivity.equals(SystemServiceActivity.class.getName()))
			{
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.item_system_service_tag, null);
				viewHolder.switchView = (PrinofenSwitch) convertView
						.findViewById(R.id.switch_public_platform_info_notify);
			} else if (fromActivity.equals(PublicPlatformShowNewActivity.class
					.getName()))
			{
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.item_public_platform_new, null);
				viewHolder.avatarView = (CircularImage) convertView
						.findViewById(R.id.contactImageView);
				viewHolder.verifyView = (ImageView) convertView
						.findViewById(R.id.iv_contact_verify);
			}
			viewHolder.nicknameView = (TextView) convertView
					.findViewById(R.id.textview_contact_nickname);

			// The holder is stored as the tag, so a recycled convertView skips the findViewById
			// lookups.
			convertView.setTag(viewHolder);
			allView.add(convertView);
		} else
		{
			viewHolder = (SystemServiceViewHolder) convertView.getTag();
		}

		final PublicPlatformContact contact = m_data.get(position);
		// A null entry in the data list leaves the recycled view showing whatever it last
		// displayed.
		if (contact == null)
		{
			return convertView;
		}
		if (fromActivity.equals(PublicPlatformShowNewActivity.class.getName()))
		{
			viewHolder.nicknameView.setText(contact.getNickName());
			// An open_sid of "-1" marks the extra "more" entry. It gets a fixed drawable and
			// label, the verify icon is hidden, and the row view's id is set to -1.
			if (contact.getOpenSid().equals("-1"))
			{
				viewHolder.avatarView
						.setImageResource(R.drawable.public_platform_more_recommend);
				viewHolder.nicknameView.setText("查看更多");
				viewHolder.verifyView.setVisibility(View.GONE);
				convertView.setId(-1);
			} else
			{
				String portrait = contact.getPortrait();
				String portraitCrc = contact.getmPortrait_crc();
				// Two URLs are derived. This one, built with the CRC, is what gets loaded.
				// `options.url` is the plain base plus portrait, and displayImage joins it with
				// `options.tag` to form the memory-cache key.
				String url = PrinofenConfig.buildRequestUrl(mPortraitUrl,
						portrait, portraitCrc);
				ImageDisplayOptions options = new ImageDisplayOptions();
				options.key = this.mPortraitDir.getAbsolutePath();
				options.url = mPortraitUrl + portrait;
				options.path = portrait;
				options.tag = portraitCrc;
				options.animate = true;
				options.useCache = true;
				// Both branches only log; the actual highlight or gray choice happens in showImage
				// from the same is_receive value.
				if (contact.getIsReceive().equals("1"))
				{
					PrinofenLog.d(TAG,
							contact.getNickName() + "启用，高亮");
				} else
				{
					PrinofenLog.d(TAG,
							contact.getNickName() + "不启用，置灰");
				}
				// The receive flag travels through to showImage: "1" shows the bitmap as is, "2"
				// shows a grayscale copy.
				displayImage(mActivity, url, viewHolder.avatarView,
						options, R.drawable.public_friend_img_default,
						contact.getIsReceive());
			}

		} else if (fromActivity
				.equals(SystemServiceActivity.class.getName()))
		{
			// A final copy of the holder so the anonymous listener below can reach this row's
			// switch.
			final SystemServiceViewHolder viewHolder2 = viewHolder;
			final String userId = contact.getmUserID();
			// ischeck is a single adapter-wide field, overwritten by whichever row was bound or
			// toggled last.
			ischeck = "1".equals(contact.getIsReceive()) ? true : false;
			viewHolder.nicknameView.setText(contact.getNickName());

			// The switch is first forced to the on position, then the branch below sets the state
			// that matches is_receive.
			viewHolder.switchView.setBackgroundResource(R.drawable.switch_on);
			viewHolder.switchView.checkedChangeRight();
			//初始状态下的背景
			if (ischeck)
			{
				viewHolder.switchView.setBackgroundResource(R.drawable.switch_on);
				viewHolder.switchView.checkedChangeRight();
			} else
			{
				viewHolder.switchView.setBackgroundResource(R.drawable.switch_off);
				viewHolder.switchView.checkedChangeLeft();
			}
			// A new listener is attached on every bind, replacing the one from the row this
			// recycled view showed before.
			viewHolder.switchView
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
					{

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked)
						{
							if (!NetworkUtil.isNetworkAvailable(mActivity))
							{
								DialogToasts.makeToastFromResource(
										mActivity,
										R.string.hint_network_disconnected_setting,
										Toast.LENGTH_SHORT).show();
							} else
							{
								// The requested state is the inverse of the stored is_receive, not
								// the `isChecked` argument. For example, is_receive "1" gives
								// ischeckHold false: the switch is drawn off and false is sent.
								ischeck = "1".equals(contact.getIsReceive()) ? true : false;
								boolean ischeckHold = !ischeck;
								if (ischeckHold)
								{
									viewHolder2.switchView
											.setBackgroundResource(R.drawable.switch_on);
									viewHolder2.switchView
											.checkedChangeRight();
								} else
								{
									viewHolder2.switchView
											.setBackgroundResource(R.drawable.switch_off);
									viewHolder2.switchView
											.checkedChangeLeft();
								}
								//显示waiting的dialog
								mProgressDialog.setIndeterminate(true);
								mProgressDialog
										.setCanceledOnTouchOutside(false);
								mProgressDialog
										.setMessage(R.string.progress_common_hint_waiting);
								// The dialog is shown before the action is sent and is cancelled
								// in the callback, whatever the status.
								mProgressDialog.show();

								final Intent intent = new Intent(
										"cn.com.prinofen.logic.PublicPlatformLogic.ACTION_SET_OPEN_OR_CLOSE_USERPUSHCONFIG");

								// The user id extra is added only when it is non-empty; the on/off
								// and type extras are always added.
								if (!TextUtils.isEmpty(userId))
								{
									intent.putExtra(
											"cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_OPEN_OR_CLOSE_USERID",
											userId);
								}
								intent.putExtra(
										"cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_OPEN_OR_CLOSE",
										ischeckHold);
								// The type value 2 is the same number reQueryData filters `_type`
								// on.
								intent.putExtra(
										"cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_OPEN_OR_CLOSE_TYPE",
										2);
								mActivity
										.sendAction(
												intent,
												new BaseActivity.ActionCallback()
												{
													@Override
													public void callback(
															Intent intent)
													{
														if (mProgressDialog
																.isShowing())
														{
															mProgressDialog
																	.cancel();
														}
														// A missing status extra reads as -1, which takes
														// the failure branch.
														int status = 0;
														status = intent
																.getIntExtra(
																		"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
																		-1);
														// The data is reloaded from the provider before the
														// status is checked. Each switch is then redrawn
														// from the stored is_receive, whether or not the
														// request succeeded.
														setData(reQueryData());
														// Any status other than 200 shows a toast: the
														// network hint if the device is now offline,
														// otherwise the server error message.
														if (status == 200)
														{
														} else
														{
															if (!NetworkUtil
																	.isNetworkAvailable(mActivity))
															{
																DialogToasts
																		.makeToastFromResource(
																				mActivity,
																				R.string.hint_network_disconnected_setting,
																				Toast.LENGTH_SHORT)
																		.show();
															} else
															{
																DialogToasts
																		.makeToastFromResource(
																				mActivity,
																				R.string.activity_public_platform_contact_server_error,
																				Toast.LENGTH_SHORT)
																		.show();
															}
														}
													}
												});
							}
						}
					});

		}

		return convertView;
	}

	/**
	 * Queries the public-platform table for rows with `_type=2`, ordered by `_id`;
	 * getRecommendInfoList reads the rows and closes the cursor.
	 */
	public ArrayList<PublicPlatformContact> reQueryData()
	{
		Cursor cursor = mActivity.getContentResolver().query(
				ProviderUris.publicPlatformUri,
				null,
				"_type=2",
				null,
				" _id");
		ArrayList<PublicPlatformContact> al;
		al = getRecommendInfoList(cursor);
		return al;
	}

	/**
	 * Copies each cursor row into a new PublicPlatformContact by column name. A null cursor yields
	 * an empty list. Any exception stops reading and returns the rows gathered so far. The cursor
	 * is closed in every case.
	 */
	public ArrayList<PublicPlatformContact> getRecommendInfoList(Cursor cursor)
	{
		ArrayList<PublicPlatformContact> result = new ArrayList<PublicPlatformContact>();
		try
		{
			if (cursor != null)
			{
				while (cursor.moveToNext())
				{
					PublicPlatformContact info = new PublicPlatformContact();
					info.setNickName(cursor
							.getString(cursor
									.getColumnIndex("nick_name")));

					info.setmImpresa(cursor
							.getString(cursor
									.getColumnIndex("impresa")));
					info.setmIsFriend(cursor
							.getString(cursor
									.getColumnIndex("is_friend")));
					info.setOpenSid(cursor
							.getString(cursor
									.getColumnIndex("open_sid")));
					info.setmUserID(cursor
							.getString(cursor
									.getColumnIndex("user_id")));
					info.setPortrait(cursor
							.getString(cursor
									.getColumnIndex("uri")));
					info.setIsReceive(cursor
							.getString(cursor
									.getColumnIndex("is_receive")));
					info.setmPortrait_crc(cursor
							.getString(cursor
									.getColumnIndex("portrait_crc")));
					// isMobileNumber runs its own provider query once per row read. When it
					// returns false, rows with one fixed open_sid are left out of the result.
					if (!isMobileNumber())
					{
						if (info.getOpenSid().equalsIgnoreCase("759010745"))
						{
							continue;
						}
					}
					result.add(info);
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Returns false when there is no user row, the number is null or empty, or it does not parse
	 * as a long. Only a parsed number reaches MobileNumberChecker.
	 */
	private boolean isMobileNumber()
	{
		ContentResolver resolver = mActivity.getContentResolver();
		String mobileNum = "";
		Cursor cursor = null;
		long mobileNo;
		try
		{
			// Looks up the mobile_no column of the user row whose `_id` is the current Account2
			// user id.
			cursor = resolver.query(ProviderUris.userUri, new String[]
			{ "mobile_no" }, "_id=? ", new String[]
			{ String.valueOf(Account2.getUserId()) }, null);
			if (cursor != null && cursor.moveToFirst())
			{
				mobileNum = cursor.getString(cursor
						.getColumnIndex("mobile_no"));
			}
			if (mobileNum == null || "".equals(mobileNum))
			{
				return false;
			}
			mobileNo = Long.parseLong(mobileNum);
		} catch (Exception e)
		{
			return false;
		} finally
		{
			if (cursor != null)
				cursor.close();
		}
		// The cursor has already been closed in the finally block by the time the checker runs.
		return MobileNumberChecker.isMobileNumber(mActivity, mobileNo);
	}

	/**
	 * Shared by every row's bind and every switch listener; it is not per-row state.
	 */
	boolean ischeck = true;

	private class SystemServiceViewHolder
	{
		public TextView       nicknameView;

		public PrinofenSwitch   switchView;

		public CircularImage  avatarView;

		public ImageView      verifyView;

	}

	/**
	 * Registers the target URL under the view's hashCode in the shared key map, and removes that
	 * entry only when the image is resolved right here. The default drawable is cached as
	 * "R.drawable.<id>". An empty URL shows that default. A cache hit with `animate` set shows the
	 * cached bitmap and notifies the listener. Otherwise the cached or default bitmap is shown
	 * first, then an asynchronous load starts with a weak reference to the view.
	 */
	private void displayImage(Context mContext, String url,
			View view, ImageDisplayOptions options, int defaultResId,
			String isreceive)
	{
		final MemoryCacheAware<String, Bitmap> cache = BitmapMemoryCache
				.getInstance().getMemoryCache();

		final Map<Integer, String> keyMap = BitmapMemoryCache.getInstance()
				.getKeyMap();
		keyMap.put(view.hashCode(), url == null ? "" : url);
		String gkey2 = null;
		Bitmap gbitmap2 = null;
		if (defaultResId > 0)
		{
			//先从内存缓存中获取公共缓存信息
			gkey2 = "R.drawable." + defaultResId;
			gbitmap2 = cache.get(gkey2);//先从缓存中获取资源图片，如果没有，则从resource获取
			if (gbitmap2 == null)
			{
				// The default resource is read as a BitmapDrawable and put in the shared cache, so
				// later rows reuse the same bitmap.
				gbitmap2 = ((BitmapDrawable) mContext.getResources()
						.getDrawable(defaultResId)).getBitmap();
				cache.put(gkey2, gbitmap2);
			}
		}
		if (TextUtils.isEmpty(url))
		{
			keyMap.remove(view.hashCode());
			if (defaultResId > 0)
			{
				showImage(view, gbitmap2, isreceive);
			}
		} else
		{

			if (options.listener != null)
			{
				options.listener.onLoadingStarted(url, view);
			}

			// check memory cache
			final String key = options.url + "_" + options.tag;
			Bitmap bitmap = cache.get(key);
			if (bitmap != null && options.animate)
			{
				keyMap.remove(view.hashCode());
				if (options.listener != null)
				{
					options.listener
							.onLoadingComplete(url, view, bitmap);
				}
				showImage(view, bitmap, isreceive);
			} else
			{
				if (bitmap != null)
				{
					showImage(view, bitmap, isreceive);

				} else if (defaultResId > 0)
				{
					//显示默认图
					showImage(view, gbitmap2, isreceive);
				}

				// postLoad is used when a loading placeholder resource is set, startLoad
				// otherwise; both receive the same options.
				if (options.loadingResId > 0)
				{
					ImageDisplayer.postLoad(mContext, url, new WeakReference<View>(
							view), options);
				} else
				{
					ImageDisplayer.startLoad(mContext, url, new WeakReference<View>(
							view), options);
				}
			}
		}

	}

	/**
	 * Only "1" and "2" change the image; any other receive value leaves the view as it was. A cast
	 * or null failure is caught and printed.
	 */
	public void showImage(View v, Bitmap bitmap, String isreceive)
	{
		try
		{
			ImageView image = (ImageView) v;
			if (isreceive.equals("1"))
			{//true
				image.setImageBitmap(bitmap);
			} else if (isreceive.equals("2"))
			{//false
				image.setImageBitmap(bitmap2Gray(bitmap));
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Draws the source onto a new bitmap of the same size through a zero-saturation color matrix.
	 * RGB_565 has no alpha channel, so the copy is fully opaque.
	 */
	private Bitmap bitmap2Gray(Bitmap oriBitmap)
	{
		int width = oriBitmap.getWidth();
		int height = oriBitmap.getHeight();
		Bitmap bmpGray = Bitmap.createBitmap(width, height,
				Bitmap.Config.RGB_565);
		Canvas c = new Canvas(bmpGray);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);  //set saturation
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		paint.setColorFilter(f);
		c.drawBitmap(oriBitmap, 0, 0, paint);
		return bmpGray;

	}
}
