/*
 * Holds one phone number with its raw contact id, phone id, type and optional custom label. Every
 * constructor and setPhoneNum pass the number through DemoUtils.filterUnNumber before storing it.
 * equals and hashCode look only at that stored number, so two entries with the same stored number
 * but different ids, types or labels are equal and collide in hash sets.
 */
package com.solviza.tim.core;

import com.solviza.tim.common.utils.DemoUtils;

/**
 * <p>Title:Phone.java</p> 
 * <p>Description:电话号码类</p>
 */
public class Phone {

	public long rawContactId;//通讯录id
	public long id;//电话id
	public int type;//电话类型
	/**
	 * Type value that both label-taking constructors assign; those two are the only constructors
	 * that set customLabel.
	 */
	public static final int CUSTOM_TYPE = 0;
	private static final long serialVersionUID = -1086069361640884784L;
	public String customLabel;
	private String phoneNum;
	
	public Phone(int type, String phoneNum) {
		String number = DemoUtils.filterUnNumber(phoneNum);//过滤掉非数字的后，生成Phone对象。
		this.type = type;
		this.phoneNum = number;
	}
	
	public Phone(String phoneNum, String customLabel) {//自定义标签构造
		String number = DemoUtils.filterUnNumber(phoneNum);//过滤掉非数字的后，生成Phone对象。
		this.type = CUSTOM_TYPE;
		this.phoneNum = number;
		this.customLabel = customLabel;
	}
	
	public Phone(long rawId, long phoenId, int type, String phoneNum) {
		String number = DemoUtils.filterUnNumber(phoneNum);//过滤掉非数字的后，生成Phone对象。
		this.rawContactId = rawId;
		this.id = phoenId;
		this.type = type;
		this.phoneNum = number;
	}
	
	public Phone(long rawId, long phoenId, String phoneNum, String label) {
		String number = DemoUtils.filterUnNumber(phoneNum);//过滤掉非数字的后，生成Phone对象。
		this.rawContactId = rawId;
		this.id = phoenId;
		this.type = CUSTOM_TYPE;
		this.customLabel = label;
		this.phoneNum = number;
	}
	
	public String getPhoneNum() {
		return phoneNum;
	}
	
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = DemoUtils.filterUnNumber(phoneNum);
	}
	
	/**
	 * Clears both strings; afterwards getPhoneNum returns null and equals matches any other Phone
	 * whose number is also null.
	 */
	public void releaseResources() {
		phoneNum = null;
		customLabel = null;
	}

	@Override
	public int hashCode() {
		// The number's hash, or 0 when the number is null: equals compares the number alone.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((phoneNum == null) ? 0 : phoneNum.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		// Exact class comparison, so an instance of a subclass is never equal to a plain Phone.
		if (getClass() != obj.getClass()) return false;
		Phone other = (Phone) obj;
		if (phoneNum == null) {
			if (other.phoneNum != null) return false;
		} else if (!phoneNum.equals(other.phoneNum)) return false;
		return true;
	}
}
