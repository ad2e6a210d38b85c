/*
 * A map view that builds its layers while it initialises, in a fixed order. The init callback
 * first adds the native layers "map", "its", "mappoi" and "itsevent" through the controller a_3,
 * and throws a RuntimeException as soon as any add returns 0. It then sets up the compass, the
 * logo overlay and the marker overlay, in that order. The nested Projection converts between
 * screen pixels and E6 geo points by asking the native object from a_3.b() for a JSON reply. The
 * compass position is kept in p and q, and b(int,int) pushes it to the compass overlay as a JSON
 * dataset.
 */
package com.baidu.platform.comapi.map.a;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.AttributeSet;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图控件基类，完成初始化，建立地图会话，初始化地图绘制等功能
 */
public class c extends com.baidu.platform.comapi.map.base.a {
    /**
     * p and q are the compass position in pixels. They are set by l() and by b(int,int), and
     * written into the compass dataset.
     */
    int p;
    int q;
    /**
     * The projection returned by i(). It is built once in the constructor and wraps the same
     * controller that the layers are added through.
     */
    a k;
    /**
     * The native compass layer ID. It stays 0 when the compass layer could not be added.
     */
    int n;
    /**
     * The compass overlay. It stays null until l() adds the compass layer, so b(x,y) called before
     * then only stores p and q.
     */
    b o;
    p l;
    /**
     * The marker overlay. k() copies its mLayerID into the controller field a_3.a_3.
     */
    public f m;

    /**
     * 静态投影实现类，完成地图目标点与长宽之间的转换
     */
    static class a implements Projection {

        /**
         * Each conversion fetches the native object from this controller through b(), so a missing
         * native map is checked on every call.
         */
        private com.baidu.platform.comapi.map.base.e a = null;

        public a(com.baidu.platform.comapi.map.base.e mapCtrl) {
            a = mapCtrl;
        }

        /**
         * 将屏幕上像素点（x,y）位置转化为地理坐标点
         * 
         * @param x x坐标
         * @param y y坐标
         * @return 转化后的地理坐标点
         */
        @Override
        public GeoPoint fromPixels(int x, int y) {
            // Returns null when the native object is missing, when the reply string is null, or
            // when the JSON cannot be parsed. For example, {"geox":120,"geoy":30} gives
            // longitudeE6 120 and latitudeE6 30.
            com.baidu.platform.comjni.map.basemap.a tm = a.b();
            if (tm == null) {
                return null;
            }
            String string = tm.a(x, y);
            // The (0,0) start value is never returned; pt is only returned after both keys have
            // been read.
            GeoPoint pt = new GeoPoint(0, 0);
            if (string != null) {
                JSONObject jobjStr = null;
                try {
                    jobjStr = new JSONObject(string);
                    pt.setLongitudeE6(jobjStr.getInt("geox"));
                    pt.setLatitudeE6(jobjStr.getInt("geoy"));
                    return pt;
                } catch (JSONException e) {
                    // After a parse error the method falls through to return null.
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * 指定E6标准，比例尺下，2点之间的最短距离在地图上的像素值
         * 
         * @param meters E6标准下2点之间的最短距离
         * @return 2点之间的最短距离在地图上的像素值
         */
        @Override
        public float metersToEquatorPixels(float meters) {
            // This is a floating-point division because meters is a float; for example, 100 meters
            // with c() returning 2.0 gives 50 pixels.
            return (float) (meters / a.c());
        }

        /**
         * 将地理坐标点转换为一个像素点
         * 
         * @param in 地理坐标点
         * @param out 转化后的像素点
         * @return 转化后的像素点
         */
        @Override
        public Point toPixels(GeoPoint in, Point out) {
            if (in == null) {
                return null;
            }

            // When the caller passes a Point it is filled in place; otherwise a new one is made.
            if (out == null) {
                out = new Point(0, 0);
            }

            com.baidu.platform.comjni.map.basemap.a tm = a.b();

            // Unlike a null input, a missing native object returns out unchanged rather than null.
            if (tm == null) {
                return out;
            }
            // The reply carries "scrx" and "scry". If parsing fails, out keeps whatever values it
            // held before.
            String string = tm.b(in.getLongitudeE6(), in.getLatitudeE6());
            if (string != null) {
                JSONObject jobjStr = null;
                try {
                    jobjStr = new JSONObject(string);
                    out.x = jobjStr.getInt("scrx");
                    out.y = jobjStr.getInt("scry");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return out;
        }
    }

    /**
     * 构造函数
     * 
     * @param context 地图view的上下文
     */
    public c(Context context) {
    	 this(context, null);
    }

    public c(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The projection k is built after super has run, so it wraps the controller that super set
        // up; the controller's mode is then set to DEFAULT.
        this.a(new d(this));
        k = new a(this.a_3);
        this.a_3.a(com.baidu.platform.comapi.map.base.e.a.DEFAULT);
    }

    /**
     * logo图标初始化
     */
    private void j() {
        try {
            AssetManager assetManager = d.getAssets();
            InputStream logo = null;
            // Chooses logo_h.png when q() returns 180 or more, and logo_l.png otherwise.
            if (com.baidu.platform.comapi.d.b.q() >= 180) {
                logo = assetManager.open("logo_h.png");
            } else {
                logo = assetManager.open("logo_l.png");
            }
            if (logo == null) {
                return;
            }
            // Any exception here, such as a missing asset, is caught and printed, and the view
            // carries on without a logo.
            Bitmap logoBmp = BitmapFactory.decodeStream(logo);
            logo.close();
            o logoData = new o();
            logoData.b(logoBmp);
            l = new p(this);
            this.getOverlays().add(l);
            l.a(logoData);
            com.baidu.platform.comjni.map.basemap.a bmgr = this.a_3.b();
            bmgr.b(l.mLayerID);
            // The bitmap is recycled only after it has been handed to the overlay and the native
            // layer has been updated through b(mLayerID).
            logoBmp.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 标记层初始化
     */
    private void k() {
        // The overlay is added to the list before its layer ID is published to the controller.
        m = new f(this);
        this.getOverlays().add(m);
        this.a_3.a_3 = m.mLayerID;
    }

    /**
     * 初始化指南针图层，包含添加图层，添加指南针覆盖物，设置坐标点为左上角
     */
    private void l() {
        com.baidu.platform.comjni.map.basemap.a bmgr = this.a_3.b();
        // 添加指南针Layer
        int layerID = bmgr.a(0, 0, "compass");
        // A layer ID of 0 means the add failed; in that case no compass overlay is made, but p and
        // q are still computed below.
        if (layerID != 0) {
            n = layerID;
            bmgr.b(layerID, true);
            // 将指南针layer的状态改变为显示
            bmgr.a(layerID, true);
            o = new b(20);
            o.a(layerID, b());
            this.b_3.a(o);
        }
        // 指南针坐标，位于左上角
        p = (int) (36 * com.baidu.platform.comapi.d.b.E);
        q = (int) (40 * com.baidu.platform.comapi.d.b.E);
        b(p, q);
    }

    @Override
    public void a(com.baidu.platform.comapi.map.base.h.a initCallback) {
        // The base setup runs first. A failed layer add throws here, before the compass, logo and
        // marker setup.
        super.a(initCallback);
        // add base map layer
        // 添加基础地图信息图层
        if (this.a_3.a("map") == 0) {
            throw new RuntimeException("add base map layer failed");
        }
        if (this.a_3.a("its") == 0) {
            throw new RuntimeException("add its layer failed");
        }
        // 添加展示poi点区域的图层
        if (this.a_3.a("mappoi") == 0) {
            throw new RuntimeException("add poimark layer failed");
        }
        if (this.a_3.a("itsevent") == 0) {
            throw new RuntimeException("add itsevent layer failed");
        }
        // The order fixes the order of the overlays in getOverlays(): the logo is added before the
        // marker layer.
        l(); // 初始化指南针图层
        j(); // 初始化logo图层
        k(); // 地图标记层
    }

    /**
     * 设置指南针坐标，相对于MapView的左上角
     * 
     * @param x
     * @param y
     */
    public void b(int x, int y) {
        p = x;
        q = y;
        // With x=72 and y=80 the dataset is {"dataset":[{"x":72,"y":80,"hidetime":1000}]}.
        String dataset = String.format("{\"dataset\":[{\"x\":%d,\"y\":%d,\"hidetime\":1000}]}", p,
                q);
        // The dataset is set on the overlay before c() is called.
        if (o != null) {
            o.a(dataset);
            o.c();
        }
    }

    /**
     * 返回地图上的静态投影类
     * 
     * @return 地图的静态投影类
     */
    @Override
    public Projection i() {
        // The same projection instance is returned for the whole life of the view.
        return this.k;
    }
}
