/*
 * Builds a hand-made java.util.List<clazz> type that reflection-based parsers accepting a
 * java.lang.reflect.Type can use. The owner type is null because List is a top-level type.
 */
package com.lorsalin.video.common

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.List

/**
 * 表示 List<元素类型> 的参数化类型
 * @param clazz 列表元素的类型
 */
class ListParameterizedType(private val clazz: Class<*>) : ParameterizedType {
    override fun getActualTypeArguments(): Array<Type> = arrayOf(clazz)
    override fun getOwnerType(): Type? = null
    override fun getRawType(): Type = List::class.java
}
