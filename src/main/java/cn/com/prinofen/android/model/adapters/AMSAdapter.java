/*
 * Decodes seven drawable resources into bitmaps when constructed, and builds cells in one of two
 * styles picked by setStyle. The gallery style is a fixed-size ImageView; the grid style is a
 * vertical LinearLayout holding an image above a centred text label. Construction reads resources
 * through Utility.getContext(), so that context must exist first. getView branches on the style
 * field on each call and reuses convertView only as the kind of view its own branch creates.
 */
package cn.com.prinofen.android.model.adapters;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.Utility;

import java.util.ArrayList;

public class AMSAdapter extends BaseAdapter
{
	public final static int STYLE_GRID_VIEW = 1;
	public final static int STYLE_GALLERY = 2;
	
	/**
	 * Holds one decoded bitmap per addDefaultAMSData call, in call order, so index 0 is the first
	 * drawable decoded in initDefaultAMSData.
	 */
	private ArrayList<Bitmap> imgViewList = new ArrayList<Bitmap>();
	
	private Resources resources;
	/**
	 * Starts at 0, which matches neither style constant, so getView returns null for every
	 * position until setStyle is given STYLE_GRID_VIEW or STYLE_GALLERY.
	 */
	private int style;
	
	public AMSAdapter( )
    {
        super();
        initDefaultAMSData();
    }

	private void initDefaultAMSData( )
    {
        // All seven entries below are decoded eagerly here, so each new adapter decodes all seven
        // drawables again.
        resources = Utility.getContext().getResources();
        
        addDefaultAMSData(resources.getString(R.string.ams_myPrinofen), 
        		   resources.getString(R.string.ams_myPrinofenInfo), 
        		   R.drawable.ams_my_prinofen, "\u6211\u7684\u98de\u4fe1");
        
        addDefaultAMSData(resources.getString(R.string.ams_news), 
        		   resources.getString(R.string.ams_newsInfo), 
        		   R.drawable.ams_news, "\u65b0\u95fb\u8d44\u8baf");
        
        addDefaultAMSData(resources.getString(R.string.ams_mobileLobby), 
        		resources.getString(R.string.ams_mobileLobbyInfo), 
        		R.drawable.ams_mobile_lobby, "\u638c\u4e0a\u8425\u4e1a\u5385");
        
        addDefaultAMSData(resources.getString(R.string.ams_wap), 
        	  resources.getString(R.string.ams_wapInfo), 
        	  R.drawable.ams_prinofen_web, "\u624b\u673a\u98de\u4fe1\u7f51");
        
        addDefaultAMSData(resources.getString(R.string.ams_read_book), 
                resources.getString(R.string.ams_read_bookInfo), 
                R.drawable.ams_read_book, "\u98de\u4fe1\u8bfb\u4e66");
        
        addDefaultAMSData(resources.getString(R.string.ams_address_list), 
                resources.getString(R.string.ams_address_listInfo), 
                R.drawable.ams_address_list, "\u901a\u8baf\u5f55");

        addDefaultAMSData(resources.getString(R.string.ams_vip), 
                resources.getString(R.string.ams_vipInfo), 
        		R.drawable.ams_vip, "\u98de\u4fe1\u4f1a\u5458"); 
    }
    
    private void addDefaultAMSData( String title, 
                                    String infos, 
                                    int img_resid, 
                                    String amsType )
    {
        {
            addImageView(img_resid);
        }
    }
    
    private void addImageView( int img_resid )
    {
        // BitmapFactory.decodeResource returns null when the resource cannot be decoded, and that
        // null is appended as it is, which keeps list positions aligned with the call order.
        Bitmap bitmap = BitmapFactory.decodeResource( Utility.getContext().getResources(), img_resid);
        imgViewList.add(bitmap);
    }

	@Override
	public int getCount()
    {
        return 0;
    }

	@Override
	public Object getItem(int position)
    {
        return null;
    }

	@Override
	public long getItemId(int position)
    {
	    return position;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
    {
		if(style == STYLE_GALLERY)
		{
			ImageView imageView;
			
			if(convertView == null)
			{
				// A recycled convertView is cast to ImageView, so it must have come from this
				// gallery branch; switching style on a list that still holds grid rows would make
				// the cast fail.
				imageView = new ImageView(Utility.getContext());	
			}
			else
			{
				imageView = (ImageView)convertView;
			}
			
			setBitmapToImageView(position, imageView, imageView);
			// CENTER draws the bitmap unscaled in the middle of the fixed 111 by 111 pixel cell,
			// cropping any image larger than that.
			imageView.setScaleType( ImageView.ScaleType.CENTER );
			imageView.setLayoutParams( new Gallery.LayoutParams(111, 111) );
			imageView.setBackgroundResource( R.drawable.gallery_item_background1 );
			
			return imageView;
		}
		
		else if(style == STYLE_GRID_VIEW)
		{
			LinearLayout layout;
			
			// Children are built only for a new layout. A recycled convertView must be a
			// LinearLayout from this branch and has its image rebound to the new position.
			if(convertView == null)
			{
				layout = new LinearLayout(Utility.getContext());
				layout.setOrientation(LinearLayout.VERTICAL);
				
				//添加item图片
				ImageView imageView = new ImageView(Utility.getContext());
				setBitmapToImageView(position, imageView, layout);
				layout.addView(imageView);
				
				//添加item文字
				TextView infoTextView = new TextView(Utility.getContext());
				
				// The label spans the layout's width and wraps its height; with the 3 pixel top
				// margin set below, it sits just under the image.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 
						LinearLayout.LayoutParams.WRAP_CONTENT);
				
				infoTextView.setGravity(Gravity.CENTER);
				
				params.setMargins(0, 3, 0, 0);
				layout.addView(infoTextView, params);
			}
			else
			{
				layout = (LinearLayout)convertView;
				// Child 0 is the ImageView added first when the layout was built; the label at
				// child 1 is left as it was.
				setBitmapToImageView(position, (ImageView)layout.getChildAt(0), layout);
			}
			
			return layout;
		}
		
		return null;
    }

	private void setBitmapToImageView(int position, ImageView imageView, View beSetTag)
    {
    }
	
	public int getStyle()
    {
    	return style;
    }

	/**
	 * Does not call notifyDataSetChanged, so rows already on screen keep their old style until the
	 * list asks for them again.
	 */
	public void setStyle(int style)
    {
    	this.style = style;
    }

    private int findAMSDataIndex(String name)
    {
        return -1;
    }
}
