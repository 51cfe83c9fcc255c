/*
 * Service interface that declares no members.
 */
package com.yuntongxun.ecdemo.hxy.data.service;

public interface GroupService {

}
