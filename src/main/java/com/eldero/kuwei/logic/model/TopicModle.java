package com.eldero.kuwei.logic.model;

/**
 * 标题:专题model类
 * 
 */
public class TopicModle {
}
