/*
 * Collects the map keys used for goods records and their extend and attribute entries. It also has
 * static helpers that read those maps and split comma-separated strings such as photo path lists.
 * The keys are non-final static strings shared by every caller.
 */
package com.melvavan.team.service;

import java.util.ArrayList;
import java.util.HashMap;

public class GoodsInfoKeys {
	public static	String normalInfoKey = "NormalInfo";
	public static	String providerNameKey = "ProviderName" ;
	public static	String providerByNameKey ="ProviderByName" ;
	public static	String providerCodeKey = "ProviderCode" ;
	public static	String roomIdKey = "RoomId" ;
	public static	String destCodeKey = "DestCode" ;
	public static	String goodsUniqueCodeKey = "GoodsUniqueCode" ;
	public static	String goodsNameKey  ="GoodsName" ;
	public static	String goodsPhotoFileKey = "GoodsPhotoFile" ;
	public static	String goodsPhotoPathKey = "GoodsPhotoPath" ;
	public static	String goodsDescKey = "GoodsDesc" ;
	public static	String goodsOriginKey  ="GoodsOrigin" ;
	public static	String goodsFactoryKey = "GoodsFactory" ;
	public static	String goodsDetailKey = "GoodsDetail" ;
	public static	String goodsFreightFreePriceKey  ="GoodsFreightFreePrice" ;
	public static	String goodsFreightPriceKey = "GoodsFreightPrice" ;
	public static	String noFreeAreaNameKey = "NoFreeAreaName" ;
	public static	String noSendAreaNameKey = "NoSendAreaName" ;
	public static	String extendInfosKey = "extendinfos" ;	
	public static	String goodsExtendIdKey = "GoodsExtendID" ;
	public static	String goodsExtendCodeKey = "GoodsExtendCode" ;
	public static	String goodsDiscountPriceKey  ="GoodsDiscountPrice" ;
	public static	String minGoodsDiscountPriceKey  ="MinGoodsDiscountPrice" ; ;
	public static	String maxGoodsDiscountPriceKey = "MaxGoodsDiscountPrice" ;
	public static	String goodsMarketPriceKey = "GoodsMarketPrice" ;
	public static	String minGoodsMarketPriceKey  ="MinGoodsMarketPrice" ;
	public static	String maxGoodsMarketPriceKey = "MaxGoodsMarketPrice" ;
	public static	String guidePriceKey  ="GuidePrice" ;
	public static	String offerPriceKey  ="OfferPrice" ;
	public static	String goodsInventoryKey  ="GoodsInventory" ;
	public static	String extendPhotoPathKey = "ExtendPhotoPath" ;
	public static	String extendPhotoFileKey = "ExtendPhotoFile" ;
	public static	String goodsNormsKey  ="GoodsNorms" ;
	public static	String evaRecommendTotalKey = "EvaRecommendTotal" ;
	public static	String areaCodeKey  ="AreaCode" ;
	public static	String areaNameKey  ="AreaName" ;
	public static	String amtCountKey  ="AmtCount" ;
	public static	String attributeInfosKey = "attributeInfos" ;
	public static	String goodsAttributeIdKey = "GoodsAttributeID" ;
	public static	String goodsAttributeNameKey = "GoodsAttributeName" ;
	public static	String goodsAttributeValueKey = "GoodsAttributeValue" ;
	public static	String originalPriceKey = "OriginalPrice" ;
	public static	String goodsOrderAmtKey = "GoodsOrderAmt" ;
	// 冰箱贴明细中没有对应驼峰键的字段
	public static	String GOODS_TYPE = "GoodsType" ;
	public static	String GOODS_UNIT = "GoodsUnit" ;
	public static	String SPEC_DESCRIPTION = "ExtendDesc" ;
	public static	String SPEC_TYPE = "ExtendType" ;
	
	/**
	 * Walks the comma-separated segments and returns the first one that contains ".jpg", in any
	 * case, after its first character, cut just after the extension; it returns "" if none match.
	 * For "a.png,b.JPG?x=1" the first segment is skipped and "b.JPG" is returned. When a comma
	 * sits exactly at n, as with a leading comma, the whole rest of the string is treated as one
	 * segment.
	 */
	public static String firstJpgPath(String pathstr){
		
		
		int n=0;
		String txt="";
		
		while(n<pathstr.length()){
			   int r= pathstr.indexOf(",",n);
			   if(r>n) txt=pathstr.substring(n, r);
			   else txt=pathstr.substring(n);
			   n = r>n ? r+1 : pathstr.length();
			   int i= txt.toLowerCase().indexOf(".jpg");
			   if(i>0) {
				   if(i+4<txt.length())
				   txt=   txt.substring(0,i+4);
				   break;
			   }else txt="";
		}
		
		return txt;	
	}
	
	/**
	 * Returns "" when the key is absent, but returns whatever is stored, including null, when the
	 * key is present.
	 */
	public static String goodsNormsOf(HashMap extendInfo){		
		String norms="";
		if(extendInfo.containsKey(GoodsInfoKeys.goodsNormsKey)){
           	 norms=(String) extendInfo.get(GoodsInfoKeys.goodsNormsKey);
            }
		return norms;
	}
	
	/**
	 * Joins each attribute as Name:Value followed by two spaces, so [Color=Red, Size=L] gives
	 * "Color:Red  Size:L  " with the trailing spaces kept. A missing name or value appears as
	 * "null". The attributeInfos entry must be an ArrayList of maps, or the casts throw.
	 */
	public static String formatAttributes(HashMap extendInfo){
		String attributes="";
		if(!extendInfo.containsKey(GoodsInfoKeys.attributeInfosKey))
			return attributes;
		ArrayList<HashMap> attributeInfos=new ArrayList<HashMap>();
		Object infos=extendInfo.get(GoodsInfoKeys.attributeInfosKey); 
		attributeInfos=(ArrayList<HashMap>)infos; 
		for(int k=0;k<attributeInfos.size();k++){
			 attributes+= attributeInfos.get(k).get(GoodsInfoKeys.goodsAttributeNameKey);
			 attributes+= ":";			 
			 attributes+= attributeInfos.get(k).get(GoodsInfoKeys.goodsAttributeValueKey);
			 attributes+= "  " ; 
		}
		return attributes;		
	}
	
	
	/**
	 * Splits on commas and stops at the first empty segment or after the last comma, adding the
	 * rest as one item. "a,b,c" gives [a, b, c], "a,,b" gives [a, ",b"], "a," gives [a] and ""
	 * gives an empty list.
	 */
	public static ArrayList splitCommaList(String commas){
		
		ArrayList lst=new ArrayList();
		int n=0;
		while(n<commas.length()){			   
			   int r= commas.indexOf(",",n);
			   if(r>n){
				   lst.add(commas.substring(n, r));
			   }else{
				   lst.add(commas.substring(n));
				   break;
			   }  
			   n=r+1;			   
		}		
		return lst;
	}
	
}
