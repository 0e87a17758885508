/*
 * Shows character smileys as text cells and reports a tapped smiley's text to a
 * DialogActionListener. The constructor keeps only the context. Items arrive through setData, and
 * the listener through setOnSmileyClick, which must be set before any tap.
 */
package cn.com.prinofen.android.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.ui.view.dialogs.DialogActionListener;

import java.util.List;
import java.util.Map;

public class CharSmileyBaseAdapter extends BaseAdapter
{
	/**上下文*/
	private Context mContext;
	/**默认字符表情*/
	List mChars;
	/**界面回调接口*/
	DialogActionListener mListener;

	/**
	 * The chars map is not stored, so mChars stays null until setData and getCount returns 0.
	 */
	public CharSmileyBaseAdapter(Context context, Map chars){
		mContext = context;
	}

	@Override
	public int getCount()
	{
		return mChars==null?0:mChars.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mChars==null?null:mChars.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view;
		CharSmileyHolder holder;

		if(convertView == null){

			holder = new CharSmileyHolder(this);

			view = LayoutInflater.from(mContext).inflate(R.layout.item_smiley_char,null);

			holder.layout  = view.findViewById(R.id.relativelayout_smiley_char);
			holder.text = (TextView)view.findViewById(R.id.texteview_smiley_char);
					
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (CharSmileyHolder)view.getTag();
		}
		
		// holder.position is rewritten on every bind, so a recycled cell reports its current row.
		holder.layout.setOnClickListener(onClickLinstener);
		holder.text.setText((CharSequence)mChars.get(position));
		holder.position = position;

		return view;
	}
	
	/**设置面板数据*/		
	public void setData(List data){		
		// Does not call notifyDataSetChanged, so a caller must refresh the view after changing
		// data.
		mChars = data;
	}
	
	/**设置回调接口*/
	public void setOnSmileyClick(DialogActionListener listener){
		mListener = listener;
	}	
	
	/**表情点击监听*/
	private View.OnClickListener onClickLinstener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Reads a CharSmileyHolder from the clicked view's tag, then passes the text at that
			// row to the listener.
			int index = ((CharSmileyHolder)(v.getTag())).position;
			mListener.onExpressionItemOnclik((CharSequence)mChars.get(index));
			return;
		}
	};
}
