package com.tortenex.common.bean.event

/**
 * Posted on EventBus when the one-to-one messages changed (a message came, or all were read).
 */
class C2CMsgBean
