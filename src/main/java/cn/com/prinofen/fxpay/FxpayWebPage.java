package cn.com.prinofen.fxpay;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.prinofen.fxpay.util.FxUtil;

/**
 * The payment page: the payment server's cashier web page for the current order, shown in a
 * WebView as a page on the back stack of UI.contextActivity, with the animations the app set.
 * While a page is shown Fxpay.isFxpayPage is 1, so the host can hand its back key to Fxpay.back().
 */
public class FxpayWebPage extends Fragment {

	static final String PAGE_URL = "https://cashier.payment.example/fcgate/ap/webpay.do";

	public void start() {
		FragmentTransaction ft = UI.contextActivity.getSupportFragmentManager().beginTransaction();
		if (UI.animable) {
			ft.setCustomAnimations(UI.rightEnter, UI.leftExit, UI.leftEnter, UI.rightExit);
		}
		ft.replace(android.R.id.content, this);
		ft.addToBackStack(null);
		ft.commit();
		Fxpay.isFxpayPage = 1;
	}

	/**
	 * The cashier page of Fxpay.order, with the payment's parameters once Fxpay.toPay has them.
	 */
	static String pageUrl() {
		String url = PAGE_URL;
		if (Fxpay.order != null) {
			url = FxUtil.assembleUrl(url, "merchantId", Fxpay.order.getMerchantId());
			url = FxUtil.assembleUrl(url, "token", Fxpay.order.getToken());
		}
		if (Fxpay.innerId != null) {
			String[][] params = { { "innerId", Fxpay.innerId }, { "aptrid", Fxpay.aptrid },
					{ "random", Fxpay.random }, { "ch", Fxpay.ch }, { "ex", Fxpay.ex },
					{ "bu", Fxpay.bu }, { "aptid", Fxpay.aptid }, { "apco", Fxpay.apco },
					{ "mobileNo", Fxpay.mobileNo } };
			for (String[] p : params) {
				if (p[1] != null) {
					url = FxUtil.assembleUrl(url, p[0], p[1]);
				}
			}
		}
		return url;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(pageUrl());
		return webView;
	}

	@Override
	public void onResume() {
		super.onResume();
		Fxpay.isFxpayPage = 1;
	}

	@Override
	public void onPause() {
		super.onPause();
		Fxpay.isFxpayPage = 0;
	}
}
