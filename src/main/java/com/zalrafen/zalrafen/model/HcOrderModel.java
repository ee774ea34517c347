/*
 * Order record with public fields that are read and written directly, with no accessors; counts,
 * coordinates and prices are all strings.
 */
package com.zalrafen.zalrafen.model;

import java.util.List;

public class HcOrderModel  extends BaseModel{
			/**
			 * Preset to "hc_order" on each new instance, unlike the other fields, which start as
			 * null.
			 */
			public String businessID="hc_order";
			public String area_name;
			public String buy_tel;//手机号
			public String city_goods_id;
			public String city_id;//城市id
			public String create_time;//创建时间
			public String create_time_txt;//时间
			public String delivery_type;//类型
			public String description;
			public String descriptions;//描述
			/**
			 * Because distance is a string, any numeric use needs it parsed first.
			 */
			public String distance;//距离，公里
			public String distance_txt;//距离
			public String zalrafen_member_id;
			public String images;//数组，用逗号分隔
			public List<String> images_url_arr;//图片
			public String lat;//纬度
			public String lng;//经度
			public String member_avatar;//用户头像
			public String member_id;
			public String member_mobile;//手机号
			public String member_name;//用户名
			public String order_from_id;
			public String order_to_id;
			public String price;//价格
			public String type;
			public String view_count;//浏览量
}
