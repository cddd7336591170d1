/*
 * Shared store of goods entries kept in two lists: the order list (type 2) and a temporary list
 * (any other type). Each entry is a raw HashMap with nested normal-info and extend-info maps, an
 * optional photo map, a status string and an order amount. addGoods, mergeGoods and updateStatus
 * find their target entry through indexOfGoods and isSameGoods. The selection methods skip entries
 * in status "2", and setUserId empties both lists when the user or the session member changes.
 */
package com.melvavan.team.model;

import com.melvavan.team.service.GoodsInfoKeys;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class GoodsCache{
	
	public GoodsCache(){
		super();
		this.cacheKey  = "GoodsInfo";
		this.accountId = "";
		this.userId = "";
		this.shopId = "";
		this.validUntil = "";
		this.orderList  = new ArrayList();
		this.tempList   = new ArrayList();
		this.extras     = new HashMap();
		this.attrs      = new HashMap();
		this.meta       = new HashMap();
		this.noIndex    = -1;
	}
	
	private static GoodsCache instance = null;
	
	public static GoodsCache getInstance(){
		if(instance==null){
			instance = new GoodsCache();
		}
		return instance;
	}
	
	final private String cacheKey;
	private String accountId;
	private String userId;
	private String shopId;
	private String validUntil;
	private ArrayList orderList;
	private ArrayList tempList;
	private HashMap extras;
	private HashMap attrs;
	private HashMap meta;
	/**
	 * Sentinel -1 returned by indexOfGoods when nothing matches. addGoods also returns -1 for a
	 * revived entry, so the value alone cannot tell the two cases apart.
	 */
	final private int noIndex;
	
	/**
	 * Two entries match on equal unique code and equal extend code, plus either no photoMap on
	 * both or equal SmallPicPath on both. A missing nested map throws NullPointerException, as
	 * does a null code on goods1 or a null extend code on either side.
	 */
	private boolean isSameGoods(HashMap goods1, HashMap goods2){
		HashMap normalInfo1  = (HashMap)(goods1.get(GoodsInfoKeys.normalInfoKey));
		HashMap extendInfos1 = (HashMap)(goods1.get(GoodsInfoKeys.extendInfosKey));
	
		HashMap normalInfo2  = (HashMap)(goods2.get(GoodsInfoKeys.normalInfoKey));
		HashMap extendInfos2 = (HashMap)(goods2.get(GoodsInfoKeys.extendInfosKey));
		
		if(((String)(normalInfo1.get(GoodsInfoKeys.goodsUniqueCodeKey))).equals(normalInfo2.get(GoodsInfoKeys.goodsUniqueCodeKey)) 
				&& (((String)(extendInfos1.get(GoodsInfoKeys.goodsExtendCodeKey))).toString()).equals(((String)(extendInfos2.get(GoodsInfoKeys.goodsExtendCodeKey))).toString())){
			if((!goods1.containsKey("photoMap")) && (!goods2.containsKey("photoMap"))){
				return true;
			}else if((goods1.containsKey("photoMap")) && (goods2.containsKey("photoMap"))){
				HashMap photoMap1 = (HashMap)(goods1.get("photoMap"));
				HashMap photoMap2 = (HashMap)(goods2.get("photoMap"));
				if(((String)(photoMap1.get("SmallPicPath"))).equals(photoMap2.get("SmallPicPath"))){
					return true;
				}else{
					return false;
				}
			}else{
				return false;
			}
			
		}else {
			return false;
		}
	}
	
	private void clearLists(){
		this.orderList.clear();
		this.tempList.clear();
	}
	
	public int indexOfGoods(ArrayList list, HashMap goods){
	   for(int i = 0; i < list.size(); i++){
			if(isSameGoods((HashMap)(list.get(i)),goods)){
				return i;
			}
		}
		return this.noIndex;
	}
	
	/**
	 * Unmatched goods are stored as a shallow copy with whatever status they carry, so nested maps
	 * stay shared with the caller. A matched entry in status "2" is reset to status "0" and amount
	 * 1 and reported as -1, like a new one. Other matched entries keep their status and amount and
	 * return their index. Both matched cases refresh goodsPhotoContent from goods.
	 */
	public int addGoods(HashMap goods){
		int index = indexOfGoods(orderList,goods);
		if(index==this.noIndex){
			orderList.add(new HashMap(goods));
		}else {
			Object status = ((HashMap)(orderList.get(index))).get("status");
			if("2".equals(status)){
				((HashMap)(orderList.get(index))).put("status", "0");
				((HashMap)(orderList.get(index))).put(GoodsInfoKeys.goodsOrderAmtKey, 1);
				((HashMap)(orderList.get(index))).put("goodsPhotoContent", goods.get("goodsPhotoContent"));
				index=-1;
			}else{
				((HashMap)(orderList.get(index))).put("goodsPhotoContent", goods.get("goodsPhotoContent"));
			}
		}
		return index;
	}

	/**
	 * Only type 3 clears the temporary list. Any other type clears the order list, even types such
	 * as 1 that getList maps to the temporary list.
	 */
	public void clearByType(int type){
		if(3==type){
			tempList.clear();
		}else{
			if(orderList!=null){
				orderList.clear();
			}
		}
	}
	
	/**
	 * Out-of-range indexes are ignored. amount is boxed to Integer, the type the counting methods
	 * cast the stored amount to.
	 */
	public void updateQuantity(int type, int index, int amount){
		ArrayList list = getList(type);
		if(index>=0 && index<list.size()){
			((HashMap)(list.get(index))).remove(GoodsInfoKeys.goodsOrderAmtKey);
			((HashMap)(list.get(index))).put(GoodsInfoKeys.goodsOrderAmtKey, amount);
		}
	}
	
	/**
	 * Incoming goods with no match in the chosen list are ignored. Discount prices are compared as
	 * strings: a cached "10.0" against an incoming "9.5" stores 10.0 under originalPriceKey and
	 * sets the price to 9.5. Equal strings leave the price and any earlier mark alone, while 10
	 * and 10.0 count as different. Inventory is copied on every match.
	 */
	public void mergeGoods(int type, ArrayList goodsList){
		ArrayList list = getList(type); 
		for(int i = 0; i < goodsList.size(); i++){
			int goodsIndex = indexOfGoods(list, (HashMap)goodsList.get(i));
			if(goodsIndex!=this.noIndex){
				HashMap oldCodeMap = (HashMap)((HashMap)list.get(goodsIndex)).get(GoodsInfoKeys.extendInfosKey);
				HashMap newCodeMap = (HashMap)((HashMap)goodsList.get(i)).get(GoodsInfoKeys.extendInfosKey);
				String oldPrice = oldCodeMap.get(GoodsInfoKeys.goodsDiscountPriceKey).toString();
				String newPrice = newCodeMap.get(GoodsInfoKeys.goodsDiscountPriceKey).toString();
				if(!oldPrice.equals(newPrice)){
					((HashMap)list.get(goodsIndex)).put(GoodsInfoKeys.originalPriceKey, oldCodeMap.get(GoodsInfoKeys.goodsDiscountPriceKey));
					oldCodeMap.put(GoodsInfoKeys.goodsDiscountPriceKey, newCodeMap.get(GoodsInfoKeys.goodsDiscountPriceKey));
				}
				oldCodeMap.put(GoodsInfoKeys.goodsInventoryKey, newCodeMap.get(GoodsInfoKeys.goodsInventoryKey));
			}
		}
	}
	
	public void updateStatus(int type, HashMap goods, String status){
		ArrayList list = getList(type);
		int index = indexOfGoods(list, goods);
		if(index!=this.noIndex){
			((HashMap)(list.get(index))).put("status", status);
		}
	}
	
	/**
	 * Clears both lists when userId changes, and again when the session member number differs from
	 * accountId. Because accountId starts empty, the first call with a non-empty member number
	 * clears them. AppSession.user must be set before calling.
	 */
	public void setUserId(String userId){
		if(!this.userId.equals(userId)){
			this.userId = userId;
			clearLists();
		}
		if(!this.accountId.equals(AppSession.user.getMemberNo())){
			this.accountId = AppSession.user.getMemberNo();
			clearLists();
		}
	}
	
	public void putExtra(String key, String value){
		extras.put(key, value);
	}
	
	public String getUserId(){
		return this.userId;
	}
	
	/**
	 * An absent key yields a single space, unlike the empty string returned by getAttr and
	 * getMeta.
	 */
	public String getExtra(String value){
		return extras.containsKey(value)?(String)extras.get(value):" ";
	}
	
	/**
	 * Any value other than 2 selects the temporary list; the live list is returned, not a copy.
	 */
	public ArrayList getList(int type){
		return 2==type?orderList:tempList;
	}
	
	public void putAttr(String key, String value){
		attrs.put(key, value);
	}
	
	public void setTempGoods(HashMap goods){
		if(tempList.size()>0){
			tempList.clear();
		}
		tempList.add(new HashMap(goods));
	}
	
	public String getAttr(String key){
		return attrs.containsKey(key)?(String)attrs.get(key):"";
	}

	/**
	 * Every entry not in status "2" gets "1" when countAvailable equals countSelected, otherwise
	 * "0". Three status "0" entries with amounts 1, 0 and 2 give 3 against 2, so all stay "0".
	 * With amounts 1, 1 and 2 the counts are 3 and 3, so all become "1".
	 */
	public void refreshStatuses(int type){
		ArrayList list = getList(type);
		String status = countAvailable(type)==countSelected(type)?"1":"0";
		for(int i = 0; i < list.size(); i++){
			if(!"2".equals(((HashMap)(list.get(i))).get("status"))){
				((HashMap)(list.get(i))).put("status", status);
			}
		}
	}
	
	public void putMeta(String key, String value){
		meta.put(key, value);
	}
	
	/**
	 * validUntil is read as a yyyy-MM-dd day that stays valid through 23:59:59; an empty value
	 * means invalid.
	 */
	public boolean isValid(){
		if(validUntil.isEmpty()){
			return false;
		}
		Date validDate = DateUtils.parse2("yyyy-MM-dd HH:mm:ss", this.validUntil+" 23:59:59");
		Date nowDate = new Date();
		if(validDate.after(nowDate)){
			return true;
		}else{
			return false;
		}
	}
	
	public int countAvailable(int type){
		ArrayList list = this.getList(type);
		int count = 0;
		for(int i = 0; i < list.size(); i++){
			Object goodsStatus = ((HashMap)(list.get(i))).get("status");
			if("0".equals(goodsStatus)){
				count++;
			}
		}
		return count;
	}
	
	public String getMeta(String key){
		return meta.containsKey(key)?(String)meta.get(key):"";
	}
	
	/**
	 * Each entry not in status "2" must hold an Integer amount; a missing one throws
	 * NullPointerException on unboxing.
	 */
	public int countSelected(int type){
		ArrayList list = getList(type);
		int count = 0;
		for(int i = 0; i < list.size(); i++){
			if(!"2".equals(((HashMap)(list.get(i))).get("status")) && ((Integer)((HashMap)(list.get(i))).get(GoodsInfoKeys.goodsOrderAmtKey))>0){
				count++;
			}
		}
		return count;
	}
	
	public void clearPrompts(int type){
		ArrayList list = getList(type);
		for(int i = 0; i < list.size(); i++){
			if(((HashMap)(list.get(i))).containsKey(GoodsInfoKeys.originalPriceKey)){
				((HashMap)(list.get(i))).remove(GoodsInfoKeys.originalPriceKey);
			}
		}
	}
	
	/**
	 * The new list holds the same entry maps, so edits made through it change the cache.
	 */
	public ArrayList getSelectable(int type){
		ArrayList list = getList(type);
		ArrayList result = new ArrayList();
		for(int i = 0; i < list.size(); i++){
			if(!"2".equals(((HashMap)(list.get(i))).get("status"))){
				result.add((HashMap)(list.get(i)));
			}
		}
		return result;
	}
	
	public ArrayList getSelectedAvailable(int type){
		ArrayList list = getList(type);
		ArrayList result = new ArrayList();
		for(int i = 0; i < list.size(); i++){
			if("0".equals(((HashMap)(list.get(i))).get("status")) && ((Integer)((HashMap)(list.get(i))).get(GoodsInfoKeys.goodsOrderAmtKey))>0){
				result.add((HashMap)(list.get(i)));
			}
		}
		return result;
	}
}
