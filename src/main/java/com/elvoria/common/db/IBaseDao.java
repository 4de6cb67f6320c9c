package com.elvoria.common.db;

import java.util.List;

/**
 * Dao操作接口
 *
 * @param <M> 表实体类
 */
public interface IBaseDao<M> {

    /**
     * 插入数据
     *
     * @param model 待插入的数据
     */
    Long insert(M model);

    /**
     * 删除数据
     *
     * @param model 删除的对象
     */
    Integer delete(M model);

    /**
     * 更新数据
     *
     * @param oldModel 老对象
     * @param where    更新后的对象
     */
    Integer update(M oldModel, M where);

    /**
     * 查询数据
     *
     * @param where 要查询的对象
     * @return List集合
     */
    List<M> query(M where);

    /**
     * Variant of query(where) that takes a column to order the results by.
     */
    List<M> query(M where, String orderByColumn);

    /**
     * Adds startIndex and limit to the ordered query for paging.
     */
    List<M> query(M where, String orderByColumn, Integer startIndex, Integer limit);
}
