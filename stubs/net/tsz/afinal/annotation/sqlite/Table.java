/*
 * Stand-in for the afinal library (not served by any registry), written for this project from
 * its callers.
 */
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 实体类对应的表名：FinalDb 用 name 作为 SQLite 表名，没有此注解时用类名（点换成下划线）。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
	String name();
}
