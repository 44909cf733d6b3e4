package com.tortenex.common.bean;

/**
 * The result of a request that answers nothing but its code and message.
 */
public class BaseBean {
}
