package com.tortenex.gift.net;

import c.b.o;
import c.b.u;
import c.b_2;

import com.tortenex.common.bean.DiamondsBean;
import com.tortenex.common.net.Data;
import com.tortenex.gift.bean.GiftBean;
import com.tortenex.gift.bean.GiftInfoBean;
import com.tortenex.gift.bean.SVGUrlBean;

import java.util.List;
import java.util.Map;

/**
 * Gift endpoints. Every call takes all its request parameters as one string-to-string map and gets
 * its result wrapped in Data.
 */
public interface GiftService {
    @o(a = "gift/gift_info")
    b_2<Data<GiftInfoBean>> getGiftInfo(@u Map<String, String> params);

    @o(a = "info/svga")
    b_2<Data<List<SVGUrlBean>>> getSVGAInfo(@u Map<String, String> params);

    @o(a = "chat1008/gift_list")
    b_2<Data<GiftBean>> getGiftList(@u Map<String, String> params);

    @o(a = "chat1003/gift_send")
    b_2<Data<DiamondsBean>> give(@u Map<String, String> params);
}
