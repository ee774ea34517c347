package com.zalrafen.zalrafen.model;

import java.util.List;

/**
 * One goods line of a scanned Douyin or Kuaishou order; passed on to JS as it came.
 */
public class ScanDYGoodsBean {

    private String goods_id;
    private String goods_material;
    private List<String> goods_image;
    private String quantity;
}
