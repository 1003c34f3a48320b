/*
 * Describes one entry of a share menu: a platform key plus icon and label resources.
 * buildShareItems creates one item per key, in input order.
 */
package com.dorlenia.xilove.mob;

import com.dorlenia.xilove.R;

import java.util.ArrayList;
import java.util.List;

public class ShareItem {
    private String platform;
    private int iconRes;
    private int nameRes;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public int getNameRes() {
        return nameRes;
    }

    public String getPlatform() {
        return platform;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setNameRes(int nameRes) {
        this.nameRes = nameRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    /**
     * Keys other than "wx" and "wchat" still produce an item that keeps its key, but its icon and
     * name resources stay 0. For example, ["wx", "qq"] gives two items, and the second has no
     * resources. A null list gives an empty list, while a null entry throws from the string
     * switch.
     */
    public static List<ShareItem> buildShareItems(List<String> names) {
        List<ShareItem> list = new ArrayList<>();
        if (names != null) {
            for (String name : names) {
                ShareItem item = new ShareItem();
                item.setPlatform(name);
                switch (name) {
                    case "wx":
                        item.setIconRes(R.drawable.icon_wx);
                        item.setNameRes(R.string.wx);
                        break;
                    case "wchat":
                        item.setIconRes(R.drawable.icon_hy);
                        item.setNameRes(R.string.friends);
                        break;
                }
                list.add(item);
            }
        }
        return list;
    }
}
