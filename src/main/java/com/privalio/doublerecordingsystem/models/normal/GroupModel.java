/*
 * Turns data into the groups that an expandable list shows. getGroups builds numbered sample
 * groups with labelled headers, footers and items. getExpandableGroups maps each outer panel of a
 * query-documents response to an ExpandableGroupEntity. Each group's children are ChildEntity rows
 * built from the inner panels, carrying file names and sign and read flags.
 */
package com.privalio.doublerecordingsystem.models.normal;

import com.privalio.doublerecordingsystem.models.response.QueryDocumentsResponseBean;
import com.privalio.doublerecordingsystem.utils.StrUtils;

import java.util.ArrayList;

public class GroupModel {

    /**
     * 测试数据
     */
    public static ArrayList<GroupEntity> getGroups(int groupNum, int itemNum) {
        ArrayList<GroupEntity> groupEntities = new ArrayList<>();
        // With groupNum 2 and itemNum 3 this yields two groups of three children each, labelled
        // from group 1 item 1 to group 2 item 3. A zero or negative groupNum gives an empty list;
        // a zero or negative itemNum gives groups with no children.
        for (int i = 0, m = groupNum; i < m; i++) {
            ArrayList<ChildEntity> childEntities = new ArrayList<>();
            for (int j = 0, n = itemNum; j < n; j++) {

                childEntities.add(new ChildEntity("第" + (i + 1) + "组第" + (j + 1) + "项"));
            }

            groupEntities.add(new GroupEntity("第" + (i + 1) + "组头部", "第" + (i + 1) + "组尾部", childEntities));
        }

        return groupEntities;
    }


    /**
     * 可扩展列表的分组
     */
    public static ArrayList<ExpandableGroupEntity> getExpandableGroups(QueryDocumentsResponseBean queryDocumentsResponseBean) {
        ArrayList<ExpandableGroupEntity> expandableGroupEntities = new ArrayList<>();
        // The response, its data and its panel list must be non-null. An empty panel list returns
        // an empty result.
        for (int i = 0, m = queryDocumentsResponseBean.getData().getPanels().size(); i < m; i++) {

            ArrayList<ChildEntity> childEntities = new ArrayList<>();
            // Becomes true when any inner panel in this group has a non-empty sign flag, and is
            // used below as the group's need-sign value.
            boolean isSign = false;
            for (int j = 0, n = queryDocumentsResponseBean.getData().getPanels().get(i).getPanels().size(); j < n; j++) {

                ChildEntity childEntity = new ChildEntity();

                QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean = queryDocumentsResponseBean.getData().getPanels().get(i).getPanels().get(j);
                childEntity.setChild(panelsXBean.getFileName());
                String signFlag = panelsXBean.getSignFlag();
                // Any non-empty sign flag marks the child as needing a signature. Only "Y" counts
                // as signed, so "N" or any other text means the signature is still due.
                if (!StrUtils.isEmpty(signFlag)) {
                    childEntity.setNeedSign(true);
                    if ("Y".equals(signFlag)) {

                        childEntity.setSign(true);
                    } else {
                        childEntity.setSign(false);
                    }
                    isSign = true;
                }

                String readFlag = panelsXBean.getReadFlag();
                // An empty read flag leaves the child unread, the same outcome as any value other
                // than "Y".
                if (!StrUtils.isEmpty(readFlag)) {
                    if ("Y".equals(readFlag)) {
                        childEntity.setRead(true);
                    } else {
                        childEntity.setRead(false);
                    }
                }
                childEntities.add(childEntity);
            }
            ExpandableGroupEntity expandableGroupEntity = new ExpandableGroupEntity();
            QueryDocumentsResponseBean.DataBean.PanelsBean panelsBean = queryDocumentsResponseBean.getData().getPanels().get(i);
            String title = panelsBean.getTitle();
            expandableGroupEntity.setHeader(title);
            // The panel title serves as both header and footer, and every group starts expanded.
            expandableGroupEntity.setFooter(title);
            expandableGroupEntity.setExpand(true);
            expandableGroupEntity.setChildren(childEntities);
            if ("Y".equals(queryDocumentsResponseBean.getData().getPanels().get(i).getReadFlag())) {
                expandableGroupEntity.setRead(true);
            } else {
                expandableGroupEntity.setRead(false);
            }
            // A group counts as signed unless some inner panel's flag is exactly "N". For example,
            // flags ["Y", ""] give signed true and need-sign true, ["Y", "N"] give signed false,
            // and a group with only empty flags is signed but needs no signature.
            boolean sign = true;
            for (QueryDocumentsResponseBean.DataBean.PanelsBean.PanelsXBean panelsXBean : panelsBean.getPanels()) {
                if ("N".equals(panelsXBean.getSignFlag())) {
                    sign = false;
                    break;
                }
            }
            expandableGroupEntity.setSign(sign);
            expandableGroupEntity.setNeedSign(isSign);
            expandableGroupEntities.add(expandableGroupEntity);
        }

        return expandableGroupEntities;
    }
}
