/*
 * Process-wide holder, created lazily, for the favorites, history and cart lists and the city and
 * type maps. The list setters copy contents into lists created once, so list references from the
 * getters stay live across later sets. The maps are kept by reference and are null until set.
 */
package com.melvavan.team.model;

import java.util.ArrayList;
import java.util.HashMap;

public class ListCache {
	public static ListCache instance = null;
	public static ListCache getInstance(){
		if(instance == null){
			instance = new ListCache();
		}
		return instance;
	}
	private ArrayList favorites = new ArrayList();
	private ArrayList history = new ArrayList();
	private ArrayList cart = new ArrayList();
	private HashMap cityMap = null;
	private HashMap typeMap = null;
	/**
	 * A null argument throws NullPointerException from addAll after the list has already been
	 * cleared.
	 */
	public void setFavorites(ArrayList favorites){
		this.favorites.clear();
		this.favorites.addAll(favorites);
	}
	
	public void setCityMap(HashMap cityMap){
		this.cityMap = cityMap;
	}
	
	
	public ArrayList getFavorites(){
		return this.favorites;
	}
	
	
	public void setHistory(ArrayList history){
		this.history.clear();
		this.history.addAll(history);
	}
	
	public void setTypeMap(HashMap typeMap){
		this.typeMap = typeMap;
	}
	
	
	public ArrayList getHistory(){
		return this.history;
	}
	
	public void setCart(ArrayList cart){
		this.cart.clear();
		this.cart.addAll(cart);
	}
	
	public ArrayList getCart(){
		return this.cart;
	}
	
	public HashMap getCityMap(){
		return this.cityMap;
	}
	
	public HashMap getTypeMap(){
		return this.typeMap;
	}
}
