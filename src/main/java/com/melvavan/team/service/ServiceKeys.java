/*
 * Key names for the member photo and goods fields of order list entries; the goods keys alias the
 * GoodsInfoKeys constants, so both read the same fields.
 */
package com.melvavan.team.service;

/**
 * 订单列表中会员头像和商品明细的字段名（商品字段同 GoodsInfoKeys）
 */
public class ServiceKeys {
	public static final String MEMBER_PHOTO = "MemberPhoto";
	public static final String GOODS_NAME = GoodsInfoKeys.goodsNameKey;
	public static final String GOODS_PHOTO = GoodsInfoKeys.goodsPhotoFileKey;
	public static final String GOODS_COUNT = GoodsInfoKeys.goodsOrderAmtKey;
	public static final String GOODS_PRICE = GoodsInfoKeys.goodsDiscountPriceKey;
}
