/*
 * Asks the server for banners with the argument 7 and, once the reply arrives, opens an ad dialog
 * on the given activity for each banner entry it holds. Nothing is shown when the reply carries no
 * data or an empty list.
 */
package com.dorlenia.xilove.utils;

import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.dialog.ADDialogFragment;
import com.dorlenia.xilove.entity.BannerEntity;
import com.dorlenia.xilove.entity.BannerListEntity;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;

import java.util.List;

public class AdUtils {
    /**
     * Returns at once; the dialogs only appear later, from the HTTP callback, so the activity
     * passed in must still be usable by then.
     */
    public static void cheakShow(AbsActivity context) {

        HttpUtils.getBanner(7, new HttpEntityCallBack<BaseEntity<BannerListEntity>>() {
            @Override
            public void onSuccess(BaseEntity<BannerListEntity> baseEntity,String msg) {
                BannerListEntity data = baseEntity.getData();
                if(data!=null) {
                    List<BannerEntity> slideItem = data.getSlideItem();
                    if(slideItem != null && slideItem.size()>0) {
                        // Each entry gets its own dialog, in list order, so a reply with three
                        // entries opens three dialogs.
                        for (BannerEntity bannerEntity : slideItem) {
                            ADDialogFragment.show(context,bannerEntity);
                        }
                    }
                }


            }
        });
    }
}
