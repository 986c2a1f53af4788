package com.taltato.appstore.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @classname FieldJsonKey
 * @USAGE: 展示model类中属性和json对应的关系 用此注解标记
 */

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface FieldJsonKey {
}
