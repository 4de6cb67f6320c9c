/*
 * Sorts lists in place by an ascending integer key with a recursive quicksort, then chains each
 * element to the one after it. The algorithm appears twice: one copy is keyed on CustomAd priority
 * and linked through setNext, the other is keyed on WaterfallConfig.Rule min target and linked
 * through setNextTarget. Each link method sorts first, because the chain follows the sorted order.
 */
package com.elvoria.framework.utils;

import com.elvoria.framework.bean.CustomAd;
import com.elvoria.framework.waterfall.WaterfallConfig;

import java.util.List;

/*
 * @ Description:快速排序
 */
public final class SortUtil {

    /**
     * Partitions around the leftmost element by filling holes. A smaller key found from the right
     * fills the hole at i, then a key that is not smaller, found from the left, fills the hole at
     * j, until i meets j, where the pivot goes. Example with priorities [3,1,2]: 2 fills index 0,
     * i reaches 2, and pivot 3 lands there, giving [2,1,3]; recursing on [2,1] gives [1,2,3].
     */
    private static <T extends CustomAd> void sortList(List<T> list, int left, int right) {

        if (left > right) {
            return;
        }

        // base中存放基准元素
        T base = list.get(left);
        int i = left, j = right;

        while (i < j) {
            //先从右边开始向左找小于base的元素
            while (i < j && (list.get(j).getPriority().intValue() >= base.getPriority().intValue())) {
                j--;
            }
            //放到左侧空位
            if (i < j) {
                list.set(i, list.get(j));
                i++;
            }

            //再从左边开始向右找不小于base的元素
            while (i < j && (list.get(i).getPriority().intValue() < base.getPriority().intValue())) {
                i++;
            }
            //放到右侧空位
            if (i < j) {
                list.set(j, list.get(i));
                j--;
            }
        }
        //基准元素归位
        list.set(i, base);
        // 递归调用左半数组
        sortList(list, left, i - 1);
        //递归调用右半数组
        sortList(list, i + 1, right);
    }


    /**
     * A null list is skipped, and an empty one sorts nothing because right is -1; the last
     * element's next is not assigned here.
     */
    public static <T extends CustomAd> void linkCustomAd(List<T> children) {

        if (children != null) {
            sortList(children, 0, children.size() - 1);
            for (int i = 0; i < children.size(); i++) {
                //末尾节点next为NULL
                if (i != (children.size() - 1)) {
                    //当前的next 指向下一个元素
                    children.get(i).setNext(children.get(i + 1));
                }
            }
        }

    }

    /**
     * Uses the same partition as sortList, keyed on getMinTarget instead of priority.
     */
    private static <T extends WaterfallConfig.Rule> void sortWaterfallTarget(List<T> list, int left, int right) {

        if (left > right) {
            return;
        }

        // base中存放基准元素
        T base = list.get(left);
        int i = left, j = right;

        while (i < j) {
            //先从右边开始向左找小于base的元素
            while (i < j && (list.get(j).getMinTarget() >= base.getMinTarget())) {
                j--;
            }
            //放到左侧空位
            if (i < j) {
                list.set(i, list.get(j));
                i++;
            }

            //再从左边开始向右找不小于base的元素
            while (i < j && (list.get(i).getMinTarget() < base.getMinTarget())) {
                i++;
            }
            //放到右侧空位
            if (i < j) {
                list.set(j, list.get(i));
                j--;
            }
        }
        //基准元素归位
        list.set(i, base);
        // 递归调用左半数组
        sortWaterfallTarget(list, left, i - 1);
        //递归调用右半数组
        sortWaterfallTarget(list, i + 1, right);
    }

    public static <T extends WaterfallConfig.Rule> void linkWaterfallTarget(List<T> children){

        if (children != null) {
            sortWaterfallTarget(children, 0, children.size() - 1);
            for (int i = 0; i < children.size(); i++) {
                //末尾节点next为NULL
                if (i != (children.size() - 1)) {
                    //当前的next 指向下一个元素
                    children.get(i).setNextTarget(children.get(i + 1));
                }
            }
        }
    }
}
