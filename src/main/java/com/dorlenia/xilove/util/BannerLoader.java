/*
 * Fetches banners through HttpUtils.getBanner with the value 7 and shows one BannerDialog per
 * slide item on the given activity, in list order.
 */
package com.dorlenia.xilove.util;

import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.dialog.BannerDialog;
import com.dorlenia.xilove.entity.BannerEntity;
import com.dorlenia.xilove.entity.BannerListEntity;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;

import java.util.List;

public class BannerLoader {

    public static void loadBanners(AbsActivity activity) {
        HttpUtils.getBanner(7, new HttpEntityCallBack<BaseEntity<BannerListEntity>>() {
            @Override
            public void onSuccess(BaseEntity<BannerListEntity> data, String msg) {
                BannerListEntity result = data.getData();
                // No dialog is shown when the data object is missing or the slide list is null or
                // empty. Only onSuccess is overridden here.
                if (result == null) {
                    return;
                }

                List<BannerEntity> slideItem = result.getSlideItem();
                if (slideItem == null || slideItem.size() <= 0) {
                    return;
                }

                for (BannerEntity entity : slideItem) {
                    BannerDialog.show(activity, entity);
                }
            }
        });
    }

}
