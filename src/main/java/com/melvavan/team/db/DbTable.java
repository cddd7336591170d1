/*
 * Marks an entity class with its table name, which EntityDao reads at runtime through reflection.
 */
package com.melvavan.team.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 实体类对应的本地数据表
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DbTable {
	String tableName();
}
