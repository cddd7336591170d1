/*
 * Holds one destination row from resolveCity's address query, together with where its name occurs
 * in the address; the lowest matchIndex wins.
 */
package com.melvavan.team.service;

class DestinationCandidate{
	final CityLocator outer;
	DestinationCandidate(CityLocator locator){
		this.outer = locator;
	}
	String destCode,destName,destFullName;
	int matchIndex;
	public void setMatchIndex(int mi){
		this.matchIndex = mi;
	}
	public void setDestCode(String  d){
		this.destCode = d;
	}
	public void setDestName(String n){
		 this.destName = n;
	} 
	public void setDestFullName(String fn){
		this.destFullName = fn;
	}
	 
}
