/*
 * Sorts a list of script image beans in place, in ascending order of imgSort read as an integer.
 * Each comparison parses both strings, so a non-numeric or null imgSort makes Integer.parseInt
 * throw NumberFormatException and stops the sort.
 */
package com.privalio.doublerecordingsystem.utils;

import com.privalio.doublerecordingsystem.models.response.ScriptResponseBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

//集合帮助类
public class ListUtils {

    /**
     * 根据ImagesBean对象的imgSort变量进行升序排序
     * 按照集合内部元素的某个返回值来进行集合中元素的排序
     */
    public static void sortList(List<ScriptResponseBean.DataBean.TalksBean.ImagesBean> imagesBean) {
        Collections.sort(imagesBean, new Comparator<ScriptResponseBean.DataBean.TalksBean.ImagesBean>() {
            @Override
            public int compare(ScriptResponseBean.DataBean.TalksBean.ImagesBean o1,
                               ScriptResponseBean.DataBean.TalksBean.ImagesBean o2) {
                // Numeric rather than text order: "2" against "10" gives 2 − 10 = −8, so "2" sorts
                // first.
                return Integer.parseInt(o1.getImgSort()) - Integer.parseInt(o2.getImgSort());
            }
        });
    }


}
