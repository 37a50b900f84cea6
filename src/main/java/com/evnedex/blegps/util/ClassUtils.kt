package com.evnedex.blegps.util

import java.lang.reflect.GenericArrayType
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.lang.reflect.WildcardType

object ClassUtils {
    /**
     * Returns the raw type of `type`. Type parameters and type variables
     * are erased. If this type is an array type, its component type is raw-typed.
     */
    fun getRawType(type: Type?): Class<*> {
        return when (type) {
            is Class<*> -> {
                // Type is a normal class.
                type
            }
            is ParameterizedType -> {

                // getRawType() is declared to return Type rather than Class.
                val rawType: Type? = type.rawType
                // Throws ClassCastException if the raw type is not a Class.
                rawType as Class<*>
            }
            is GenericArrayType -> {
                val componentType: Type? = type.genericComponentType
                // A zero-length array of the raw component class yields the array class, e.g.
                // List<String>[] gives the class of List[].
                java.lang.reflect.Array.newInstance(getRawType(componentType), 0).javaClass
            }
            is TypeVariable<*> -> {
                // We could use the variable's bounds, but that won't work if there are multiple.
                // Having a raw type that's more general than necessary is okay.
                Any::class.java
            }
            is WildcardType -> {
                // Only the first upper bound is used; "?" and "? super T" both have Object as
                // upper bound.
                getRawType(type.upperBounds[0])
            }
            else -> {
                // A null type reaches here and is reported as "null".
                val className: String = if (type == null) "null" else type.javaClass.name
                throw IllegalArgumentException(
                    "Expected a Class, ParameterizedType, or "
                            + "GenericArrayType, but <" + type + "> is of type " + className
                )
            }
        }
    }
}
