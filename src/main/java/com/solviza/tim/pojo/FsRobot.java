/*
 * Plain data holder with public string fields; getDesc builds a Chinese description from name and
 * age, leaving out sex.
 */
package com.solviza.tim.pojo;

public class FsRobot {

	public String name;
	public String age;
	public String sex;

	public String getDesc() {
		return "我的姓名:" + name + ",年龄:" + age;
	}
}
