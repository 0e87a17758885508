/*
 * Shows one user's footprint on a map. The uid comes from the intent, or from the signed-in
 * account when none is passed. That uid is sent to the footprint endpoint through the shared task
 * pool, and the JSON reply is parsed into points. The points become a single overlay: a dot when
 * every point is identical, otherwise a polyline. Leaving the screen by the title bar or by the
 * system back key reports an event code.
 */
package com.obvalin.beside.ui.activity.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.com.prinofen.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.DotOptions;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.json.handler.BesideJsonHandler;
import com.obvalin.beside.json.response.FootPrintResponse;
import com.obvalin.beside.model.FootPrint;
import com.obvalin.beside.ui.activity.BaseActivity;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.HttpTaskPool;
import com.obvalin.beside.utils.prinofen.Account;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.HttpStatus;

import java.util.ArrayList;
import java.util.List;

public class BesideFootPrintActivity extends BaseActivity {

    private MapView mMapView;
    private BaiduMap mBaiduMap;

    /**
     * The pool comes from a static accessor and is used here only for the one footprint request
     * made in onCreate.
     */
    private HttpTaskPool mTaskPool = HttpTaskPool.getTaskPool();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.beside_activity_footprint);
        setTitle(R.string.beside_setting_footprint);
        mTitleRightView.setVisibility(View.INVISIBLE);
        mMapView = (MapView) findViewById(R.id.beside_baiduMapView);
        mBaiduMap = mMapView.getMap();
        // -1 marks a missing extra, and then the account's own id is used. The title only changes
        // when a uid is passed that differs from the account's id.
        long uid = getIntent().getLongExtra("uid", -1);
        if (uid == -1) {
            uid = Account.getUserId();
        } else {
            if (uid != Account.getUserId()) {
                setTitle("查看TA的足迹");
            }
        }
        RequestParams params = new RequestParams("uid", uid);
        mTaskPool.executeRequest(Config.getFootPrint(), params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);

                        // The body is parsed only for HTTP 200 with non-empty content. In any
                        // other case no overlay is added and the map stays bare.
                        if (statusCode == HttpStatus.SC_OK
                                && !TextUtils.isEmpty(content)) {
                            BesideJsonHandler<FootPrintResponse> body = new BesideJsonHandler<FootPrintResponse>(
                                    BesideFootPrintActivity.this,
                                    FootPrintResponse.class);

                            FootPrintResponse resp = body
                                    .parseToBean(content);
                            // The status field inside the JSON is checked separately from the HTTP
                            // status, and both must be 200.
                            if (resp != null && resp.status == 200 && !resp.data.isEmpty()) {
                                
                                // The size bounds allow 1 to 10000 entries. For example, a reply
                                // with 10001 points draws nothing at all.
                                if (resp != null && !resp.data.isEmpty()
                                        && resp.data.size() >= 1
                                        && resp.data.size() <= 10000) {
                                    // Points keep the server's order, so the polyline joins them
                                    // in that order.
                                    List<LatLng> points = new ArrayList<LatLng>();
                                    for (int i = 0; i < resp.data.size(); i++) {
                                        FootPrint fp = resp.data.get(i);
                                        points.add(new LatLng(fp.lat, fp.longt));
                                    }
                                    // a single repeated position is drawn as a dot, otherwise as a line
                                    if (allTheSame(points)) {
                                        // The colour is ARGB: alpha 0xAA makes it partly
                                        // transparent, and the red channel is full.
                                        OverlayOptions options = new DotOptions()
                                                .center(points.get(0))
                                                .color(0xAAFF0000).radius(10);
                                        mBaiduMap.addOverlay(options);
                                    } else {
                                        OverlayOptions options = new PolylineOptions()
                                                .width(10).color(0xAAFF0000)
                                                .points(points);
                                        mBaiduMap.addOverlay(options);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                    }

                });
    }

    @Override
    protected void onTitleBackPressed() {
        // The event is reported before the base class handles the title back press.
        BesideInitUtil.reportWrapper(163800000);
        super.onTitleBackPressed();
    }

    /**
     * Returns true only when every point has exactly the same latitude and longitude as the first,
     * using exact double comparison. The loop stops at the first mismatch. For example,
     * [(1,2),(1,2)] gives true and [(1,2),(1,3)] gives false. The caller must pass at least one
     * point, because get(0) is read first.
     */
    public boolean allTheSame(List<LatLng> points) {
        boolean same = false;
        LatLng firstPt = points.get(0);
        for (int i = 1; i < points.size(); i++) {
            if (firstPt.latitude == points.get(i).latitude
                    && firstPt.longitude == points.get(i).longitude) {
                same = true;
            } else {
                same = false;
                break;
            }
        }
        // With a single point the loop never runs, so same would stay false. This check makes a
        // lone point count as all the same, so it is drawn as a dot.
        if (points.size() == 1) {
            same = true;
        }
        return same;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Here the event is reported after the base class has handled the key.
        BesideInitUtil.reportWrapper(162000021);
    }

}
