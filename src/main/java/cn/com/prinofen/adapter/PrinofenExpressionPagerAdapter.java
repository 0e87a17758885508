/*
 * Supplies the pages of an expression panel's ViewPager in one of two modes, fixed by the view
 * type given to the constructor. For type 5 each page is one recommended expression pack card. Its
 * download and stop buttons write the pack into the shop expression content provider, update the
 * shared status and progress maps in EmotionDownloadManager and start the download service. For
 * every other type each page is a grid of Em items taken from the pages list. Callers load data
 * with setData2 or setRecommendData before the pager asks for items, and grid clicks, long clicks
 * and touch release are passed on to the ExpressionActionListener.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.App;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.EmDetailActivity;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.bean.emshop.EmModel;
import cn.com.prinofen.expression.shop.Em;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.EmotionDownloadManager;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.view.PrinofenExpressionViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 表情面板的 ViewPager 适配器：飞信表情分页显示，以及会话中的表情推荐
 */
public class PrinofenExpressionPagerAdapter extends PagerAdapter implements PrinofenExpressionGridViewAdapter.ExpressionCallback {

    /**
     * Used to inflate page layouts, query and update the content resolver, and start the detail
     * activity.
     */
    private final Context context;
    /** 底下容器里面展示的页面显示的页面列表 */
    private final List<List<Em>> pages = new ArrayList<List<Em>>();
    /** 底下容器里面展示的页面显示的表情列表 */
    private List<EmModel.EmExpression> recommendExpressions;
    /** 全部表情数据源 */
    private List<Em> expressions;
    /** 一页的布局里面的数据 */
    private List<Em> currentPageExpressions;
    /** 每页显示的最大数量 */
    private final int largePageSize = 21;
    /**
     * Grid column count for types other than 1, 3, 4 and 6; with 21 cells per page this lays a
     * page out as 3 rows of 7.
     */
    private final int smallPageSize = 7;
    /**
     * Cells per page for types 1, 3, 4 and 6, chosen in the constructor.
     */
    private final int mediumPageSize = 8;
    /**
     * Grid column count for types 1, 3, 4 and 6, so an 8-cell page shows as 2 rows of 4.
     */
    private final int compactPageSize = 4;
    /** 当前动漫或飞信表情显示的页面，默认为飞信表情的第一页 */
    public int currentPosition = 0;
    /** 当前的页面对应的动漫表情或是飞信表情 */
    private int viewType = -1;
    /**
     * Grid item clicks call this without checking for null, so it must be set before a grid page
     * is tapped; the long-click and touch-release paths skip the call when it is null.
     */
    private ExpressionActionListener listener;
    /**
     * Read only by onItemClick to find the delete cell at index pageSize - 1; setData2 and
     * setRecommendData page with their own local pageSize instead of this field.
     */
    private int pageSize;
    /**
     * Copied into each grid adapter when its page is instantiated, and makes the last cell act as
     * the delete button.
     */
    private boolean deleteButtonVisible;
    /**
     * Read once at construction, so a change to the account's flags is seen only by a newly built
     * adapter.
     */
    private boolean quickDownloadType2Enabled;
    private boolean quickDownloadType1Enabled;
    /**
     * Passed unchanged to clickPrinofenExpression so the listener can tell where the pick came
     * from.
     */
    private String source;
    private PrinofenExpressionViewPager viewPager;
    /**
     * Keyed by pack idname and filled only for type 5 pages; destroyItem leaves entries in place,
     * and a rebuilt page for the same idname replaces the old entry.
     */
    private ConcurrentHashMap<String, ProgressBar> progressBars = new ConcurrentHashMap<String, ProgressBar>();
    /**
     * Same keys and lifetime as progressBars; the getter hands out this live map rather than a
     * copy.
     */
    private ConcurrentHashMap<String, ViewHolder> viewHolders = new ConcurrentHashMap<String, ViewHolder>();

    /**
     * The page type chosen here is fixed for the adapter's lifetime and decides the layout, the
     * page size and the column count.
     */
    public PrinofenExpressionPagerAdapter(Context context, int pageType, String source,
            PrinofenExpressionViewPager viewPager) {
        this.context = context;
        this.viewType = pageType;
        this.source = source;
        this.viewPager = viewPager;
        // Types 1, 3, 6 and 4 use 8-cell pages. All others use 21 cells, which is 3 rows of 7
        // columns.
        if (1 == pageType || 3 == pageType || 6 == pageType || 4 == pageType) {
            this.pageSize = mediumPageSize;
        } else {
            this.pageSize = largePageSize;
        }
        quickDownloadType2Enabled = Account2.hasServiceCode50();
        quickDownloadType1Enabled = Account2.hasRedd();
    }

    /**
     * 监听器的作用是用于传递viewpager里面item的项被点击时的监听
     *
     * @param listener
     */
    public void setExpressionActionListener(ExpressionActionListener listener) {
        this.listener = listener;
    }

    public ExpressionActionListener getListener() {
        return listener;
    }

    /**
     * 设置当前页面的索引
     *
     * @param position
     */
    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    /**
     * 获取当前页面的索引
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public int getCount() {
        // In type 5 there is one page per recommended expression, or none before setRecommendData
        // has run; every other type uses one page per entry in pages.
        return 5 == viewType ? recommendExpressions != null ? recommendExpressions
                .size() : 0 : pages.size();
    }

    public ConcurrentHashMap<String, ProgressBar> getProgressBars() {
        return progressBars;
    }

    /** 列表每一项的视图封装 */
    public ConcurrentHashMap<String, ViewHolder> getViewHolders() {
        return viewHolders;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // A new holder is built for every page, so each card's click listeners close over their
        // own views.
        final ViewHolder viewHolder = new ViewHolder();
        View rs = null;
        if (5 == viewType) {
            // Inflated with no parent; the view is attached when it is added to the pager at the
            // end of this method.
            rs = LayoutInflater.from(context).inflate(R.layout.conversation_expression_recommend, null);
            viewHolder.icon = (ImageView) rs.findViewById(R.id.default_expression);
            viewHolder.nameView = (TextView) rs.findViewById(R.id.expression_recommend_name);
            viewHolder.voiceIcon = (ImageView) rs.findViewById(R.id.conversation_voice_icon);
            viewHolder.progressBar = (ProgressBar) rs.findViewById(R.id.expression_progressbar);
            viewHolder.downloadButton = (Button) rs.findViewById(R.id.expression_download);
            viewHolder.contentLayout = rs.findViewById(R.id.conversation_expression_relayout);
            viewHolder.loadingLayout = rs.findViewById(R.id.conversation_loading_expression_relayout);
            viewHolder.titleView = (TextView) rs.findViewById(R.id.expression_title);
            viewHolder.stopButton = (ImageView) rs.findViewById(R.id.expression_stop);
            // Position indexes recommendExpressions directly, matching getCount's one page per
            // expression.
            final EmModel.EmExpression emEx = recommendExpressions.get(position);
            if (emEx != null) {
                final String idName = emEx.getIdname();
                // Registered under the pack idname so code outside this adapter can find the
                // card's progress bar and views while a download runs.
                progressBars.put(idName, viewHolder.progressBar);
                viewHolders.put(idName, viewHolder);

                // A page rebuilt while the shared status is 2 or 3 opens on the loading layout
                // with the last known progress instead of the download button.
                if (EmotionDownloadManager.statusMap.get(idName) != null) {
                    int status = EmotionDownloadManager.statusMap.get(idName);
                    if (status == 3 || status == 2) {
                        viewHolder.loadingLayout.setVisibility(View.VISIBLE);
                        viewHolder.contentLayout.setVisibility(View.GONE);
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                        if (EmotionDownloadManager.progressMap.get(idName) != null) {
                            viewHolder.progressBar.setProgress(EmotionDownloadManager.progressMap.get(idName));
                        }
                    }
                }
                loadThumbnail(position, viewHolder.icon, emEx);
                setDownloadButtonText(viewHolder.downloadButton, emEx);
                viewHolder.nameView.setText(emEx.getTitle());
                viewHolder.titleView.setText(emEx.getTitle());
                PrinofenLog.log("PrinofenExpressionViewPagerAdapter", "instantiateItem>>>idName>>>>>>>>>>>>" + idName
                        + "position>>>>" + position);
                // INVISIBLE rather than GONE keeps the icon's space, so cards with and without
                // voice line up the same way.
                if (emEx.getBundletype() == 1) {
                    viewHolder.voiceIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.voiceIcon.setVisibility(View.INVISIBLE);
                }
                viewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PrinofenLog.log("emtrace", "emEx.getPricingid()>>>>>" + emEx.getPricingid());
                        // Routing by pricing id: 1 and 2 download at once only when the matching
                        // account flag is set and otherwise open the detail page, 3 always
                        // downloads, 4 always opens details, and any other value does nothing;
                        // setDownloadButtonText labels the button to match.
                        switch (emEx.getPricingid()) {
                        case 1:
                            if (quickDownloadType1Enabled) {
                                download(emEx);
                            } else {
                                BehaviorTally.recordTrace(160070155);
                                Intent intent = new Intent();
                                intent.setClass(context, EmDetailActivity.class);
                                intent.putExtra("expression", emEx);
                                context.startActivity(intent);
                            }
                            break;
                        case 2:
                            if (quickDownloadType2Enabled) {
                                download(emEx);
                            } else {
                                BehaviorTally.recordTrace(160070155);
                                Intent intent = new Intent();
                                intent.setClass(context, EmDetailActivity.class);
                                intent.putExtra("expression", emEx);
                                context.startActivity(intent);
                            }
                            break;
                        case 3:
                            download(emEx);
                            break;
                        case 4:
                            BehaviorTally.recordTrace(160070155);
                            Intent intent = new Intent();
                            intent.setClass(context, EmDetailActivity.class);
                            intent.putExtra("expression", emEx);
                            context.startActivity(intent);
                            break;
                        default:
                            break;
                        }
                    }

                    // Records the pack in the content provider under its idname. An existing row
                    // is updated with install values; otherwise the pack is queued, on the shop
                    // list for bundle types 4 and 5 and on the emotion list for the rest, and a
                    // new row is inserted. Exceptions are only printed, and the card still
                    // switches to its loading state afterwards.
                    private void download(EmModel.EmExpression emEx) {
                        BehaviorTally.recordTrace(160070153);
                        Cursor cursor = null;
                        try {
                            cursor = context.getContentResolver().query(ProviderUris.shopExpressionUri, null,
                                    "idname=?", new String[] { idName }, null);
                            if (cursor.getCount() > 0) {
                                context.getContentResolver().update(ProviderUris.shopExpressionUri,
                                        EmotionDownloadManager.toInstallValues(emEx), "idname=?",
                                        new String[] { idName });
                            } else {
                                if (emEx.getBundletype() == 4
                                        || emEx.getBundletype() == 5) {
                                    EmotionDownloadManager.shopPendingList.add(emEx);
                                } else {
                                    EmotionDownloadManager.emotionPendingList.add(emEx);
                                }
                                context.getContentResolver().insert(ProviderUris.shopExpressionUri,
                                        EmotionDownloadManager.toContentValues(emEx));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                        // The progress bar resumes from the shared progress map when a value is
                        // present, and starts at 0 otherwise.
                        if (EmotionDownloadManager.progressMap.get(idName) != null) {
                            viewHolder.progressBar.setProgress(EmotionDownloadManager.progressMap.get(idName));
                        } else {
                            viewHolder.progressBar.setProgress(0);
                        }
                        viewHolder.contentLayout.setVisibility(View.GONE);
                        viewHolder.loadingLayout.setVisibility(View.VISIBLE);
                        viewHolder.titleView.setVisibility(View.VISIBLE);
                        viewHolder.stopButton.setVisibility(View.VISIBLE);
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                        // Status 2 is one of the two values instantiateItem treats as in progress,
                        // so a card rebuilt after this point opens on its loading layout.
                        EmotionDownloadManager.statusMap.put(idName, 2);
                        // The roaming panel in PrinofenExpressionViewPager may show the same pack,
                        // so its holder is switched to loading as well.
                        if (PrinofenExpressionViewPager.roamViewHolders.get(idName) != null) {
                            PrinofenExpressionViewPager.roamViewHolders.get(idName).unstallView.setVisibility(View.GONE);
                            PrinofenExpressionViewPager.roamViewHolders.get(idName).loadingView
                                    .setVisibility(View.VISIBLE);
                        }

                        // The service receives the whole expression as an extra under the same key
                        // the detail activity uses.
                        Intent intent = new Intent("cn.com.prinofen.logic.emojilogic.action_get_packdownload");
                        intent.putExtra("expression", emEx);
                        App.getInstance().startPrinofenService(intent);
                    }
                });
                viewHolder.stopButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        BehaviorTally.recordTrace(160070154);
                        // Status 4 is neither 2 nor 3, so a card rebuilt after a stop shows its
                        // content layout again.
                        EmotionDownloadManager.statusMap.put(idName, 4);
                        // A running downloader is stopped and dropped from the shared map. When
                        // none exists yet, the card is switched back to its content layout here.
                        if (EmotionDownloadManager.downloaders.get(idName) != null) {
                            EmotionDownloadManager.downloaders.get(idName).stop();
                            EmotionDownloadManager.downloaders.remove(idName);
                        } else {
                            viewHolder.contentLayout.setVisibility(View.VISIBLE);
                            viewHolder.loadingLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        } else {
            rs = LayoutInflater.from(context).inflate(R.layout.item_viewpager_fetionexpression, null);
            GridView expressionGrid = (GridView) rs.findViewById(R.id.expression_grid_viewpager);
            // Column count follows the page size: types 1, 3, 4 and 6 hold 8 cells in 4 columns,
            // which is 2 rows, and the rest hold 21 cells in 7 columns, which is 3 rows.
            int gridViewNumColumns = 1 == viewType
                    || 3 == viewType
                    || 6 == viewType
                    || 4 == viewType ? compactPageSize : smallPageSize;
            expressionGrid.setNumColumns(gridViewNumColumns);

            final PrinofenExpressionGridViewAdapter expressionAdatper = new PrinofenExpressionGridViewAdapter(context,
                    viewType);
            // Overwritten on every instantiation, so it holds the page built most recently, which
            // may be a neighbour the pager built in advance rather than the visible page.
            currentPageExpressions = pages.get(position);
            expressionAdatper.setData(currentPageExpressions);
            expressionAdatper.setDeleteButtonVisiable(deleteButtonVisible);
            expressionGrid.setAdapter(expressionAdatper);
            // The grid adapter's click, long-click and touch-release callbacks come back to this
            // adapter's ExpressionCallback methods.
            expressionAdatper.setOnclickCallBack(this);
            expressionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    PrinofenLog.log("emtrace", "onItemClick>>>>>position>>>>>" + position + "getCount()-1>>>>"
                            + (getCount() - 1));
                    // The inner position is the cell index within this page. With pageSize 21 and
                    // delete visible, cell 20 calls clickDeleteButton rather than selecting an
                    // expression.
                    if (pageSize - 1 == position && deleteButtonVisible) {
                        listener.clickDeleteButton();
                    } else {
                        Object entry = parent.getAdapter().getItem(position);
                        // Cells whose item is null or not an Em are ignored.
                        if (entry == null || !(entry instanceof Em)) {
                            return;
                        }
                        Em fe = (Em) entry;
                        listener.clickPrinofenExpression(-1, viewType, source, fe);
                    }
                }
            });
        }
        ((ViewPager) container).addView(rs, 0);
        // The inflated view is itself the page key, which isViewFromObject compares by identity.
        return rs;

    }

    /**
     * Removes only the view; the holder and progress-bar maps keep their entries.
     */
    @Override
    public void destroyItem(View view, int position, Object arg2) {
        ((ViewPager) view).removeView(((View) arg2));
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == (View) obj;
    }

    @Override
    public void finishUpdate(View arg0) {

    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {

    }

    /**
     * No state is saved, and restoreState does nothing, so the pager rebuilds pages from the data
     * held here.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View arg0) {

    }

    /**
     * 会话表情推荐中的表情数据
     *
     * @param list
     * @param isOnlyAdd
     * @param isOnlyRecyle
     */
    public void setRecommendData(List<EmModel.EmExpression> list, boolean isOnlyAdd, boolean isOnlyRecyle) {
        // Local page size: 8 for types 1, 3, 5 and 6, 21 for the rest.
        int pageSize = 21;
        if (1 == viewType || 3 == viewType
                || 6 == viewType
                || 5 == viewType) {
            pageSize = 8;
        }
        boolean hasRemainder = false;
        int pageCount = 1;
        // With isOnlyRecyle the count stays 1, so pageSublist returns the whole list. Otherwise,
        // for example, 20 items at 8 per page leave a remainder of 4 and give 3 pages.
        if (!isOnlyRecyle) {
            hasRemainder = list.size() % pageSize == 0 ? false : true;
            pageCount = hasRemainder ? list.size() / pageSize + 1 : list.size() / pageSize;
        }
        // With isOnlyAdd nothing is stored, so recommendExpressions and getCount stay as they
        // were.
        if (!isOnlyAdd) {
            // With more than one page only the first pageSize items are kept (20 items at 8 per
            // page keep items 0 to 7); with one page or none the list is used as given.
            recommendExpressions = pageSublist(list, pageSize, pageCount, hasRemainder);
            PrinofenLog.log("PrinofenExpressionViewPagerAdapter", "this.conversationRecommendExList>>>>"
                    + recommendExpressions.size());
        }
    }

    /**
     * 设置数据源
     */
    public void setData2(List<Em> list, boolean isOnlyAdd, boolean isOnlyRecyle) {
        // A null list leaves expressions and pages unchanged.
        if (list == null) {
            return;
        }
        // Must be assigned before paging, because both paging helpers take every page except the
        // last from expressions rather than from list.
        expressions = list;
        // Local page size: 8 for types 1, 3, 4, 5 and 6, 21 for the rest.
        int pageSize = 21;
        if (1 == viewType || 3 == viewType
                || 6 == viewType
                || 5 == viewType
                || 4 == viewType) {
            pageSize = 8;
        }
        boolean hasRemainder = false;
        int pageCount = 1;
        if (!isOnlyRecyle) {
            // In add mode each page holds one item fewer, leaving the last cell for delete. For
            // example, 45 items at pageSize 21 give 20 per page; 45 % 20 is 5, so there are 3
            // pages.
            int perPage = isOnlyAdd ? pageSize - 1 : pageSize;
            hasRemainder = list.size() % perPage == 0 ? false : true;
            pageCount = hasRemainder ? list.size() / perPage + 1 : list.size() / perPage;
        }
        // Pages are appended to what is already there, so clearPages has to run first or the old
        // pages stay ahead of the new ones.
        if (isOnlyAdd) {
            addPages(list, pageCount, pageSize, hasRemainder);
        } else {
            addPagesFromSource(list, pageSize, pageCount, hasRemainder);
        }
    }

    /** 分页，每页最后一格留给删除按钮 */
    private void addPages(List<Em> list, int pageCount, int pageSize, boolean hasRemainder) {
        // Tracing 45 items at pageSize 21: page 0 holds items 0 to 19 and page 1 items 20 to 39,
        // each followed by a blank delete cell. Page 2 holds items 40 to 44, then 21 - 5 - 1 = 15
        // blank fillers, then the delete cell, so every page has 21 cells.
        if (pageCount > 1) {
            for (int index = 0; index < pageCount; ++index) {
                List<Em> content = null;
                content = new ArrayList<Em>();
                if (hasRemainder && (index == pageCount - 1)) {
                    // 最后一个页面
                    List<Em> temp = list.subList((pageSize - 1) * index, list.size());
                    content.addAll(temp);
                    // The fillers push the delete cell to index pageSize - 1, which is the index
                    // onItemClick checks.
                    if (temp.size() < pageSize) {
                        int limit = pageSize - temp.size() - 1;
                        for (int tmIndex = 0; tmIndex < limit; tmIndex++) {
                            content.add(new Em());
                        }
                    }
                } else {
                    content.addAll(expressions.subList((pageSize - 1) * index, (index + 1) * (pageSize - 1)));
                }
                // This trailing blank Em is the cell that becomes the delete button.
                content.add(new Em());
                pages.add(content);
            }
        } else {
            // With 0 or 1 pages the list becomes one page as it is, with no padding or delete
            // cell; an empty list still gives one empty page.
            pages.add(list);
        }
    };

    /**
     * Splits into unpadded pages of pageSize items, with the remainder on the last page. For
     * example, 20 items at 8 give the ranges 0 to 8, 8 to 16 and 16 to 20. Each page is a subList
     * view of the source list, so a structural change to that list later leaves these pages
     * undefined.
     */
    private void addPagesFromSource(List<Em> list, int pageSize, int pageCount, boolean hasRemainder) {
        if (pageCount > 1) {
            for (int index = 0; index < pageCount; ++index) {
                List<Em> content = null;
                if (hasRemainder && (index == pageCount - 1)) {
                    List<Em> temp = list.subList(pageSize * index, list.size());
                    content = temp;
                } else {
                    content = expressions.subList(pageSize * index, pageSize * (index + 1));
                }
                pages.add(content);
            }
        } else {
            pages.add(list);
        }
    };

    /** 清除已分好的页面数据 */
    public void clearPages() {
        // Does not notify the pager; callers reload data and call notifyDataSetChanged themselves.
        pages.clear();
    };

    /**
     *
     * 分页
     */
    private List<EmModel.EmExpression> pageSublist(List<EmModel.EmExpression> list, int pageSize, int pageCount,
            boolean hasRemainder) {
        // Of all pages only the first is returned, because the remainder branch needs pageCount to
        // be 1 and is never taken inside this pageCount > 1 block.
        if (pageCount > 1) {// 多页
            if (0 < pageCount) {
                if (hasRemainder && (0 == pageCount - 1)) {
                    return list.subList(pageSize * 0, list.size());
                }
                return list.subList(pageSize * 0, pageSize * (0 + 1));
            } else {
                return new ArrayList<EmModel.EmExpression>();
            }
        } else {// 单页
            return list;
        }
    }

    /**
     * 是否把删除按钮放在最后一个显示位置
     *
     * @param visibility
     */
    public void setDeleteButtonVisible(boolean visibility) {
        // Takes effect only for pages instantiated afterwards, since each grid adapter copies the
        // flag when its page is built.
        this.deleteButtonVisible = visibility;
    }

    /**
     * The callback's parentId and viewType are replaced by -1 and this adapter's own type, so the
     * listener gets the same arguments as from a grid item click; a null em is dropped.
     */
    @Override
    public void onExpressionClick(int parentId, int viewType, Em em) {
        if (em != null) {
            listener.clickPrinofenExpression(-1, this.viewType, source, em);
        }
    }

    @Override
    public void onExpressionLongClick(int parentId, Em em, View expressionItemView) {
        // Long presses pass on the item view so the listener can place its preview relative to it.
        if (listener != null) {
            listener.callBackDynamicImagePath(parentId, em, expressionItemView);
        }
    }

    @Override
    public void onTouchRelease() {
        if (listener != null) {
            // Releasing a touch closes whatever popup the long press opened.
            listener.dissmisPopWindow();
        }
    }

    public interface ExpressionActionListener {
        /**
         * 动态表情位置回传接口
         *
         * @param parentId
         * @param em
         * @param expressionItemView
         */
        public void callBackDynamicImagePath(int parentId, Em em, View expressionItemView);

        /**
         *
         * 点击消除按钮的监听
         */
        public void clickDeleteButton();

        /**
         * 点击飞信表情或动漫表情按钮回调接口
         *
         * @param parentId
         * @param viewType
         * @param source
         * @param em
         */
        public void clickPrinofenExpression(int parentId, int viewType, String source, Em em);

        /**
         * dismiss表情加载框
         */
        public void dissmisPopWindow();
    }

    /**
     * Views of one recommendation card, kept in viewHolders so download progress and status
     * changes can reach the card after it is built.
     */
    public class ViewHolder {
        public ImageView icon;
        public TextView nameView;
        public ImageView voiceIcon;
        public ProgressBar progressBar;
        public Button downloadButton;
        public View contentLayout;
        public View loadingLayout;
        public TextView titleView;
        public ImageView stopButton;
    }

    /**
     * 加载表情缩略图
     */
    private void loadThumbnail(int position, ImageView imageView, EmModel.EmExpression item) {
        // The large thumbnail URL is used as both the request URL and the cache path, cached on
        // disk under the public emotion directory, with an empty-icon drawable shown until it
        // loads.
        String url = item.getLargethumb();
        ImageDisplayOptions option = new ImageDisplayOptions();
        option.diskCachePath = PrinofenConfig.getPublicDir(PrinofenConfig.emotionDir).getAbsolutePath();
        PrinofenLog.log("PrinofenExpressionViewPagerAdapter", "option.diskCachePath>>>>>" + option.diskCachePath);
        option.url = url;
        option.path = url;
        option.animate = true;
        option.useCache = true;
        ImageDisplayer.displayImage(context, url, imageView, option,
                R.drawable.prinofen_expression_icon_empty);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so
        // reloaded pages and recommendations show at once.
        return POSITION_NONE;
    }

    private void setDownloadButtonText(Button downloadButton, EmModel.EmExpression emEx) {
        // Labels follow the same pricing routing as the download button's click handler; any other
        // pricing id leaves the layout's default text.
        switch (emEx.getPricingid()) {
        case 1:
            if (quickDownloadType1Enabled) {
                downloadButton.setText("快速下载");
            } else {
                downloadButton.setText("查看详情");
            }
            break;
        case 2:
            if (quickDownloadType2Enabled) {
                downloadButton.setText("快速下载");
            } else {
                downloadButton.setText("查看详情");
            }
            break;
        case 3:
            downloadButton.setText("快速下载");
            break;
        case 4:
            downloadButton.setText("查看详情");
            break;
        default:
            break;
        }
    }

}
