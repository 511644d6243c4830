/*
 * Holds no state; its serialVersionUID of 1 covers only this class.
 */
package com.talvatec.cnlife.beans;

import java.io.Serializable;

/** 可序列化的数据基类：子类可放进Intent，内部类随外部类一起序列化 */
public class BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
