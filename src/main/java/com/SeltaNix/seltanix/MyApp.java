package com.SeltaNix.seltanix;

import android.app.Application;
import android.util.SparseArray;

import cn.jpush.android.api.JPushInterface;

import com.SeltaNix.seltanix.model.Goods;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * Application: holds the shared shop cart (goods keyed by goods id) and starts the image loader
 * and push service.
 */
public class MyApp extends Application {
    private static MyApp instance;
    private static SparseArray<Goods> shopCart = new SparseArray<Goods>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        JPushInterface.init(this);
    }

    public static MyApp getInstance() {
        return instance;
    }

    public static SparseArray<Goods> getShopCart() {
        return shopCart;
    }

    /**
     * The cart's entries in goods id order.
     */
    public static ArrayList<Goods> getCartGoodsList() {
        ArrayList<Goods> list = new ArrayList<Goods>();
        for (int i = 0; i < shopCart.size(); i++) {
            list.add(shopCart.valueAt(i));
        }
        return list;
    }

    public static void clearCart() {
        shopCart.clear();
    }
}
