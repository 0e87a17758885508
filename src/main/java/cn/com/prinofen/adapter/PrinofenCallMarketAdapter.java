/*
 * Binds ConferenceInfo entries to rows with a portrait, nickname, impresa and a call button; the
 * button's tags carry number, name, mobile, carrier, portrait CRC and friend flag for the shared
 * click listener. Each bound portrait view is recorded with its encoded number and CRC in
 * cacheNeedLoadImage. While isFirstShow is true, binds download the portrait through doLoad; after
 * setIsFirstShow(false) they call showImageOrBackground with a number_crc URL instead, and
 * loadImage switches back and runs doLoad for every recorded view.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.protocol.model.ConferenceInfo;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.view.CircularImage;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class PrinofenCallMarketAdapter extends BaseAdapter {
    public Context mContext;
    public List<ConferenceInfo> conferenceList;
    View.OnClickListener mOnClickListener;
    String mPortraitUrl;
	File mPortraitDir;
	private boolean isFirstShow = true;
	/**
	 * Keyed by ImageView, so a recycled portrait view keeps one entry holding the last row bound
	 * to it, and loadImage reloads only what the existing views currently show; entries are never
	 * removed.
	 */
	private final HashMap<ImageView, String[]> cacheNeedLoadImage = new HashMap<ImageView, String[]>();

    public PrinofenCallMarketAdapter(Context context, List<ConferenceInfo> conferenceList, View.OnClickListener listener) {
        super();
        this.mContext = context;
        this.conferenceList = conferenceList;
        this.mOnClickListener = listener;
        mPortraitUrl = ConfigReader.getString(context, Account2.getLoginName(), "portrait-url", null) + "hds/GetPortrait.aspx?";
        mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
    }

    @Override
    public int getCount() {
        return conferenceList.size();
    }

    /**
     * Swaps in the new list and refreshes; the reference is held, not copied, so later changes to
     * that list appear on the next refresh.
     */
    public void chageList(List<ConferenceInfo> cl){
        this.conferenceList = cl;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return conferenceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CallMarketViewHolder holder = null;
        if(convertView == null){
            holder = new CallMarketViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_leading_function_prinofen_call, parent,false);
            holder.portraitView = (CircularImage) convertView.findViewById(R.id.imageview_user_photo);
            holder.nameView  = (TextView) convertView.findViewById(R.id.textview_user_name);
            holder.impresaView = (TextView) convertView.findViewById(R.id.textview_user_impresa);
            holder.callButton = (Button) convertView.findViewById(R.id.btn_prinofen_call);
            convertView.setTag(holder);
        } else {
            holder = (CallMarketViewHolder) convertView.getTag();
        }
       final ConferenceInfo conferenceInfo = conferenceList.get(position);
       holder.nameView.setText(conferenceInfo.getNickName());
       holder.impresaView.setText(conferenceInfo.getImpresa());
       String mobileTag = conferenceInfo.getMobileNumber();
       // These tags are set on every bind, not only when the row is created, so a recycled button
       // always carries the data of its current row.
       holder.callButton.setTag(R.id.user_no, conferenceInfo.getPrinofenNumber());
       holder.callButton.setTag(R.id.user_name, conferenceInfo.getNickName());
	   holder.callButton.setTag(R.id.contact_mobile_tag, mobileTag);
       holder.callButton.setTag(R.id.contact_cmcc_tag, conferenceInfo.getCARRIER());
       holder.callButton.setTag(R.id.contact_crc_tag, conferenceInfo.getPortraitCrc());
       holder.callButton.setTag(R.id.contact_status_tag, conferenceInfo.getIsFriend());
       holder.callButton.setOnClickListener(mOnClickListener);
       
       String prinofenNumber =conferenceInfo.getPrinofenNumber();
       // Index 0 is the encoded Prinofen number and index 1 the portrait CRC. cacheNeedLoadImage and
       // doLoad both read them in that order.
       String[] name = new String[2];
       name[0] = NetworkUtil.encodeNumber(prinofenNumber);
       name[1] = conferenceInfo.portraitCrc;
       cacheNeedLoadImage(holder.portraitView, name);
      

        return convertView;
    }
    
    
	private void cacheNeedLoadImage(ImageView view, String[] uri) {
		cacheNeedLoadImage.put(view, uri);
		String prinofenNumber = uri[0];
		String portraitCrc = uri[1];
		// The choice is made per bind: true starts a full download via doLoad, false shows the
		// portrait from the number_crc URL with the default contact icon as fallback, and the
		// entry put above lets loadImage fetch it later.
		if (isFirstShow) {
			doLoad(view,uri);
		} else {
			ImageDisplayer.showImageOrBackground(mContext, view, mPortraitUrl + prinofenNumber + "_"
					+ portraitCrc, R.drawable.default_icon_contact, false);
		}

	}
	

	public void setIsFirstShow(boolean isFirstShow) {
		this.isFirstShow = isFirstShow;
	}


	
	public void loadImage(){
		// Sets isFirstShow back to true so the binds that follow also use doLoad, then requests a
		// download for every view in the map.
		synchronized (cacheNeedLoadImage) {
			isFirstShow = true;
			Set<ImageView> set = cacheNeedLoadImage.keySet();
			for (ImageView view : set) {
				doLoad(view,cacheNeedLoadImage.get(view));
			}
		}
	}
	
	public void doLoad(ImageView view, String[] uri){
		
		String prinofenNumber = uri[0];
		String portraitCrc = uri[1];
		// Builds the request URL: number N and CRC 7 give mPortraitUrl followed by
		// Uri=N&Size=96&c=, the encoded credential, and &version=7.
		String downPortraitUrl = mPortraitUrl + "Uri=" + prinofenNumber
				+ "&Size="+96+"&c="+Account2.getEncodedCredential()+"&version="
				+ portraitCrc;
		ImageDisplayOptions options = new ImageDisplayOptions();
		// The cache entry is described apart from the request: it lives in the portrait directory
		// under the number as file name, with the CRC as version and mPortraitUrl plus the number
		// as its url.
		options.cacheDir = mPortraitDir.getAbsolutePath();
		options.url = mPortraitUrl+ prinofenNumber;
		options.fileName = prinofenNumber;
		options.version = portraitCrc;
		options.imageSize = 0;
		ImageDisplayer.displayImage(mContext, downPortraitUrl, view, options, R.drawable.default_icon_contact);				
	}

    private class CallMarketViewHolder {
        CircularImage portraitView;
        TextView nameView;
        TextView impresaView;
        Button callButton;
    }

}
