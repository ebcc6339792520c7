package com.vellebex.entity;

/**
 * 实体类基类
 * com.vellebex.entity
 * Entity
 */
public  class Entity {
	
}
