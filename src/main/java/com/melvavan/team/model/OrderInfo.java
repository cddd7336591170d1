/*
 * Mutable bean describing one orderable item: identity and text fields, prices, counts, stock,
 * trip dates and contact details, with accessors and no logic. Fields are package-private, so
 * classes in this package can read or write them directly without the accessors.
 */
package com.melvavan.team.model;

public class OrderInfo {
	String category;
	String code;
	String name;
	double price;
	/**
	 * Boxed, so it is null until set and getOrderCount can return null; unboxing that into an int
	 * throws NullPointerException.
	 */
	Integer orderCount;
	/**
	 * Starts as an empty string rather than null, unlike the other String fields.
	 */
	String description = "";
	int flag = 0;
	
	int quantity = 0;
	
	/**
	 * Kept alongside price; both are doubles, so decimal amounts such as 0.1 are held in binary
	 * floating point.
	 */
	double originalPrice; 
	int status = 0;
	String summary;	
	String imageUrl;
	/**
	 * level and sequence have setters but no getters, so outside this package they can be written
	 * but not read.
	 */
	int level;
	String remark;
	int sequence;
	String address;
	String phone;
	String contact;
	//库存
	int stock;
	
	/**
	 * Stored on its own, not derived from the start and end dates, which are plain strings with no
	 * format check.
	 */
	int dayCount;
	//出行开始日期
	String startDate;
	//出行结束日期
	String endDate;
	String title;
	
	/**
	 * Starts at 0 and is stored without any range check.
	 */
	int selectedIndex = 0;

	public int getSelectedIndex() {
		return selectedIndex;
	}
	
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public void setPrice(double price) {
		this.price = price;
	}
	public void setOrderCount( Integer orderCount) {
		this.orderCount = orderCount;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setOriginalPrice(double originalPrice) {
		this.originalPrice = originalPrice;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getCategory() {
		return category;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getCode() {
		return code;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getQuantity() {
		return quantity;
	}
	public void setDayCount(int dayCount) {
		this.dayCount = dayCount;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public int getStatus() {
		return status;
	}
	public void setStock(int stock) {
		this.stock = stock;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public int getFlag() {
		return flag;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public Integer getOrderCount() {
		return orderCount;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	public int getDayCount() {
		return dayCount;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getTitle() {
		return title;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getAddress() {
		return address;
	}
	public double getPrice() {
		return price;
	}
	public double getOriginalPrice() {
		return originalPrice;
	}
	public int getStock() {
		return stock;
	}
	public String getPhone() {
		return phone;
	}
	public String getRemark() {
		return remark;
	}
	public String getContact() {
		return contact;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public String getSummary() {
		return summary;
	}
	
}
