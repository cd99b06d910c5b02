/*
 * Two public fields, written and read directly with no checks.
 */
package com.zalrilin.qile.bean;

/**
 * 一条崩溃记录：堆栈文本和记录时间
 */
public class BugBean {
    public String bugMsg;
    public String bugTime;
}
