package cn.com.prinofen.android.common;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.android.interfaces.UserInfoListener;
import cn.com.prinofen.android.interfaces.ClusterChangeListener;
import cn.com.prinofen.android.interfaces.ContactChangeListener;
import cn.com.prinofen.android.interfaces.DialogCallback;
import cn.com.prinofen.android.interfaces.InputDialogListener;
import cn.com.prinofen.android.interfaces.InputDialogListener2;
import cn.com.prinofen.android.interfaces.ListDialogListener;
import cn.com.prinofen.android.interfaces.WarningDialogListener;
import cn.com.prinofen.android.ui.adapters.StateListAdapter;
import cn.com.prinofen.android.ui.view.dialogs.PrinofenAlertDialog;

/**
 * Builds the client's dialogs on {@link PrinofenAlertDialog}: a message with up to three buttons,
 * a custom view, a text input, lists with one choice, two lists, and a message with a check box.
 * Each dialog carries the id that its listener is called with. Button 1 is OK, button 2 the
 * middle one, button 3 cancel; a null button text leaves the button out, unless a default is named.
 */
public class DialogFactory {

	/** Closes the dialog; a screen's managed dialog is also dropped so that it is built again. */
	public static void removeDialog(int id, Context context, PrinofenAlertDialog dialog) {
		if (context instanceof Activity) {
			try {
				((Activity) context).removeDialog(id);
			} catch (IllegalArgumentException e) {
				// not a managed dialog of the screen
			}
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private static PrinofenAlertDialog newDialog(Context context, String title) {
		PrinofenAlertDialog dialog = new PrinofenAlertDialog(context);
		if (title != null) {
			dialog.setTitle(title);
		}
		return dialog;
	}

	private static String orDefault(Context context, String text, int defaultId) {
		return text != null ? text : context.getString(defaultId);
	}

	// ----- messages -----

	/** A message with OK and cancel; a null cancel text gives a dialog with OK only. */
	public static PrinofenAlertDialog createWarningDialog(Context context, int id, String message, String ok,
			String cancel, WarningDialogListener listener) {
		PrinofenAlertDialog dialog = newDialog(context, null);
		dialog.setInfo(message);
		dialog.setButton1(orDefault(context, ok, android.R.string.ok), new WarningOkListener(context, id, dialog, listener));
		if (cancel != null) {
			dialog.setButton3(cancel, new WarningCancelListener(context, id, dialog, listener));
		}
		return dialog;
	}

	/** A message with the standard OK and cancel buttons */
	public static PrinofenAlertDialog createWarningDialog(Context context, int id, String message,
			WarningDialogListener listener) {
		return createWarningDialog(context, id, message, null, context.getString(android.R.string.cancel), listener);
	}

	/** A message with OK, a middle button and cancel */
	public static PrinofenAlertDialog createWarningDialog(Context context, int id, String message, String ok,
			String middle, String cancel, WarningDialogListener listener) {
		PrinofenAlertDialog dialog = createWarningDialog(context, id, message, ok, cancel, listener);
		dialog.setButton2(middle, new WarningMiddleListener(context, id, dialog, listener));
		return dialog;
	}

	public static PrinofenAlertDialog createDialog(Context context, int id, String message, String ok, String cancel,
			WarningDialogListener listener) {
		return createWarningDialog(context, id, message, ok, cancel, listener);
	}

	public static PrinofenAlertDialog createDialog(Context context, int id, String message,
			WarningDialogListener listener) {
		return createWarningDialog(context, id, message, listener);
	}

	public static PrinofenAlertDialog createConfirmDialog(Context context, int id, String message, String ok,
			String cancel, WarningDialogListener listener) {
		return createWarningDialog(context, id, message, ok, cancel, listener);
	}

	public static PrinofenAlertDialog createConfirmDialog(Context context, int id, String message,
			WarningDialogListener listener) {
		return createWarningDialog(context, id, message, listener);
	}

	public static PrinofenAlertDialog createMessageDialog(Context context, int id, String message, String ok,
			String cancel, WarningDialogListener listener) {
		return createWarningDialog(context, id, message, ok, cancel, listener);
	}

	public static PrinofenAlertDialog createSettingDialog(Context context, int id, String message, String ok,
			String cancel, WarningDialogListener listener) {
		return createWarningDialog(context, id, message, ok, cancel, listener);
	}

	// ----- a custom view -----

	/**
	 * The view under the title, with OK and cancel. The callback sets the view up first; its OK
	 * answer decides whether the dialog closes.
	 */
	public static PrinofenAlertDialog createViewDialog(Context context, int id, String title, View view, String ok,
			String cancel, DialogCallback callback) {
		PrinofenAlertDialog dialog = newDialog(context, title);
		dialog.setView(view);
		if (ok != null) {
			dialog.setButton1(ok, new PositiveButtonListener(callback, id, dialog, view, context));
		}
		if (cancel != null) {
			dialog.setButton3(cancel, new NegativeButtonListener(id, context, dialog, callback, view));
		}
		if (callback != null) {
			callback.onDialogInit(id, dialog, view);
		}
		return dialog;
	}

	public static PrinofenAlertDialog createDialog(Context context, int id, String title, View view, String ok,
			String cancel, DialogCallback callback) {
		return createViewDialog(context, id, title, view, ok, cancel, callback);
	}

	public static PrinofenAlertDialog createCustomViewDialog(Context context, int id, String title, View view,
			String ok, String cancel, DialogCallback callback) {
		return createViewDialog(context, id, title, view, ok, cancel, callback);
	}

	public static PrinofenAlertDialog createCustomDialog(Context context, int id, String title, View view, String ok,
			String cancel, DialogCallback callback) {
		return createViewDialog(context, id, title, view, ok, cancel, callback);
	}

	// ----- text input -----

	/**
	 * A field holding the text, at most maxLength characters, with OK and cancel (the standard
	 * texts when null). The listener checks the input; a message it writes is shown under the field.
	 */
	public static PrinofenAlertDialog createInputDialog(Context context, int id, String ok, String cancel,
			String title, String text, int maxLength, InputDialogListener2 listener) {
		PrinofenAlertDialog dialog = newDialog(context, title);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		EditText input = new EditText(context);
		input.setSingleLine(true);
		if (maxLength > 0) {
			input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		}
		if (text != null) {
			input.setText(text);
			input.setSelection(input.getText().length());
		}
		TextView error = new TextView(context);
		error.setVisibility(View.GONE);
		layout.addView(input);
		layout.addView(error);
		dialog.setView(layout);
		dialog.setButton1(orDefault(context, ok, android.R.string.ok),
				new InputOkListener(context, input, listener, id, error, dialog));
		dialog.setButton3(orDefault(context, cancel, android.R.string.cancel),
				new InputCancelListener(context, input, id, dialog, listener));
		return dialog;
	}

	/** An input dialog with a hint in the empty field */
	public static PrinofenAlertDialog createInputDialog(Context context, int id, String title, String hint,
			String text, InputDialogListener2 listener) {
		PrinofenAlertDialog dialog = createInputDialog(context, id, null, null, title, text, 0, listener);
		if (hint != null) {
			findEditText(dialog).setHint(hint);
		}
		return dialog;
	}

	public static PrinofenAlertDialog createInputDialog2(Context context, int id, String title, String hint,
			String text, InputDialogListener2 listener) {
		return createInputDialog(context, id, title, hint, text, listener);
	}

	public static PrinofenAlertDialog createDialog(Context context, int id, String ok, String cancel, String title,
			String text, int maxLength, InputDialogListener2 listener) {
		return createInputDialog(context, id, ok, cancel, title, text, maxLength, listener);
	}

	public static PrinofenAlertDialog createEditDialog(Context context, int id, String ok, String title,
			String cancel, String text, int maxLength, InputDialogListener2 listener) {
		return createInputDialog(context, id, ok, cancel, title, text, maxLength, listener);
	}

	/**
	 * The dialog that invites a contact to Prinofen: the words of the invitation are typed under
	 * the title, starting with the text given (the user's name); the listener sends them.
	 */
	public static PrinofenAlertDialog createInvitationDialog(Context context, int id, String title, String hint,
			String text, InputDialogListener2 listener) {
		return createInputDialog(context, id, title, hint, text, listener);
	}

	/** The dialog of the user's nickname and mood phrase (id 537): OK needs a nickname. */
	public static PrinofenAlertDialog createEditDialog(Context context, String name, String impresa, String ok,
			String cancel, UserInfoListener listener) {
		final int id = 537;
		PrinofenAlertDialog dialog = newDialog(context, null);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		EditText nameInput = new EditText(context);
		nameInput.setSingleLine(true);
		nameInput.setText(name);
		EditText impresaInput = new EditText(context);
		impresaInput.setText(impresa);
		layout.addView(nameInput);
		layout.addView(impresaInput);
		dialog.setView(layout);
		dialog.setButton1(orDefault(context, ok, android.R.string.ok),
				new InputUserInfoOkListener(nameInput, id, context, dialog, listener, impresaInput));
		dialog.setButton3(orDefault(context, cancel, android.R.string.cancel),
				new InputUserInfoCancelListener(id, context, dialog, listener));
		return dialog;
	}

	private static EditText findEditText(PrinofenAlertDialog dialog) {
		View view = dialog.findViewById(cn.com.prinofen.R.id.relativelayout_dialog_infolayout);
		LinearLayout layout = (LinearLayout) ((android.view.ViewGroup) view).getChildAt(0);
		return (EditText) layout.getChildAt(0);
	}

	// ----- lists -----

	/** The adapter's rows; a tap on a row is the choice and closes the dialog. */
	public static PrinofenAlertDialog createListDialog(Context context, int id, String title, ListAdapter adapter,
			ListDialogListener listener) {
		PrinofenAlertDialog dialog = newDialog(context, title);
		ListView list = new ListView(context);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new SingleListItemClickListener(context, id, listener, adapter));
		dialog.setView(list);
		dialog.setButton3(context.getString(android.R.string.cancel),
				new ListDialogCancelClickListener(id, context, dialog, listener, adapter));
		return dialog;
	}

	public static PrinofenAlertDialog createDialog(Context context, int id, String title, ListAdapter adapter,
			ListDialogListener listener) {
		return createListDialog(context, id, title, adapter, listener);
	}

	/** The items with one checked; a tap on an item is the choice and closes the dialog. */
	public static PrinofenAlertDialog createListDialog(Context context, int id, String title, String[] items,
			int checked, ListDialogListener listener) {
		PrinofenAlertDialog dialog = newDialog(context, title);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_single_choice, items);
		ListView list = new ListView(context);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(adapter);
		if (checked >= 0 && checked < items.length) {
			list.setItemChecked(checked, true);
		}
		list.setOnItemClickListener(new ChoiceClickListener(context, id, dialog, listener, adapter));
		dialog.setView(list);
		dialog.setButton3(context.getString(android.R.string.cancel),
				new ListDialogCancelClickListener(id, context, dialog, listener, adapter));
		return dialog;
	}

	public static PrinofenAlertDialog createSingleChoiceDialog(Context context, int id, String title,
			String[] items, int checked, ListDialogListener listener) {
		return createListDialog(context, id, title, items, checked, listener);
	}

	/** The items with one checked, chosen by OK */
	public static PrinofenAlertDialog createRadioDialog(String[] items, int checked, Context context, int id,
			String title, String ok, String cancel, ListDialogListener listener) {
		PrinofenAlertDialog dialog = newDialog(context, title);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_single_choice, items);
		ListView list = new ListView(context);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(adapter);
		if (checked >= 0 && checked < items.length) {
			list.setItemChecked(checked, true);
		}
		dialog.setView(list);
		dialog.setButton1(orDefault(context, ok, android.R.string.ok),
				new ListOkListener(listener, id, adapter, list, context, dialog));
		dialog.setButton3(orDefault(context, cancel, android.R.string.cancel),
				new ListDialogCancelClickListener(id, context, dialog, listener, adapter));
		return dialog;
	}

	public static PrinofenAlertDialog createListDialog(String[] items, int checked, Context context, int id,
			String title, String ok, String cancel, ListDialogListener listener) {
		return createRadioDialog(items, checked, context, id, title, ok, cancel, listener);
	}

	/** The user's presence states, the current one checked; a tap sets it. */
	public static PrinofenAlertDialog createListDialog(Context context, int id, int selected, String title,
			String cancel, ListDialogListener listener, StateListAdapter adapter) {
		PrinofenAlertDialog dialog = newDialog(context, title);
		adapter.setIndex(selected);
		ListView list = new ListView(context);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new ListItemClickListener(adapter, listener, id, context, dialog));
		dialog.setView(list);
		dialog.setButton3(orDefault(context, cancel, android.R.string.cancel),
				new ListCancelListener(id, context, dialog, listener, adapter));
		return dialog;
	}

	/** Plain items; a tap reports the item's position and closes the dialog. */
	public static PrinofenAlertDialog createItemsDialog(final Context context, String title, String[] items,
			final ClusterChangeListener listener) {
		final PrinofenAlertDialog dialog = newDialog(context, title);
		ListView list = new ListView(context);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				dialog.dismiss();
				if (listener != null) {
					listener.onItemClick(position);
				}
			}
		});
		dialog.setView(list);
		return dialog;
	}

	/** Two lists side by side, one item to check in each, as from group and to group */
	public static PrinofenAlertDialog createDoubleListDialog(Context context, String title, String[] items1,
			String[] items2, int id, InputDialogListener listener) {
		PrinofenAlertDialog dialog = newDialog(context, title);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		ListView list1 = choiceList(context, items1);
		ListView list2 = choiceList(context, items2);
		LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
		layout.addView(list1, half);
		layout.addView(list2, new LinearLayout.LayoutParams(half));
		dialog.setView(layout);
		dialog.setButton1(context.getString(android.R.string.ok),
				new DoubleListOkListener(listener, id, list1.getAdapter(), list1, list2.getAdapter(), list2, context, dialog));
		dialog.setButton3(context.getString(android.R.string.cancel),
				new DoubleListCancelListener(id, context, dialog, listener, list1.getAdapter(), list2.getAdapter()));
		return dialog;
	}

	private static ListView choiceList(Context context, String[] items) {
		ListView list = new ListView(context);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, items));
		return list;
	}

	// ----- a message with a check box -----

	/**
	 * The message with a check box of the text (none when the text is null, and OK then reports
	 * false), OK of the text okId, and cancel. Clicks on the box also go to boxClickListener.
	 */
	public static PrinofenAlertDialog createCheckBoxDialog(Context context, int messageId, int id, int okId,
			ContactChangeListener listener, String checkText, View.OnClickListener boxClickListener) {
		return checkBoxDialog(context, context.getString(messageId), id, context.getString(okId), listener,
				checkText, boxClickListener);
	}

	/** The message with a check box of the standard text, and OK of the text okId */
	public static PrinofenAlertDialog createCheckBoxDialog(Context context, String message, int id, int okId,
			ContactChangeListener listener) {
		return checkBoxDialog(context, message, id, context.getString(okId), listener,
				context.getString(cn.com.prinofen.R.string.not_prompt_again), null);
	}

	public static PrinofenAlertDialog createCheckBoxDialog(Context context, String message, int id,
			ContactChangeListener listener) {
		return createCheckBoxDialog(context, message, id, android.R.string.ok, listener);
	}

	private static PrinofenAlertDialog checkBoxDialog(Context context, String message, int id, String ok,
			ContactChangeListener listener, String checkText, View.OnClickListener boxClickListener) {
		PrinofenAlertDialog dialog = newDialog(context, null);
		if (checkText == null) {
			dialog.setInfo(message);
			dialog.setButton1(ok, new CheckBoxOkFalseListener(id, context, dialog, listener));
			dialog.setButton3(context.getString(android.R.string.cancel), new CheckBoxCancelListener(id, context,
					dialog, listener, new CheckBox(context)));
			return dialog;
		}
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(context);
		text.setText(message);
		CheckBox box = new CheckBox(context);
		box.setText(checkText);
		if (boxClickListener != null) {
			box.setOnClickListener(boxClickListener);
		}
		layout.addView(text);
		layout.addView(box);
		dialog.setView(layout);
		dialog.setButton1(ok, new CheckBoxOkListener(id, context, dialog, listener, box));
		dialog.setButton3(context.getString(android.R.string.cancel),
				new CheckBoxCancelListener(id, context, dialog, listener, box));
		return dialog;
	}

	// ----- texts with links -----

	/**
	 * Shows the text (HTML) with its links clickable; a click gives the link's url, as written,
	 * to the listener.
	 */
	public static void linkify(TextView view, String text, final ToolbarActionListener listener) {
		Spanned html = Html.fromHtml(text == null ? "" : text);
		SpannableStringBuilder builder = new SpannableStringBuilder(html);
		for (final URLSpan span : builder.getSpans(0, builder.length(), URLSpan.class)) {
			int start = builder.getSpanStart(span);
			int end = builder.getSpanEnd(span);
			builder.removeSpan(span);
			builder.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					if (listener != null) {
						listener.onUrlClick(span.getURL());
					}
				}
			}, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		view.setText(builder);
		view.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public static void setRichText(TextView view, String text, ToolbarActionListener listener) {
		linkify(view, text, listener);
	}

	/** A tap on a choice of a list dialog: the choice is checked, reported, and the dialog closed. */
	private static final class ChoiceClickListener implements AdapterView.OnItemClickListener {
		private final Context context;
		private final int id;
		private final PrinofenAlertDialog dialog;
		private final ListDialogListener listener;
		private final ListAdapter adapter;

		ChoiceClickListener(Context context, int id, PrinofenAlertDialog dialog, ListDialogListener listener,
				ListAdapter adapter) {
			this.context = context;
			this.id = id;
			this.dialog = dialog;
			this.listener = listener;
			this.adapter = adapter;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
			if (listener != null) {
				listener.onListDialogOK(id, adapter, position);
			}
			removeDialog(id, context, dialog);
		}
	}
}
