/*
 * Builds and shows a dialog with a custom layout. The builder stores every setting in an
 * AlertParams holder through chained setters. create() makes a fresh AlertDialogF and calls
 * AlertParams.apply, which turns on only the title, message, list, custom view and buttons that
 * were given. apply writes straight into the dialog's private view fields, so the constructor must
 * look all of them up first. createListView picks a list adapter from the multi-choice,
 * single-choice, cursor and array settings and adds an item-click handler. Builder is a subclass
 * that only renames AlertDialogBuilder.
 */
package cn.com.prinofen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.prinofen.R;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 对话框，都通过此类来显示
 */
public class AlertDialogF extends Dialog {
	/**
	 * Gives callers the right-hand (positive) button after create(), for example to change its
	 * label or state. Setting a new click listener on it replaces the one apply installed, and
	 * with it the dismiss behaviour.
	 */
	public Button getmButtonRight() {
		return mButtonRight;
	}

	private Dialog mDialog;

	private final LinearLayout mLinearLayoutTop;
	private final ImageView mImageViewTitleIcon;
	private final TextView mTextViewTitle;
	// **************************选择列表********************************************
	private final LinearLayout mLinearLayoutMiddle;
	private final TextView mTextViewMiddle;
	private final ListView mListViewMiddle;
	private final LinearLayout mLinearLayoutBottom;
	private final Button mButtonLeft;
	private final Button mButtonMiddle;
	private final Button mButtonRight;
	private final View mViewDevider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Every view is looked up once, right after setContentView, so the final fields are ready
	 * before AlertParams.apply uses them.
	 */
	public AlertDialogF(Context context) {
		super(context, R.style.prinofen_dialog_alert);
		setContentView(R.layout.dialog_alert);
		this.setCanceledOnTouchOutside(true);
		mLinearLayoutTop = (LinearLayout) this
				.findViewById(R.id.linearlayout_top);
		mImageViewTitleIcon = (ImageView) this
				.findViewById(R.id.imageview_title_icon);
		mTextViewTitle = (TextView) this.findViewById(R.id.textview_title);
		mLinearLayoutMiddle = (LinearLayout) this
				.findViewById(R.id.linearlayout_middle);
		mTextViewMiddle = (TextView) this.findViewById(R.id.textview_middle);
		// **************************选择列表********************************************
		mListViewMiddle = (ListView) this.findViewById(R.id.listview_middle);
		mLinearLayoutBottom = (LinearLayout) this
				.findViewById(R.id.linearlayout_bottom);
		mButtonLeft = (Button) this.findViewById(R.id.button_left);
		mButtonMiddle = (Button) this.findViewById(R.id.button_middle);
		mButtonRight = (Button) this.findViewById(R.id.button_right);
		mViewDevider = this.findViewById(R.id.view_divider);
		// 添加居中
		this.getWindow().setGravity(Gravity.CENTER);
	}

	/**
	 * 当选项数不小于scrollCount时，将对话框高度设为最大高度
	 * 
	 * @param scrollCount
	 */
	public void setDialogHeight(int scrollCount) {
		// Does nothing until the list has an adapter, so call it after create() or show().
		// Example: with scrollCount 5, a 4-item list keeps its wrapped height, while a list of 5
		// or more gets the fixed alert_dialog_textview_height_max height.
		if (mListViewMiddle == null || mListViewMiddle.getAdapter() == null
				|| mListViewMiddle.getAdapter().getCount() < scrollCount) {
			return;
		}
		Window win = this.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		// getDimension returns pixels as a float; the cast drops the fraction.
		lp.height = (int) getContext().getResources().getDimension(
				R.dimen.alert_dialog_textview_height_max);
		win.setAttributes(lp);
	}

	/**
	 * Holds all builder settings until create(). Any field left null or at its default makes apply
	 * skip that part of the dialog.
	 */
	private static class AlertParams { // 用来存储数据
		public final Context context;
		public final LayoutInflater inflater;
		public Drawable icon;
		public boolean hasPadding = false;
		public CharSequence title;
		public CharSequence message;
		public CharSequence positiveText;
		public OnClickListener positiveListener;
		public CharSequence negativeText;
		public OnClickListener negativeListener;
		public CharSequence neutralText;
		public OnClickListener neutralListener;
		public boolean cancelable;
		// 点击右侧按钮后是否关闭对话框
		public boolean cancelClick = true;
		public OnCancelListener cancelListener;
		public OnKeyListener keyListener;
		public CharSequence[] items;
		public ListAdapter adapter;
		public OnClickListener itemClickListener;
		public View customTitleView;
		public View contentView;

		public int paddingLeft;
		public int paddingTop;
		public int paddingRight;
		public int paddingBottom;

		/**
		 * Indexed like items by the multi-choice array adapter and written back when a row is
		 * toggled, so the two arrays must have the same length.
		 */
		public boolean[] checkedItems;
		public boolean multiChoice;
		public boolean singleChoice;
		/**
		 * -1 means no row is preselected. It is still stored as a key in the check-state map, but
		 * no list position matches it.
		 */
		public int checkedItem = -1;
		public OnMultiChoiceClickListener multiChoiceListener;
		/**
		 * Both column names are resolved with getColumnIndexOrThrow when a cursor adapter is
		 * built, so a missing column throws during create().
		 */
		public String checkedColumn;
		public String labelColumn;
		public Cursor cursor;
		public AdapterView.OnItemSelectedListener itemSelectedListener;
		public ListViewCustomizer listViewCustomizer;
		/**
		 * -1 leaves the icon alone. 0 still counts as a title setting and makes the top bar
		 * visible, but sets no image. Any positive id is loaded with setImageResource.
		 */
		public int iconResId = -1;

		public interface ListViewCustomizer {
			public void customize(ListView listView);
		}

		public AlertParams(Context context) {
			this.context = context;
			this.cancelable = true;
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void apply(final AlertDialogF dialog) {
			// A custom title view replaces everything in the top bar, and the built-in title text
			// and icon are then ignored even if set.
			if (this.customTitleView != null) {
				dialog.mLinearLayoutTop.removeAllViews();
				dialog.mLinearLayoutTop.addView(this.customTitleView);
			} else if (this.title != null || this.icon != null
					|| this.iconResId >= 0) {
				if (title != null) {
					dialog.mTextViewTitle.setText(this.title);
					dialog.mTextViewTitle.setVisibility(View.VISIBLE);
					dialog.mViewDevider.setVisibility(View.VISIBLE);
				}

				if (this.icon != null) {
					dialog.mImageViewTitleIcon.setImageDrawable(this.icon);
					dialog.mImageViewTitleIcon.setVisibility(View.VISIBLE);
				}
				if (this.iconResId >= 0) {
					if (this.iconResId > 0) {
						dialog.mImageViewTitleIcon
								.setImageResource(this.iconResId);
						dialog.mImageViewTitleIcon.setVisibility(View.VISIBLE);
					}
				}
				// Reached when any of title, icon or a non-negative icon id was given, so the bar
				// shows even when iconResId is 0 alone.
				dialog.mLinearLayoutTop.setVisibility(View.VISIBLE);
			}
			// 应用消息体
			if (this.message != null) {
				dialog.mTextViewMiddle.setText(this.message);
				dialog.mTextViewMiddle.setGravity(Gravity.CENTER_VERTICAL);
				dialog.mTextViewMiddle.setVisibility(View.VISIBLE);
			}
			// 选择列表
			if (this.items != null || this.cursor != null
					|| this.adapter != null) {
				// A list takes the message's place: the message text is hidden even if a message
				// was set.
				dialog.mTextViewMiddle.setVisibility(View.GONE);
				createListView(dialog);
				dialog.mListViewMiddle.setVisibility(View.VISIBLE);
			}
			// 自定义内容页面
			if (this.contentView != null) {
				// The custom view replaces all children of the middle area, including the message
				// text and the list, so it wins over both.
				dialog.mLinearLayoutMiddle.removeAllViews();
				this.contentView.setBackgroundColor(Color.WHITE);
				dialog.mLinearLayoutMiddle.addView(this.contentView);
				// 如果有边距.为内容设置边距
				if (this.hasPadding) {
					this.contentView.setPadding(paddingLeft, paddingTop,
							paddingRight, paddingBottom);
				}
			}
			// 底部按钮全部为空,保持页面为空
			if (this.positiveText != null || this.negativeText != null
					|| this.neutralText != null) {
				// A button is shown and wired only when its text is non-null; a listener on its
				// own never shows a button.
				if (this.positiveText != null) {
					dialog.mButtonRight.setText(this.positiveText);
					dialog.mButtonRight.setVisibility(View.VISIBLE);
					// The right button dismisses only while this builder's cancelClick is true.
					// Otherwise the positive listener must close the dialog itself.
					dialog.mButtonRight.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (AlertParams.this.positiveListener != null)
								AlertParams.this.positiveListener.onClick(
										dialog, DialogInterface.BUTTON_POSITIVE);
							if (AlertParams.this.cancelClick) {
								dialog.dismiss();
							}
						}
					});
				}
				if (this.negativeText != null) {
					dialog.mButtonLeft.setText(this.negativeText);
					dialog.mButtonLeft.setVisibility(View.VISIBLE);

					// The left button always dismisses, after its listener has run.
					dialog.mButtonLeft.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (AlertParams.this.negativeListener != null)
								AlertParams.this.negativeListener.onClick(
										dialog, DialogInterface.BUTTON_NEGATIVE);
							// 点击取消后dialog窗口will消失
							dialog.dismiss();
						}
					});
				}
				if (this.neutralText != null) {
					dialog.mButtonMiddle.setText(this.neutralText);
					dialog.mButtonMiddle.setVisibility(View.VISIBLE);

					// Unlike the other two buttons, the middle one dismisses first and then calls
					// its listener.
					dialog.mButtonMiddle
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// 点击中间后dialog窗口will消失
									dialog.dismiss();
									if (AlertParams.this.neutralListener != null)
										AlertParams.this.neutralListener
												.onClick(dialog,
														DialogInterface.BUTTON_NEUTRAL);
								}
							});
				}
				// The bottom bar is made visible only when at least one button text was set.
				dialog.mLinearLayoutBottom.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * 创建列表，设置适配器和点击事件
		 * 
		 * @param dialog
		 */
		private void createListView(final AlertDialogF dialog) {
			// The adapter is chosen by multiChoice first, then by whether a cursor is present. For
			// single-choice and plain lists, a caller-supplied adapter is used only when there is
			// no cursor.
			ListAdapter adapter;
			final ListView listView = dialog.mListViewMiddle;
			int layout = R.layout.dialog_alert_select_dialog_item;
			if (this.multiChoice) {
				// 多选条目
				if (this.cursor == null) {
					// Array multi-choice rows: each row is inflated fresh and takes its label from
					// items and its box state from checkedItems at the same position.
					adapter = new BaseAdapter() {
						@Override
						public View getView(int position, View convertView,
								ViewGroup parent) {
							View view = AlertParams.this.inflater.inflate(
									R.layout.dialog_alert_select_dialog_multichoice,
									parent, false);
							TextView tv = (TextView) view
									.findViewById(R.id.textview);
							CheckBox cb = (CheckBox) view
									.findViewById(R.id.checkbox);
							tv.setText(AlertParams.this.items[position]);
							cb.setChecked(AlertParams.this.checkedItems[position]);
							return view;
						}

						@Override
						public long getItemId(int position) {
							return position;
						}

						@Override
						public Object getItem(int position) {
							return AlertParams.this.items[position];
						}

						@Override
						public int getCount() {
							return AlertParams.this.items.length;
						}
					};
				} else {
					// Cursor multi-choice rows: the instance initializer runs inside this
					// constructor and resolves both column indexes once. A row shows as checked
					// only when its checked column holds exactly 1.
					adapter = new CursorAdapter(this.context, this.cursor,
							false) {
						private final int mLabelIndex;
						private final int mIsCheckedIndex;
						{
							final Cursor cursor = getCursor();
							this.mLabelIndex = cursor
									.getColumnIndexOrThrow(AlertParams.this.labelColumn);
							this.mIsCheckedIndex = cursor
									.getColumnIndexOrThrow(AlertParams.this.checkedColumn);
						}

						@Override
						public View newView(Context context, Cursor cursor,
								ViewGroup parent) {
							View view = AlertParams.this.inflater.inflate(
									R.layout.dialog_alert_select_dialog_multichoice,
									parent, false);
							return view;
						}

						@Override
						public void bindView(View view, Context context,
								Cursor cursor) {
							TextView tv = (TextView) view
									.findViewById(R.id.textview);
							CheckBox cb = (CheckBox) view
									.findViewById(R.id.checkbox);
							tv.setText(cursor.getString(this.mLabelIndex));
							cb.setChecked(cursor.getInt(this.mIsCheckedIndex) == 1);
						}
					};
				}

			} else {
				// 单选条目和 普通条目
				if (this.singleChoice) {
					// Single-choice rows use the layout that has a radio button; plain rows keep
					// the default item layout.
					layout = R.layout.dialog_alert_select_dialog_singlechoice;
				}
				if (this.cursor == null) {
					if (this.adapter != null) {
						adapter = this.adapter;
					} else if (this.singleChoice) {
						final int itemLayout = layout;
						// Keeps one radio button on at a time without the ListView's choice mode.
						// temp is the button checked last, temps collects buttons bound as
						// checked, and mCheckStates remembers the selected position for rows
						// rebuilt later.
						adapter = new BaseAdapter() {
							CompoundButton temp;
							Set<CompoundButton> temps;
							// Records the current selection, so rebuilt rows show the latest
							// pick. Buttons to turn off are tracked through temp and temps.
							final SparseBooleanArray mCheckStates = new SparseBooleanArray(
									AlertParams.this.items.length);
							{
								// Preselects checkedItem. With the default of -1 no position
								// matches, so every radio starts off.
								mCheckStates.put(AlertParams.this.checkedItem,
										true);
							}

							@Override
							public View getView(final int position, View convertView,
									ViewGroup parent) {
								View view = AlertParams.this.inflater.inflate(
										itemLayout, parent, false);

								TextView tv = (TextView) view
										.findViewById(R.id.textview);
								final RadioButton rb = (RadioButton) view
										.findViewById(R.id.radiobutton);
								rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
									@Override
									public void onCheckedChanged(
											CompoundButton cb, boolean isChecked) {
										// Only turning a button on is handled. Example: row 2 is
										// preselected, so binding it adds its button to temps,
										// clears temp and checks it, which runs this listener and
										// makes it temp. Tapping row 4 then finds both temp and
										// temps set, unchecks every button in temps (row 2) and
										// drops the set. Row 4's button becomes temp, and
										// mCheckStates holds only 4.
										if (isChecked) {
											if (temp != null
													&& temps != null
													&& temps.size() > 0) {
												Iterator<CompoundButton> it = temps
														.iterator();
												while (it.hasNext()) {
													it.next().setChecked(false);
												}
												temps.clear();
												temps = null;
											} else if (temp != null) {
												// With no bound selection pending, only the
												// previously tapped button needs turning off.
												temp.setChecked(false);
											}
											temp = cb;
											mCheckStates.clear();
											mCheckStates.put(position, true);
										}
									}
								});
								tv.setText(AlertParams.this.items[position]);
								final boolean flag = mCheckStates
										.get(position);
								// 如果选中则加入temps并清空temp
								if (flag) {
									if (temps == null) {
										temps = new HashSet<CompoundButton>();
									}
									temps.add(rb);
									temp = null;
								}
								// Checking the button after its listener is attached lets that
								// listener run when this turns it on, which records the button as
								// temp.
								rb.setChecked(flag);
								return view;
							}

							@Override
							public long getItemId(int position) {
								return position;
							}

							@Override
							public Object getItem(int position) {
								return AlertParams.this.items[position];
							}

							@Override
							public int getCount() {
								return AlertParams.this.items.length;
							}
						};
					} else {
						// Plain list from items: ArrayAdapter puts each label into R.id.textview,
						// and each returned row gets the pop-list selector background.
						adapter = new ArrayAdapter<CharSequence>(
								this.context,
								layout,
								R.id.textview,
								this.items) {
							@Override
							public View getView(int position,
									View convertView, ViewGroup parent) {
								View view = super.getView(position,
										convertView, parent);
								View layout = view
										.findViewById(R.id.layout_item);
								layout.setBackgroundResource(R.drawable.list_selector_background_pop);
								return layout;
							}
						};
					}
				} else {
					final int itemLayout = layout;
					// Cursor single-choice rows use the same temp/temps scheme as the array
					// version, with labels read from labelColumn. mCheckStates is keyed by cursor
					// position and seeded with checkedItem.
					adapter = new CursorAdapter(this.context, this.cursor,
							cancelable) {
						CompoundButton temp;
						Set<CompoundButton> temps;
						final SparseBooleanArray mCheckStates = new SparseBooleanArray(
								this.getCursor().getCount());
						{
							mCheckStates.put(AlertParams.this.checkedItem,
									true);
						}
						int mLabelIndex;

						{
							// Runs during construction, so a missing labelColumn throws inside
							// create().
							mLabelIndex = this.getCursor()
									.getColumnIndexOrThrow(AlertParams.this.labelColumn);
						}

						@Override
						public View newView(Context context, Cursor cursor,
								ViewGroup parent) {
							View view = AlertParams.this.inflater.inflate(
									itemLayout, parent, false);
							return view;
						}

						@Override
						public void bindView(View view, Context context,
								Cursor cursor) {
							TextView tv = (TextView) view
									.findViewById(R.id.textview);
							final RadioButton rb = (RadioButton) view
									.findViewById(R.id.radiobutton);
							rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(
										CompoundButton cb, boolean isChecked) {
									if (isChecked) {
										if (temp != null && temps != null
												&& temps.size() > 0) {
											Iterator<CompoundButton> it = temps
													.iterator();
											while (it.hasNext()) {
												it.next().setChecked(false);
											}
											temps.clear();
											temps = null;
										} else if (temp != null) {
											temp.setChecked(false);
										}
										temp = cb;
									}
								}
							});
							tv.setText(cursor.getString(mLabelIndex));
							// CursorAdapter has already moved the cursor to the row being bound,
							// so getPosition gives that row's list position.
							boolean flag = mCheckStates.get(cursor
									.getPosition());
							// 如果选中则加入temps并清空temp
							if (flag) {
								if (temps == null) {
									temps = new HashSet<CompoundButton>();
								}
								temps.add(rb);
								temp = null;
							}
							rb.setChecked(flag);
						}
					};
				}
			}
			// The customizer runs before the adapter is attached, so it can configure the ListView
			// first.
			if (this.listViewCustomizer != null) {
				this.listViewCustomizer.customize(listView);
			}
			listView.setAdapter(adapter);
			// Item clicks go to itemClickListener when it is set; the multi-choice listener is
			// used only when it is not.
			if (this.itemClickListener != null) {
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A single-choice tap checks the row's radio button, which drives the
						// adapter's own listener and leaves the dialog open. A plain item tap
						// dismisses before the callback receives the position.
						if (AlertParams.this.singleChoice) {
							RadioButton rb = (RadioButton) view
									.findViewById(R.id.radiobutton);
							rb.setChecked(true);
						} else {
							dialog.dismiss();
						}
						AlertParams.this.itemClickListener.onClick(dialog,
								position);
					}
				});
			} else if (this.multiChoiceListener != null) {
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// OnMultiChoiceClickListener
						CheckBox cb = (CheckBox) view
								.findViewById(R.id.checkbox);
						// Without checkedItems the box is not toggled, and the listener receives
						// its unchanged state.
						if (AlertParams.this.checkedItems != null) {
							cb.toggle();
							AlertParams.this.checkedItems[position] = cb
									.isChecked();
						}
						AlertParams.this.multiChoiceListener.onClick(dialog,
								position, cb.isChecked());
					}
				});
			}
			if (this.itemSelectedListener != null) {
				listView.setOnItemSelectedListener(this.itemSelectedListener);
			}
		}

	}

	/**
	 * 自定义AlertDialog封装
	 * 
	 */
	public static class AlertDialogBuilder {
		private final AlertParams params;

		/**
		 * Dialogs from this builder close after the right button is clicked.
		 */
		public AlertDialogBuilder(Context context) {
			this.params = new AlertParams(context);
		}

		/**
		 * isdismiss false keeps dialogs open after the right button is clicked. It applies only
		 * to dialogs from this builder.
		 */
		public AlertDialogBuilder(Context context, boolean isdismiss) {
			this.params = new AlertParams(context);
			this.params.cancelClick = isdismiss;
		}

		/**
		 * 设置标题
		 * 
		 * @param titleId
		 * @return
		 */
		public AlertDialogBuilder setTitle(int titleId) {
			this.params.title = this.params.context.getText(titleId);
			return this;
		}

		/**
		 * 设置标题
		 * 
		 * @param title
		 * @return
		 */
		public AlertDialogBuilder setTitle(CharSequence title) {
			this.params.title = title;
			return this;
		}

		/**
		 * 设置message
		 * 
		 * @param messageId
		 * @return
		 */
		public AlertDialogBuilder setMessage(int messageId) {
			this.params.message = this.params.context.getText(messageId);
			return this;
		}

		/**
		 * 设置message
		 * 
		 * @param message
		 * @return
		 */
		public AlertDialogBuilder setMessage(CharSequence message) {
			this.params.message = message;
			return this;
		}

		/**
		 * 中对话框右侧的按钮文本和事件
		 * 
		 * @param textId
		 * @param listener
		 * @return
		 */
		public AlertDialogBuilder setPositiveButton(int textId,
				OnClickListener listener) {
			this.params.positiveText = this.params.context.getText(textId);
			this.params.positiveListener = listener;
			return this;
		}

		/**
		 * 中对话框右侧的按钮文本和事件
		 * 
		 * @param text
		 * @param listener
		 * @return
		 */
		public AlertDialogBuilder setPositiveButton(CharSequence text,
				OnClickListener listener) {
			this.params.positiveText = text;
			this.params.positiveListener = listener;
			return this;
		}

		/**
		 * 中对话框左侧的按钮文本和事件
		 * 
		 * @param textId
		 * @param listener
		 * @return
		 */
		public AlertDialogBuilder setNegativeButton(int textId,
				OnClickListener listener) {
			this.params.negativeText = this.params.context.getText(textId);
			this.params.negativeListener = listener;
			return this;
		}

		/**
		 * 中对话框左侧的按钮文本和事件
		 * 
		 * @param text
		 * @param listener
		 * @return
		 */
		public AlertDialogBuilder setNegativeButton(CharSequence text,
				OnClickListener listener) {
			this.params.negativeText = text;
			this.params.negativeListener = listener;
			return this;
		}

		/**
		 * 中对话框中间的按钮文本和事件
		 * 
		 * @param textId
		 * @param listener
		 * @return
		 */
		public AlertDialogBuilder setNeutralButton(int textId,
				OnClickListener listener) {
			this.params.neutralText = this.params.context.getText(textId);
			this.params.neutralListener = listener;
			return this;
		}

		/**
		 * 中对话框中间的按钮文本和事件
		 * 
		 * @param text
		 * @param listener
		 * @return
		 */
		public AlertDialogBuilder setNeutralButton(CharSequence text,
				OnClickListener listener) {
			this.params.neutralText = text;
			this.params.neutralListener = listener;
			return this;
		}

		/**
		 * 中对话框是否可取消
		 * 
		 * @param cancelable
		 * @return
		 */
		public AlertDialogBuilder setCancelable(boolean cancelable) {
			this.params.cancelable = cancelable;
			return this;
		}

		/**
		 * 中对话框取消事件
		 * 
		 * @param listener
		 * @return
		 */
		public AlertDialogBuilder setOnCancelListener(OnCancelListener listener) {
			this.params.cancelListener = listener;
			return this;
		}

		/**
		 * 中对话框普通列表
		 * @param itemsId
		 * @param listener
		 * @return
		 */
		public AlertDialogBuilder setItems(int itemsId, OnClickListener listener) {
			// Setters only store values; nothing reaches the views until create() runs apply.
			this.params.items = this.params.context.getResources()
					.getTextArray(itemsId);
			this.params.itemClickListener = listener;
			return this;
		}

		/**
		 * 中对话框普通列表
		 * @param items
		 * @param listener
		 * @return
		 */
		public AlertDialogBuilder setItems(CharSequence[] items,
				OnClickListener listener) {
			this.params.items = items;
			this.params.itemClickListener = listener;
			return this;
		}

		/**
		 * 中对话框单选列表
		 * 
		 * @param items
		 * @param checkedItem
		 * @param listener
		 * @return
		 */
		public AlertDialogBuilder setSingleChoiceItems(CharSequence[] items,
				int checkedItem, OnClickListener listener) {
			// Items with a listener make createListView build the radio-button adapter. A
			// checkedItem outside 0 to items.length - 1 preselects nothing.
			this.params.items = items;
			this.params.itemClickListener = listener;
			this.params.checkedItem = checkedItem;
			this.params.singleChoice = true;
			return this;
		}

		/**
		 * 自定义中对话框
		 * @param view
		 * @return
		 */
		public AlertDialogBuilder setView(View view) {
			// Replaces any earlier custom view and clears hasPadding.
			this.params.contentView = view;
			this.params.hasPadding = false;
			return this;
		}

		/**
		 * A custom middle area with the given spacing around it.
		 */
		public AlertDialogBuilder setView(View view, int left, int top, int right, int bottom) {
			// The padding goes onto the view now, before it is stored.
			view.setPadding(left, top, right, bottom);
			return setView(view);
		}

		/**
		 * 创建Dialog
		 * @return
		 */
		public AlertDialogF create() {
			// Each call builds a new dialog from the current settings.
			final AlertDialogF dialog = new AlertDialogF(this.params.context);
			params.apply(dialog);
			
			// Cancel settings are applied after apply. The cancel listener is passed through even
			// when null, while keyListener is installed only when non-null.
			dialog.setCancelable(this.params.cancelable);
			dialog.setOnCancelListener(this.params.cancelListener);
			if (this.params.keyListener != null) {
				dialog.setOnKeyListener(this.params.keyListener);
			}
			return dialog;
		}

		/**
		 * 显示Dialog
		 * @return
		 */
		public AlertDialogF show() {
			final AlertDialogF dialog = create();
			dialog.show();
			return dialog;
		}
	}


	/**
	 * The builder under the name most callers use: the same dialog as {@link AlertDialogBuilder}.
	 */
	public static class Builder extends AlertDialogBuilder {

		public Builder(Context context) {
			super(context);
		}

		public Builder(Context context, boolean isdismiss) {
			super(context, isdismiss);
		}
	}

}
