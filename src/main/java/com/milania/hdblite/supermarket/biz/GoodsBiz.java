/*
 * Builds form-parameter requests for the supermarket goods screens and hands each one, with an
 * endpoint path and the class the reply should become, to the inherited doPost. Each method starts
 * a fresh parameter list and adds the shop id from MainApplication only when it is non-null, so a
 * missing shop leaves the field out instead of sending an empty value. The methods share no state
 * of their own; each call builds and sends exactly one request. The three setInboundFood overloads
 * post to the same endpoint and differ only in which optional fields they add.
 */
package com.milania.hdblite.supermarket.biz;

import android.content.Context;
import android.text.TextUtils;

import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.biz.HttpBizBase;
import com.milania.hdblite.supermarket.model.Goods;
import com.milania.hdblite.supermarket.model.OrderGoodsResponse;
import com.landatia.library.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsBiz extends HttpBizBase {

	public GoodsBiz(Context context) {
		super(context);
	}
	
	/**
	 * Requests the stock list, asking the server to check for updates: last_update_time is the
	 * device clock in milliseconds at call time and check_update is the fixed string "1".
	 */
	public void getGoodsList() {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		if (null != MainApplication.getShopId()) {
			param.add(new BasicNameValuePair("shop_id", MainApplication.getShopId()));
		}
		param.add(new BasicNameValuePair("last_update_time", String.valueOf(System.currentTimeMillis())));
		param.add(new BasicNameValuePair("check_update", String.valueOf(1)));
		doPost("/waiter/FoodLiteMarket/inboundFoodList", Goods[].class, param);
	}
	
	/**
	 * 获取商品信息
	 * 
	 * @param food_code
	 */
	public void getGoodsMessage(String food_code) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		if (null != MainApplication.getShopId()) {
			param.add(new BasicNameValuePair("shop_id", MainApplication.getShopId()));
		}
		param.add(new BasicNameValuePair("food_code", food_code));
		doPost("/waiter/FoodLiteMarket/inboundFoodList", Goods[].class, param);
	}
	
	/**
	 * 查询商品信息
	 * 
	 * @param food_code   条码
	 * @param search_type 操作
	 */
	public void queryGoodsInfo(String food_code, String search_type) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		if (null != MainApplication.getShopId()) {
			param.add(new BasicNameValuePair("shop_id", MainApplication.getShopId()));
		}
		param.add(new BasicNameValuePair("food_code", food_code));
		param.add(new BasicNameValuePair("search_type", search_type));
		doPost("/waiter/FoodLiteMarket/inMarketPro", Goods.class, param);
	}
	
	/**
	 * 查询商品信息
	 * 
	 * @param food_code   条码
	 * @param search_type 操作
	 */
	public void outBoundGoods(String food_code, String search_type) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		if (null != MainApplication.getShopId()) {
			param.add(new BasicNameValuePair("shop_id", MainApplication.getShopId()));
		}
		param.add(new BasicNameValuePair("food_code", food_code));
		param.add(new BasicNameValuePair("search_type", search_type));
		doPost("/waiter/FoodLiteMarket/searchMarketFood", Goods.class, param);
	}
	
	/**
	 * 新增商品入库商品
	 * 
	 * @param food_code        商品编码
	 * @param food_name        商品名称
	 * @param inbound_price    进货价
	 * @param price            价格
	 * @param inventory        库存
	 * @param supplement_remind   补货提醒
	 */
	public void setInboundFood(String food_code, String food_name, String inbound_price, String price, String inventory, String supplement_remind) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		if (null != MainApplication.getShopId()) {
			param.add(new BasicNameValuePair("shop_id", MainApplication.getShopId()));
		}
		param.add(new BasicNameValuePair("food_name", food_name));
		param.add(new BasicNameValuePair("food_code", food_code));
		param.add(new BasicNameValuePair("inbound_price", inbound_price));
		param.add(new BasicNameValuePair("price", price));
		param.add(new BasicNameValuePair("inventory", inventory));
		param.add(new BasicNameValuePair("supplement_remind", supplement_remind));
		doPost("/waiter/FoodLiteMarket/inboundFood", Boolean.class, param);
	}
	
	/**
	 * 新增商品入库商品
	 * 
	 * @param food_code        商品编码
	 * @param food_name        商品名称
	 * @param inbound_price    进货价
	 * @param price            价格
	 * @param inventory        库存
	 * @param supplement_remind   补货提醒
	 * @param tag_name            标签
	 * @param food_img            图片
	 */
	public void setInboundFood(String food_code, String food_name, String inbound_price, String price, String inventory, String supplement_remind, String tag_name, String food_img) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		if (null != MainApplication.getShopId()) {
			param.add(new BasicNameValuePair("shop_id", MainApplication.getShopId()));
		}
		param.add(new BasicNameValuePair("tag_name", tag_name));
		param.add(new BasicNameValuePair("food_name", food_name));
		param.add(new BasicNameValuePair("food_code", food_code));
		param.add(new BasicNameValuePair("inbound_price", inbound_price));
		param.add(new BasicNameValuePair("price", price));
		param.add(new BasicNameValuePair("inventory", inventory));
		param.add(new BasicNameValuePair("supplement_remind", supplement_remind));
		if(!TextUtils.isEmpty(food_img)) {
			param.add(new BasicNameValuePair("food_img", food_img));
		}
		
		doPost("/waiter/FoodLiteMarket/inboundFood", Boolean.class, param);
	}
	
	/**
	 * 新增商品入库商品
	 * 
	 * @param food_code        商品编码
	 * @param food_name        商品名称
	 * @param inbound_price    进货价
	 * @param price            价格
	 * @param inventory        库存
	 * @param supplement_remind   补货提醒
	 * @param tag_name            标签
	 * @param food_img            图片
	 * @param spu_type            计价方式
	 */
	public void setInboundFood(String food_code, String food_name, String inbound_price, String price, String inventory, String supplement_remind, String tag_name, String food_img, String spu_type) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		if (null != MainApplication.getShopId()) {
			param.add(new BasicNameValuePair("shop_id", MainApplication.getShopId()));
		}
		param.add(new BasicNameValuePair("tag_name", tag_name));
		param.add(new BasicNameValuePair("food_name", food_name));
		param.add(new BasicNameValuePair("food_code", food_code));
		param.add(new BasicNameValuePair("inbound_price", inbound_price));
		param.add(new BasicNameValuePair("price", price));
		param.add(new BasicNameValuePair("inventory", inventory));
		param.add(new BasicNameValuePair("spu_type", spu_type));
		// The unit follows the pricing type: spu_type "2" sends "kg", any other value, such as
		// "1", sends an empty unit.
		param.add(new BasicNameValuePair("spu_unit", spu_type.equals("2") ? "kg" : ""));
		param.add(new BasicNameValuePair("supplement_remind", supplement_remind));
		if(!TextUtils.isEmpty(food_img)) {
			param.add(new BasicNameValuePair("food_img", food_img));
		}
		
		doPost("/waiter/FoodLiteMarket/inboundFood", Boolean.class, param);
	}
	
	/**
	 * 编辑商品入库商品
	 * 
	 * @param id               商品ID
	 * @param food_code        商品编码
	 * @param food_name        商品名称
	 * @param inbound_price    进货价
	 * @param price            价格
	 * @param supplement_remind   补货提醒
	 * @param tag_name            标签
	 * @param food_img            图片
	 */
	public void editInboundFood(String id, String food_code, String food_name, String inbound_price, String price, String supplement_remind, String tag_name, String food_img) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		if (null != MainApplication.getShopId()) {
			param.add(new BasicNameValuePair("shop_id", MainApplication.getShopId()));
		}
		param.add(new BasicNameValuePair("id", id));
		param.add(new BasicNameValuePair("tag_name", tag_name));
		param.add(new BasicNameValuePair("food_name", food_name));
		param.add(new BasicNameValuePair("food_code", food_code));
		param.add(new BasicNameValuePair("inbound_price", inbound_price));
		param.add(new BasicNameValuePair("price", price));
		param.add(new BasicNameValuePair("supplement_remind", supplement_remind));
		if(!TextUtils.isEmpty(food_img)) {
			param.add(new BasicNameValuePair("food_img", food_img));
		}
		
		doPost("/waiter/FoodLiteMarket/editMarketFood", Boolean.class, param);
	}
	
	/**
	 * 设置订单
	 * 
	 * @param price              订单金额
	 * @param goodsList          订单商品集合
	 */
	public void addOrderToMarket(String price, List<Goods> goodsList) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		if (null != MainApplication.getUserId_2()) {
			param.add(new BasicNameValuePair("wid", MainApplication.getUserId_2()));
		}
		if (null != MainApplication.getShopId()) {
			param.add(new BasicNameValuePair("shop_id", MainApplication.getShopId()));
		}
		param.add(new BasicNameValuePair("price", price));
		
		// Stays null when the list is empty, so order_content is then sent as the text "null",
		// since String.valueOf on a null object gives that string.
		JSONArray jsonArray = null;
		if(!Utils.isCollectionEmpty(goodsList)) {
			jsonArray = new JSONArray();
			JSONObject jsonObject;
			int size = goodsList.size();
			Goods goods;
			// Each Goods becomes one object with food_id, food_price, food_num (the buy count) and
			// an always-empty food_message. For example, two goods give a two-element array.
			for(int i = 0; i < size; i++) {
				goods = goodsList.get(i);
				jsonObject = new JSONObject();
				try {
					jsonObject.put("food_id", goods.getId()); 
					jsonObject.put("food_price", goods.getPrice());
					jsonObject.put("food_num", goods.getBuyNumber());
					jsonObject.put("food_message", "");
					// The array put sits inside the try, so an item whose fields fail to serialise
					// is dropped while the remaining items are still sent.
					jsonArray.put(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		param.add(new BasicNameValuePair("order_content", String.valueOf(jsonArray)));
		doPost("/waiter/FoodLiteMarket/addOrder", OrderGoodsResponse.class, param);
	}
}
