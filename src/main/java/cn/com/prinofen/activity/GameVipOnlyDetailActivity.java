/*
 * Shows the detail page of one VIP-only item, either a gift pack (type 1) or a discounted purchase
 * (type 2), identified by an id passed in the launching intent. onCreate shows a progress dialog,
 * registers GameGiftsDetailReceiver for two actions and sends a detail request through sendAction.
 * It then finds the views, keeps the content hidden and picks an image size tier from the banner
 * height. When the detail reply arrives with status 200, the receiver stores the info and calls
 * setView, which fills the labels by type and wires the button. For a gift pack the button can
 * send a claim request, and the claim reply updates isHaveGetGift and the button text.
 */
package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.parse.xml.GameVipOnlyDetailInfo;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DownloadManager;
import cn.com.prinofen.util.VipDialogUtil;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * ClassName:GameVipOnlyDetailActivity <br/> 
 * Function: VIP独占的详情页面. <br/> 
 */
public class GameVipOnlyDetailActivity extends BaseActivity {
	
	/**
	 * Tag passed to PrinofenLog in this activity.
	 */
	private String fTag = "vipdetail";
	
	private TextView mTitleName;
	//标题。
	private TextView mTitle;
	//活动时间
	private TextView mActTime;
	//礼包有效期
	private TextView mTime;
	//预览图
	private ImageView mPhoto;
	//礼包*礼包总数
	private TextView mGiftNum;
	//礼包总数lable
	private TextView mNum;
	//礼包总数价格label
	private TextView mNumprice;
	//高度
	private int bannerHeight;
	/**
	 * Body text under the detail header; it gets the gift detail for type 1 or the discount detail
	 * for type 2.
	 */
	private TextView mDetail;
	
	//领取方式
	private TextView mPayment;
	
	//领取方式lable
	private TextView mgetWay;
	
	/**
	 * Header above mDetail, set to the gift or discount heading depending on the type.
	 */
	private TextView mGiftDetail;
	
	//领取可按钮
	private Button mBtngetGift ;
	
	/**
	 * The content scroll view and the bottom button bar stay hidden until a successful detail
	 * reply; mFaildView is shown instead when the reply status is not 200.
	 */
	private ScrollView mParentLayout;
	private RelativeLayout mBtnParentLayout;
	private ImageView mFaildView;
	
	/**
	 * Null until a detail reply with status 200; setView and every click handler read it, so they
	 * only run after that reply.
	 */
	private GameVipOnlyDetailInfo info;
	private GameGiftsDetailReceiver mGameGiftsDetailReceiver;
	
	/**
	 * Taken from the launching intent, then replaced by the id inside the returned info; both the
	 * detail and the claim requests send it.
	 */
	private String mExclusivityId;
	private int Exclusivityid;
	private String giftId;
	
	/**
	 * Chosen in initView and read in setView to choose between the high, middle and normal image
	 * URLs.
	 */
	private int resolution;// 0:高  1:中  2:低
	
	/**
	 * When true, the button opens or launches the game instead of claiming. setView sets it from
	 * the receive result for type 1, and the claim reply sets it for results 0 and 4.
	 */
	private boolean isHaveGetGift=false;
	
	/**
	 * A single dialog is reused for both loading and claiming; the receiver dismisses it on each
	 * reply.
	 */
	private ProgressDialogF mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_vip_only_detail);
		//初始化详情数据。
		getDetailData();
		//初始化View。
		initView();
		
	}

	/** 
	 * initView:初始化View. 
	 */
	private void initView() {
		setTitle(R.string.activity_game_exclusivity_detail);
		mParentLayout=(ScrollView)findViewById(R.id.game_gift_parent);
		mBtnParentLayout=(RelativeLayout)findViewById(R.id.layout_bottom);
		mFaildView=(ImageView)findViewById(R.id.failedview);
		mPhoto = (ImageView)findViewById(R.id.gift_image);
		mTitle=(TextView)findViewById(R.id.gift_title);
		mActTime=(TextView)findViewById(R.id.act_time);
		mTime=(TextView)findViewById(R.id.gift_time_text);
		mGiftNum=(TextView)findViewById(R.id.gift_num);
		mNum=(TextView)findViewById(R.id.gift_num_text);
		mNumprice=(TextView)findViewById(R.id.gift_price_text);
		mGiftDetail=(TextView)findViewById(R.id.gift_detail);
		mDetail=(TextView)findViewById(R.id.gift_deatil_text);
		mgetWay=(TextView)findViewById(R.id.get_way);
		mPayment=(TextView)findViewById(R.id.gift_method_of_payment_text);
		mBtngetGift=(Button)findViewById(R.id.btn_get_gift);
		mParentLayout.setVisibility(View.GONE);
		mBtnParentLayout.setVisibility(View.GONE);
		mFaildView.setVisibility(View.GONE);
		// bannerHeight is in pixels; each branch below converts a value of N divided by the
		// density, in dip, back to about N pixels, truncated by the int cast. For example, at
		// density 2.0, 410/2 = 205 dip becomes 410 px, so a 410 px banner gives resolution 0.
		bannerHeight = DownloadManager.getAdaptiveSize(this);
		
		if (bannerHeight==(int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 410f / DownloadManager.getDensity(this),
				getResources().getDisplayMetrics())) {
			resolution=0;
			//高分辨率
		}else if(bannerHeight==(int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 270f / DownloadManager.getDensity(this),
				getResources().getDisplayMetrics())){
			//中分辨率
			resolution=1;
		}else if(bannerHeight==(int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 180f / DownloadManager.getDensity(this),
				getResources().getDisplayMetrics())){
			//低分辨率
			resolution=2;
		}else{
			//低分辨率
			resolution=2;
		}
		// The image view height is forced to the adaptive banner height so the chosen image tier
		// fills it.
		ViewGroup.LayoutParams params = mPhoto.getLayoutParams();
		params.height =  bannerHeight;
		mPhoto.setLayoutParams(params);
	}

	/** 
	 * getDetailData:获取详情数据. 
	 */
	private void getDetailData() {
		PrinofenLog.log(fTag, "initData");
		// The activity must be started with extras that hold the exclusivity id; getExtras()
		// returns null when the intent has no extras.
		mExclusivityId = getIntent().getExtras().getString("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_EXCLUSIVITY_ID");
		PrinofenLog.log("vipdetail", "Exclusivityid id="+mExclusivityId);
		// The dialog is shown before the request and is dismissed by the receiver when the detail
		// reply arrives.
		mProgressDialog = new ProgressDialogF(GameVipOnlyDetailActivity.this);
        mProgressDialog.setMessage(getString(R.string.progress_loading_waiting));
        mProgressDialog.show();
        
		// The receiver is registered before getGameGiftDetail sends the request, so the reply can
		// be caught; the same receiver also handles claim replies.
		mGameGiftsDetailReceiver = new GameGiftsDetailReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.prinofen.logic.GameLogic.ACTION_GAME_VIP_ONLY_DETAIL");
		filter.addAction("cn.com.prinofen.logic.GameLogic.ACTION_GAME_GET_EXCLUSIVITY");
		AppReceivers.register(this, mGameGiftsDetailReceiver, filter);
		getGameGiftDetail();
	}
	
	/** 
	 * setView:赋值并且相关判断. 
	 */
	private void setView(){
		// If resolution is outside 0 to 2, url stays empty and the image is hidden.
		String url = "";
		if (resolution==0) {
			url = info.getmHightImage();
		}else if (resolution==1) {
			url = info.getmMiddleImage();
		}else if (resolution==2) {
			url = info.getmImage();
		}
		ImageDisplayOptions imageDisplayOptions=null;
		// An empty value, the literal text "null" or a null URL hides the image. The equals calls
		// are made on the constants, so a null url reaches the last test without throwing.
		if(!("".equals(url) || "null".equals(url)||url == null)){
			mPhoto.setVisibility(View.VISIBLE);
			File imageFolder = PrinofenConfig.getGameDir();
			// The cache file name is the part after the last slash, so "a/b/c.png" gives "c.png".
			// A URL with no slash gives index -1 + 1 = 0, which keeps the whole string.
			String fileName = url.substring(url.lastIndexOf("/") + 1);
			imageDisplayOptions=new ImageDisplayOptions();
			imageDisplayOptions.saveDirectory=imageFolder.getAbsolutePath();
			imageDisplayOptions.fileName=fileName;
			imageDisplayOptions.targetSize=270;
			imageDisplayOptions.cacheInMemory=true;
			imageDisplayOptions.cacheOnDisk=true;
			imageDisplayOptions.roundCorner=true;
			imageDisplayOptions.callback=null;
			// The default banner drawable is passed along with the URL and the options.
			ImageDisplayer.displayImage(this, url, mPhoto, imageDisplayOptions, R.drawable.game_center_banner_default);
		}else{
			mPhoto.setVisibility(View.GONE);
		}
		// Type 1 is a gift pack and type 2 a discounted purchase; for any other type the labels
		// keep their layout text and only the title, time and button listener are set.
		int type = info.getmType();
		if (type == 1) {
			//礼包
			mActTime.setText("活动时间:");
			mGiftNum.setText("礼包总数:");
			// An amount of -1 is shown as unlimited instead of a number.
			if (info.getmAmount() == -1) {
				mNum.setText("不限");
			}else{
				mNum.setText(info.getmAmount()+"");
			}
			mGiftDetail.setText("礼包详情");
			mDetail.setText(info.getmGiftDetail());
			Log.i("vipdetail", "礼包详情:"+info.getmGiftDetail());
			mgetWay.setText("领取方式");
			mPayment.setText(info.getmGainWay());
			// A receive result of 0 means not yet claimed; any other value counts as claimed.
			if (info.getmReceiveResult() == 0) {
				isHaveGetGift = false;
				mBtngetGift.setText(getResources().getString(R.string.textview_game_gift_btn_get));
			}else{
				isHaveGetGift = true;
				mBtngetGift.setText(getResources().getString(R.string.textview_game_gift_btn_have_get));
			}
			
		}else if (type == 2){
			mActTime.setText("活动时间:");
			String format = getResources().getString(
					R.string.textview_app_game_vip_only);
			// The sale value, the discounted price and the original price are each placed into
			// their string resource formats; the original price is then drawn with a
			// strike-through.
			String vip = String.format(format,info.getmSale());
			mGiftNum.setText(vip);
			String format2 = getResources().getString(
					R.string.textview_app_game_prefer_price);
			String priceFormat = String.format(format2,info.getmPreferentialPrice());
			mNum.setText(priceFormat);
			String format3 = getResources().getString(
					R.string.textview_app_game_price); 
			String price = String.format(format3,info.getmPrice());
			mNumprice.setText(price);
			mNumprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
			mGiftDetail.setText("优惠详情");
			mDetail.setText(info.getmPreferentialDetail());
			mgetWay.setText("购买方式");
			mPayment.setText(info.getmPurchaseWay());
			// For type 2 only the button text changes; isHaveGetGift is left as it is.
			if (info.getmReceiveResult() == 0) {
				mBtngetGift.setText(getResources().getString(R.string.textview_game_vip_btn_buy));
			}else{
				mBtngetGift.setText(getResources().getString(R.string.textview_game_vip_btn_have_buy));
			}
		}
		String title = info.getmTitle();
		mTitle.setText(title);
		Log.i("vipdetail", "标题:"+title);
		try {
			// Dates arrive as yyyy-MM-dd and are shown as yyyy.MM.dd. When both years match,
			// substring(5) drops the "yyyy." prefix from the end date, so the text reads
			// yyyy.MM.dd-MM.dd; otherwise both full dates are shown.
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat newSf=new SimpleDateFormat("yyyy.MM.dd");
			String startTimeStr = info.getmStartTime();
			Log.i("vipdetail", "endTime"+info.getmEndTime());
			String startTime=newSf.format(sf.parse(startTimeStr));
			Log.i("vipdetail", "startTime"+startTime);
			String endTimeStr = info.getmEndTime();
			String endTime=newSf.format(sf.parse(endTimeStr));
			Log.i("vipdetail", "endTime"+endTime);
			String startYear = startTime.substring(0, 4);
			String endYear = endTime.substring(0, 4);
			Log.i("vipdetail", "startYear"+startYear);
			if (startYear.equals(endYear)) {
				mTime.setText(startTime+"-"+endTime.substring(5, endTime.length()));
				Log.i("vipdetail", "endYear"+endTime.substring(5, endTime.length()));
			}else{
				mTime.setText(startTime+"-"+endTime);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		mBtngetGift.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Once the item is claimed, the button launches the installed game by its launch
				// value, or opens GameDescriptionActivity with the app id when the game is not
				// installed.
				if (isHaveGetGift) {
					//已领取  立即使用
					boolean appInstalled = DownloadManager.isPackageInstalled(info.getmAppLaunch(),GameVipOnlyDetailActivity.this);
					if (appInstalled) {
						//如果已安装该游戏页面，打开游戏页面；
						DownloadManager.launchApp(info.getmAppLaunch(), GameVipOnlyDetailActivity.this);
					}else{
						//如果没有安装该游戏页面，打开游戏详情页面
						Intent intent = new Intent(GameVipOnlyDetailActivity.this,GameDescriptionActivity.class);
						intent.putExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_ID", info.getmAppId());
						startActivity(intent);
					}
				}else{
					//在这里判断是否为vip
					//未领取或购买的时候
					if (Account2.hasServiceCode50()) {
						boolean installed = DownloadManager.isPackageInstalled(info.getmAppLaunch(),GameVipOnlyDetailActivity.this);
						if (installed) {
							// Only an installed type-1 item sends a claim request; an installed
							// type-2 item just launches the game.
							if (info.getmType() == 1) {
								mProgressDialog.setMessage(getString(R.string.progress_getting_waiting));
		        				mProgressDialog.show();
		        				getExclusivity();
							}else{
								DownloadManager.launchApp(info.getmAppLaunch(), GameVipOnlyDetailActivity.this);
							}
						}else{
							//如果没有安装该游戏页面，打开游戏详情页面
							Intent intent = new Intent(GameVipOnlyDetailActivity.this,GameDescriptionActivity.class);
							intent.putExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_ID", info.getmAppId());
							startActivity(intent);
						}
					}else{
						VipDialogUtil.showVipDialog(
			    				GameVipOnlyDetailActivity.this, 
			    				"您还不是飞信会员，开通飞信会员即可下载。飞信会员尊享19项专属特权，资费5元/月\n");
					}
				}				
			}
		});
		
		// The content is revealed only here, after every field and the listener have been set.
		mParentLayout.setVisibility(View.VISIBLE);
		mBtnParentLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Sends the claim request for the current id; the GET_EXCLUSIVITY branch of the receiver
	 * handles the result and dismisses the progress dialog.
	 */
	protected void getExclusivity() {
		Intent intent = new Intent("cn.com.prinofen.logic.GameLogic.ACTION_GAME_GET_EXCLUSIVITY");
		intent.putExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_EXCLUSIVITY_ID", mExclusivityId);//精品id
		sendAction(intent);
		Log.i("vipdetail", "领取礼包");
	}

	/** 
	 * getGameGiftDetail:获取详情数据. 
	 */
    private void getGameGiftDetail() {
    	PrinofenLog.log(fTag, "getGameGiftDetail");
    	Intent intent = new Intent();
		intent.putExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_EXCLUSIVITY_ID",mExclusivityId);
		intent.setAction("cn.com.prinofen.logic.GameLogic.ACTION_GAME_VIP_ONLY_DETAIL");
		sendAction(intent);
	}

	@Override
	protected void onDestroy() {
		// The receiver is created in getDetailData, which onCreate calls, so the null check covers
		// only an onCreate that stopped before that point.
		if (null != mGameGiftsDetailReceiver) {
			unregisterReceiver(mGameGiftsDetailReceiver);
		}
		super.onDestroy();
	}

	/**
     * <br>类描述: <br>功能详细描述:获取专属礼包的详情
     */
    private class GameGiftsDetailReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        	 // The progress dialog is dismissed whatever the status, so a failed load shows the
        	 // failure image instead of a spinner.
        	 if ("cn.com.prinofen.logic.GameLogic.ACTION_GAME_VIP_ONLY_DETAIL".equals(intent.getAction())) {
        		 int state = intent.getExtras().getInt("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_VIP_ONLY_DETAIL_STATUS");
        		 if (mProgressDialog != null && mProgressDialog.isShowing()) {
        				mProgressDialog.dismiss();
        		}
        		 if (state == 200) {
        			 // mExclusivityId is refreshed from the returned info before setView, so a
        			 // later claim sends the server's id.
        			 info=(GameVipOnlyDetailInfo)intent.getExtras().getSerializable("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_VIP_ONLY_DETAIL");
        			 mExclusivityId = info.getmExclusivityId();
        			 setView();
        		 }else{
        			 mFaildView.setVisibility(View.VISIBLE);
        			 mParentLayout.setVisibility(View.GONE);
        			 mBtnParentLayout.setVisibility(View.GONE);
        		 }
			}else if ("cn.com.prinofen.logic.GameLogic.ACTION_GAME_GET_EXCLUSIVITY".equals(intent.getAction())) {
				
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				//获取礼包结果
				int state = intent.getExtras().getInt("cn.com.prinofen.logic.EXTRA_GAME_GET_EXCLUSIVITY_DETAIL_STATUS");
				if (state == 200) {
					int where = intent.getExtras().getInt("cn.com.prinofen.logic.EXTRA_GAME_GET_EXCLUSIVITY_STATUS");
					// Claim results: 0 means claimed now, 3 means not eligible, 4 means already
					// claimed, and any other value shows the send-failed toast.
					if (where == 0) {
						//领取礼包成功
						isHaveGetGift = true;
						// The state is set before the dialog, so dismissing it by any means still
						// leaves the button in the used state.
						mBtngetGift.setText(getResources().getString(R.string.textview_game_gift_btn_have_get));
						AlertDialogF.AlertDialogBuilder builder = new AlertDialogF.AlertDialogBuilder(GameVipOnlyDetailActivity.this);
						builder.setTitle(R.string.public_dialog_title);

						builder.setMessage(getText(R.string.textview_game_vip_gift_success));
						builder.setPositiveButton(getText(R.string.textview_game_gift_use_now),
								new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										// The "use now" choice follows the same rule as a claimed
										// item: launch the game if it is installed, otherwise open
										// its description page.
										boolean installed = DownloadManager.isPackageInstalled(info.getmAppLaunch(),GameVipOnlyDetailActivity.this);
										if (installed) {
											//如果已安装该游戏页面，打开游戏页面；
											DownloadManager.launchApp(info.getmAppLaunch(), GameVipOnlyDetailActivity.this);
										}else{
											//如果没有安装该游戏页面，打开游戏详情页面
											Intent intent = new Intent(GameVipOnlyDetailActivity.this,GameDescriptionActivity.class);
											intent.putExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_ID", info.getmAppId());
											startActivity(intent);
										}
									}
								});
						builder.setNegativeButton(getText(R.string.textview_game_gift_have_know),
								new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										// The dismiss choice sets the same state that was already
										// set when the result arrived.
										isHaveGetGift = true;
										mBtngetGift.setText(getResources().getString(R.string.textview_game_gift_btn_have_get));
									}
								});
						builder.show();
					}else if (where == 3) {
						//您不可领取该礼包
						AlertDialogF.AlertDialogBuilder builder = new AlertDialogF.AlertDialogBuilder(GameVipOnlyDetailActivity.this);
						builder.setTitle(R.string.public_dialog_title);

						builder.setMessage(getText(R.string.textview_game_gift_cannot_get_gift));
						builder.setPositiveButton(getText(R.string.textview_game_gift_have_know),
								new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						builder.show();
					}else if (where == 4 ) {
						//已领取
						isHaveGetGift = true;
						mBtngetGift.setText(getResources().getString(R.string.textview_game_gift_btn_have_get));
					}else{
						// The toast is built from the send-failed string with duration argument 1,
						// the same as for a non-200 status below.
						DialogToasts.makeToastFromResource(
			                	GameVipOnlyDetailActivity.this,
				                R.string.nativecode_error_toast_request_send_failed,
				                1).show();
					}
				}else{
					DialogToasts.makeToastFromResource(
		                	GameVipOnlyDetailActivity.this,
			                R.string.nativecode_error_toast_request_send_failed,
			                1).show();
				}
			}
        }
    }
}
