/*
 * Draws a list of EmPackage entries as icons whose picture depends on whether the entry is
 * selected and on its type, plus a download progress ring and a sound badge. setActionDown marks
 * the selected entry and getView records its position as currentpage. While binding, getView also
 * fills two lookup maps, Views from position to row holder and positions from package id to
 * position, exposed through getViews and getlistViewHolders. setData, removeItemLaod, setListData
 * and setActionDown change the list without calling notifyDataSetChanged, unlike removeItem.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.com.prinofen.R;
import cn.com.prinofen.expression.shop.EmPackage;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.text.PopupUtil;
import cn.com.prinofen.util.EmotionDownloadManager;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.view.PrinofenExpressionViewPager;
import cn.com.prinofen.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class PrinofenExpressionAdapter extends BaseAdapter {
    private Context mContext;
    private List<EmPackage> models;
    /**
     * Position to holder, overwritten on every bind; a recycled holder can stay listed under older
     * positions too.
     */
    private ConcurrentHashMap<Integer, ExpressionViewHolder> Views;
    private int currentpage;
    private PrinofenExpressionViewPager viewpager;
    /**
     * Package id to the position it was last bound at; ids that are null or empty are not
     * recorded.
     */
    private ConcurrentHashMap<String, Integer> positions;
    PopupWindow mPopupWindow;
    public class ExpressionViewHolder{
        public ImageView expressionImage;
        public RoundProgressBar progressBar;
        public View progressLayout;
        public RelativeLayout expressionLayout;
        public ImageView soundIcon;
    }

    /**
     * This constructor leaves Views and positions unset; only the three-argument one creates the
     * maps getView writes into.
     */
    public PrinofenExpressionAdapter(Context context) {
        this.mContext = context;
        models = new ArrayList<EmPackage>();
    }

    public PrinofenExpressionAdapter(Context context, List<EmPackage> data, PrinofenExpressionViewPager vp) {
        this.mContext = context;
        this.models = data;
        this.viewpager = vp;
        Views = new ConcurrentHashMap<Integer, PrinofenExpressionAdapter.ExpressionViewHolder>();
        positions = new ConcurrentHashMap<String, Integer>();
    }

    public void setListData(List<EmPackage> data) {
        models = data;
    }

    /**
     * 向表情列表中添加一项
     * 
     * @param ep
     * @param end 加载结束
     */
    public void setData(EmPackage ep, boolean end) {
        // Removes every loading placeholder and any older entry with the same id first, so the new
        // package appears at most once.
        removeItemLaod(ep);
        // On a null or empty list nothing is added, even though the removal above has already run.
        if (models != null && models.size() > 0) {
            if (end) {
                models.add(ep);
            } else {
                // Without end, the package goes right after the last entry whose current type is
                // -2: for current types [-2, -2, 5, 7] last is 1 and the insert is at index 2;
                // with no such entry last stays 0 and the insert lands at index 1.
                int last = 0;
                for (int i = 0; i < models.size(); i++) {
                    if (-2 == models.get(i).getCurrentType()) {
                        last = i;
                    }
                }
                models.add(last + 1, ep);
            }
        }
    }

    public void removeItemLaod(EmPackage ep) {
        if(models != null){
	        for (int i = 0; i < models.size(); i++) {
	            EmPackage ePackage = models.get(i);
	            if (ePackage != null && ep != null) {
	                // Nothing is removed when ep is null; an entry in loading state is removed
	                // whatever its id.
	                if (ePackage.isLoading() || ePackage.getmId().equals(ep.getmId())) {
	                    models.remove(ePackage);
	                    // stay on this index, the next item has moved into it
	                    i--;
	                }
	            }
	        }
        }
    }

    public void removeItem(String id) {
        if(models != null){
	        for (int i = 0; i < models.size(); i++) {
	            EmPackage ePackage = models.get(i);
	            if (ePackage != null) {
	                // Only the first entry with this id goes, and the view is refreshed only when
	                // one was found.
	                if (ePackage.getmId().equals(id)) {
	                    models.remove(ePackage);
	                    notifyDataSetChanged();
	                    return;
	                }
	            }
	        }
        }
    }

    public void setActionDown(int index) {
        // Exactly one entry ends up marked when index is in range; an index outside it clears the
        // flag on every entry.
        for (int i = 0; i < getCount(); i++) {
            if (i == index) {
                models.get(i).setActionDown(true);
            } else {
                models.get(i).setActionDown(false);
            }
        }
    }

    @Override
    public int getCount() {
        if (models != null) {
            return models.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // An empty or missing list gives null; a position beyond a non-empty list still throws
        // from List.get.
        if (models != null && models.size() > 0) {
            return models.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ConcurrentHashMap<Integer, ExpressionViewHolder> getViews() {
        return Views;
    }

    public void setViews(ConcurrentHashMap<Integer, ExpressionViewHolder> views) {
        Views = views;
    }

    public int getCurrentpage() {
        return currentpage;
    }

    public void setCurrentpage(int currentpage) {
        this.currentpage = currentpage;
    }

    public ConcurrentHashMap<String, Integer> getlistViewHolders() {
        return positions;
    }

    int first = 0;

    public void hidePopupWindow() {
        if (mPopupWindow != null) {
            PopupUtil.dismissIfShowing(mPopupWindow);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExpressionViewHolder holder;
        if (convertView == null) {
            holder = new ExpressionViewHolder();
            convertView = View.inflate(mContext, R.layout.fetionexpression_item, null);
            holder.expressionImage = (ImageView) convertView.findViewById(R.id.prinofen_expression_img);
            holder.progressBar = (RoundProgressBar) convertView.findViewById(R.id.progress);
            holder.progressLayout = convertView.findViewById(R.id.rpb_layout);
            holder.expressionLayout = (RelativeLayout)convertView.findViewById(R.id.prinofen_expression_layout);
            holder.soundIcon = (ImageView) convertView.findViewById(R.id.expression_sound);
            convertView.setTag(holder);
        } else {
            holder = (ExpressionViewHolder) convertView.getTag();
        }
        // Stored so getViews callers can reach the holder now bound to this position.
        Views.put(position, holder);
		// Resetting these before any early return keeps a recycled row from showing the previous
		// row's progress ring.
		holder.expressionImage.setVisibility(View.VISIBLE);
		holder.progressLayout.setVisibility(View.GONE);
        if (models != null && models.size() > 0) {
            final EmPackage ep = models.get(position);
            if (null == ep) {
                return convertView;
            }
            String urlColor = ep.getmIconColor();
            String type = ep.getmType();
            int currentType = ep.getCurrentType();
            String id = ep.getmId();
            if (id != null && !"".equals(id))
            	positions.put(id, position);
			// statusMap and progressMap are shared and keyed by package id; status 2 or 3 shows
			// the ring, filled from progressMap when it has a value for this id.
			if (EmotionDownloadManager.statusMap.get(id) != null) {
				int status = EmotionDownloadManager.statusMap.get(id);
				if (status == 3 || status == 2) {
					holder.progressLayout.setVisibility(View.VISIBLE);
					if (EmotionDownloadManager.progressMap.get(id) != null) {
						int progress = EmotionDownloadManager.progressMap.get(id);
						holder.progressBar.setProgress(progress);
					}
				}
			}
            // The selected entry becomes currentpage and gets a white background; the others use
            // the gray icon and a transparent background.
            if (ep.isActionDown()) {
                currentpage = position;
                Drawable drawable = null;
                // urlColor is first tried as a local file path; only when that yields no drawable
                // is the fixed icon for the type used, and type 7 passes the same string to
                // ImageDisplayer as a download URL cached in the emotion directory.
                if (!TextUtils.isEmpty(urlColor)) {
                    drawable = Drawable.createFromPath(urlColor);
                }
                if (drawable != null) {
                    holder.expressionImage.setImageDrawable(drawable);
                } else if (type.equals("-2")) {
                    holder.expressionImage.setImageResource(R.drawable.prinofen_expression_default_a_a);
                } else if (type.equals("5")) {
                    holder.expressionImage.setImageResource(R.drawable.prinofen_expression_recommend_press);
                } else if (type.equals("4")) {
                    holder.expressionImage.setImageResource(R.drawable.prinofen_expression_ecreation_press);
                    // Clearing the gray path makes the unselected state fall back to the built-in
                    // prinofen_expression_ecreation icon.
                    ep.setmIconGray("");
                } else if (type.equals("6")) {
                    holder.expressionImage.setImageResource(R.drawable.prinofen_expression_recently_press);
                } else if (type.equals("7")) {
                    ImageDisplayOptions options = new ImageDisplayOptions();
                    options.cacheDir = PrinofenConfig.getPublicDir(PrinofenConfig.emotionDir).getAbsolutePath();
                    options.url = urlColor;
                    options.imageSize = 0;
                    options.nameFromUrl = true;
                	options.isPackageIcon = true;
                    ImageDisplayer.displayImage(mContext, urlColor, holder.expressionImage, options, R.drawable.prinofen_expression_default_press);
                } else if (type.equals("8")) {
                    holder.expressionImage.setImageResource(R.drawable.expression_backspace_hover);
                }
                // A type outside the listed ones with no file drawable leaves the image from the
                // row this view showed before.
                holder.expressionLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            } else {
				// Mirrors the selected branch using the gray path, falling back to the unselected
				// built-in icons.
				String urlGray2 = ep.getmIconGray();
				Drawable drawable2 = null;
				if (!TextUtils.isEmpty(urlGray2)) {
					drawable2 = Drawable.createFromPath(urlGray2);
				}
				if (drawable2 != null) {
					holder.expressionImage.setImageDrawable(drawable2);
				} else if (type.equals("-2")) {
					holder.expressionImage.setImageResource(R.drawable.prinofen_expression_default_a_b);
				} else if (type.equals("5")) {
					holder.expressionImage.setImageResource(R.drawable.prinofen_expression_recommend);
				} else if (type.equals("6")) {
					holder.expressionImage.setImageResource(R.drawable.prinofen_expression_recently);
				} else if (type.equals("4")) {
					holder.expressionImage.setImageResource(R.drawable.prinofen_expression_ecreation);
				} else if (type.equals("8")) {
					holder.expressionImage.setImageResource(R.drawable.expression_backspace_hover);
				} else if (type.equals("7")) {
					ImageDisplayOptions options = new ImageDisplayOptions();
					options.cacheDir = PrinofenConfig.getPublicDir(PrinofenConfig.emotionDir).getAbsolutePath();
					options.url = urlGray2;
					options.imageSize = 0;
					options.nameFromUrl = true;
                	options.isPackageIcon = true;
					ImageDisplayer.displayImage(mContext, urlGray2, holder.expressionImage, options, R.drawable.prinofen_expression_default);
				}
                holder.expressionLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            }
            // Current type 3 shows the sound badge; every other value hides it, which also clears
            // it on recycled rows.
            if (currentType == 3) {
                holder.soundIcon.setVisibility(View.VISIBLE);
            }else{
                holder.soundIcon.setVisibility(View.GONE);
            }
            
        }

        

        return convertView;
    }

}
