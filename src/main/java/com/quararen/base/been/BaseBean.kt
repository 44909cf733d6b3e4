package com.quararen.base.been

/** The answer of a request that gives no data. */
class BaseBean
